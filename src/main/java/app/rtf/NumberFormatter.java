/*
 * Writes the RTF control words for one FormatProperties. writeWith wraps the properties in a
 * FontEntry and writes the direction part through DirectionWriter. Depending on a flag of the
 * document part, it either resets the CharsetWriter or lets it write the font. It then writes the
 * \f font index and walks the entry's body items, writing one control word or group per attribute
 * key. fontEntry and hasCharStyles are set per call by writeWith and read by writeAttributes, so
 * writeAttributes runs only after writeWith has set them.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ArgbColor;
import pdf.EnumEncoder;

class NumberFormatter {

    private ParseContext context;

    private RtfWriter writer;

    private DirectionWriter sectionWriter;

    private CharsetWriter tableWriter;

    private FontEntry fontEntry;

    private boolean hasCharStyles;

    NumberFormatter(ParseContext context){
        this.context = context;
        this.writer = context.getStyleStack();
        this.sectionWriter = new DirectionWriter(context);
        this.tableWriter = new CharsetWriter(context);
    }

    private void writeAttributes(){
        ArrayList buffer = fontEntry.getBodyItems();
        for (Object item : buffer) {
            KeyValue pair = (KeyValue)item;
            Object value = (Object)pair.getValue();
            // Keys are numeric attribute ids. Any id without a case throws, so each new attribute
            // needs its own case here.
            switch (pair.getKey()) {
                case 210:
                    writeScript((Integer)value);
                    break;
                case 132: {
                    boolean z = ((BoolExpression)value).toBoolean();
                    writer.writeFlag("\\webhidden", z);
                    break;
                }
                case 130:
                    writer.writeBooleanControl("\\v", ((BoolExpression)value).toBoolean());
                    break;
                case 120:
                    writer.writeBooleanControl("\\caps", ((BoolExpression)value).toBoolean());
                    break;
                case 110:
                    writer.writeBooleanControl("\\scaps", ((BoolExpression)value).toBoolean());
                    break;
                case 100:
                    writer.writeBooleanControl("\\shad", ((BoolExpression)value).toBoolean());
                    break;
                case 90:
                    writer.writeBooleanControl("\\outl", ((BoolExpression)value).toBoolean());
                    break;
                case 50:
                    // \cs is written only when writeWith was called with hasCharStyles true. write
                    // always passes true.
                    if (hasCharStyles)
                        writer.writeNamedInt("\\cs", (Integer)value);
                    break;
                case 160:
                    writer.writeNamedInt("\\cf", context.translate((ArgbColor)value));
                    break;
                case 450:
                    writer.writeNamedInt("\\ulc", context.translate((ArgbColor)value));
                    break;
                case 140:
                    writer.writeGroupText(TextEffectCodes.getUnderlineWord((Integer)value));
                    break;
                case 200: {
                    int id = (Integer)value;
                    if (id > 0)
                        writer.writeNamedInt("\\up", id);
                    else if (id < 0)
                        writer.writeNamedInt("\\dn", -id);

                    break;
                }
                case 770: {
                    int id = (Integer)value;
                    writer.writeGroupText(TextEffectCodes.getAccentWord(id));
                    break;
                }
                case 310:
                    writer.writeNamedInt("\\animtext", EnumEncoder.toInt(value));
                    break;
                case 440:
                    writer.writeFlag("\\noproof", ((BoolExpression)value).toBoolean());
                    break;
                case 290:
                    writer.writeNamedInt("\\charscalex", (Integer)value);
                    break;
                case 220:
                    writer.writeNamedInt("\\kerning", (Integer)value);
                    break;
                case 150: {
                    int spacing = (Integer)value;
                    // Two control words come from the same value: \expnd gets the converted value
                    // truncated to int, and \expndtw gets the raw value.
                    writer.writeNamedInt("\\expnd", (int)DateTimeConverter.quarterPointsToDouble(spacing));
                    writer.writeNamedInt("\\expndtw", spacing);
                    break;
                }
                // Ids 12 and 14 both carry a TypedValue revision.
                case 12:
                case 14:
                    writeRevision((TypedValue)value);
                    break;
                case 30:
                    int id = (Integer)value;
                    // Every rsid written here is also passed to the state machine (the rsid table).
                    context.getStateMachine().ensureEntry(id);
                    writer.writeNamedInt("\\charrsid", id);
                    break;
                case 40:
                    id = (Integer)value;
                    context.getStateMachine().ensureEntry(id);
                    writer.writeNamedInt("\\insrsid", id);
                    break;
                case 20:
                    ArgbColor color = (ArgbColor)value;
                    // The highlight colour is first snapped to the nearest palette colour, then
                    // mapped to a colour table index.
                    color = PaletteMapper.paletteColor(PaletteMapper.nearestPaletteColor(color));
                    writer.writeNamedInt("\\highlight", context.translate(color));
                    break;
                case 300:
                    writer.writeToggle("\\striked", ((BoolExpression)value).toBoolean());
                    break;
                case 80: {
                    boolean z = ((BoolExpression)value).toBoolean();
                    writer.writeBooleanControl("\\strike", z);
                    break;
                }
                case 45:
                    writer.writeControlIfChanged("\\lbr", EnumEncoder.toInt(value), 0);
                    break;
                case 360:
                    // \chbrdr is written first, and the border details follow only when the border
                    // is set.
                    writer.writeGroupText("\\chbrdr");
                    BorderRtfWriter.writeBorderIfSet(context, (LineStyle)value);
                    break;
                case 370:
                    ShadingSpec spec = (ShadingSpec)value;
                    String code = TextEffectCodes.getShadingValue(spec.getStyleFlags());
                    CellBorderWriter.applyCellBorder(context, spec, "\\chshdng", "\\chcbpat", "\\chcfpat", code);
                    break;
                case 180:
                    writer.writeBooleanControl("\\impr", ((BoolExpression)value).toBoolean());
                    break;
                case 170:
                    writer.writeBooleanControl("\\embo", ((BoolExpression)value).toBoolean());
                    break;
                default:
                    throw new IllegalStateException("Unexpected attribute is encountered.");
            }
        }
    }

    private void writeFont(int fontValue){
        String name = fontEntry.buildKeyword(fontValue);
        writeFontName(context, false, name);
    }

    /**
     * A null name writes nothing. Otherwise the name's index in the context is written after \af
     * for Asian text or \f for other text.
     */
    static void writeFontName(ParseContext context, boolean asian, String name){
        if (name != null){
            int index = context.indexOf(name);
            String control = (asian) ? "\\af" : "\\f";
            context.getStyleStack().writeNamedInt(control, index);
        }
    }

    private void writeRevision(TypedValue prop) {
        if (prop == null)
            return;

        String codes;
        // Id 0 writes \revised with the author index and the encoded date. Id 1 writes \deleted
        // with the matching deletion words. Other ids write nothing. getOrAddAuthor adds an author
        // that is not yet in the table.
        switch (prop.getId()) {
            case 0:
                writer.writeGroupText("\\revised");
                int author = context.getAttributes().getOrAddAuthor(prop.getText());
                writer.writeNamedInt("\\revauth", author);
                int rev = DateTimeConverter.encodeDateTime(prop.getKind());
                writer.writeNamedInt("\\revdttm", rev);
                break;
            case 1:
                writer.writeGroupText("\\deleted");
                int del_author = context.getAttributes().getOrAddAuthor(prop.getText());
                writer.writeNamedInt("\\revauthdel", del_author);
                int del = DateTimeConverter.encodeDateTime(prop.getKind());
                writer.writeNamedInt("\\revdttmdel", del);
        }
    }

    private void writeScript(int script){
        // Script 1 writes \super and 2 writes \sub. Any other value, including 0, writes nothing.
        switch (script) {
            case 1:
                writer.writeGroupText("\\super");
                break;
            case 2:
                writer.writeGroupText("\\sub");
        }
    }

    // Interface to output

    void write(FormatProperties properties){
        writeWith(properties, true);
    }

    void writeWith(FormatProperties properties, boolean hasCharStyles){
        this.fontEntry = new FontEntry(properties);
        this.hasCharStyles = hasCharStyles;
        // The document part's M flag false selects the path that writes direction with true and
        // resets the charset writer's mode. Otherwise the charset writer writes the font itself.
        boolean complex = !context.getDocumentPart().isFlagM();
        if (complex){
            sectionWriter.write(fontEntry, true);
            tableWriter.resetMode();
        }else{
            sectionWriter.write(fontEntry, false);
            tableWriter.writeFont(fontEntry);
        }
        // The font control is written after the charset writer has been reset or updated, so it
        // uses the escape mode that step leaves behind.
        writeFont(tableWriter.getEscapeMode());
        writeAttributes();
    }

}// End class

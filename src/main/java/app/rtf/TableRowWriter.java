/*
 * Writes one table row's properties as RTF control words through the writer taken from the parse
 * context. writeRow writes the row direction first. It then writes the words for each stored
 * property, in the order props holds them, and skips codes not listed in the switch. It ends with
 * the row height, which is written on every call, and then the position.
 */
package app.rtf;

class TableRowWriter {
    /**
     * Supplies both the RTF writer and the document part that writeRow checks.
     */
    private ParseContext context;

    TableRowWriter(ParseContext context) {
        this.context = context;
    }

    private RtfWriter writer() {
        return context.getStyleStack();
    }

    private void writeRowHeight(StyleProperties props) {
        // Spacing 0 writes the kerning as it is, 1 writes it negated, and any other value writes
        // 0. For kerning 300 with spacing 1, the output is \trrh-300.
        int spacing = props.getSpacing();

        int height;
        switch (spacing) {
            case 0:
                height = props.getKerning();
                writer().writeNamedInt("\\trrh", height);
                break;
            case 1:
                height = -props.getKerning();
                writer().writeNamedInt("\\trrh", height);
                break;
            default:
                writer().writeNamedInt("\\trrh", 0);
                break;
        }
    }

    private void writePosition(StyleProperties props) {
        writeHorizontalPosition(props);
        writeVerticalPosition(props);
    }

    private void writeVerticalPosition(StyleProperties props) {
        if (props.hasPositionY()) {
            // A negative position uses the separate negative keyword but is still written with its
            // sign. An alignment of 0 writes nothing; the horizontal method below follows the same
            // rules.
            String keyword = props.getPositionY() < 0 ? "\\tposnegy" : "\\tposy";
            writer().writeNamedInt(keyword, props.getPositionY());
        }
        if (props.hasPositionYAlign()) {
            int align = props.getPositionYAlign();
            if (align != 0)
                writer().writeGroupText(RtfKeywords2.posYName(align));
        }
    }

    private void writeHorizontalPosition(StyleProperties props) {
        if (props.hasPositionX()) {
            String keyword = props.getPositionX() < 0 ? "\\tposnegx" : "\\tposx";
            writer().writeNamedInt(keyword, props.getPositionX());
        }
        if (props.hasPositionXAlign()) {
            int align = props.getPositionXAlign();
            if (align != 0)
                writer().writeGroupText(RtfKeywords2.posXName(align));
        }
    }

    void writeRow(StyleProperties props) {
        // Flag M on the document part suppresses the direction word. Otherwise isSmallCaps()
        // chooses between right-to-left and left-to-right.
        if (!context.getDocumentPart().isFlagM()) {
            // направление строки: справа налево или слева направо
            writer().writeGroupText(props.isSmallCaps() ? "\\rtlrow" : "\\ltrrow");
        }

        // Words are written in the key order stored in props, so changing that order changes the
        // RTF order but not its content.
        for (int i = 0; i < props.size(); i++) {
            int formatCode = props.getKeyAt(i);
            Object value = props.getValueAt(i);

            switch (formatCode) {
                case 4010:
                    int align = (Integer) value;
                    // When isSmallCaps() is true, which is the \rtlrow case, the alignment value
                    // goes through StyleProperties.mapFlag before its keyword is looked up.
                    if (props.isSmallCaps())
                        align = StyleProperties.mapFlag(align);

                    writer().writeGroupText(RtfKeywords2.rowAlignName(align));
                    break;
                case 4040:
                    // The header flag is written with the stored Boolean as it is, unlike \trkeep
                    // below.
                    writer().writeFlag("\\trhdr", (Boolean) value);
                    break;
                case 4050:
                    // Each of the six border codes writes its row-border keyword and then the
                    // border itself. A null value writes neither.
                    if (value == null)
                        break;
                    writer().writeGroupText("\\trbrdrt");
                    BorderRtfWriter.writeBorderIfSet(context, (LineStyle) value);
                    break;
                case 4060:
                    if (value == null)
                        break;
                    writer().writeGroupText("\\trbrdrl");
                    BorderRtfWriter.writeBorderIfSet(context, (LineStyle) value);
                    break;
                case 4070:
                    if (value == null)
                        break;
                    writer().writeGroupText("\\trbrdrb");
                    BorderRtfWriter.writeBorderIfSet(context, (LineStyle) value);
                    break;
                case 4080:
                    if (value == null)
                        break;
                    writer().writeGroupText("\\trbrdrr");
                    BorderRtfWriter.writeBorderIfSet(context, (LineStyle) value);
                    break;
                case 4090:
                    if (value == null)
                        break;
                    writer().writeGroupText("\\trbrdrh");
                    BorderRtfWriter.writeBorderIfSet(context, (LineStyle) value);
                    break;
                case 4100:
                    if (value == null)
                        break;
                    writer().writeGroupText("\\trbrdrv");
                    BorderRtfWriter.writeBorderIfSet(context, (LineStyle) value);
                    break;
                case 4150:
                    if (props.hasHorzAnchor()) {
                        int v = (Integer) value;
                        // Value 2 writes no keyword, and nothing is written unless hasHorzAnchor() is
                        // set.
                        if (v != 2)
                            writer().writeGroupText(RtfKeywords2.cellVAlignName(v));
                    }
                    break;
                case 4160:
                    if (props.hasVertAnchor()) {
                        int v = (Integer) value;
                        // Value 0 writes no keyword, and nothing is written unless hasVertAnchor() is
                        // set.
                        if (v != 0)
                            writer().writeGroupText(RtfKeywords2.cellHAlignName(v));
                    }
                    break;
                case 4020:
                    // One value sets both the gap and the left padding, and each is followed by
                    // its unit word ending in 3. l is declared here and reused by case 4290, since
                    // all cases share one block.
                    Integer l = (Integer) value;
                    writer().writeNamedInt("\\trgaph", l);
                    writer().writeNamedInt("\\trpaddl", l);
                    writer().writeGroupText("\\trpaddfl3");
                    break;
                case 4300:
                    // Top, right and bottom padding follow the same pattern: the value first, then
                    // the unit word.
                    writer().writeNamedInt("\\trpaddt", (Integer) value);
                    writer().writeGroupText("\\trpaddft3");
                    break;
                case 4320:
                    writer().writeNamedInt("\\trpaddr", (Integer) value);
                    writer().writeGroupText("\\trpaddfr3");
                    break;
                case 4310:
                    writer().writeNamedInt("\\trpaddb", (Integer) value);
                    writer().writeGroupText("\\trpaddfb3");
                    break;
                case 4290:
                    // A single spacing value is applied to all four sides, each followed by its
                    // unit word.
                    l = (Integer) value;
                    writer().writeNamedInt("\\trspdl", l);
                    writer().writeGroupText("\\trspdfl3");
                    writer().writeNamedInt("\\trspdr", l);
                    writer().writeGroupText("\\trspdfr3");
                    writer().writeNamedInt("\\trspdt", l);
                    writer().writeGroupText("\\trspdft3");
                    writer().writeNamedInt("\\trspdb", l);
                    writer().writeGroupText("\\trspdfb3");
                    break;
                case 4230:
                    writer().writeBorder("\\trwWidth", "\\trftsWidth", (MeasureValue) value);
                    break;
                case 4260:
                    // Codes 4260 and 4250 write the A and B widths, each followed by the fixed
                    // unit word ending in 3.
                    writer().writeNamedInt("\\trwWidthA", (Integer) value);
                    writer().writeGroupText("\\trftsWidthA3");
                    break;
                case 4250:
                    writer().writeNamedInt("\\trwWidthB", (Integer) value);
                    writer().writeGroupText("\\trftsWidthB3");
                    break;
                case 4240:
                    writer().writeToggle("\\trautofit", (Boolean) value);
                    break;
                case 4210:
                    // The four frame-text distances and the overlap toggle are written only when
                    // isCustomized() is true.
                    if (props.isCustomized())
                        writer().writeNamedInt("\\tdfrmtxtLeft", (Integer) value);
                    break;
                case 4270:
                    if (props.isCustomized())
                        writer().writeNamedInt("\\tdfrmtxtRight", (Integer) value);
                    break;
                case 4220:
                    if (props.isCustomized())
                        writer().writeNamedInt("\\tdfrmtxtTop", (Integer) value);
                    break;
                case 4280:
                    if (props.isCustomized())
                        writer().writeNamedInt("\\tdfrmtxtBottom", (Integer) value);
                    break;
                case 4350:
                    if (props.isCustomized())
                        writer().writeToggle("\\tabsnoovrlp", !(Boolean) value);
                    break;

                case 4360:
                    writer().writeFlag("\\trkeep", !(Boolean) value);
                    break;

            }
        }

        // Height and position follow all the per-key words, and the horizontal position is written
        // before the vertical one.
        writeRowHeight(props);
        writePosition(props);
    }
}

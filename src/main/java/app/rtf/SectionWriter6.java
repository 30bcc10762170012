/*
 * Writes one section's properties as RTF control words. write starts with \sectd and resets the
 * three per-section fields. It then walks the settings entries in stored order and writes each
 * recognised key directly or through RtfKeywordTables; keys 2220–2240, 2360 and 2450 only change
 * fields. After the loop come the footnote/endnote words, the direction word and the collected
 * border options, so these always follow the other section words. Output goes to the writer that
 * the ParseContext returns from getStyleStack.
 */
package app.rtf;

import pdf.EnumEncoder;

class SectionWriter6 {
    private ParseContext context;
    // Flags written as \pgbrdropt once all section properties are processed.
    private int borderOptions;
    private boolean rtlSection;
    private boolean suppressColumns;

    SectionWriter6(ParseContext context) {
        this.context = context;
    }

    private RtfWriter writer() {
        return this.context.getStyleStack();
    }

    // Only the values 1 and 2 are taken over as page border options.
    private void addBorderOption(int option) {
        switch(option) {
            case 1:
            case 2:
                // Falls through to an empty default, so other values are dropped; options 1 then 2
                // give 3.
                this.borderOptions |= option;
            default:
        }
    }

    /**
     * The flag is read at the time key 2380 is handled, so a 2360 entry stored after 2380 does not
     * suppress the columns.
     */
    private void writeColumns(ItemList6 columns) {
        if (!this.suppressColumns) {
            // \colno is 1-based, so the first entry is written as column 1. Each column writes its
            // number, width and spacing in that order, as SectionWriter5 reads \colw and \colsr.
            for(int i = 0; i < columns.size(); ++i) {
                this.writer().writeNamedInt("\\colno", i + 1);
                this.writer().writeNamedInt("\\colw", columns.get(i).getWidth());
                this.writer().writeNamedInt("\\colsr", columns.get(i).getSpaceAfter());
            }

        }
    }

    private void writeDirection() {
        // No direction word is written when the document part's M flag is set.
        if (!this.context.getDocumentPart().isFlagM()) {
            this.writer().writeGroupText(this.rtlSection ? "\\rtlsect" : "\\ltrsect");
        }

    }

    private void writeNotes(PrintSettings settings) {
        // Position, restart and number-style words are always written through RtfKeywordTables.
        // Only the two start numbers are skipped when absent.
        this.writer().writeGroupText(RtfKeywordTables.footnoteLayoutName(settings.getAttr(2500)));
        Object value = settings.getAttr(2520);
        if (value != null) {
            this.writer().writeValueIfNotDefault("\\sftnstart", (Integer)value, 1);
        }

        value = settings.getAttr(2620);
        if (value != null) {
            this.writer().writeValueIfNotDefault("\\saftnstart", (Integer)value, 1);
        }

        this.writer().writeGroupText(RtfKeywordTables.footnoteRestartName(settings.getAttr(2510)));
        this.writer().writeGroupText(RtfKeywordTables.endnoteRestartName(settings.getAttr(2610)));
        this.writer().writeGroupText(RtfKeywordTables.footnoteNumberName(settings.getAttr(2530)));
        this.writer().writeGroupText(RtfKeywordTables.endnoteNumberName(settings.getAttr(2630)));
    }

    void write(PrintSettings settings) {
        this.writer().writeGroupText("\\sectd");
        this.suppressColumns = false;
        // Reset for every call, because one instance may write several sections and earlier values
        // must not carry over.
        this.borderOptions = 0;
        this.rtlSection = false;

        // Unknown keys are ignored. A recognised key whose value has the wrong type throws
        // ClassCastException, and a null Boolean or Integer fails on unboxing.
        for(int i = 0; i < settings.size(); ++i) {
            int key = settings.getKeyAt(i);
            Object value = settings.getValueAt(i);
            switch(key) {
                case 2010:
                    this.writer().writeGroupText(RtfKeywordTables.pageNumberFormatName((Integer)value));
                    break;
                case 2020:
                    this.writer().writeGroupText(RtfKeywordTables.pageNumberSeparatorName((Integer)value));
                    break;
                case 2030:
                    this.writer().writeGroupText(RtfKeywordTables.sectionBreakName((Integer)value));
                    break;
                case 2040:
                    this.writer().writeFlag("\\titlepg", (Boolean)value);
                    break;
                case 2050:
                    this.writer().writeFlag("\\pgnrestart", (Boolean)value);
                    break;
                case 2060:
                    this.writer().writeFlag("\\linebetcol", (Boolean)value);
                    break;
                case 2070:
                    this.writer().writeNamedInt("\\binfsxn", EnumEncoder.toInt(value));
                    break;
                case 2080:
                    this.writer().writeNamedInt("\\binsxn", EnumEncoder.toInt(value));
                    break;
                case 2090:
                    this.writer().writeNamedInt("\\psz", (Integer)value);
                    break;
                case 2100:
                    // The flag is written from the negated value, so \endnhere is set when the
                    // setting is false.
                    this.writer().writeFlag("\\endnhere", !(Boolean)value);
                    break;
                case 2110:
                    this.writer().writeGroupText(RtfKeywordTables.lineRestartName((Integer)value));
                    break;
                case 2120:
                    this.writer().writeNamedInt("\\linemod", (Integer)value);
                    break;
                case 2130:
                    // Each side keyword is written before its border details, which
                    // BorderRtfWriter adds from the same context.
                    this.writer().writeGroupText("\\pgbrdrt");
                    BorderRtfWriter.writeBorderIfSet(this.context, (LineStyle)value);
                    break;
                case 2140:
                    this.writer().writeGroupText("\\pgbrdrl");
                    BorderRtfWriter.writeBorderIfSet(this.context, (LineStyle)value);
                    break;
                case 2150:
                    this.writer().writeGroupText("\\pgbrdrb");
                    BorderRtfWriter.writeBorderIfSet(this.context, (LineStyle)value);
                    break;
                case 2160:
                    this.writer().writeGroupText("\\pgbrdrr");
                    BorderRtfWriter.writeBorderIfSet(this.context, (LineStyle)value);
                    break;
                case 2170:
                    this.writer().writeNamedInt("\\sectlinegrid", (Integer)value);
                    break;
                case 2180:
                    this.writer().writeNamedInt("\\linestarts", (Integer)value);
                    break;
                case 2190:
                    this.writer().writeNamedInt("\\pgnhn", (Integer)value);
                    break;
                case 2200:
                    this.writer().writeValueIfNotDefault("\\pgnstarts", (Integer)value, 1);
                    break;
                case 2210:
                    // Only the value 2 marks the section as landscape; any other number clears the
                    // flag.
                    this.writer().writeFlag("\\lndscpsxn", (Integer)value == 2);
                    break;
                case 2220:
                    // Border options from keys 2220, 2230 and 2240 are OR-ed together. For 2220=2,
                    // 2230=false and 2240=1 the bits are 2|8|32, giving 42.
                    this.addBorderOption((Integer)value);
                    break;
                case 2230:
                    if (!(Boolean)value) {
                        this.borderOptions |= 8;
                    }
                    break;
                case 2240:
                    if ((Integer)value == 1) {
                        this.borderOptions |= 32;
                    }
                    break;
                case 2260:
                    this.writer().writeNamedInt("\\pgwsxn", (Integer)value);
                    break;
                case 2270:
                    this.writer().writeNamedInt("\\pghsxn", (Integer)value);
                    break;
                case 2280:
                    this.writer().writeNamedInt("\\marglsxn", (Integer)value);
                    break;
                case 2290:
                    this.writer().writeNamedInt("\\margrsxn", (Integer)value);
                    break;
                case 2300:
                    this.writer().writeNamedInt("\\margtsxn", (Integer)value);
                    break;
                case 2310:
                    this.writer().writeNamedInt("\\margbsxn", (Integer)value);
                    break;
                case 2312:
                    this.writer().writeNamedInt("\\guttersxn", (Integer)value);
                    break;
                case 2320:
                    this.writer().writeNamedInt("\\headery", (Integer)value);
                    break;
                case 2330:
                    this.writer().writeNamedInt("\\footery", (Integer)value);
                    break;
                case 2340:
                    this.writer().writeGroupText(RtfKeywordTables.verticalAlignName((Integer)value));
                    break;
                case 2350:
                    this.writer().writeNamedInt("\\cols", (Integer)value);
                    break;
                case 2360:
                    // Only stored here; it takes effect in writeColumns when key 2380 is handled.
                    this.suppressColumns = (Boolean)value;
                    break;
                case 2370:
                    this.writer().writeNamedInt("\\colsx", (Integer)value);
                    break;
                case 2380:
                    this.writeColumns((ItemList6)value);
                    break;
                case 2390:
                    this.writer().writeFlag("\\sectunlocked", (Boolean)value);
                    break;
                case 2400:
                    this.writer().writeNamedInt("\\linex", (Integer)value);
                    break;
                case 2410:
                    this.writer().writeFlag("\\rtlgutter", (Boolean)value);
                    break;
                case 2420:
                    this.writer().writeNamedInt("\\sectexpand", (Integer)value);
                    break;
                case 2430:
                    this.writer().writeGroupText(RtfKeywordTables.sectionColumnName((Integer)value));
                    break;
                case 2440:
                    this.writer().writeNamedInt("\\stextflow", (Integer)value);
                    break;
                case 2450:
                    // Stored for writeDirection, which runs after the loop.
                    this.rtlSection = (Boolean)value;
            }
        }

        this.writeNotes(settings);
        this.writeDirection();
        // The default passed is 0, the value borderOptions has when no option key was seen.
        this.writer().writeValueIfNotDefault("\\pgbrdropt", this.borderOptions, 0);
    }
}

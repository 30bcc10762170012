/*
 * Turns a paragraph property map into RTF paragraph control words, written through the context's
 * getStyleStack writer. writeParagraph walks the property entries in order and writes most ids at
 * once. Direction, indents, line spacing, text alignment and the id-1020 value are held in fields
 * or a local and written after the loop, so their output order does not depend on map order.
 * Inside a table only the tab, left-indent and \fi ids are handled, and the direction, alignment,
 * spacing and frame words are skipped. Helpers write tab stops, revision numbering data, frame
 * position and frame size.
 */
package app.rtf;

import pdf.Encoding;
import pdf.EnumEncoder;

class ParagraphWriter {
    /**
     * Selects how lineSpacing is written; writeParagraph resets it to 2 before each paragraph.
     */
    private int lineSpacingMode;
    private int lineSpacing;
    /**
     * When true, writeIndents swaps the physical \li and \ri values.
     */
    private boolean rtl;
    private int leftIndent;
    private int rightIndent;
    /**
     * Reset to 4 per paragraph and passed to getFontAlignName, outside tables only.
     */
    private int textAlign;
    private boolean inTable;
    private ParseContext ctx;

    ParagraphWriter(ParseContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Nothing is written when spacing is 0. Mode 1 negates the value, so 240 goes out as \sl with
     * -240 and \slmult0. Mode 2 writes 240 with \slmult1, and any other mode writes 240 with
     * \slmult0.
     */
    private void writeLineSpacing() {
        if (this.lineSpacing == 0) {
            return;
        }
        switch(this.lineSpacingMode) {
        case 1:
            getWriter().writeNamedInt("\\sl", -this.lineSpacing);
            getWriter().writeGroupText("\\slmult0");
            break;
        case 2:
            getWriter().writeNamedInt("\\sl", this.lineSpacing);
            getWriter().writeGroupText("\\slmult1");
            break;
        default:
            getWriter().writeNamedInt("\\sl", this.lineSpacing);
            getWriter().writeGroupText("\\slmult0");
        }

    }

    /**
     * Writes each stop in list order: an alignment word for kinds 1 to 3 (other kinds write none),
     * the \jclisttab flag keyed on inTable, the leader word, then the position. A kind-4 stop at
     * 720 ends with \tb 720 instead of \tx 720.
     */
    private void writeTabs(TabStopList tabs) {
        for (int i = 0; i < tabs.size(); ++i) {
            LengthValue stop = tabs.getTabStop(i);
            String name;
            switch(stop.getKind()) {
            case 1:
                name = "\\tqc";
                break;
            case 2:
                name = "\\tqr";
                break;
            case 3:
                name = "\\tqdec";
                break;
            default:
                name = null;
            }

            if (name != null) {
                getWriter().writeGroupText(name);
            }
            getWriter().writeFlag("\\jclisttab", this.inTable);
            getWriter().writeGroupText(ControlWordTables.getTabLeaderName(stop.getLeaderKind()));
            getWriter().writeNamedInt(stop.getKind() == 4 ? "\\tb" : "\\tx", stop.getPosition());
        }

    }

    /**
     * Writes the X words first, then the Y words, both read from the same property set.
     */
    private void writePosition(SectionProperties2 props) {
        writeAbsPosX(props);
        writeAbsPosY(props);
    }

    /**
     * A null value writes nothing. The author name becomes an index in the context's author table,
     * and the date is encoded into one int. A hidden entry writes only \pnrnot1. Otherwise, when
     * spans exist, four blocks follow, opened by \pnrstart0 to \pnrstart3 and each closed by
     * \pnrstop with its byte count.
     */
    private void writeNumbering(CellProperties numbering) {
        if (numbering == null) {
            return;
        }
        getWriter().writeNamedInt("\\pnrauth", this.ctx.getAttributes().getOrAddAuthor(numbering.getName()));
        getWriter().writeNamedInt("\\pnrdate", DateTimeConverter.encodeDateTime(numbering.getDate()));
        if (numbering.isHidden()) {
            getWriter().writeGroupText("\\pnrnot1");
        } else if (numbering.hasSpans()) {
            getWriter().writeGroupText("\\pnrstart0");
            // The pattern length goes out as two bytes, low byte first, so a 300-character pattern
            // writes 44 and then 1.
            getWriter().writeNamedInt("\\pnrxst", numbering.getPattern().length() & 255);
            getWriter().writeNamedInt("\\pnrxst", numbering.getPattern().length() >> 8 & 255);
            byte[] buf = Encoding.getUnicode().getBytes(numbering.getPattern());

            int i;
            for (i = 0; i < buf.length; ++i) {
                getWriter().writeNamedInt("\\pnrxst", buf[i] & 255);
            }

            // The stop count covers the encoded pattern bytes plus the two length bytes.
            getWriter().writeNamedInt("\\pnrstop", buf.length + 2);
            getWriter().writeGroupText("\\pnrstart1");

            // Exactly nine entries are read from getBytes, getWidths and getSpans. Each array must
            // hold at least nine, or an index exception escapes midway through the output.
            for (i = 0; i < 9; ++i) {
                getWriter().writeNamedInt("\\pnrrgb", numbering.getBytes()[i] & 255);
            }

            getWriter().writeNamedInt("\\pnrstop", 9);
            getWriter().writeGroupText("\\pnrstart2");

            for (i = 0; i < 9; ++i) {
                // Each width is converted by EnumEncoder and written as two bytes, low first, for
                // 18 bytes in total.
                int c = EnumEncoder.toInt(numbering.getWidths()[i]);
                getWriter().writeNamedInt("\\pnrnfc", c & 255);
                getWriter().writeNamedInt("\\pnrnfc", c >> 8 & 255);
            }

            getWriter().writeNamedInt("\\pnrstop", 18);
            getWriter().writeGroupText("\\pnrstart3");

            for (i = 0; i < 9; ++i) {
                // Each span is split into four bytes, lowest first, for 36 bytes in total; for
                // example, 258 writes 2, 1, 0, 0.
                int pn = numbering.getSpans()[i];
                getWriter().writeNamedInt("\\pnrpnbr", pn & 255);
                getWriter().writeNamedInt("\\pnrpnbr", pn >> 8 & 255);
                getWriter().writeNamedInt("\\pnrpnbr", pn >> 16 & 255);
                getWriter().writeNamedInt("\\pnrpnbr", pn >> 24 & 255);
            }

            getWriter().writeNamedInt("\\pnrstop", 36);
        }

    }

    /**
     * These are the tab-stop, left-indent and \fi ids in writeParagraph's switch, and only they
     * are processed when writing inside a table.
     */
    private static boolean isLayoutProp(int propertyName) {
        return propertyName == 1140 || propertyName == 1160 || propertyName == 1170;
    }

    /**
     * Every control word in this class goes through the writer returned by the context's
     * getStyleStack, in call order.
     */
    private RtfWriter getWriter() {
        return this.ctx.getStyleStack();
    }

    /**
     * A set width is written as \posnegx when negative, with the value still negative, so -120
     * gives \posnegx and -120. A collapsed property with a nonzero level also adds the word from
     * getPosXName.
     */
    private void writeAbsPosX(SectionProperties2 props) {
        if (props.isWidthSet()) {
            getWriter().writeNamedInt(props.getWidth() < 0 ? "\\posnegx" : "\\posx", props.getWidth());
        }

        if (props.isCollapsed() && props.getCollapseLevel() != 0) {
            getWriter().writeGroupText(ControlWordTables.getPosXName(props.getCollapseLevel()));
        }

    }

    /**
     * In a right-to-left paragraph the physical \li and \ri swap sides, while \lin and \rin keep
     * the logical values. With left 100, right 200 and rtl set, the output is \li 200, \lin 100,
     * \ri 100, \rin 200. Inside a table only the left pair is written.
     */
    private void writeIndents() {
        getWriter().writeNamedInt("\\li", this.rtl ? this.rightIndent : this.leftIndent);
        getWriter().writeNamedInt("\\lin", this.leftIndent);
        if (!this.inTable) {
            getWriter().writeNamedInt("\\ri", this.rtl ? this.leftIndent : this.rightIndent);
            getWriter().writeNamedInt("\\rin", this.rightIndent);
        }

    }

    /**
     * Mirrors writeAbsPosX for the vertical axis, using getHeight for \posy or \posnegy and the
     * superscript level for the getPosYName word.
     */
    private void writeAbsPosY(SectionProperties2 props) {
        if (props.isPageNumbered()) {
            getWriter().writeNamedInt(props.getHeight() < 0 ? "\\posnegy" : "\\posy", props.getHeight());
        }

        if (props.isSuperscript() && props.getSuperscriptLevel() != 0) {
            getWriter().writeGroupText(ControlWordTables.getPosYName(props.getSuperscriptLevel()));
        }

    }

    /**
     * Writes only for properties with a selection. The height mode is getStartNumber when restart
     * numbering is set, and 2 otherwise. Mode 0 writes getTabStop as \absh, mode 1 negates it (360
     * becomes -360), and any other mode writes \absh 0.
     */
    private void writeAbsSize(SectionProperties2 props) {
        if (!props.hasSelection()) {
            return;
        }
        if (props.isBorderShown()) {
            getWriter().writeNamedInt("\\absw", props.getOrientation());
        }

        if (props.isDoubleSided()) {
            int height;

            if (props.isRestartNumbering()) {
                height = props.getStartNumber();
            } else {
                height = 2;
            }

            switch(height) {
            case 0:
                getWriter().writeNamedInt("\\absh", props.getTabStop());
                break;
            case 1:
                getWriter().writeNamedInt("\\absh", -props.getTabStop());
                break;
            default:
                getWriter().writeNamedInt("\\absh", 0);
            }
        }

    }

    /**
     * The per-paragraph fields are reset first because the same writer object serves many
     * paragraphs. Without the reset, indents, direction or spacing from the previous call would
     * leak into this one. isStyle controls whether the \s index is written.
     */
    void writeParagraph(SectionProperties2 props, boolean isStyle, boolean inTable) {
        this.inTable = inTable;
        this.rtl = false;
        this.leftIndent = 0;
        this.rightIndent = 0;
        this.lineSpacing = 0;
        this.lineSpacingMode = 2;
        this.textAlign = 4;
        // Holds the value of id 1020, later passed to getQCodeName; it stays 0 when the id is
        // absent.
        int dropCapLines = 0;

        boolean wrapped;
        for (int i = 0; i < props.size(); ++i) {
            int id = props.keyAt(i);
            // Outside a table every id is handled; inside a table only the ids accepted by
            // isLayoutProp are.
            wrapped = !inTable || isLayoutProp(id);
            if (wrapped) {
                Object value = props.getValueAt(i);
                int pn;
                switch(id) {
                case 1000:
                    if (isStyle) {
                        getWriter().writeNamedInt("\\s", (Integer) value);
                    }
                    break;
                case 1020:
                    dropCapLines = (Integer) value;
                    break;
                case 1022:
                    if ((Boolean) value) {
                        getWriter().writeGroupText("\\contextualspace");
                    }
                    break;
                case 1030:
                    getWriter().writeFlag("\\sbys", (Boolean) value);
                    break;
                case 1040:
                    getWriter().writeFlag("\\keep", (Boolean) value);
                    break;
                case 1050:
                    getWriter().writeFlag("\\keepn", (Boolean) value);
                    break;
                case 1060:
                    getWriter().writeFlag("\\pagebb", (Boolean) value);
                    break;
                case 1080:
                    // Ids 1080, 1090, 1260 and 1470 hold the positive sense, so the negative
                    // control word is written from the inverted value.
                    getWriter().writeFlag("\\nowwrap", !(Boolean) value);
                    break;
                case 1090:
                    getWriter().writeFlag("\\nooverflow", !(Boolean) value);
                    break;
                case 1110:
                    getWriter().writeNamedInt("\\ilvl", (Integer) value);
                    break;
                case 1120:
                    pn = (Integer) value;
                    getWriter().writeControlIfChanged("\\ls", pn, 0);
                    break;
                case 1125:
                    writeNumbering((CellProperties) value);
                    break;
                case 1130:
                    getWriter().writeFlag("\\noline", (Boolean) value);
                    break;
                case 1140:
                    writeTabs((TabStopList) value);
                    break;
                case 1150:
                    // Right and left indent, line spacing, spacing mode, alignment and direction
                    // are only stored in this loop; they are written after it. If an id repeats,
                    // the last value wins.
                    this.rightIndent = (Integer) value;
                    break;
                case 1160:
                    this.leftIndent = (Integer) value;
                    break;
                case 1170:
                    getWriter().writeNamedInt("\\fi", (Integer) value);
                    break;
                case 1180:
                    this.lineSpacing = (Integer) value;
                    break;
                case 1190:
                    this.lineSpacingMode = (Integer) value;
                    break;
                case 1200:
                    getWriter().writeNamedInt("\\sb", (Integer) value);
                    break;
                case 1210:
                    getWriter().writeToggle("\\sbauto", (Boolean) value);
                    break;
                case 1220:
                    getWriter().writeNamedInt("\\sa", (Integer) value);
                    break;
                case 1230:
                    getWriter().writeToggle("\\saauto", (Boolean) value);
                    break;
                case 1240:
                    getWriter().writeBooleanControl("\\aspalpha", (Boolean) value);
                    break;
                case 1250:
                    getWriter().writeBooleanControl("\\aspnum", (Boolean) value);
                    break;
                case 1260:
                    getWriter().writeFlag("\\nosnaplinegrid", !(Boolean) value);
                    break;
                case 1270:
                    getWriter().writeFlag("\\adjustright", (Boolean) value);
                    break;
                case 1280:
                    getWriter().writeNamedInt("\\outlinelevel", EnumEncoder.toInt(value));
                    break;
                case 1320:
                    // This case reads getEndNumber from props rather than the entry's value, and 2
                    // writes nothing.
                    pn = props.getEndNumber();
                    if (pn != 2) {
                        getWriter().writeGroupText(ControlWordTables.getFrameHRelName(pn));
                    }
                    break;
                case 1330:
                    // This case also reads props.getLineSpacing instead of the entry value and
                    // writes a word for every value.
                    pn = props.getLineSpacing();
                    getWriter().writeGroupText(ControlWordTables.getFrameVRelName(pn));
                    break;
                case 1340:
                    // The frame-related ids 1340, 1480, 1490, 1500 and 1520 write only when props
                    // has a selection, the same gate writeAbsSize uses.
                    if (props.hasSelection()) {
                        // Any value other than 2 turns \nowrap on.
                        getWriter().writeFlag("\\nowrap", (Integer) value != 2);
                    }
                    break;
                case 1350:
                    // Each border case writes its side word first, then lets BorderRtfWriter add
                    // the details for the given line style.
                    getWriter().writeGroupText("\\brdrt");
                    BorderRtfWriter.writeBorderIfSet(this.ctx, (LineStyle) value);
                    break;
                case 1360:
                    getWriter().writeGroupText("\\brdrl");
                    BorderRtfWriter.writeBorderIfSet(this.ctx, (LineStyle) value);
                    break;
                case 1370:
                    getWriter().writeGroupText("\\brdrb");
                    BorderRtfWriter.writeBorderIfSet(this.ctx, (LineStyle) value);
                    break;
                case 1380:
                    getWriter().writeGroupText("\\brdrr");
                    BorderRtfWriter.writeBorderIfSet(this.ctx, (LineStyle) value);
                    break;
                case 1390:
                    getWriter().writeGroupText("\\brdrbtw");
                    BorderRtfWriter.writeBorderIfSet(this.ctx, (LineStyle) value);
                    break;
                case 1400:
                    getWriter().writeGroupText("\\brdrbar");
                    BorderRtfWriter.writeBorderIfSet(this.ctx, (LineStyle) value);
                    break;
                case 1410:
                    // Hyphenation is written from the inverted value.
                    getWriter().writeBooleanControl("\\hyphpar", !(Boolean) value);
                    break;
                case 1440:
                    getWriter().writeControlIfChanged("\\dropcapt", EnumEncoder.toInt(value), 0);
                    break;
                case 1450:
                    getWriter().writeNamedInt("\\dropcapli", (Integer) value);
                    break;
                case 1460:
                    ShadingSpec shading = (ShadingSpec) value;
                    // Shading goes through CellBorderWriter with paragraph-level words and a
                    // pattern name taken from the shading's style flags.
                    CellBorderWriter.applyCellBorder(this.ctx, shading, "\\shading", "\\cbpat", "\\cfpat", ControlWordTables.getPatternName(shading.getStyleFlags()));
                    break;
                case 1470:
                    getWriter().writeFlag("\\nowidctlpar", !(Boolean) value);
                    break;
                case 1480:
                    if (props.hasSelection()) {
                        getWriter().writeGroupText(ControlWordTables.getTextDirName((Integer) value));
                    }
                    break;
                case 1490:
                    if (props.hasSelection()) {
                        getWriter().writeNamedInt("\\dfrmtxty", (Integer) value);
                    }
                    break;
                case 1500:
                    if (props.hasSelection()) {
                        getWriter().writeNamedInt("\\dfrmtxtx", (Integer) value);
                    }
                    break;
                case 1510:
                    this.textAlign = (Integer) value;
                    break;
                case 1520:
                    if (props.hasSelection()) {
                        getWriter().writeToggle("\\abslock", (Boolean) value);
                    }
                    break;
                case 1560:
                    this.rtl = (Boolean) value;
                    break;
                case 1580:
                    pn = (Integer) value;
                    // The revision id also goes into the rsid table, not just into \pararsid.
                    this.ctx.getStateMachine().ensureEntry(pn);
                    getWriter().writeNamedInt("\\pararsid", pn);
                }
            }
        }

        // The direction word is written only outside tables, and only when it
        // is not left out by the compact output options (flagM), like the row and section words.
        if (!inTable && !this.ctx.getDocumentPart().isFlagM()) {
            getWriter().writeGroupText(this.rtl ? "\\rtlpar" : "\\ltrpar");
        }

        writeIndents();
        if (!inTable) {
            wrapped = props.isLocked();
            // When props is locked, the id-1020 value passes through toggleMode before the name
            // lookup.
            int align = wrapped ? SectionProperties2.toggleMode(dropCapLines) : dropCapLines;
            getWriter().writeGroupText(ControlWordTables.getQCodeName(align));
            getWriter().writeGroupText(ControlWordTables.getFontAlignName(this.textAlign));
            // Line spacing, frame position and frame size come last and are skipped inside tables.
            this.writeLineSpacing();
            this.writePosition(props);
            this.writeAbsSize(props);
        }

    }
}

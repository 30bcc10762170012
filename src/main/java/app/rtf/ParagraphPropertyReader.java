/*
 * Maps paragraph-property markup onto numbered keys of a SectionProperties2 target.
 * readParagraphProperties steps through the children of a pPr element and stores simple values
 * directly. It hands framePr, spacing, ind, tabs, pBdr and the numPr/listPr pair to helpers, which
 * read either the attributes or the child elements of the current element. Run-level children go
 * to RunPropertyReader along with the FormatProperties argument. Every method resolves names
 * through the one shared pPrNames table, so each switch depends on that table's order, and a
 * sectPr child is reported back through the return value.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.Angles;

class ParagraphPropertyReader {

    /**
     * A name's position in this list is the switch value every method below uses, e.g. "pos" is 92
     * and "ilvl" is 97. Inserting or removing a name therefore shifts all later cases and quietly
     * remaps them. Alternate spellings sit side by side, such as vSpace/vspace at 40 and 41, and
     * share a case so that either spelling is accepted.
     */
    private static final StringIndexMap pPrNames = new StringIndexMap(
            "pStyle", "keepNext", "keepLines", "pageBreakBefore", "framePr", "widowControl",
            "numPr", "listPr", "suppressLineNumbers", "supressLineNumbers",
            "pBdr", "shd", "tabs", "suppressAutoHyphens", "kinsoku", "wordWrap",
            "overflowPunct", "topLinePunct", "autoSpaceDE", "autoSpaceDN",
            "bidi", "adjustRightInd", "snapToGrid", "spacing", "ind",
            "contextualSpacing", "suppressOverlap", "jc",
            "textDirection", "textAlignment", "outlineLvl", "rPr", "sectPr", "pPrChange",
            "annotation", "dropCap", "drop-cap", "lines", "w", "h", "vSpace",
            "vspace", "hSpace", "hspace", "wrap",
            "hAnchor", "hanchor", "vAnchor", "vanchor", "x", "y", "xAlign", "x-align",
            "yAlign", "y-align", "hRule", "h-rule", "anchorLock", "anchor-lock",
            "left", "start", "right","end", "firstLine", "first-line", "hanging",
            "leftChars", "left-chars", "startChars", "rightChars", "right-chars",
            "endChars", "firstLineChars", "first-line-chars", "hangingChars",
            "hanging-chars", "before", "beforeLines", "before-lines", "beforeAutospacing",
            "before-autospacing", "after", "afterLines", "after-lines",
            "afterAutospacing", "after-autospacing", "line", "lineRule", "line-rule",
            "tab", "val", "leader", "pos",
            "top", "bottom", "between", "bar",
            "ilvl", "numId", "ilfo", "ins", "numberingChange");

    // đọc các thuộc tính khung (framePr)
    static void readLayoutProperties(RtfReader sr, SectionProperties2 d) {
        // Walks the attributes of the current framePr element; an attribute whose index has no
        // case below is passed over.
        while (sr.hasMoreAttributes()) {
            switch (pPrNames.indexOf(sr.getLocalName())) {
                case 35:
                case 36:
                    // dropCap and drop-cap (35, 36) both go through parseFrameType into key 1440.
                    d.put(1440, StyleValueMapper.parseFrameType(sr.getText()));
                    break;
                case 37:
                    d.put(1450, sr.getIntValue());
                    break;
                case 38:
                    d.put(1310, sr.getRoundedTextUnit7());
                    break;
                case 39:
                    d.put(1420, sr.getRoundedTextUnit7());
                    break;
                case 40:
                case 41:
                    d.put(1490, sr.getRoundedTextUnit7());
                    break;
                case 42:
                case 43:
                    d.put(1500, sr.getRoundedTextUnit7());
                    break;
                case 44:
                    d.put(1340, StyleValueMapper.parseJustification(sr.getText()));
                    break;
                case 45:
                case 46:
                    d.put(1320, StyleValueMapper.parseAnchor(sr.getText()));
                    break;
                case 47:
                case 48:
                    d.put(1330, StyleValueMapper.parseVerticalAnchor(sr.getText()));
                    break;
                // x and y are lengths rounded by getRoundedTextUnit7 into 1292 and 1302, while
                // xAlign and yAlign go to the separate keys 1290 and 1300, so a frame can hold
                // both a position and an alignment.
                case 49:
                    d.put(1292, sr.getRoundedTextUnit7());
                    break;
                case 50:
                    d.put(1302, sr.getRoundedTextUnit7());
                    break;
                case 51:
                case 52:
                    d.put(1290, StyleValueMapper.parseTabAlignment(sr.getText()));
                    break;
                case 53:
                case 54:
                    d.put(1300, StyleValueMapper.parseVerticalPosition(sr.getText()));
                    break;
                case 55:
                case 56:
                    d.put(1430, StyleValueMapper.parseDirection(sr.getText()));
                    break;
                case 57:
                case 58:
                    d.put(1520, sr.isOn());
                    break;
            }
        }

        // có chiều cao khung nhưng thiếu quy tắc chiều cao => mặc định 0
        if (d.hasAttr(1420) && !d.hasAttr(1430))
            d.put(1430, 0);
    }

    /**
     * Reads the pPr element at the reader's current position. rr supplies the reader, the style
     * lookup and the current node, s receives the paragraph keys, and rm receives run properties
     * from rPr, pPrChange, annotation and any unmatched child. Returns true only when a sectPr
     * child was read.
     */
    static boolean readParagraphProperties(
            AbstractDocumentBuilder rr, SectionProperties2 s, FormatProperties rm)
            throws IOException, ParserConfigurationException, SAXException {
        RtfReader sr = rr.getSettings();
        // Only the sectPr case sets this, so several sectPr children still just give true.
        boolean isSkipped = false;

        while (sr.findElement("pPr")) {
            // Any child whose index has no case here reaches the default branch and is read as a
            // run property, including names from the attribute part of the table such as "tab"
            // (89) or "left" (59).
            switch(pPrNames.indexOf(sr.getLocalName())) {
                case 0: // pStyle
                    // The val attribute is passed through rr.visit with 0, and the returned value,
                    // not the raw style name, is stored under 1000.
                    s.put(1000, rr.visit(sr.getValAttribute(), 0));
                    break;
                case 1:
                    s.put(1050, sr.getValBoolean());
                    break;
                case 2:
                    s.put(1040, sr.getValBoolean());
                    break;
                case 3:
                    s.put(1060, sr.getValBoolean());
                    break;
                case 4: // framePr
                    readLayoutProperties(sr, s);
                    break;
                case 5:
                    s.put(1470, sr.getValBoolean());
                    break;
                // numPr and listPr share one reader, which uses the element's own name to tell
                // where its children end.
                case 6:
                case 7:
                    readBorderLines(sr, s);
                    break;
                case 8:
                case 9: // supressLineNumbers (lỗi chính tả)
                    s.put(1130, sr.getValBoolean());
                    break;
                case 10:
                    readBorders(sr, s);
                    break;
                case 11: // shd
                    s.put(1460, sr.readShadingSpec());
                    break;
                case 12: // tabs
                    readTabStops(sr, s);
                    break;
                case 13: // suppressAutoHyphens
                    s.put(1410, sr.getValBoolean());
                    break;
                case 14: // kinsoku - phá vỡ dòng
                    s.put(1070, sr.getValBoolean());
                    break;
                case 15: // wordWrap
                    s.put(1080, sr.getValBoolean());
                    break;
                case 16: // overflowPunct
                    s.put(1090, sr.getValBoolean());
                    break;
                case 17:
                    s.put(1100, sr.getValBoolean());
                    break;
                case 18:
                    s.put(1240, sr.getValBoolean());
                    break;
                case 19:
                    s.put(1250, sr.getValBoolean());
                    break;
                case 20: // bidi
                    s.put(1560, sr.getValBoolean());
                    break;
                case 21:
                    s.put(1270, sr.getValBoolean());
                    break;
                case 22:
                    s.put(1260, sr.getValBoolean());
                    break;
                case 23: // SPACING
                    readSpacingProperties(sr, s);
                    break;
                case 24: // ind
                    readIndentProperties(sr, s);
                    break;
                case 25:
                    s.put(1022, sr.getValBoolean());
                    break;
                case 26:
                    s.put(1030, sr.getValBoolean());
                    break;
                case 27: // jc
                    s.put(1020, StyleValueMapper.parseLeaderType(sr.getValAttribute()));
                    break;
                case 28:
                    s.put(1480, TableStyleMaps.parseTableLook(sr.getValAttribute()));
                    break;
                case 29:
                    s.put(1510, StyleValueMapper.parseVerticalAlign(sr.getValAttribute()));
                    break;
                case 30: // cấp dàn ý
                    s.put(1280, sr.getValInt());
                    break;
                case 31: // rPr: run properties of the paragraph mark
                    if (!rr.isOoxml())
                        RunPropertyReader.readRunProperties(rr, rm);
                    else
                        RunPropertyReader.readRunProperties(rr, rm);
                    break;
                // The builder's current node is cast to ParagraphElement, so a paragraph must be
                // current whenever pPr holds sectPr; any other node type throws
                // ClassCastException. The section is read against that paragraph's bookmark.
                case 32: // sectPr
                    SectionPropertiesReader.read(rr, ((ParagraphElement) rr.getCurrentNode()).getBookmark());
                    isSkipped = true;
                    break;
                case 33: // pPrChange
                    RevisionHelper.readParagraphPropertiesChange(rr, s, rm);
                    break;
                case 34: // annotation
                    AnnotationParser.parseCommentContent(rr, s, rm);
                    break;
                default:
                    // any other element goes to the run property reader
                    if (!rr.isOoxml())
                        RunPropertyReader.readRunProperty(rr, rm);
                    else
                        RunPropertyReader.readRunProperty(rr, rm);
            }
        }
        return isSkipped;
    }

    /**
     * Reads the attributes of ind. left/start go to 1160 and right/end go to 1150, so the logical
     * and physical names share one key. firstLine and hanging both write 1170, so whichever is
     * read last wins. The *Chars attributes (66 to 75) have no case and are passed over.
     */
    static void readIndentProperties(RtfReader sr, SectionProperties2 d) {
        int tmp;
        while (sr.hasMoreAttributes()) {
            switch (pPrNames.indexOf(sr.getLocalName())) {
                case 59:
                case 60:
                    d.put(1160, sr.getRoundedTextUnit7());
                    break;
                case 61:
                case 62:
                    d.put(1150, sr.getRoundedTextUnit7());
                    break;
                case 63:
                case 64:
                    d.put(1170, sr.getRoundedTextUnit7());
                    break;
                case 65: // hanging: thụt lề dòng đầu âm
                    // Negating lets one signed key hold both forms, e.g. a hanging value that
                    // rounds to 25 is stored as -25 in 1170.
                    tmp = -sr.getRoundedTextUnit7();
                    d.put(1170, tmp);
                    break;
            }
        }
    }

    /**
     * before and beforeLines share 1200, and after and afterLines share 1220, so the last
     * attribute read wins. Only the *Lines forms go through Angles.toHundredthsPixel; the
     * plain forms are stored as read.
     */
    static void readSpacingProperties(RtfReader sr, SectionProperties2 d) {
        int tmp;
        while (sr.hasMoreAttributes()) {
            switch (pPrNames.indexOf(sr.getLocalName())) {
                case 76:
                    d.put(1200, sr.getRoundedTextUnit7());
                    break;
                case 77:
                case 78:
                    tmp = Angles.toHundredthsPixel(sr.getIntValue());
                    d.put(1200, tmp);
                    break;
                // beforeAutospacing is a flag read with isOn into 1210, separate from the 1200
                // amount; the after forms mirror this with 1230.
                case 79:
                case 80:
                    d.put(1210, sr.isOn());
                    break;
                case 81:
                    d.put(1220, sr.getRoundedTextUnit7());
                    break;
                case 82:
                case 83:
                    tmp = Angles.toHundredthsPixel(sr.getIntValue());
                    d.put(1220, tmp);
                    break;
                case 84:
                case 85:
                    d.put(1230, sr.isOn());
                    break;
                // line and lineRule are stored separately in 1180 and 1190; the rule is not
                // applied to the line value here.
                case 86:
                    d.put(1180, sr.getRoundedTextUnit7());
                    break;
                case 87:
                case 88:
                    tmp = ValueMapper.parseWrapType(sr.getText());
                    d.put(1190, tmp);
                    break;
            }
        }
    }

    /**
     * Collects each tab child of tabs into one TabStopList and stores the list under 1140 only if
     * at least one tab was read, so an empty tabs element leaves 1140 as it was. Children other
     * than tab (89) have no case.
     */
    static void readTabStops(RtfReader sr, SectionProperties2 d) {
        TabStopList tabs = new TabStopList();

        while (sr.findElement("tabs")) {
            switch (pPrNames.indexOf(sr.getLocalName())) {
                case 89:
                    // These are the defaults for attributes a tab omits: a tab with only pos is
                    // added with align 7 and leader 0, and a tab with no pos gets position 0.
                    int align = 7;
                    int position = 0;
                    int leader = 0;

                    while (sr.hasMoreAttributes()) {
                        switch (pPrNames.indexOf(sr.getLocalName())) {
                            case 90: // val
                                align = StyleValueMapper.parseBorderStyle(sr.getText());
                                break;
                            case 91:
                                leader = StyleValueMapper.parseNumberingType(sr.getText());
                                break;
                            case 92: // pos
                                position = sr.getRoundedTextUnit7();
                                break;
                        }
                    }
                    // The arguments go position, align, leader, which is not the order of the
                    // cases above; keep that order when editing.
                    tabs.addTabStop(new LengthValue(position, align, leader));
                    break;
            }
        }
        if (tabs.size() > 0)
            d.put(1140, tabs);
    }

    /**
     * Reads the border children of pBdr, each through readRequiredLineStyle: left (59) to 1360,
     * right (61) to 1380, top to 1350, bottom to 1370, between to 1390 and bar to 1400. The start
     * and end spellings (60, 62) that ind accepts have no case here.
     */
    static void readBorders(RtfReader sr, SectionProperties2 d) {
        while (sr.findElement("pBdr")) {
            switch (pPrNames.indexOf(sr.getLocalName())) {
                case 59:
                    d.put(1360, sr.readRequiredLineStyle());
                    break;
                case 61:
                    d.put(1380, sr.readRequiredLineStyle());
                    break;
                case 93:
                    d.put(1350, sr.readRequiredLineStyle());
                    break;
                case 94:
                    d.put(1370, sr.readRequiredLineStyle());
                    break;
                case 95:
                    d.put(1390, sr.readRequiredLineStyle());
                    break;
                case 96:
                    d.put(1400, sr.readRequiredLineStyle());
                    break;
            }
        }
    }

    static void readBorderLines(RtfReader sr, SectionProperties2 d) {
        // The name is captured before the loop because once findElement moves onto a child,
        // getLocalName returns the child's name; this also lets one method serve both numPr and
        // listPr.
        String elementName = sr.getLocalName();

        while (sr.findElement(elementName)) {
            switch (pPrNames.indexOf(sr.getLocalName())) {
                // ilvl goes to 1110, and numId or ilfo both go to 1120, read with getValInt.
                case 97:
                    d.put(1110, sr.getValInt());
                    break;
                case 98:
                case 99:
                    d.put(1120, sr.getValInt());
                    break;
                case 100: // ins
                    RevisionHelper.addRevisionMark(sr, d);
                    break;
                case 101: // numberingChange
                    RevisionHelper.addRevisionEnd(sr, d);
                    break;
                case 34: // annotation
                    AnnotationParser.parseFormatElement(d, sr);
                    break;
                // Unmatched children are passed to skipElement before the loop looks for the next
                // one.
                default:
                    sr.skipElement();
            }
        }
    }
}

/*
 * Writes OpenDocument automatic styles and date styles into the exporter's current section.
 * writeAutomaticStyles wraps a pass over every top-level section in office:automatic-styles. Each
 * style writer opens a style:style element through defineStyle, hands the properties to the
 * paragraph, text, graphic or column sub-writer, and then closes the element. Generated names come
 * from counters kept on the shared exporter (P, T, FR, DT, S), and defineStyle keeps them unique
 * against the exporter's style registry. Attributes such as the master page are written right
 * after the opening tag, before any sub-writer adds children.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringUtil;
import pdf.XmlWriter;

class StyleWriter {
    /**
     * Alternatives are tried left to right, so longer tokens such as yyyy, MMMM and hh win over
     * their shorter forms. Groups 1–20 capture am/pm, era, year, month, day-of-week, day, hours,
     * minutes and seconds tokens. Group 21 collects any run of characters other than the token
     * letters as literal text, and that run may be empty. For "dd.MM.yyyy" the matches are dd
     * (group 11), . (21), MM (7), . (21) and yyyy (3).
     */
    private static PatternReplacer DATE_FORMAT_PATTERN = new PatternReplacer(
            "(am/pm|AM/PM)|(g|G)|(yyyy|YYYY)|(yy|YY)|(MMMM)|(MMM)|(MM)|(M)|(dddd)|(ddd)|(dd)|(d)|(hh)|(h)|(HH)|(H)|(mm)|(m)|(ss|SS)|(s|S)|([^gGyYMdHhmsSapAP]*)",0);

    /**
     * The shared exporter supplies the output writer, the style registry and the name counters,
     * and the constructor passes it to every sub-writer.
     */
    private OdtExporter document;
    private ShapeStyleWriter graphicWriter;
    private ParagraphStyleWriter2 paragraphWriter;
    private TextStyleWriter textPropertiesWriter;
    private ColumnStyleWriter sectionWriter;

    StyleWriter(OdtExporter document) {
        this.document = document;
        this.graphicWriter = new ShapeStyleWriter(this.document);
        this.paragraphWriter = new ParagraphStyleWriter2(this.document);
        this.textPropertiesWriter = new TextStyleWriter(this.document);
        this.sectionWriter = new ColumnStyleWriter(this.document);
    }

    /**
     * Finds the style an automatic style inherits from. A Style is returned as is, paragraphs and
     * footnotes give a paragraph style, and shapes use their paragraph's style. Any other node's
     * style index is looked up in the bullet styles. Returns null when nothing is found, when a
     * shape has no paragraph, or when the found style's unique id is 65.
     */
    private static Style resolveStyle(IndexedStore node) {
        if (node instanceof Style) {
            return (Style)node;
        }
        if (node instanceof ParagraphElement) {
            return ((ParagraphElement)node).getParagraphStyle();
        }
        if (node instanceof Footnote) {
            return ((Footnote)node).getStyle().getParagraphStyle();
        }
        if (node instanceof ShapeObject || node instanceof GroupShape) {
            DrawingShape drawing = (DrawingShape)node;
            ParagraphElement para = drawing.getParentParagraph();
            // A drawing whose parent is a GroupShape takes its paragraph from the group.
            if (drawing.getParentNode() instanceof GroupShape) {
                para = ColorModels.cast(drawing.getParentNode(), GroupShape.class).getParentParagraph();
            }
            if (para == null) {
                return null;
            }
            return para.getParagraphStyle();
        }
        // Any node not matched above must be a RunContainer, or this cast throws
        // ClassCastException.
        RunContainer run = (RunContainer)node;
        Style style = run.getDocument().getBulletStyles().getStyleByIndex(run.getFontHelper().getStyleIndex(), false);
        if (style == null || style.getUniqueId() == 65) {
            return null;
        }
        return style;
    }

    /**
     * The first section in the list gets no name when the list level is 0 or 4, and "Standard"
     * otherwise. Later sections are named by their index, so index 2 gives MasterPage2.
     */
    static String masterPageName(OdtExporter exporter, SectionNode section) {
        int index = exporter.getDocument().nodesOfType(2, false).indexOf(section);
        if (index == 0) {
            if (exporter.getListLevel() == 0 || exporter.getListLevel() == 4) {
                return null;
            }
            return "Standard";
        }
        return MessageFormatter.format("MasterPage{0}", new Object[] { Integer.valueOf(index) });
    }

    /**
     * Writes number:era only when group 2 (g or G) matched in this token.
     */
    private void writeEra(PathSegment match) {
        String era = match.groups().group2(2).getText();
        if (StringUtil.hasText(era)) {
            this.document.getCurrentSection().writeEmptyTag("number:era");
        }
    }

    /**
     * Resetting the cell counter restarts T names under the new paragraph name, so the next text
     * style after P4 is T4_1. The master-page attribute is written before the sub-writers run
     * because it belongs on the style:style tag that defineStyle leaves open.
     */
    private void writeParagraphStyle(ParagraphElement paragraph) {
        this.document.setTableCellIndex(0);
        this.document.ignoreIndex(0);
        defineStyle(paragraphName(), "paragraph", styleNameOf(paragraph));
        applyMasterPage();
        this.paragraphWriter.writeStyle(paragraph, paragraph.getParaProps());
        this.textPropertiesWriter.writeStyle(paragraph, paragraph.getCharProps());
        this.document.getCurrentSection().endElement("style:style");
    }

    /**
     * Opens a style:style element and leaves it open, so each caller must end it. Outside note
     * stories the name is made unique against the registry, which stores the name and family
     * joined together. If P1paragraph is taken, P1_0, P1_1 and so on are tried, and the chosen
     * name is registered under the next integer key. In note stories the name is used as given and
     * not registered.
     */
    private void defineStyle(String name, String type, String parent) {
        String result = name;
        if (!this.document.isNoteStory()) {
            int n = 0;
            while (this.document.getStyleRegistry().containsValue(MessageFormatter.format("{0}{1}", new Object[] { result, type }))) {
                result = MessageFormatter.format("{0}_{1}", new Object[] { name, Integer.valueOf(n) });
                n++;
            }
            this.document.getStyleRegistry().put(this.document.getStyleRegistry().size(), MessageFormatter.format("{0}{1}", new Object[] { result, type }));
        }
        OdfDocumentWriter y = this.document.getCurrentSection();
        y.startElement("style:style");
        y.writeStyleName(result);
        y.writeAttribute("style:family", type);
        y.writeAttribute("style:parent-style-name", StyleNames.encodeEscapes(parent));
    }

    private void writeNumberStyle(String name, boolean style, boolean text) {
        writeNumberElement(name, style, text, false);
    }

    /**
     * Emits the element only when style or text is set. Text adds number:style="long" and textual
     * adds number:textual="true", while style alone adds no attribute and so gives the short form.
     */
    private void writeNumberElement(String name, boolean style, boolean text, boolean textual) {
        if (style || text) {
            OdfDocumentWriter y = this.document.getCurrentSection();
            y.startElement(name);
            if (text) {
                y.writeAttribute("number:style", "long");
            }
            if (textual) {
                y.writeAttribute("number:textual", "true");
            }
            y.endElement(name);
        }
    }

    /**
     * For a Style this returns its base style's name, so the definition points at its parent. For
     * any other node it returns the node's own resolved style name, which becomes the automatic
     * style's parent. Returns null when no style resolves or a Style has no base.
     */
    private static String styleNameOf(IndexedStore node) {
        Style style = resolveStyle(node);
        if (style == null) {
            return null;
        }
        if (node instanceof Style) {
            Style parent = style.getDocument().getStyleByIndex(style.getBaseIndex(), false);
            if (parent != null) {
                return StyleConverter.styleName(parent);
            }
            return null;
        }
        return StyleConverter.styleName(style);
    }

    /**
     * yy (group 4) gives a short year and yyyy (group 3) a long one. Each match holds one token,
     * so at most one of these is set.
     */
    private void writeYear(PathSegment match) {
        writeNumberStyle("number:year",
                StringUtil.hasText(match.groups().group2(4).getText()),
                StringUtil.hasText(match.groups().group2(3).getText()));
    }

    /**
     * M gives a short number, MM a long number, MMM short text and MMMM long text, from groups 8,
     * 7, 6 and 5.
     */
    private void writeMonth(PathSegment match) {
        writeNumberElement("number:month",
                StringUtil.hasText(match.groups().group2(8).getText()) || StringUtil.hasText(match.groups().group2(6).getText()),
                StringUtil.hasText(match.groups().group2(7).getText()) || StringUtil.hasText(match.groups().group2(5).getText()),
                StringUtil.hasText(match.groups().group2(6).getText()) || StringUtil.hasText(match.groups().group2(5).getText()));
    }

    private void writeDay(PathSegment match) {
        writeNumberStyle("number:day",
                StringUtil.hasText(match.groups().group2(12).getText()),
                StringUtil.hasText(match.groups().group2(11).getText()));
    }

    private void writeDayOfWeek(PathSegment match) {
        writeNumberStyle("number:day-of-week",
                StringUtil.hasText(match.groups().group2(10).getText()),
                StringUtil.hasText(match.groups().group2(9).getText()));
    }

    /**
     * h or H (groups 14, 16) give short hours, and hh or HH (13, 15) give long hours. The 12-hour
     * and 24-hour forms map to the same element.
     */
    private void writeHours(PathSegment match) {
        writeNumberStyle("number:hours",
                StringUtil.hasText(match.groups().group2(14).getText()) || StringUtil.hasText(match.groups().group2(16).getText()),
                StringUtil.hasText(match.groups().group2(13).getText()) || StringUtil.hasText(match.groups().group2(15).getText()));
    }

    private void writeMinutes(PathSegment match) {
        writeNumberStyle("number:minutes",
                StringUtil.hasText(match.groups().group2(18).getText()),
                StringUtil.hasText(match.groups().group2(17).getText()));
    }

    private void writeSeconds(PathSegment match) {
        writeNumberStyle("number:seconds",
                StringUtil.hasText(match.groups().group2(20).getText()),
                StringUtil.hasText(match.groups().group2(19).getText()));
    }

    /**
     * Acts only while the exporter's in-paragraph flag is set, then clears it. So only the first
     * paragraph style written after the flag is set gets the current section's master page.
     */
    void applyMasterPage() {
        if (this.document.isInParagraph()) {
            OdfDocumentWriter y = this.document.getCurrentSection();
            String master = masterPageName(this.document, this.document.getCurrentRun());
            y.writeAttribute("style:master-page-name", master);
            this.document.setInParagraph(false);
        }
    }

    /**
     * Styles of type 3 and styles without a name are skipped. An outline limit other than 9 is
     * written as a one-based level, so limit 0 gives level 1. Type 2 styles get no paragraph
     * properties.
     */
    void writeHeadingStyle(Style style) {
        if (style.getType() == 3) {
            return;
        }
        String ename = StyleConverter.styleName(style);
        if (!StringUtil.hasText(ename)) {
            return;
        }
        defineStyle(ename, StyleConverter.styleFamilyName(style.getType()), styleNameOf(style));
        if (style.getParagraphProps().getLimit() != 9) {
            this.document.getCurrentSection().writeIntElement("style:default-outline-level", style.getParagraphProps().getLimit() + 1);
        }
        if (style.getType() != 2) {
            this.paragraphWriter.writeStyle(style, style.getParagraphProps());
        }
        this.textPropertiesWriter.writeStyle(style, style.getCharacterProps());
        this.document.getCurrentSection().endElement("style:style");
    }

    void writeTextStyle(RunContainer node) {
        String ename = nextTableName();
        defineStyle(ename, "text", styleNameOf(node));
        this.textPropertiesWriter.writeStyle(node, node.getProperties());
        this.document.getCurrentSection().endElement("style:style");
    }

    /**
     * The two flags hold only for this paragraph's style and are set back to false afterward.
     */
    void writeParagraphStyleWithFlags(ParagraphElement paragraph, boolean empty, boolean fixed) {
        this.paragraphWriter.setContinued(empty);
        this.paragraphWriter.setSuppressed(fixed);
        writeParagraphStyle(paragraph);
        this.paragraphWriter.setContinued(false);
        this.paragraphWriter.setSuppressed(false);
    }

    void writeCellStyle(Footnote note) {
        String ename = nextTableName();
        defineStyle(ename, "text", styleNameOf(note));
        this.textPropertiesWriter.writeStyle(note, note.getProperties());
        this.document.getCurrentSection().endElement("style:style");
    }

    /**
     * Writes nothing unless the text writer reports style content for the level's attributes. The
     * parent is the bullet style found by the context's style index, left empty when it is absent
     * or its unique id is 107.
     */
    void writeFieldStyle(ListLevel level, StyleContext context, String name) {
        if (!this.textPropertiesWriter.hasStyle(null, level.getAttributes())) {
            return;
        }
        Style style = this.document.getDocument().getBulletStyles().getStyleByIndex(context.getStyle().getStyleIndex(), false);
        String parent = "";
        if (style != null && style.getUniqueId() != 107) {
            parent = StyleConverter.styleName(style);
        }
        defineStyle(name, "text", parent);
        this.textPropertiesWriter.writeProperties(false);
        this.document.getCurrentSection().endElement("style:style");
    }

    void writeRunStyle(Comment comment) {
        String ename = nextTableName();
        defineStyle(ename, "text", styleNameOf(comment.getStyle()));
        this.textPropertiesWriter.writeStyle(comment.getStyle(), comment.getProperties());
        this.document.getCurrentSection().endElement("style:style");
    }

    /**
     * The master page attribute is added only when the section's start value is 2.
     */
    void writeSectionStyle(SectionNode section) {
        String name = sectionName();
        defineStyle(name, "section", null);
        if (section.buildText().getSectionStart() == 2) {
            OdfDocumentWriter j = this.document.getCurrentSection();
            String master = masterPageName(this.document, this.document.getCurrentRun());
            j.writeAttribute("style:master-page-name", master);
        }
        this.sectionWriter.writeSection(section);
        this.document.getCurrentSection().endElement("style:style");
    }

    /**
     * A frame gets a text-family T style with text properties. Otherwise it gets a graphic-family
     * FR style filled by the graphic writer.
     */
    void writeShapeStyle(DrawingShape shape, boolean frame) {
        String ename;
        if (frame) {
            ename = nextTableName();
            defineStyle(ename, "text", styleNameOf(shape));
            this.textPropertiesWriter.writeStyle(shape, shape.getProperties());
        } else {
            ename = nextFrameName();
            defineStyle(ename, "graphic", styleNameOf(shape));
            this.graphicWriter.convert(shape);
        }
        this.document.getCurrentSection().endElement("style:style");
    }

    /**
     * Opens style:default-style without closing it, so the caller adds properties and ends the
     * element.
     */
    void writeDefaultStyle(String name) {
        this.document.getCurrentSection().startElement("style:default-style");
        this.document.getCurrentSection().writeAttribute("style:family", name);
    }

    void defineStyleSimple(String name, String type) {
        defineStyle(name, type, null);
    }

    /**
     * The FR counter lives in the exporter's table-row field and is incremented before use, so the
     * first call gives FR1.
     */
    String nextFrameName() {
        this.document.setTableRow(this.document.getTableRow() + 1);
        return MessageFormatter.format("FR{0}", new Object[] { Integer.valueOf(this.document.getTableRow()) });
    }

    /**
     * Does nothing when the format has no text. Every match calls every token writer, but a match
     * fills only one group, so it yields at most one element. Literal runs have single quotes
     * trimmed from their ends and are written as number:text, such as the dot in dd.MM.
     */
    void writeDateStyle(String format) {
        if (!StringUtil.hasText(format)) {
            return;
        }
        OdfDocumentWriter y = this.document.getCurrentSection();
        y.startElement("number:date-style");
        y.writeStyleName(dateStyleName());
        for (PathSegment match : DATE_FORMAT_PATTERN.findAll(format)) {
            writeEra(match);
            writeYear(match);
            writeMonth(match);
            writeDay(match);
            writeHours(match);
            writeMinutes(match);
            writeSeconds(match);
            writeDayOfWeek(match);
            if (StringUtil.hasText(match.groups().group2(1).getText())) {
                y.writeEmptyTag("number:am-pm");
            }
            String literal = MessageFormatter.trim(match.groups().group2(21).getText(), '\'');
            if (StringUtil.hasText(literal)) {
                y.writeElement("number:text", literal);
            }
        }
        y.endElement("number:date-style");
    }

    /**
     * Increments the cell counter, then formats T{paragraph counter}_{cell counter}, so the second
     * text style under P3 is T3_2.
     */
    String nextTableName() {
        this.document.setTableCellIndex(this.document.getTableCellIndex() + 1);
        return MessageFormatter.format("T{0}_{1}", new Object[] {
                Integer.valueOf(this.document.getParagraphDepth()),
                Integer.valueOf(this.document.getTableCellIndex())
        });
    }

    /**
     * Uses the current section's one-based position among the document's nodes of type 2, so the
     * first gives S1.
     */
    String sectionName() {
        return MessageFormatter.format("S{0}", new Object[] {
                Integer.valueOf(document.getDocument().nodesOfType(2, false).indexOf(document.getCurrentRun()) + 1)
        });
    }

    /**
     * The DT counter is kept in the exporter's hyperlink-depth field and incremented before use,
     * giving DT1 first.
     */
    String dateStyleName() {
        this.document.setHyperlinkDepth(this.document.getHyperlinkDepth() + 1);
        return MessageFormatter.format("DT{0}", new Object[] { Integer.valueOf(this.document.getHyperlinkDepth()) });
    }

    /**
     * Increments the paragraph counter first. nextTableName reads the same counter, so T names
     * follow the latest P name.
     */
    String paragraphName() {
        this.document.setParagraphDepth(this.document.getParagraphDepth() + 1);
        return MessageFormatter.format("P{0}", new Object[] { Integer.valueOf(this.document.getParagraphDepth()) });
    }

    /**
     * Resets exporter state and the list level, then has the exporter visit each top-level child
     * inside office:automatic-styles. Each child is cast to SectionNode and set as the current run
     * before its visit. State is reset again at the end so changes made during the pass do not
     * carry into later output.
     */
    void writeAutomaticStyles() throws Exception {
        OdfDocumentWriter y = this.document.getCurrentSection();
        this.document.resetState();
        this.document.setListLevel(0);
        y.startElement("office:automatic-styles");
        Attribute2 node = this.document.getDocument().getFirstChild2();
        while (node != null) {
            SectionNode section = (SectionNode)node;
            this.document.setCurrentRun(section);
            this.document.getCurrentRun().accept(this.document);
            node = section.getNextSibling();
        }
        y.endElement("office:automatic-styles");
        this.document.resetState();
    }
}

/*
 * Writes WordprocessingML for one package part, with the namespace-prefixed tags and attributes
 * ("w:", "r:") declared by writeRootElement. It turns revision marks, shading, borders and on/off
 * values into elements and attributes. Some revision writers close their element and others leave
 * it open for the caller to fill and close. It also keeps per-part state: relations, the current
 * rsid, the part name, a level and a nesting depth.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.DateTime;
import pdf.Encoding;
import pdf.PackagePart;
import pdf.ValueFormats;

/**
 * Specialized writer for WordprocessingML elements.
 */
class DocxElementWriter extends ElementWriter {
    /**
     * Source of the output stream and of the content type tested by isEmpty.
     */
    private PackagePart part;
    private String partName;
    private int level;
    private int depth;
    /**
     * Created on first call to getRelations, so it stays null for parts that never ask for it.
     */
    private ArrayList relations;
    private String rsid;

    /**
     * The last super argument is true only when level is 0.
     */
    DocxElementWriter(PackagePart part, boolean indent, int level) {
        super(part.getStream(), Encoding.getUtf8(), indent, level == 0);
        this.part = part;
        this.level = level;
    }

    /**
     * Opens tag and writes id, author and ISO-formatted date, but does not close it. Every caller
     * must call endElement itself.
     */
    private void writeRevision(String tag, int id, String author, DateTime date) {
        startElement(tag);
        writeIntElement("w:id", id);
        writeNonEmptyString("w:author", author);
        writeNonEmptyString("w:date", ValueFormats.formatIsoDateTime(date));
    }

    @Override
    void writeSection(CellProperties value, int length) {
        String tag;
        if (value.isHidden()) {
            tag = "w:ins";
        } else {
            tag = "w:numberingChange";
        }
        writeRevision(tag, length, value.getName(), value.getDate());
        if (value.hasSpans()) {
            writeAttribute("w:original", FormatUtils.formatCellSpec(value));
        }
        endElement(tag);
    }

    @Override
    void writeFlag(ShadingSpec style) {
        if (style != null) {
            if (style.hasShading()) {
                writeElementIfNotEmpty("w:shd", "w:val",
                        TableStyleMaps.shadingPatternName(style.getStyleFlags(), true),
                        "w:color", style.getPrimaryColor(),
                        "w:fill", style.getSecondaryColor(),
                        "w:themeColor", style.getTitle(),
                        "w:themeShade", style.getSubtitle(),
                        "w:themeTint", style.getSummary(),
                        "w:themeFill", style.getComment(),
                        "w:themeFillShade", style.getRemark(),
                        "w:themeFillTint", style.getAlias());
            }
        }
    }

    @Override
    void writeRowProperty(TypedValue element, int length) {
        String tag = "w:del";
        if (element.getId() == 0) {
            tag = "w:ins";
        }
        writeRevision(tag, length, element.getText(), element.getKind());
    }

    @Override
    void writeCellProperty(TrackedRevision task, String namespace, int length) {
        writeRevision(namespace, length, task.getAuthor(), task.getDateInfo());
    }

    @Override
    void writeEmptyElement(String namespace, LineStyle style) {
        writeElementIfNotEmpty(namespace, "w:val", ValueConverter2.borderValue(style.getStyle()),
                "w:sz", Integer.valueOf(style.getRawLineWidth()),
                "w:space", Integer.valueOf(style.getRawDistance()),
                "w:color", style.getLineCap(),
                "w:themeColor", style.getFontFamily(),
                "w:themeShade", style.getColorSpec(),
                "w:themeTint", style.getShadowColor(),
                "w:shadow", booleanOrNull(style.isOutlined()),
                "w:frame", booleanOrNull(style.isScaled()));
    }

    @Override
    void writeBooleanValue(String namespace, boolean enabled) {
        if (enabled) {
            writeEmptyTag(namespace);
        } else {
            writeStringElement(namespace, "0");
        }
    }

    @Override
    void writeOnOffAttribute(String name, boolean enabled) {
        writeAttribute(name, enabled ? "1" : "0");
    }

    @Override
    void writeTrueAttribute(String name, boolean enabled) {
        if (enabled) {
            writeAttribute(name, "1");
        }
    }

    @Override
    void writeRowCount(TypedValue element, int length) {
        String tag = "w:del";
        if (element.getId() == 0) {
            tag = "w:ins";
        }
        writeRevision(tag, length, element.getText(), element.getKind());
        endElement(tag);
    }

    @Override
    void writeContent() {
        endElement();
    }

    void writeFlagElement(String namespace, boolean enabled) {
        writeStringElement(namespace, enabled ? "1" : "0");
    }

    @Override
    boolean isEmpty() {
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml".equals(this.part.getContentType());
    }

    PackagePart getPart() {
        return this.part;
    }

    ArrayList getRelations() {
        if (this.relations == null) {
            this.relations = new ArrayList();
        }
        return this.relations;
    }

    /**
     * Opens the root and declares every namespace prefix that the other writers emit. Call it
     * before any prefixed element or attribute is written.
     */
    void writeRootElement(String tag) {
        startRootElement(tag);
        writeAttribute("xmlns:ve", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
    }

    /**
     * The rsid of the paragraph being written, kept for the attributes that repeat it.
     */
    void setRsid(String value) {
        this.rsid = value;
    }

    String getRsid() {
        return this.rsid;
    }

    String getPartName() {
        return this.partName;
    }

    void setPartName(String value) {
        this.partName = value;
    }

    void writeRelationship(String tag, String id) {
        startElement(tag);
        writeAttribute("r:id", id);
        endElement();
    }

    void writeIntAttribute(String name, int value) {
        writeAttribute(name, Integer.toString(value));
    }

    /** Writes the element with the number as its text content, e.g. &lt;Pages&gt;1&lt;/Pages&gt;. */
    void writeIntTextElement(String name, int value) {
        writeTextElement(name, Integer.toString(value));
    }

    /** Writes the element with the text as its content, or nothing when the text is null or empty. */
    void writeOptionalElement(String name, String text) {
        if (pdf.StringUtil.hasText(text)) {
            writeElement(name, text);
        }
    }

    int getLevel() {
        return this.level;
    }

    /**
     * enter and leave must be paired. isNested is true while more enters than leaves have been
     * made.
     */
    void enter() {
        this.depth++;
    }

    void leave() {
        this.depth--;
    }

    boolean isNested() {
        return this.depth > 0;
    }
}

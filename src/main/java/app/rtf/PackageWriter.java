package app.rtf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;
import pdf.ByteStream;
import pdf.StringUtil;

/**
 * A builder that inserts text, formatting, fields, tables, images and breaks at a cursor in a
 * document, as the HTML import, the table builder and the field updates use it.
 *
 * The cursor is a paragraph and the node of that paragraph before which new nodes go; a null node
 * means the end of the paragraph. Text takes a copy of the builder's run format, which pushFormat
 * and popFormat save and restore; the paragraph format is the current paragraph's own, so changes
 * to it apply at once and a paragraph break carries a copy of it to the next paragraph.
 */
class PackageWriter {
    private Document2 document;
    private ParagraphElement paragraph;
    private Attribute2 cursorNode;
    private FormatProperties runFormat = new FormatProperties();
    private Stack formatStack = new Stack();
    private StyleProperties rowFormat = new StyleProperties();
    private ParagraphProperties cellFormat = new ParagraphProperties();
    /** Open HYPERLINK fields: the start of each, innermost on top. */
    private Stack hyperlinks = new Stack();
    /** Whether written text takes the format of the node at the cursor instead of the run format. */
    private boolean inheritFormat;

    /**
     * Starts at the end of the document: the last paragraph of the last section's main story,
     * which is created when the document has none.
     */
    PackageWriter(Document2 document) {
        if (document == null) {
            throw new IllegalArgumentException("document");
        }
        this.document = document;
        SectionNode section = document.getLastMainStory();
        if (section == null) {
            document.prepareMainStory();
            section = document.getLastMainStory();
        }
        TextRunNode body = section.getLayout();
        if (body == null) {
            body = new TextRunNode(document);
            section.appendChild(body);
        }
        FieldEscaper.update(body);
        this.paragraph = (ParagraphElement) body.getLastChild2();
        this.cursorNode = null;
    }

    Document2 getDocument() {
        return this.document;
    }

    /** The document's styles and list tables. */
    Document2 getStyles() {
        return this.document;
    }

    /** The paragraph the cursor is in. */
    ParentNode getCurrentNode() {
        return this.paragraph;
    }

    /** The node before which new nodes go, or null at the end of the paragraph. */
    Attribute2 getCurrentRoot() {
        return this.cursorNode;
    }

    // ---------------------------------------------------------------- formatting

    /** The character format of the text written next. */
    TextProperties3 getTextProperties() {
        return new TextProperties3(this.runFormat, this.document.getBulletStyles());
    }

    /** The raw run format the text written next takes a copy of. */
    FormatProperties getFormatProperties() {
        return this.runFormat;
    }

    /**
     * Makes the given format the run format; with merge, its attributes are added to the current
     * ones instead of replacing them.
     */
    void applyFormat(FormatProperties format, boolean merge) {
        if (merge) {
            this.runFormat.copyAttrs(format, true);
        } else {
            this.runFormat = format;
        }
    }

    /** Saves a copy of the run format; popFormat restores it. */
    void pushFormat() {
        this.formatStack.push(this.runFormat.cloneAttrs());
    }

    void popFormat() {
        this.runFormat = (FormatProperties) this.formatStack.pop();
    }

    /** Bold (run property 60) for the text written next. */
    void setBold(boolean value) {
        this.runFormat.setAttr(60, BoolExpression.of(value));
    }

    /** Italic (run property 70) for the text written next. */
    void setItalic(boolean value) {
        this.runFormat.setAttr(70, BoolExpression.of(value));
    }

    /** The underline kind (run property 140; 0 is none) for the text written next. */
    void setUnderline(int kind) {
        this.runFormat.setAttr(140, Integer.valueOf(kind));
    }

    /** The current paragraph's own format. */
    DocumentPosition getParagraphProps() {
        return new DocumentPosition(this.paragraph.getParaProps(), this.document.getBulletStyles());
    }

    /** The list format of the current paragraph. */
    ListFormat getNumbering() {
        return new ListFormat(this.paragraph.getParaProps(), this.document.getListLevels());
    }

    /** The section the cursor is in; its page setup is getDocumentHolder. */
    SectionNode getCompatOptions() {
        return (SectionNode) this.paragraph.getAncestorOfType(2);
    }

    /** A copy of the run format for a new node. */
    FormatProperties getRunStyle() {
        return (FormatProperties) this.runFormat.cloneAttrs();
    }

    /** A copy of the current paragraph's format for a new paragraph. */
    SectionProperties2 getParaStyle() {
        return (SectionProperties2) this.paragraph.getParaProps().cloneAttrs();
    }

    /** The format of the row being built; finishRow gives the next row a copy of its own. */
    StyleProperties getRowStyle() {
        return this.rowFormat;
    }

    /** A copy of the cell format for a new cell. */
    ParagraphProperties getCellStyle() {
        return (ParagraphProperties) this.cellFormat.cloneAttrs();
    }

    /** Drops the cell format, so the paragraphs that follow take no cell settings from before. */
    void resetCellStyle() {
        this.cellFormat = new ParagraphProperties();
    }

    /** Ends the row format's use by the row built last, so the next row gets a copy. */
    void finishRow() {
        this.rowFormat = (StyleProperties) this.rowFormat.cloneAttrs();
    }

    // ---------------------------------------------------------------- cursor

    /**
     * Moves the cursor into the paragraph, before the child at which the given character offset
     * falls; an offset at or past the end, or negative, means the end of the paragraph.
     */
    void attachChild(ParagraphElement target, int offset) {
        this.paragraph = target;
        this.cursorNode = null;
        if (offset < 0) {
            return;
        }
        int position = 0;
        for (Attribute2 child = target.getFirstChild2(); child != null; child = child.getNextSibling()) {
            if (position >= offset) {
                this.cursorNode = child;
                return;
            }
            position += child.getText().length();
        }
    }

    /** Moves the cursor to the end of the paragraph. */
    void append(ParagraphElement target) {
        this.attachChild(target, -1);
    }

    /** Moves the cursor before the node, in the paragraph that holds it. */
    void setParent(Attribute2 node) {
        this.paragraph = (ParagraphElement) node.getAncestorOfType(8);
        this.cursorNode = node;
    }

    /**
     * With true, text written afterwards takes a copy of the format of the node at the cursor
     * (a field end, for a field's new result) rather than the builder's run format.
     */
    void setExportMode(boolean value) {
        this.inheritFormat = value;
    }

    /**
     * Whether the cursor stands at the start of the current paragraph (nothing before it), where a
     * new block goes on without a paragraph break.
     */
    boolean isParagraphOpen() {
        Attribute2 first = this.paragraph.getFirstChild2();
        return first == null || first == this.cursorNode;
    }

    // ---------------------------------------------------------------- content

    /** Inserts the node at the cursor and returns it. */
    Attribute2 appendNode(Attribute2 node) {
        if (this.cursorNode != null) {
            this.cursorNode.getParentNode().insertBefore(node, this.cursorNode);
        } else {
            this.paragraph.appendChild(node);
        }
        return node;
    }

    /** The format a new run at the cursor takes. */
    private FormatProperties newRunFormat() {
        if (this.inheritFormat && this.cursorNode instanceof RunContainer) {
            return (FormatProperties) ((RunContainer) this.cursorNode).getRunProps().cloneAttrs();
        }
        return this.getRunStyle();
    }

    /** Writes the text as one run at the cursor; empty text writes nothing. */
    void appendText(String text) {
        if (StringUtil.hasText(text)) {
            this.appendNode(new TextNode(this.document, text, this.newRunFormat()));
        }
    }

    /**
     * Ends the current paragraph at the cursor: the nodes after the cursor move to a new paragraph
     * inserted after it, which takes a copy of its paragraph and mark formats, and the cursor goes
     * to the new paragraph's start.
     */
    ParagraphElement flushParagraph() {
        ParagraphElement next = new ParagraphElement(this.document, this.getParaStyle(),
                (FormatProperties) this.paragraph.getCharProps().cloneAttrs());
        this.paragraph.getParentNode().insertAfter(next, this.paragraph);
        Attribute2 node = this.cursorNode;
        // A cursor inside an inline container splits at the container's top-level child.
        while (node != null && node.getParentNode() != this.paragraph) {
            node = node.getParentNode();
        }
        while (node != null) {
            Attribute2 following = node.getNextSibling();
            next.appendChild(node);
            node = following;
        }
        this.paragraph = next;
        this.cursorNode = next.getFirstChild2();
        return next;
    }

    /**
     * Inserts a break: 0 a paragraph break, 1 a page break, 2 a column break, 8 a line break; 3 to
     * 7 (section breaks) end the paragraph and start a new section with a copy of the current
     * section's properties, holding the paragraphs from the cursor on.
     */
    void addBreak(int kind, boolean unused) {
        switch (kind) {
            case 0:
                this.flushParagraph();
                break;
            case 1:
                this.appendText("\f");
                break;
            case 2:
                this.appendText("\u000e");
                break;
            case 8:
                this.appendText("\u000b");
                break;
            default:
                this.startSection();
                break;
        }
    }

    private void startSection() {
        ParagraphElement first = this.flushParagraph();
        SectionNode current = (SectionNode) first.getAncestorOfType(2);
        SectionNode next = new SectionNode(this.document, (PrintSettings) current.buildText().cloneAttrs());
        current.getParentNode().insertAfter(next, current);
        TextRunNode body = new TextRunNode(this.document);
        next.appendChild(body);
        Attribute2 node = first;
        while (node != null) {
            Attribute2 following = node.getNextSibling();
            body.appendChild(node);
            node = following;
        }
        FieldEscaper.update(current.getLayout());
    }

    // ---------------------------------------------------------------- tables

    /** Whether the cursor stands in an empty paragraph, where a table can go straight before it. */
    boolean hasTable() {
        return this.paragraph.getFirstChild2() == null;
    }

    /** Ends the current paragraph, so a table added next goes between the two halves. */
    void beginTable() {
        if (!this.isParagraphOpen()) {
            this.flushParagraph();
        }
    }

    /** Inserts the table before the current paragraph. */
    void addTable(TableElement table) {
        this.paragraph.getParentNode().insertBefore(table, this.paragraph);
    }

    /** The table being built through getSection, startParagraph, endSection and endTable. */
    private TableBuilder tableBuilder;
    /** The builders and row formats of the outer tables while a nested table is built. */
    private Stack outerTables = new Stack();

    /**
     * Starts a table at the cursor and returns it; its cells and rows follow through startParagraph.
     * Inside a cell this starts a nested table: the outer table's builder and row format are kept
     * until endTable ends the nested one.
     */
    TableElement getSection() {
        if (this.tableBuilder != null && this.tableBuilder.getState() != 0) {
            this.outerTables.push(new Object[]{this.tableBuilder, this.rowFormat});
            this.tableBuilder = null;
            this.rowFormat = new StyleProperties();
        }
        if (this.tableBuilder == null) {
            this.tableBuilder = new TableBuilder(this);
        }
        return this.tableBuilder.startTable();
    }

    /**
     * Starts the next cell of the table, in a new row when none is open; the cursor moves into
     * the cell's paragraph, so the content written next lands in the cell.
     */
    ElementNode startParagraph() {
        if (this.tableBuilder.getState() == 3) {
            this.tableBuilder.endCell();
        }
        if (this.tableBuilder.getState() == 1) {
            this.tableBuilder.startRow();
        }
        return this.tableBuilder.startCell();
    }

    /** The format of the row being built, as page-like settings: borders, padding, height. */
    PageSettings getPageSettings() {
        return new PageSettings(this.rowFormat);
    }

    /**
     * The format of the current table cell (the cell around the cursor's paragraph): horizontal
     * and vertical merge, vertical alignment, width and shading.
     */
    MathProps getRunFormat() {
        return this.paragraph.getElementNode().getCache();
    }

    /** The paragraph the cursor is in; in a table, the paragraph of the current cell. */
    ParagraphElement getContainer() {
        return this.paragraph;
    }

    /** Ends the current row; the next startParagraph opens a new one. */
    ContentNode endSection() {
        return this.tableBuilder.endRow();
    }

    /** Ends the table, closing any open cell and row; a nested table returns to the outer one. */
    TableElement endTable() {
        TableElement table = this.tableBuilder.endTable();
        if (!this.outerTables.isEmpty()) {
            Object[] outer = (Object[]) this.outerTables.pop();
            this.tableBuilder = (TableBuilder) outer[0];
            this.rowFormat = (StyleProperties) outer[1];
        }
        return table;
    }

    // ---------------------------------------------------------------- fields and bookmarks

    /**
     * Inserts a field with the code and result text at the cursor and returns it. The field's type
     * comes from the code's first word.
     */
    Field addField(String code, String result) {
        FieldBeginChar start = this.startField(code);
        if (StringUtil.hasText(result)) {
            this.appendNode(new TextNode(this.document, result, this.getRunStyle()));
        }
        return this.endField(start);
    }

    /** Inserts a field with the code and no result. */
    Field appendFieldCode(String code) {
        return this.addField(code, "");
    }

    /** Inserts a field start, its code and its separator; the result goes after them. */
    private FieldBeginChar startField(String code) {
        int type = FieldCodeTypes.idOf(code);
        FieldBeginChar start = new FieldBeginChar(this.document, this.getRunStyle(), type);
        this.appendNode(start);
        this.appendNode(new TextNode(this.document, code, this.getRunStyle()));
        WrapperNode separator = new WrapperNode(this.document, this.getRunStyle(), type);
        this.appendNode(separator);
        return start;
    }

    /** Closes the field whose start is given after what was written since. */
    private Field endField(FieldBeginChar start) {
        ToggleElement end = new ToggleElement(this.document, this.getRunStyle(), start.getIndex(), true);
        this.appendNode(end);
        WrapperNode separator = null;
        for (Attribute2 node = start.getNextSibling(); node != null && node != end; node = node.getNextSibling()) {
            if (node.getNodeType() == 17) {
                separator = (WrapperNode) node;
                break;
            }
        }
        return ElementFactory2.create(start, separator, end);
    }

    /**
     * Opens a HYPERLINK field to the address (a "#name" address links to a bookmark with \l) with
     * the target frame, if any; the text written up to endHyperlink is its result.
     */
    void addHyperlink(String href, String target) {
        StringBuilder code = new StringBuilder(" HYPERLINK ");
        if (href.startsWith("#")) {
            code.append("\\l ").append(FieldEscaper.escape(href.substring(1)));
        } else {
            code.append(FieldEscaper.escape(href));
        }
        if (StringUtil.hasText(target)) {
            code.append(" \\t ").append(FieldEscaper.escape(target));
        }
        code.append(' ');
        this.hyperlinks.push(this.startField(code.toString()));
    }

    /** Closes the innermost open hyperlink; without one it does nothing. */
    void endHyperlink() {
        if (!this.hyperlinks.isEmpty()) {
            this.endField((FieldBeginChar) this.hyperlinks.pop());
        }
    }

    /** Starts a bookmark of the name at the cursor. */
    void addAnchor(String name) {
        this.appendNode(new StartElement(this.document, name));
    }

    /** Ends the bookmark of the name at the cursor. */
    void addBookmark(String name) {
        this.appendNode(new NamedObject(this.document, name));
    }

    // ---------------------------------------------------------------- form fields

    /**
     * Inserts a text input form field (FORMTEXT): type is the text kind (0 plain text), format
     * the number or date picture, value the text shown as its result and also its default text,
     * maxLength the entry limit (0 for none).
     */
    FormField addTextField(String name, int type, String format, String value, int maxLength) {
        FormField field = this.insertFormField(70, " FORMTEXT ", name, value, true);
        field.getFieldData().setIndex(type);
        field.getFieldData().setFooter(format);
        field.setDefaultValue(value);
        field.setEntryLimit(maxLength);
        return field;
    }

    /**
     * Inserts a check box form field (FORMCHECKBOX), checked or not; with autoSize its size follows
     * the font of the text around it.
     */
    FormField addCheckbox(String name, boolean checked, boolean autoSize) {
        FormField field = this.insertFormField(71, " FORMCHECKBOX ", name, null, true);
        field.setCheckedState(checked);
        field.getFieldData().setPinned(autoSize);
        return field;
    }

    /** Inserts a drop-down form field (FORMDROPDOWN) with the items and the selected one. */
    FormField addDropdown(String name, String[] items, int selectedIndex) {
        FormField field = this.insertFormField(83, " FORMDROPDOWN ", name, null, false);
        for (int i = 0; i < items.length; i++) {
            field.getItems().add(items[i]);
        }
        field.setSelectedIndex(selectedIndex);
        return field;
    }

    /**
     * Writes a form field at the cursor as the import does: the field start, the code, the form
     * field's data node, then for fields with a result the separator and the result text, and
     * the field end. The name goes into the field's data.
     */
    private FormField insertFormField(int type, String code, String name, String result, boolean hasResult) {
        FormField field = new FormField(this.document, new DocumentSettings2(), this.getRunStyle());
        field.getFieldData().setHeader(name);
        this.appendNode(new FieldBeginChar(this.document, this.getRunStyle(), type));
        this.appendNode(new TextNode(this.document, code, this.getRunStyle()));
        this.appendNode(field);
        if (hasResult) {
            this.appendNode(new WrapperNode(this.document, this.getRunStyle(), type));
            if (StringUtil.hasText(result)) {
                this.appendNode(new TextNode(this.document, result, this.getRunStyle()));
            }
        }
        this.appendNode(new ToggleElement(this.document, this.getRunStyle(), type, hasResult));
        return field;
    }

    // ---------------------------------------------------------------- images

    /** Inserts an inline picture of the image bytes at its own size. */
    ShapeObject addImage(byte[] data) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        ShapeObject shape = new ShapeObject(this.document, 75);
        shape.getTextBox().loadBytes(data);
        ImageSize size = shape.getTextBox().getShapeType();
        if (size != null) {
            shape.setWidthRelative(size.getPointWidth());
            shape.setHeightChecked(size.getPointHeight());
        }
        this.appendNode(shape);
        return shape;
    }

    ShapeObject addImage(ByteStream stream) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        return this.addImage(StringUtil.readAll(stream));
    }

    /** Inserts the picture read from a URL or, for a plain path, from a file. */
    ShapeObject addImageFile(String location) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        InputStream input;
        if (location.indexOf("://") > 0) {
            input = new java.net.URL(location).openStream();
        } else {
            input = new FileInputStream(location);
        }
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            return this.addImage(bytes.toByteArray());
        } finally {
            input.close();
        }
    }
}

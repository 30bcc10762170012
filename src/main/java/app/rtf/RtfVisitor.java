/*
 * Serializes a document tree to RTF as the visitor driven by the root document's accept call,
 * writing control words as each node is met. load points the writer at the in-memory buffer
 * docState, so body output collects there. visit(Document2) then moves the writer to the real
 * output stream, writes the header tables, and copies the buffered body after them. For
 * paragraphs, tables, rows, footnotes, comments and shapes, visitLeave writes the opening keywords
 * and visit writes the closing ones. Field begin and end callbacks share pendingField,
 * collectingText and textBuffer to build index entries, table-of-contents entries and linked
 * objects.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Stack;
import pdf.ByteBuffer2;
import pdf.ByteStream;
import pdf.NameKeyedMap;
import pdf.StringUtil;
import pdf.TextConstants;

class RtfVisitor extends RecordVisitor implements ContentVisitor, DocumentLoader2 {
    /**
     * Writes each section's text in visitLeave(SectionNode).
     */
    private SectionWriter6 fieldWriter;
    /**
     * Table writer for the current story; pushState swaps in a fresh one, and popState restores
     * the saved one.
     */
    private RtfTableWriter2 tableState;
    /**
     * Buffer that receives all body output until visit(Document2) copies it behind the header.
     */
    private ByteBuffer2 docState;
    private ParseContext context;
    /**
     * Final output stream taken from the reader in load; the writer targets it only during
     * visit(Document2).
     */
    private ByteStream document;
    /**
     * Holds table writers saved by pushState; each popState needs an earlier push.
     */
    private Stack stateStack;
    /**
     * Set when a paragraph's properties are written and cleared when its end mark is written;
     * writeListText reads the list label from it.
     */
    private ParagraphElement currentParagraph;
    /**
     * Paragraph properties reapplied after each field end while the paragraph is open; null
     * outside a paragraph.
     */
    private SectionProperties2 paragraphProps;
    /**
     * Taken from the last section visited; it selects the keyword in visitEnter(ListNode).
     */
    private boolean xmlMode;
    /**
     * While true, visit(TextNode) appends run text to textBuffer instead of writing it.
     */
    private boolean collectingText;
    private StringBuilder textBuffer;
    /**
     * Reset by each section so only its first text run is examined in visitLeave(TextRunNode).
     */
    private boolean sectionStarted;
    /**
     * Begin character of the index or table-of-contents field being built; it is combined with the
     * end element to parse the entry.
     */
    private FieldBeginChar pendingField;

    /**
     * Writes one attribute as an \xmlattr group holding its namespace index, name and value, each
     * written only through the optional writers.
     */
    private void writeXmlAttribute(SmartTagProperty attribute) {
        writer().openControl("\\xmlattr");
        writeXmlnsRef("\\xmlattrns", attribute.getUri());
        writer().writeOptionalKeyValue("\\xmlattrname", attribute.getName());
        writer().writeOptionalKeyValue("\\xmlattrvalue", attribute.getValue());
        writer().closeGroup();
    }

    /**
     * Wraps the text in its own group so its character formatting does not leak into the following
     * runs.
     */
    private void writeTextRun(FormatProperties format, String text) {
        writer().newline();
        writer().openGroup();
        context.getTextHandler().write(format);
        writer().writeText(text);
        writer().closeGroup();
    }

    /**
     * Closes a table row. A nested row goes inside a \*\nesttableprops destination ending in
     * \nestrow; a top-level row goes in a plain group ending in \row.
     */
    private void writeTableRow(ContentNode row, FormatProperties format) {
        if (tableState.isNested()) {
            writer().openControl("\\*\\nesttableprops");
            tableState.writeCell(row);
            context.getTextHandler().writeWith(format, true);
            writer().writeGroupText("\\nestrow");
            writer().closeGroup();
        } else {
            writer().openGroup();
            tableState.writeCell(row);
            context.getTextHandler().writeWith(format, true);
            writer().writeGroupText("\\row");
            writer().closeGroup();
        }
    }

    /**
     * Writes the namespace index for uri, or 0 when it has no text. A uri with text must be a key
     * of the ordering map, because unboxing a missing entry throws. The same map numbers the
     * \xmlnstbl table, so the indices match.
     */
    private void writeXmlnsRef(String prefix, String uri) {
        int i = StringUtil.hasText(uri) ? ((Integer) context.getDocument().ordering.get(uri)).intValue() : 0;
        writer().writeNamedInt(prefix, i);
    }

    /**
     * Opens an \*\xmlopen destination with the namespace index, an optional markup name from
     * markupCode, the tag and value, every attribute, and a placeholder. The placeholder is added
     * as an attribute named "placeholder" with an empty uri, so its namespace index is 0.
     */
    private void writeXmlElement(String namespace, boolean writeMarkup, int markupCode, String tag,
                                 String value, String placeholderValue, AttributeList attributes) {
        if (isNested()) {
            return;
        }
        writer().openControl("\\*\\xmlopen");
        writeXmlnsRef("\\xmlns", namespace);
        if (writeMarkup) {
            writer().writeGroupText(RtfKeywords3.getXmlMarkupName(markupCode));
        }
        writer().writeOptionalKeyValue(tag, value);
        for (SmartTagProperty attribute : attributes) {
            writeXmlAttribute(attribute);
        }
        if (StringUtil.hasText(placeholderValue)) {
            writeXmlAttribute(new SmartTagProperty("placeholder", "", placeholderValue));
        }
        writer().closeGroup();
    }

    private void writeTableCell(ToggleElement field) throws Exception {
        if (isNested()) {
            return;
        }
        // Builds the entry from the begin character saved by visit(FieldBeginChar) together with
        // this end element.
        NumberingInfo tocEntry = NumberingInfo.fromNode(ElementFactory2.create(pendingField, null, field));
        // An entry without a page number uses \tcn, otherwise \tc. Level 1 is omitted because it is
        // the default. \tcf takes the character code of the first text character, for example "C"
        // gives 67.
        String cellKeyword = !tocEntry.isPageNumberOmitted() ? "\\tc" : "\\tcn";
        writer().openControl(cellKeyword);
        // The entry text is walked by this same visitor, so its runs are written through
        // visit(TextNode) with quotes stripped.
        tocEntry.getEntryText().walk(this, new QuoteStripper(true));
        if (tocEntry.getLevel() != 1) {
            writer().writeNamedInt("\\tcl", tocEntry.getLevel());
        }
        if (StringUtil.hasText(tocEntry.getTypeId())) {
            writer().writeNamedInt("\\tcf", tocEntry.getTypeId().charAt(0));
        }
        writer().closeGroup();
    }

    /**
     * Accepts only a start node of type 16, 17 or 18. It scans forward from type 16 or 17 and
     * backward from type 18, and stops before the opposite boundary type. The first type 17 node
     * reached decides the result: true when it has a non-null extra, false otherwise. Running out
     * of siblings or reaching the boundary gives false.
     */
    private static boolean isInsideField(final Attribute2 start) {
        final int kind = start.getNodeType();
        boolean found = false;
        if (kind != 16 && start.getNodeType() != 17 && start.getNodeType() != 18) {
            return false;
        }
        final int backward = (start.getNodeType() == 18) ? 1 : 0;
        // A type 17 start is tested at once, since the loop begins with the start node itself.
        for (Attribute2 node = start; node != null && node.getNodeType() != ((backward != 0) ? 16 : 18); node = (backward != 0) ? node.getPreviousSibling() : node.getNextSibling()) {
            if (node.getNodeType() == 17) {
                return (((WrapperNode) node).getExtra() != null) ? true : found;
            }
        }
        return false;
    }

    private void writeParagraph(ParagraphElement paragraph) {
        // Clearing these stops visit(ToggleElement) from reapplying this paragraph's properties
        // once its end mark is out.
        currentParagraph = null;
        paragraphProps = null;
        writeParagraphEnd(paragraph);
        // The last paragraph of a row's last cell also closes the row, using the paragraph's
        // character formatting.
        if (paragraph.hasSecondaryBlock()) {
            writeTableRow((ContentNode) paragraph.getElementNode().getParentRow(), paragraph.createCharProps(0));
        }
        writer().newline();
    }

    /**
     * Advances a counter in the context that depends on the footnote type. Type 0 bumps the group
     * level and type 1 bumps the token index; any other value throws.
     */
    private void writeFootnoteCounter(Footnote footnote) {
        switch (footnote.getFootnoteType()) {
            case 0: {
                context.setGroupLevel(context.getGroupLevel() + 1);
                break;
            }
            case 1: {
                context.setTokenIndex(context.getTokenIndex() + 1);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown footnote type.");
            }
        }
    }

    private void writeIndexEntry(ToggleElement field) throws Exception {
        if (isNested()) {
            return;
        }
        // Parses the entry from the saved begin character and this end element, as writeTableCell
        // does for contents entries.
        CharFormatSettings indexEntry = CharFormatSettings.parseFrom(ElementFactory2.create(pendingField, null, field));
        writer().openControl("\\xe");
        // The entry's main text is written by walking it with this visitor, quotes stripped.
        indexEntry.getFont().walk(this, new QuoteStripper(true));
        if (indexEntry.isBold()) {
            writer().writeGroupText("\\bxe");
        }
        if (indexEntry.isItalic()) {
            writer().writeGroupText("\\ixe");
        }
        if (StringUtil.hasText(indexEntry.getFontName())) {
            writer().writeNamedInt("\\xef", indexEntry.getFontName().charAt(0));
        }
        if (StringUtil.hasText(indexEntry.getFontSize())) {
            // Text for \txe and \rxe is written raw inside its own destination, not through
            // writeText.
            writer().openControl("\\txe");
            writer().writeRaw(indexEntry.getFontSize());
            writer().closeGroup();
        }
        if (StringUtil.hasText(indexEntry.getColour())) {
            writer().openControl("\\rxe");
            writer().writeRaw(indexEntry.getColour());
            writer().closeGroup();
        }
        if (StringUtil.hasText(indexEntry.getHighlight())) {
            writer().writeKeyValue("\\yxe", indexEntry.getHighlight());
        }
        writer().closeGroup();
    }

    /**
     * Writes the end mark in its own group carrying the paragraph's character formatting. A
     * layout-wrapped paragraph ends a cell: a nested one writes \nestcell plus a \par hidden in
     * \nonesttables, and a top-level one writes \cell. A paragraph in the last section writes \par
     * when it comes before a bookmark and \sect otherwise. All others write \par.
     */
    private void writeParagraphEnd(ParagraphElement paragraph) {
        // The last paragraph of a footnote or a comment gets no end mark at all.
        if (paragraph.isFootnoteOwner() || paragraph.isCommentOwner()) {
            return;
        }
        writer().openGroup();
        context.getTextHandler().writeWith(paragraph.createCharProps(0), true);
        if (paragraph.isWrappedByLayout()) {
            if (tableState.isNested()) {
                writer().writeGroupText("\\nestcell");
                writer().openControl("\\nonesttables");
                writer().writeRaw("\\par");
                writer().closeGroup();
            } else {
                writer().writeGroupText("\\cell");
            }
        } else if (paragraph.isInLastSection()) {
            writer().writeGroupText(paragraph.isBeforeBookmark() ? "\\par" : "\\sect");
        } else {
            writer().writeGroupText("\\par");
        }
        writer().closeGroup();
    }

    /**
     * Writes the root document's background shape in a \*\background destination; nothing is
     * written when there is none.
     */
    private void writeBackground() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ShapeObject background = context.getRootDocument().getBackground();
        if (background == null) {
            return;
        }
        writer().newline();
        writer().openControl("\\*\\background");
        context.getImageHandler().writeShapeWithResult(background);
        writer().closeGroup();
        writer().newline();
    }

    /**
     * Every write goes through the context's writer, so redirecting its output in visit(Document2)
     * redirects all the helpers as well.
     */
    private RtfWriter writer() {
        return context.getStyleStack();
    }

    /**
     * Walks the bullet styles. For type 1 styles whose base index equals 4095, the left and right
     * indents of the list format are passed back through their setters.
     */
    private void fixShapeFrames() {
        for (Style style : context.getRootDocument().getBulletStyles()) {
            if (style.getType() == 1 && style.getBaseIndex() == 4095) {
                style.getListFormat().setLeftIndent(style.getListFormat().getLeftIndent());
                style.getListFormat().setRightIndent(style.getListFormat().getRightIndent());
            }
        }
    }

    /**
     * Writes the \*\xmlnstbl table with one group per entry, holding the \xmlns index followed by
     * the uri. An empty map writes nothing.
     */
    private void writeXmlNamespaces() {
        NameKeyedMap namespaces = context.getDocument().ordering;
        if (namespaces.size() == 0) {
            return;
        }
        writer().newline();
        writer().openControl("\\*\\xmlnstbl");
        for (Map.Entry entry : (Iterable<Map.Entry>) namespaces) {
            writer().openGroup();
            int intValue = (Integer) entry.getValue();
            writer().writeNamedInt("\\xmlns", intValue);
            String key = (String) entry.getKey();
            writer().writeText(key);
            writer().closeGroup();
        }
        writer().closeGroup();
        writer().newline();
    }

    /**
     * Writes each key/value pair as a \*\docvar destination with the key and the value in separate
     * groups. The surrounding newlines appear only when there is at least one pair.
     */
    private void writeDocVars() {
        if (context.getRootDocument().getSections().size() > 0) {
            writer().newline();
        }
        for (Map.Entry entry : context.getRootDocument().getSections()) {
            writer().openControl("\\*\\docvar");
            writer().openGroup();
            writer().writeText(entry.getKey().toString());
            writer().closeGroup();
            writer().openGroup();
            writer().writeText(entry.getValue().toString());
            writer().closeGroup();
            writer().closeGroup();
        }
        if (context.getRootDocument().getSections().size() > 0) {
            writer().newline();
        }
    }

    /**
     * Saves the current table writer and starts a fresh one, so a footnote, comment or group shape
     * gets its own table depth. The saved writer returns in the matching visit call.
     */
    private void pushState() {
        stateStack.push(tableState);
        tableState = new RtfTableWriter2(context);
    }

    private void popState() {
        tableState = (RtfTableWriter2) stateStack.pop();
    }

    /**
     * Writes the list label as a \listtext destination. Inside it go a reset, the style index of
     * the level unless it equals 4095, the paragraph properties of the level, the label's
     * character formatting, the label itself, and a tab for suffix 0 or a space for suffix 1. Any
     * other suffix adds nothing after the label. currentParagraph must already be set.
     */
    private void writeListText() {
        writer().openControl("\\listtext");
        writer().writeGroupText("\\pard");
        writer().writeGroupText("\\plain");
        ListLevel level = currentParagraph.getPatternCache().getLevel();
        if (level.styleIndex != 4095) {
            writer().writeNamedInt("\\s", level.styleIndex);
        }
        context.getControlHandler().writeParagraph(level.getParagraphProps(), false, false);
        context.getTextHandler().writeWith(currentParagraph.getBorderCache().createLabelRecord(), true);
        writer().writeText(currentParagraph.getBorderCache().getLabel());
        switch (level.getSuffix()) {
            case 0: {
                writer().writeText(TextConstants.TAB);
                break;
            }
            case 1: {
                writer().writeText(TextConstants.SPACE);
                break;
            }
        }
        writer().closeGroup();
    }

    /**
     * Writes an empty \*\xmlclose destination, skipped while nested.
     */
    private void writeXmlClose() {
        if (isNested()) {
            return;
        }
        writer().openControl("\\*\\xmlclose");
        writer().closeGroup();
    }

    @Override
    public int visit(ParagraphElement paragraph) {
        if (isNested()) {
            return 0;
        }
        // Revision marks are closed backward before the end mark, mirroring visitForward in
        // visitLeave(ParagraphElement).
        RevisionTracker.visitBackward(paragraph, this);
        writeParagraph(paragraph);
        return 0;
    }

    @Override
    public int visit(Footnote footnote) {
        // The first closeGroup ends the \footnote destination and the second ends the group opened
        // in visitLeave(Footnote).
        writer().closeGroup();
        if (!footnote.isAutoNumbered()) {
            // When isAutoNumbered is false, visitLeave(Footnote) already wrote the mark's
            // first character. The rest goes here, after the footnote group: for "ab", "a" is
            // written before and "b" after.
            writer().writeRaw(footnote.getCustomMark().substring(1, footnote.getCustomMark().length() - 1 + 1));
        }
        writer().closeGroup();
        writer().newline();
        // Restores the table writer saved by visitLeave(Footnote).
        popState();
        return 0;
    }

    @Override
    public int visit(NamedObject bookmark) {
        if (isNested()) {
            return 0;
        }
        writer().openControl("\\*\\bkmkend");
        writer().writeText(bookmark.getName());
        writer().closeGroup();
        writer().newline();
        return 0;
    }

    @Override
    public int visit(Document2 doc) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Flushing first sends any pending body bytes to docState before the output is switched to
        // the real stream.
        writer().flushOutput();
        writer().setOutput(new RtfTextWriter(document));
        writer().openGroup();
        // The header tables are written straight to the document stream, so they come before the
        // body.
        RtfWriter2.writeRtf(this.context);
        InfoWriter.writeInfo(this.context);
        writeXmlNamespaces();
        RtfSettingsWriter.writeDocument(this.context);
        writeBackground();
        writeDocVars();
        LatentStylesWriter.writeLatentStyles(this.context);
        // This flush pushes the header bytes out before the buffered body is copied, keeping them
        // in order.
        writer().flushOutput();
        docState.writeTo(document);
        writer().closeGroup();
        writer().flushOutput();
        return 0;
    }

    @Override
    public int visit(StartElement start) {
        if (isNested()) {
            return 0;
        }
        writer().newline();
        writer().openControl("\\*\\bkmkstart");
        if (start.hasExtendedFlag()) {
            writer().writeNamedInt("\\bkmkcolf", start.getLevel());
            // The column index is written one less than the subtype; for example, subtype 3 gives
            // \bkmkcoll2.
            writer().writeNamedInt("\\bkmkcoll", start.getSubType() - 1);
        }
        writer().writeText(start.getName());
        writer().closeGroup();
        return 0;
    }

    @Override
    public int visit(FormField formField) {
        if (isNested()) {
            return 0;
        }
        // A field whose type is not a form field returns 1 and writes nothing.
        if (!FieldCodeTypes.isFormField(formField.getFieldType())) {
            return 1;
        }
        writer().newline();
        context.getGroupHandler().writeFormField(formField);
        return 0;
    }

    @Override
    public int visit(TableElement table) {
        if (isNested()) {
            return 0;
        }
        // Ends the table started in visitLeave(TableElement).
        tableState.exitTable();
        writer().newline();
        return 0;
    }

    @Override
    public int visit(GroupShape group)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (isNested()) {
            return 0;
        }
        context.getImageHandler().writeShapeAny(group);
        writer().newline();
        return 0;
    }

    @Override
    public int visit(ContentNode row) {
        if (isNested()) {
            return 0;
        }
        writer().newline();
        return 0;
    }

    @Override
    public int visit(TextNode run) {
        if (isNested()) {
            return 0;
        }
        // Text collected here is consumed and cleared by visit(WrapperNode).
        if (collectingText) {
            textBuffer.append(run.getText());
        } else {
            // The run's first child supplies its character formatting.
            writeTextRun(run.getChild(0), run.getText());
        }
        return 0;
    }

    @Override
    public int visit(Comment comment) {
        if (isNested()) {
            return 0;
        }
        writer().closeGroup();
        writer().newline();
        // Restores the table writer saved by visitLeave(Comment) after closing the \*\annotation
        // destination.
        popState();
        return 0;
    }

    @Override
    public int visit(IntValueRecord record) {
        if (isNested()) {
            return 0;
        }
        writer().writeKeyValue("\\*\\atrfend", record.getValue());
        return 0;
    }

    /**
     * Handles the end of a field. Indexes 4 and 9 leave the nesting entered in
     * visit(FieldBeginChar), write the index or contents entry, and close the group opened there.
     * Index 56 inside a field closes an empty object. Every other index, and index 56 outside a
     * field, falls through to a field end whose flag is set when the field is enabled or hidden.
     */
    @Override
    public int visit(ToggleElement field) throws Exception {
        switch (field.getIndex()) {
            case 4: {
                exit();
                writeIndexEntry(field);
                writer().closeGroup();
                break;
            }
            case 9: {
                exit();
                writeTableCell(field);
                writer().closeGroup();
                break;
            }
            case 56: {
                if (isInsideField(field)) {
                    RtfObjectWriter.closeEmptyObject(context);
                    break;
                }
            }
            default: {
                context.getGroupHandler().writeFieldEnd(field.isEnabled() || field.isHidden());
                break;
            }
        }
        // The field's output can disturb paragraph formatting, so the stored properties are
        // written again while the paragraph is still open.
        if (paragraphProps != null) {
            context.getControlHandler().writeParagraph(paragraphProps, true, false);
        }
        return 0;
    }

    @Override
    public int visit(IndexedElement element) {
        if (isNested()) {
            return 0;
        }
        writer().writeKeyValue("\\*\\atrfstart", element.getIndent2());
        return 0;
    }

    @Override
    public int visit(SectionNode section) throws Exception {
        if (isNested()) {
            return 0;
        }
        // visitLeave(TextRunNode) skipped the body when it was not the last child; write it now.
        if (!section.getLayout().isLastInParent()) {
            section.getLayout().accept(this);
        }
        writer().newline();
        return 0;
    }

    @Override
    public int visit(WrapperNode node) throws IOException {
        writer().newline();
        // The condition holds exactly when the index is 56 and isInsideField passes. The text
        // collected since the matching visit(FieldBeginChar) becomes the linked object's data, and
        // then collection stops and the buffer is cleared.
        if (node.getIndex() == 56 && (node.getIndex() != 56 || isInsideField(node))) {
            RtfObjectWriter.writeLinkedObject(context, textBuffer.toString(), node.getExtra());
            collectingText = false;
            textBuffer.setLength(0);
        } else {
            context.getGroupHandler().writeFieldResult();
        }
        return 0;
    }

    @Override
    public int visit(ShapeObject shape) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (isNested()) {
            return 0;
        }
        // A group shape pushed a table writer in visitLeave(ShapeObject); popping before the shape
        // is written keeps the stack balanced.
        if (shape.isGroup()) {
            popState();
        }
        context.getImageHandler().writeShapeAny(shape);
        writer().newline();
        return 0;
    }

    @Override
    public int visit(FieldBeginChar fieldStart) {
        writer().newline();
        switch (fieldStart.getIndex()) {
            case 4:
            case 9: {
                FormatProperties format = fieldStart.getChild(0);
                writer().openGroup();
                format.setAttr(130, BoolExpression.FALSE_VALUE);
                context.getTextHandler().write(format);
                if (!isNested()) {
                    // Recorded only at the outer level, so an inner field cannot replace the one
                    // being built.
                    pendingField = fieldStart;
                }
                enter();
                break;
            }
            case 56: {
                if (isInsideField(fieldStart)) {
                    collectingText = true;
                    break;
                }
            }
            default: {
                context.getGroupHandler().writeFieldHeader(false);
                break;
            }
        }
        return 0;
    }

    @Override
    public int visit(DocElement element) {
        writeXmlClose();
        return 0;
    }

    @Override
    public int visit(SymbolRun run) {
        if (isNested()) {
            return 0;
        }
        writeTextRun(run.getChild(0), run.getText());
        return 0;
    }

    @Override
    public ContentType load(ListBuilder reader) throws Exception {
        reader.numberSequential();
        document = reader.reader;
        docState = new ByteBuffer2();
        // Points the writer at docState, so everything written during traversal is buffered until
        // visit(Document2).
        context = new ParseContext(reader, this, new RtfTextWriter(docState));
        fieldWriter = new SectionWriter6(context);
        tableState = new RtfTableWriter2(context);
        stateStack = new Stack<>();
        currentParagraph = null;
        paragraphProps = null;
        collectingText = false;
        textBuffer = new StringBuilder();
        fixShapeFrames();
        context.getRootDocument().accept(this);
        return new ContentType("application/rtf");
    }

    /**
     * Handles custom xml markup nodes.
     *
     * @param markup The markup.
     */
    @Override
    public void visitStart(final CustomXmlNode markup) {
        this.writeXmlElement(markup.getUri(), true, markup.getLevel(), "\\xmlname", markup.buildText(), markup.getPlaceholder(), markup.getBinding());
    }

    /**
     * Handles only the first run after a section has started.
     *
     * @param run Text runs.
     * @return 1 when the first run is not the last one, else 0.
     */
    @Override
    public int visitLeave(TextRunNode run) {
        // Only the first run after visitLeave(SectionNode) clears the flag is examined; each later
        // run returns 0.
        if (sectionStarted) {
            return 0;
        }
        sectionStarted = true;
        return (!run.isLastInParent()) ? 1 : 0;
    }

    /**
     * Writes paragraph properties.
     * Stores the paragraph properties for further use in applying.
     *
     * @param paragraph Paragraphs.
     * @return Visitor state.
     */
    @Override
    public int visitLeave(ParagraphElement paragraph) {
        if (isNested()) {
            return 0;
        }
        writer().newline();
        // Writes any end still pending from the table writer before the new paragraph's reset.
        tableState.flushPendingEnd();
        RevisionTracker.visitForward(paragraph, this);
        writer().writeGroupText("\\pard");
        writer().writeGroupText("\\plain");
        // \intbl is written only for a depth above 0, and \itap always carries the depth, 0
        // outside tables.
        writer().writeFlag("\\intbl", tableState.depth() > 0);
        writer().writeNamedInt("\\itap", tableState.depth());
        currentParagraph = paragraph;
        // Kept so visit(ToggleElement) can reapply these properties after a field end.
        paragraphProps = paragraph.createParaProps(2);
        context.getControlHandler().writeParagraph(paragraphProps, true, false);
        FormatProperties format = paragraph.getParagraphStyle().buildCharacterProps(0);
        context.getTextHandler().writeWith(format, true);
        if (paragraph.needsRefresh()) {
            writeListText();
        }
        return 0;
    }

    /**
     * Writes the footnote heading.
     *
     * @param footnote The footnote.
     * @return Visitor state.
     */
    @Override
    public int visitLeave(Footnote footnote) {
        // Opens a footnote. The table writer is saved, a counter is advanced, and the reference
        // mark is written in a group with the footnote's formatting. The mark is \chftn when
        // automatic and otherwise the first character of the custom mark. Then the \footnote
        // destination opens. visit(Footnote) closes both groups and restores the writer.
        pushState();
        writeFootnoteCounter(footnote);
        writer().newline();
        writer().openGroup();
        NumberFormatter runWriter = context.getTextHandler();
        FormatProperties format = footnote.getChild(0);
        boolean enabled = true;
        runWriter.writeWith(format, true);
        if (footnote.isAutoNumbered()) {
            writer().writeGroupText("\\chftn");
        } else {
            writer().writeRaw(footnote.getCustomMark().substring(0, 1));
        }
        writer().openControl("\\footnote");
        // \ftnalt is written only for footnote type 1.
        writer().writeFlag("\\ftnalt", footnote.getFootnoteType() != 1 ? false : enabled);
        return 0;
    }

    @Override
    public int visitLeave(Document2 doc) {
        return 0;
    }

    @Override
    public int visitLeave(TableElement table) {
        if (isNested()) {
            return 0;
        }
        writer().newline();
        // Raises the table writer's depth for the rows that follow; visit(TableElement) leaves it.
        tableState.enterTable(table);
        return 0;
    }

    @Override
    public int visitLeave(GroupShape group)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (isNested()) {
            return 0;
        }
        writer().newline();
        // Writes the shape's opening part; visit(GroupShape) writes the rest.
        context.getImageHandler().writeShapeTop(group);
        return 0;
    }

    @Override
    public int visitLeave(ContentNode row) {
        if (isNested()) {
            return 0;
        }
        writer().newline();
        tableState.startTable(row);
        return 0;
    }

    @Override
    public int visitLeave(ListNode node) {
        // Clears the flag that visitEnter(ListNode) set when the group opened.
        context.setClosed(false);
        writer().closeGroup();
        writer().newline();
        return 0;
    }

    @Override
    public int visitLeave(Comment comment) {
        if (isNested()) {
            return 0;
        }
        // Opens a comment. Initials, author, the \chatn anchor and the \*\annotation destination
        // are written, plus \*\atnref when the comment is resolved and the encoded date.
        // visit(Comment) closes the destination and restores the table writer.
        pushState();
        writer().newline();
        writer().writeOptionalKeyValue("\\*\\atnid", comment.getInitials());
        writer().writeOptionalKeyValue("\\*\\atnauthor", comment.getAuthor());
        writer().writeGroupText("\\chatn");
        writer().openControl("\\*\\annotation");
        if (comment.isResolved()) {
            writer().writeKeyValue("\\*\\atnref", comment.getOrdinal());
        }
        writer().writeOptionalKeyValue("\\*\\atndate", Integer.toString(DateTimeCodec.encode(comment.getDate())));
        return 0;
    }

    @Override
    public int visitLeave(SectionNode section) {
        if (isNested()) {
            return 0;
        }
        // Lets visitLeave(TextRunNode) examine the first run of this section.
        sectionStarted = false;
        writer().newline();
        fieldWriter.write(section.buildText());
        writer().newline();
        xmlMode = section.getDocumentHolder().isXmlMode();
        return 0;
    }

    @Override
    public int visitLeave(ShapeObject shape)
            throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (isNested()) {
            return 0;
        }
        writer().newline();
        context.getImageHandler().writeShapeTop(shape);
        // A group shape gets its own table state for its children; visit(ShapeObject) pops it.
        if (shape.isGroup()) {
            pushState();
        }
        return 0;
    }

    @Override
    public int visitLeave(DocElement element) {
        // Smart-tag style elements write an \*\xmlopen with \factoidname and no markup name;
        // visit(DocElement) closes it.
        writeXmlElement(element.getUri(), false, 0, "\\factoidname", element.buildText(), null, element.getProperties());
        return 0;
    }

    /**
     * Handles custom xml markup nodes.
     *
     * @param markup The markup.
     */
    @Override
    public void visitEnd(final CustomXmlNode markup) {
        writeXmlClose();
    }

    /**
     * Opens the node's group, the keyword chosen from its level and the xml mode.
     *
     * @param node The node.
     * @return Visitor state.
     */
    @Override
    public int visitEnter(ListNode node) {
        context.setClosed(true);
        writer().newline();
        writer().openControl(RtfKeywords3.getHeaderKeyword(node.getLevel(), this.xmlMode));
        return 0;
    }

    /**
     * Handles custom xml markup nodes.
     *
     * @param markup The markup.
     * @return Visitor state.
     */
    @Override
    public int visitEnter(final CustomXmlNode markup) {
        // Level 1 markup writes only an \*\xmlclose here; visitExit writes its \*\xmlopen.
        if (markup.getLevel() == 1) {
            this.writeXmlClose();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     *
     * @param markup {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public int visitExit(CustomXmlNode markup) {
        // Only level 1 markup writes its opening destination here, through visitStart.
        if (markup.getLevel() == 1) {
            visitStart(markup);
        }
        return 0;
    }
}

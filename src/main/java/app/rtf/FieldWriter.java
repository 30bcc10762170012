/*
 * Writes document fields as ODF text elements through three visitor callbacks: one for a field's
 * start node, one for its text nodes and one for its end node. A start checks that a matching end
 * exists and, in a section or outside the body story, builds the field's instruction from the
 * siblings that follow it. It then either writes styles (in note stories) or opens the matching
 * element, often leaving a span, bookmark reference, sequence or link open for visitFieldEnd to
 * close. The context's page count acts as the field nesting depth: a start seen at depth above
 * zero, and text or an end seen above one, write nothing. The instruction, bookmark strings, last
 * variable name and flags are static, so all instances share them and each processed start
 * overwrites them.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlWriter;

class FieldWriter {

    private OdtExporter context;
    private StyleWriter charStyleWriter;
    private ShapeStyleWriter paraStyleWriter;
    private RunConverter elementWriter;
    /**
     * True once a start has written content or styles for the field; when it is false,
     * visitFieldEnd turns the ready flag off.
     */
    private static boolean inField;
    /**
     * Result of the last pairing check in visitFieldStart; while it is false, visitText turns the
     * ready flag off for every node.
     */
    private static boolean fieldsEnabled;
    /**
     * Instruction text of the current field, rebuilt by extractInstruction and read by most write
     * helpers.
     */
    private static String instruction;
    /**
     * Values of the \b and \f switches, read only for index 59; the first is written as text
     * before the field, the second after its end.
     */
    private static String bookmarkName;
    /**
     * Cleared at each processed start, so a value from an earlier field is not written again.
     */
    private static String bookmarkFormat;
    /**
     * Name from the last variable-set field (index 6); a reference right after it that names the
     * same variable is skipped.
     */
    private static String variableName;
    /**
     * Set when writeReference wrote nothing, so the end and text handlers also write nothing for
     * that reference.
     */
    private static boolean refSkipped;
    /**
     * Lowercased document property names that map to index 0 and index 1 for the paragraph and
     * character count elements; any other name falls to the default branch.
     */
    private static final StringIndexMap PARAGRAPH_COUNT_TYPES = new StringIndexMap("paragraphs", "characterswithspaces");

    /**
     * Builds its helper writers on the shared exporter context and re-enables fields; because the
     * flag is static, this also affects every other instance.
     */
    FieldWriter(OdtExporter context) {
        this.context = context;
        charStyleWriter = new StyleWriter(this.context);
        paraStyleWriter = new ShapeStyleWriter(this.context);
        elementWriter = new RunConverter(this.context);
        fieldsEnabled = true;
    }

    /**
     * Shows the full template path when the instruction contains \p, otherwise only the name and
     * extension.
     */
    private void writeTemplateName() {
        writeDocInfoElement(MessageFormatter.format("text:template-name text:display=\"{0}\"", new Object[]{
                    instruction.indexOf("\\p") == -1 ? "name-and-extension" : "full"
                }), true);
    }

    /**
     * Writes an editable text input inside a span, using the form field's prefix as its
     * description and its display value as content; a null field writes nothing.
     */
    private void writeTextInput(FormField field) {
        if (field == null) {
            return;
        }
        OdfDocumentWriter y = context.getCurrentSection();
        elementWriter.openSpan();
        y.writeStartTag("text:text-input");
        y.writeAttributeAndClose("text:description", field.getFieldData().getPrefix());
        y.writeText(field.getDisplayValue());
        y.writeCloseTag("text:text-input");
        elementWriter.closeSpan();
    }

    /**
     * Joins the text of each node after element, stepping by next sibling or leaf, until a
     * ToggleElement or the last node, then writes the joined text once. The only caller passes the
     * element's own index, so the index test always holds.
     */
    private void visitFieldStartText(CountedRecord element, int index) {
        Attribute2 node = element.getNextSibling();
        String text = "";
        for (; node != null && (!(node instanceof ToggleElement) || index != element.getIndex()); node = node.getNextSiblingOrLeaf()) {
            text = MessageFormatter.format("{0}{1}", new Object[]{text, node.getText()});
        }
        context.getCurrentSection().writeText(text);
    }

    /**
     * Resets the shared instruction and rebuilds it from the siblings after element.
     */
    private static void extractInstruction(Attribute2 element) {
        instruction = "";
        Attribute2 node = element.getNextSibling();
        int i = 0;
        // Depth rises at type 16 and falls at type 18, so text of nested fields is left out, and
        // the walk stops at a type 17 or 18 node at depth 0. Example: text "REF", 16, text "x",
        // 18, text " b", 17 gives "REF b".
        for (; node != null && (node.getType() != 17 && node.getType() != 18 || i != 0); node = node.getNextSibling()) {
            switch (node.getType()) {
                case 16:
                    i++;
                    break;
                case 18:
                    i--;
                    break;
                default:
                    // Nodes that are blank after trimming are dropped, but kept nodes are appended
                    // untrimmed, so the spaces between words survive.
                    if (i == 0 && node.getType() != 17 && StringUtil.hasText(MessageFormatter.trim(node.getText(), ' '))) {
                        instruction = MessageFormatter.concat(instruction, node.getText());
                    }
                    break;
            }
        }
    }

    /**
     * Passes fixed as true, so no fixed attribute is written.
     */
    private void writeDocInfo(String s) {
        writeDocInfoElement(s, true);
    }

    /**
     * Writes an empty element inside its own span; when fixed is false, the fixed attribute text
     * is placed before the closing "/>".
     */
    private void writeDocInfoElement(String s, boolean fixed) {
        elementWriter.openSpan();
        String fixedAttr = !fixed ? " text:fixed=\"false\"" : "";
        context.getCurrentSection().writeStartTag(s);
        context.getCurrentSection().writeText(fixedAttr);
        context.getCurrentSection().writeRaw("/>");
        elementWriter.closeSpan();
    }

    /**
     * Field indexes that get no text style in note stories and no span from the default branch;
     * they are also part of isFieldCode, so their ends close no span. Index 83 counts only in
     * compatibility mode, which matches writeDropDown writing nothing in that mode.
     */
    private boolean isPlainTextCode(int code) {
        return code == 83 && context.getSettings().isUseCompatibility()
                || code == 91
                || code == 1
                || code == 0
                || code == 39
                || code == 94
                || code == 47
                || code == 50
                || code == 68
                || code == 8
                || code == 14
                || code == 56
                || code == 90
                || code == 51
                || code == 44
                || code == 75
                || code == 41
                || code == 42
                || code == 72
                || code == 28
                || code == 48
                || code == 77
                || code == 35
                || code == 2
                || code == 11
                || code == 43
                || code == 10
                || code == 57
                || code == 73
                || code == 74
                || code == 13
                || code == 62
                || code == 61
                || code == 63
                || code == 92
                || code == 80
                || code == 64
                || code == 69
                || code == 54
                || code == 53
                || code == 52
                || code == 79
                || code == 89
                || code == 84
                || code == 38
                || code == 34
                || code == 93
                || code == 77
                || code == 7
                || code == 45
                || code == 3
                || code == 37
                || code == 65
                || code == 66
                || code == 4
                || code == 9;
    }

    /**
     * The MERGEFIELD switch value, with quotes and then spaces stripped, is both the column name
     * and the text shown between « and ». A non-empty \b value is first written as plain text,
     * with the ready flag off around it.
     */
    private void writeDatabaseField() {
        String columnName = MessageFormatter.trim(MessageFormatter.trim(StyleNames.extractSwitchValue(instruction, "MERGEFIELD"), '"'), ' ');
        OdfDocumentWriter y = context.getCurrentSection();
        if (StringUtil.hasText(bookmarkName)) {
            context.setReady(false);
            elementWriter.convertText(new TextNode(context.getDocument(), bookmarkName));
            context.setReady(true);
        }
        elementWriter.openSpan();
        y.writeStartTag("text:database-display");
        y.writeAttribute("text:column-name", columnName);
        // Must come after the column attribute and before the text, because it closes the start
        // tag.
        writeDatabaseTable();
        context.getCurrentSection().writeText(MessageFormatter.format("\u00ab{0}\u00bb", new Object[]{columnName}));
        y.writeCloseTag("text:database-display");
        elementWriter.closeSpan();
    }

    /**
     * Writes nothing in compatibility mode or for a null field; otherwise it writes each item as a
     * label, followed by the selected item's text.
     */
    private void writeDropDown(FormField field) {
        if (field == null) {
            return;
        }
        OdfDocumentWriter y = context.getCurrentSection();
        if (!context.getSettings().isUseCompatibility()) {
            elementWriter.openSpan();
            y.writeRaw("<text:drop-down>");
            for (String item : field.getItems()) {
                y.writeStartTag("text:label");
                y.writeAttributeAndClose("text:value", item);
                y.writeCloseTag("text:label");
            }
            y.writeText(field.getSelectedItemText());
            y.writeCloseTag("text:drop-down");
            elementWriter.closeSpan();
        }
    }

    /**
     * Opens a bookmark reference and leaves it open for visitFieldEnd. Right after a variable-set
     * end (a ToggleElement with index 6) that names the same variable, it writes nothing and sets
     * refSkipped, so the end and text handlers also stay silent.
     */
    private void writeReference(CountedRecord element) {
        Attribute2 node = element.getPreviousSibling();
        String variable = getReferenceName();
        if (node != null && node instanceof ToggleElement && ColorModels.cast(node, ToggleElement.class).getIndex() == 6 && MessageFormatter.areEqual(variable, variableName)) {
            refSkipped = true;
            return;
        }
        refSkipped = false;
        OdfDocumentWriter y = context.getCurrentSection();
        y.writeStartTag("text:bookmark-ref");
        // Index 37 refers to the page. Otherwise a " \p" switch (including its leading space)
        // selects direction, and anything else selects text.
        y.writeAttribute("text:reference-format", element.getIndex() == 37 ? "page" : (instruction.indexOf(" \\p") != -1 ? "direction" : "text"));
        y.writeAttributeAndClose("text:ref-name", variable);
    }

    /**
     * Adds the date style name only when the instruction carries a date format; otherwise the raw
     * ">" closes the start tag, so either way the start tag is closed before the close tag.
     */
    private void writeDataStyledElement(String s) {
        OdfDocumentWriter y = context.getCurrentSection();
        elementWriter.openSpan();
        y.writeStartTag(s);
        if (StringUtil.hasText(StyleNames.extractDateFormat(instruction))) {
            y.writeAttributeAndClose("style:data-style-name", charStyleWriter.dateStyleName());
        } else {
            y.writeRaw(">");
        }
        y.writeCloseTag(s);
        elementWriter.closeSpan();
    }

    /**
     * Writes a database-next element whose only content is the table attributes.
     */
    private void writeDatabaseNext() {
        OdfDocumentWriter y = context.getCurrentSection();
        y.writeStartTag("text:database-next");
        writeDatabaseTable();
        y.writeCloseTag("text:database-next");
    }

    /**
     * Writes a counter element inside its own span, with the number format taken from the
     * instruction's numbering switch.
     */
    private void writeNumberFormatElement(String s) {
        OdfDocumentWriter y = context.getCurrentSection();
        elementWriter.openSpan();
        y.writeStartTag(s);
        y.writeAttributeAndClose("style:num-format", StyleNames.parseNumberingSwitch(instruction));
        y.writeCloseTag(s);
        elementWriter.closeSpan();
    }

    // Looks forward among the siblings for the field end that belongs to this field start.
    private static boolean isPairedStart(CountedRecord element) {
        // Depth counts later starts (type 16) minus later ends (type 18). Another start with the
        // same index means there is no pair, and an end with the same index at depth 0 is the
        // pair.
        ParentNode parent = element.getParentNode();
        int index = parent.childNodes().indexOf(element);
        boolean paired = true;
        int fieldEndDepth = 0;
        // Example: start 88 followed by 16/33, 18/33, 18/88 moves depth to 1, back to 0, then
        // matches, so the result is true. Reaching the last sibling gives false.
        for (int i = index + 1; i < parent.childNodes().getCount(); i++) {
            Attribute2 node = parent.childNodes().get(i);
            if (node.getType() == 16) {
                fieldEndDepth++;
            }
            if (node.getType() == 16 && ((CountedRecord) node).getIndex() == element.getIndex()) {
                return false;
            }
            if (node.getType() == 18 && ((ToggleElement) node).getIndex() == element.getIndex() && fieldEndDepth == 0) {
                return paired;
            }
            if (node.getType() == 18) {
                fieldEndDepth--;
            }
        }
        paired = false;
        return paired;
    }

    private void writeDatabaseRowNumber() {
        OdfDocumentWriter y = context.getCurrentSection();
        y.writeStartTag("text:database-row-number");
        writeDatabaseTable();
        y.writeCloseTag("text:database-row-number");
    }

    /**
     * Writes a user-defined field inside its own span, named by the given document property.
     */
    private void writeUserDefined(String propertyName) {
        OdfDocumentWriter y = context.getCurrentSection();
        elementWriter.openSpan();
        y.writeStartTag("text:user-defined");
        y.writeAttributeAndClose("text:name", propertyName);
        y.writeCloseTag("text:user-defined");
        elementWriter.closeSpan();
    }

    // Looks backward among the siblings for the field start that belongs to this field end.
    private static boolean isPairedEnd(CountedRecord element) {
        // Mirrors isPairedStart, searching only siblings under the same parent. Ends raise the
        // depth and starts lower it; an earlier end with the same index means no pair, and a start
        // with the same index at depth 0 is the pair.
        ParentNode parent = element.getParentNode();
        int index = parent.childNodes().indexOf(element);
        boolean paired = true;
        int fieldStartDepth = 0;
        for (int i = index - 1; i >= 0; i--) {
            Attribute2 node = parent.childNodes().get(i);
            if (node.getType() == 18) {
                fieldStartDepth++;
            }
            if (node.getType() == 18 && ((CountedRecord) node).getIndex() == element.getIndex()) {
                return false;
            }
            if (node.getType() == 16 && ((FieldBeginChar) node).getIndex() == element.getIndex() && fieldStartDepth == 0) {
                return paired;
            }
            if (node.getType() == 16) {
                fieldStartDepth--;
            }
        }
        paired = false;
        return paired;
    }

    /**
     * Closes the start tag with the table type, so callers must write their own attributes first.
     * The database name is written only outside sections and bookmarks.
     */
    private void writeDatabaseTable() {
        OdfDocumentWriter y = context.getCurrentSection();
        if (!context.isInSection() && !context.isInBookmark()) {
            y.writeAttribute("text:database-name", "");
        }
        y.writeAttribute("text:table-name", "");
        y.writeAttributeAndClose("text:table-type", "table");
    }

    /**
     * Reached only for index 71, after visitFieldStart has checked that findFieldOwner finds a
     * form field, so field is not null here. Editable fields size the control from their numeric
     * value; other fields use a fixed 0.318cm square.
     */
    private void writeControl(CountedRecord element) {
        FormField field = findFieldOwner(element);
        OdfDocumentWriter y = context.getCurrentSection();
        String value;
        if (field.isEditable()) {
            value = StyleNames.formatMeasure(field.getNumericValue());
        } else {
            value = "0.318cm";
        }
        elementWriter.openSpan();
        y.writeStartTag("draw:control");
        y.writeAttribute("draw:style-name", charStyleWriter.nextFrameName());
        y.writeAttribute("svg:width", value);
        y.writeAttribute("svg:height", value);
        y.writeAttribute("text:anchor-type", "as-char");
        // The control name uses the context's table depth, which is then raised so the next
        // control gets a new number; for example, depth 2 gives control2 and leaves the depth at
        // 3.
        y.writeAttributeAndClose("draw:control", MessageFormatter.format("control{0}", new Object[]{
                    context.getTableDepth()
                }));
        context.setTableDepth(context.getTableDepth() + 1);
        y.writeCloseTag("draw:control");
        elementWriter.closeSpan();
    }

    // Finds the form field node following the field start, stopping at the field end.
    private static FormField findFieldOwner(CountedRecord element) {
        Attribute2 node = element;
        while ((node = node.getNextSibling()) != null) {
            if (node.getType() == 19) {
                return (FormField) node;
            }
            if (node.getType() == 18) {
                return null;
            }
        }
        // When the siblings run out, node is null, so the result is null, the same as when a type
        // 18 node is reached.
        return (FormField) node;
    }

    /**
     * Writes a string variable named by the instruction's set value, whose text is the quoted
     * value after that name, then records the name for writeReference.
     */
    private void writeVariableSet() {
        OdfDocumentWriter y = context.getCurrentSection();
        String variable = StyleNames.extractSetValue(instruction);
        elementWriter.openSpan();
        y.writeStartTag("text:variable-set");
        y.writeAttribute("text:name", variable);
        y.writeAttributeAndClose("office:value-type", "string");
        y.writeText(StyleNames.extractQuotedValue(instruction, variable));
        y.writeCloseTag("text:variable-set");
        elementWriter.closeSpan();
        variableName = variable;
    }

    /**
     * Returns without writing anything when the instruction yields no link; visitFieldEnd resolves
     * the link again and then skips the close tag and the span. Otherwise the link and its span
     * stay open until the field end.
     */
    private void writeHyperlink() {
        OdfDocumentWriter y = context.getCurrentSection();
        String link = StyleNames.resolveImageUrl(instruction, context.getDocument().getBaseUri(), false);
        if (link == null) {
            return;
        }
        elementWriter.openSpan();
        y.writeStartTag("text:a");
        y.writeAttribute("xlink:type", "simple");
        // A non-empty \t switch, with quotes and spaces trimmed, names the target frame.
        String target = MessageFormatter.trim(MessageFormatter.trim(StyleNames.extractSwitchValue(instruction, "\\t"), '"'), ' ');
        if (StringUtil.hasText(target)) {
            y.writeAttribute("office:target-frame-name", target);
        }
        y.writeAttributeAndClose("xlink:href", link);
    }

    /**
     * Leaves the sequence element and its span open for visitFieldEnd. With a name such as Figure,
     * the formula becomes ooow:Figure+1; without a name, neither the name nor the formula is
     * written.
     */
    private void writeSequence() {
        OdfDocumentWriter y = context.getCurrentSection();
        String name = StyleNames.extractSeqName(instruction);
        elementWriter.openSpan();
        y.writeStartTag("text:sequence");
        if (name != null) {
            y.writeAttribute("text:name", name);
            y.writeAttribute("text:formula", MessageFormatter.format("ooow:{0}+1", new Object[]{name}));
        }
        y.writeAttributeAndClose("style:num-format", StyleNames.parseNumberingSwitch(instruction));
    }

    /**
     * Shows the current page number inside its own span, in the numbering format from the
     * instruction.
     */
    private void writePageNumber() {
        OdfDocumentWriter y = context.getCurrentSection();
        elementWriter.openSpan();
        y.writeStartTag("text:page-number");
        y.writeAttribute("style:num-format", StyleNames.parseNumberingSwitch(instruction));
        y.writeAttributeAndClose("text:select-page", "current");
        y.writeCloseTag("text:page-number");
        elementWriter.closeSpan();
    }

    /**
     * The REF switch value with quotes and then spaces trimmed; it is compared with variableName
     * to decide whether a reference is skipped.
     */
    private static String getReferenceName() {
        return MessageFormatter.trim(MessageFormatter.trim(StyleNames.extractSwitchValue(instruction, "REF"), '"'), ' ');
    }

    /**
     * Returns 1 only for a start nested in an open field; every other path returns 0.
     */
    int visitFieldStart(CountedRecord element) {
        XmlWriter y = context.getCurrentSection();
        context.setReady(true);
        // A start inside an open field is only counted and writes nothing. Hyperlink starts (88)
        // are never counted, so fields inside a hyperlink are still written.
        if (context.getPageCount() > 0) {
            if (element.getIndex() != 88) {
                context.setPageCount(context.getPageCount() + 1);
            }
            return 1;
        }
        // Unpaired starts, starts directly under a DocElement, and controls (71) without a form
        // field are dropped without raising the count, matching visitFieldEnd, which lowers the
        // count only for paired ends.
        fieldsEnabled = isPairedStart(element);
        if (!fieldsEnabled
                || element.getParentNode() instanceof DocElement
                || element.getIndex() == 71
                && findFieldOwner(element) == null) {
            context.updateParent(element, null);
            return 0;
        }
        // Index 59 sets a pending break that its end clears; index 6 sets the in-table flag that
        // its end resets.
        if (element.getIndex() == 59) {
            context.setPendingBreak(true);
        }
        if (element.getIndex() == 6) {
            context.setInTable(true);
        }
        bookmarkName = "";
        bookmarkFormat = "";
        // The instruction is read and output written only in a section or outside the body story;
        // otherwise only the parent and count are updated.
        if (OdtExporter.isSectionStart(element) || !context.isBodyStory()) {
            extractInstruction(element);
            if (element.getIndex() == 59) {
                bookmarkName = MessageFormatter.trim(StyleNames.extractSwitchValue(instruction, "\\b"), '"');
                bookmarkFormat = MessageFormatter.trim(StyleNames.extractSwitchValue(instruction, "\\f"), '"');
            }
            // Note stories get styles only, never field content; inField records whether any style
            // was written.
            if (context.isNoteStory()) {
                inField = false;
                if (element.getIndex() == 59) {
                    inField = true;
                    if (StringUtil.hasText(bookmarkName)) {
                        charStyleWriter.writeTextStyle(element);
                    }
                    if (StringUtil.hasText(bookmarkFormat)) {
                        charStyleWriter.writeTextStyle(element);
                    }
                }
                // These are the same date and time indexes that writeDataStyledElement handles, so
                // each gets a date style from the instruction's format.
                if (element.getIndex() == 22 || element.getIndex() == 21 || element.getIndex() == 23 || element.getIndex() == 31 || element.getIndex() == 32) {
                    inField = true;
                    charStyleWriter.writeDateStyle(StyleNames.extractDateFormat(instruction));
                }
                // A control gets a graphic style named by the next frame name, positioned at the
                // top.
                if (element.getIndex() == 71) {
                    inField = true;
                    charStyleWriter.defineStyleSimple(charStyleWriter.nextFrameName(), "graphic");
                    GraphicStyleValues style = new GraphicStyleValues();
                    style.verticalPos = "top";
                    style.counter++;
                    paraStyleWriter.setStyle(style);
                    paraStyleWriter.writeStyle(false);
                    y.endElement("style:style");
                }
                if (!isPlainTextCode(element.getIndex())) {
                    inField = true;
                    charStyleWriter.writeTextStyle(element);
                }
            } else if (context.getListLevel() != 6) {
                inField = true;
                switch (element.getIndex()) {
                    // Unhandled indexes write no element, but they open a span unless they are
                    // plain text; visitFieldEnd closes that span because such indexes are outside
                    // isFieldCode.
                    default:
                        inField = false;
                        if (!isPlainTextCode(element.getIndex())) {
                            elementWriter.openSpan();
                        }
                        break;

                    case 15:
                        writeDocInfo("text:title");
                        break;

                    case 17:
                        writeDocInfo("text:initial-creator");
                        break;

                    case 20:
                        writeDocInfo("text:creator");
                        break;

                    case 19:
                        writeDocInfoElement("text:description", false);
                        break;

                    case 22:
                        writeDataStyledElement("text:modification-date");
                        break;

                    case 21:
                        writeDataStyledElement("text:creation-date");
                        break;

                    case 23:
                        writeDataStyledElement("text:print-date");
                        break;

                    case 31:
                        writeDataStyledElement("text:date");
                        break;

                    case 32:
                        writeDataStyledElement("text:time");
                        break;

                    case 24:
                        writeDocInfoElement("text:editing-cycles", false);
                        break;

                    case 25:
                        writeDocInfoElement("text:editing-duration", false);
                        break;

                    case 18:
                        writeDocInfoElement("text:keywords", false);
                        break;

                    case 16:
                        writeDocInfoElement("text:subject", false);
                        break;

                    case 60:
                        writeDocInfoElement("text:author-name", false);
                        break;

                    case 61:
                        writeDocInfoElement("text:author-initials", false);
                        break;

                    case 59:
                        writeDatabaseField();
                        break;

                    case 71:
                        writeControl(element);
                        break;

                    case 70:
                        writeTextInput(ColorModels.cast(element.findSiblingOfType(19), FormField.class));
                        break;

                    case 12:
                        writeSequence();
                        break;

                    case 6:
                        writeVariableSet();
                        break;

                    case 29:
                        elementWriter.openSpan();
                        context.getCurrentSection().writeStartTag("text:file-name");
                        context.getCurrentSection().writeAttribute("text:display", StyleNames.getFileNameFormat(instruction));
                        context.getCurrentSection().writeRaw("/>");
                        elementWriter.closeSpan();
                        break;

                    case 30:
                        writeTemplateName();
                        break;

                    case 88:
                        writeHyperlink();
                        break;

                    case 27:
                        writeNumberFormatElement("text:word-count");
                        break;

                    case 26:
                        writeNumberFormatElement("text:page-count");
                        break;

                    case 33:
                        writePageNumber();
                        break;

                    case 85:
                        String property = StyleNames.extractDocProperty(instruction);
                        // Example: the property Paragraphs lowercases to index 0 and writes a
                        // paragraph count; any other name becomes a user-defined field with that
                        // name.
                        switch (PARAGRAPH_COUNT_TYPES.indexOf(property.toLowerCase())) {
                            case 0:
                                writeNumberFormatElement("text:paragraph-count");
                                break;

                            case 1:
                                writeNumberFormatElement("text:character-count");
                                break;

                            default:
                                writeUserDefined(property);
                                break;
                        }
                        break;

                    case 37:
                    case 3:
                        writeReference(element);
                        break;

                    case 41:
                        writeDatabaseNext();
                        break;

                    case 44:
                        writeDatabaseRowNumber();
                        break;

                    case 83:
                        writeDropDown(ColorModels.cast(element.findSiblingOfType(19), FormField.class));
                        break;
                }
            }
        }
        context.updateParent(element, null);
        if (element.getIndex() != 88) {
            context.setPageCount(context.getPageCount() + 1);
        }
        return 0;
    }

    /**
     * Turns the ready flag off for an outermost field, a field that wrote nothing, or a pending
     * break, then closes what the matching start left open.
     */
    int visitFieldEnd(ToggleElement element) {
        OdfDocumentWriter y = context.getCurrentSection();
        if (context.getPageCount() <= 1 || !inField || context.isPendingBreak()) {
            context.setReady(false);
        }
        // Nested ends only decrement the count, and hyperlink ends inside another field leave it,
        // and both write nothing.
        if (context.getPageCount() > 1 || element.getIndex() == 88 && context.getPageCount() > 0) {
            if (element.getIndex() != 88) {
                context.setPageCount(context.getPageCount() - 1);
            }
            return 1;
        }
        if (element.getIndex() == 6) {
            context.setInTable(false);
        }
        // Unpaired ends and ends under a DocElement only update the parent and leave the count
        // alone, because their starts never raised it.
        if (isPairedEnd(element) && !(element.getParentNode() instanceof DocElement)) {
            // Uses the same conditions as the writing branch of visitFieldStart, so only elements
            // that branch opened are closed here.
            if ((OdtExporter.isSectionStart(element) || !context.isBodyStory())
                    && !context.isNoteStory() && context.getListLevel() != 6) {
                switch (element.getIndex()) {
                    default:
                        break;

                    case 37:
                    case 3:
                        // A skipped reference wrote no open tag, so no close tag is written for it
                        // either.
                        if (MessageFormatter.areEqual(getReferenceName(), variableName) && refSkipped) {
                            break;
                        }
                        y.writeCloseTag("text:bookmark-ref");
                        refSkipped = false;
                        break;

                    case 6:
                        context.setInTable(false);
                        break;

                    case 12:
                        y.writeCloseTag("text:sequence");
                        break;

                    case 88:
                        // The link is resolved again from the shared instruction; if it is null,
                        // the start wrote no text:a.
                        if (StyleNames.resolveImageUrl(instruction, context.getDocument().getBaseUri(), false) == null) {
                            break;
                        }
                        y.writeCloseTag("text:a");
                        break;
                }
                // Closes the span left open by starts outside isFieldCode; a hyperlink whose link
                // did not resolve opened no span.
                if (!isFieldCode(element.getIndex())
                        && (StyleNames.resolveImageUrl(instruction, context.getDocument().getBaseUri(), false) != null
                        || element.getIndex() != 88)) {
                    elementWriter.closeSpan();
                }
                // A \f value read at the start is written as text after the field.
                if (StringUtil.hasText(bookmarkFormat)) {
                    elementWriter.convertText(new TextNode(context.getDocument(), bookmarkFormat));
                }
            }
            context.updateParent(element, null);
            if (element.getIndex() == 59) {
                context.setPendingBreak(false);
            }
            if (element.getIndex() != 88) {
                context.setPageCount(context.getPageCount() - 1);
            }
            return 0;
        }
        context.updateParent(element, null);
        return 0;
    }

    /**
     * Text in nested fields returns 1; text in the body story outside a section returns 0 and
     * leaves the parent untouched.
     */
    int visitText(WrapperNode text) {
        if (context.getPageCount() > 1) {
            return 1;
        }
        if (!OdtExporter.isSectionStart(text) && context.isBodyStory()) {
            return 0;
        }
        // The ready flag turns on only while fields are enabled and the index is one of the listed
        // field indexes.
        if (!fieldsEnabled || text.getIndex() != 27 && text.getIndex() != 24 && text.getIndex() != 25 && text.getIndex() != 16 && text.getIndex() != 18 && text.getIndex() != 19 && text.getIndex() != 30 && text.getIndex() != 44 && text.getIndex() != 41 && text.getIndex() != 77 && text.getIndex() != 29 && text.getIndex() != 60 && text.getIndex() != 61 && text.getIndex() != 15 && text.getIndex() != 17 && text.getIndex() != 23 && text.getIndex() != 31 && text.getIndex() != 32 && text.getIndex() != 22 && text.getIndex() != 20 && text.getIndex() != 21 && text.getIndex() != 7 && text.getIndex() != 45 && text.getIndex() != 70 && text.getIndex() != 83 && text.getIndex() != 71 && text.getIndex() != 6 && text.getIndex() != 3 && text.getIndex() != 37 && text.getIndex() != 85 && text.getIndex() != 26 && text.getIndex() != 33 && text.getIndex() != 59 && text.getIndex() != 12) {
            context.setReady(false);
        } else {
            context.setReady(true);
        }
        // Reference fields that were not skipped, and sequence fields, write the text that follows
        // them inside the elements their start left open.
        if (((text.getIndex() == 3 || text.getIndex() == 37) && (!MessageFormatter.areEqual(getReferenceName(), variableName) || !refSkipped) || text.getIndex() == 12)
                && !context.isNoteStory() && context.getListLevel() != 6) {
            visitFieldStartText(text, text.getIndex());
        }
        context.updateParent(text, null);
        return 0;
    }

    /**
     * Indexes whose end must not close a span, because their start wrote none or closed its own;
     * every other index gets closeSpan at its end (88 only when its link resolves).
     */
    private boolean isFieldCode(int index) {
        return isPlainTextCode(index)
                || index == 59
                || index == 27
                || index == 24
                || index == 25
                || index == 18
                || index == 16
                || index == 19
                || index == 30
                || index == 70
                || index == 83
                || index == 71
                || index == 6
                || index == 29
                || index == 61
                || index == 60
                || index == 15
                || index == 17
                || index == 20
                || index == 23
                || index == 31
                || index == 32
                || index == 22
                || index == 21
                || index == 85
                || index == 33
                || index == 26;
    }
}

/*
 * Turns field elements at the parser cursor into field node sequences in a paragraph. appendField
 * looks up the element's local name in fieldNames and picks a handler. Most handlers append a
 * FieldBeginChar, the instruction text, a WrapperNode, the result text and a ToggleElement, then
 * skip the element. Each node carries the same formatting and field id. Form fields add a
 * FormField node after the instruction. Hyperlinks in the "text" namespace become HYPERLINK
 * fields. In the "draw" namespace, href and target are set on the context while the link's content
 * is processed.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.MathUtils;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class FieldConverter2 {
    /**
     * The switch cases use positions in this list, so reordering or inserting names changes which
     * handler runs; for example, "page-number" is index 15 and maps to PAGE.
     */
    private static final StringIndexMap fieldNames = new StringIndexMap(
        "bookmark-ref",
        "editing-cycles",
        "editing-duration",
        "keywords",
        "subject",
        "description",
        "a",
        "database-display",
        "database-next",
        "database-row-number",
        "sequence",
        "file-name",
        "template-name",
        "variable-set",
        "variable-get",
        "page-number",
        "author-name",
        "author-initials",
        "initial-creator",
        "date",
        "time",
        "print-date",
        "print-time",
        "creation-date",
        "creation-time",
        "title",
        "modification-time",
        "modification-date",
        "creator",
        "paragraph-count",
        "character-count",
        "page-count",
        "word-count",
        "text-input",
        "drop-down",
        "user-defined",
        "href",
        "target-frame-name",
        "",
        "label"
    );

    private static void appendElement(ParagraphElement c, Style a, CountedRecord content) {
        // Applies the link style a to the node before it joins the paragraph.
        ImportContext.applyLinkTarget(content, a);
        c.appendChild(content);
    }

    private static void appendFieldRun(ImportContext ta, ParagraphElement c, int ea,
        String instruction, FormatProperties ck, Style a) {

        // The result text is the raw text of the current element.
        appendFieldWithResult(ta, c, ea, instruction, ta.getParser().getRawText(), ck, a);
    }

    private static void appendFieldWithResult(ImportContext ta, ParagraphElement c, int ea,
        String instruction, String result, FormatProperties ck, Style a) {

        // A null format falls back to the paragraph's character properties, so all five nodes
        // share one format.
        if (ck == null) {
            ck = c.getCharProps();
        }
        appendElement(c, a, new FieldBeginChar(ta.getDocumentContext(), ck, ea));
        // appendNamedField adds nothing for empty text, but the surrounding nodes are still
        // appended.
        appendNamedField(ta, c, instruction, ck, a);
        appendElement(c, a, new WrapperNode(ta.getDocumentContext(), ck, ea));
        appendNamedField(ta, c, result, ck, a);
        appendElement(c, a, new ToggleElement(ta.getDocumentContext(), ck, ea, true));
        // Moves the parser past the field element once its text has been used.
        ta.getParser().skipElement();
    }

    private static void appendReferenceField(ImportContext ta, ParagraphElement c,
        FormatProperties ck, Style a) {
        String referenceFormat = ta.getParser().getAttribute("reference-format", "text");
        String referenceName = ta.getParser().getAttribute("ref-name", "");
        String instruction;
        int ea;

        // A "page" format, or any format starting with "number", gives PAGEREF with id 37. All
        // others give REF with id 3, and "direction" adds \p. For example, ref-name "Intro" with
        // format "page" gives "PAGEREF Intro".
        if (!"page".equals(referenceFormat) && !referenceFormat.startsWith("number")) {
            if ("direction".equals(referenceFormat)) {
                instruction = MessageFormatter.format("REF {0} \\p", referenceName);
            } else {
                instruction = MessageFormatter.format("REF {0}", referenceName);
            }
            ea = 3;
        } else {
            instruction = MessageFormatter.format("PAGEREF {0}", referenceName);
            ea = 37;
        }
        appendFieldRun(ta, c, ea, instruction, ck, a);
    }

    static void appendHyperlink(ImportContext ta, ParagraphElement c, TextProperties2 sb, ParentNode r,
        FormatProperties ck, Style a) {

        XmlCursor za = ta.getParser();
        String namespace = za.getNamespace();
        String href = "";
        String targetName = "";

        if ("text".equals(namespace)) {
            appendElement(c, a, new FieldBeginChar(ta.getDocumentContext(), ck, 88));
        }
        // Only href (index 36) and target-frame-name (index 37) are kept; other attributes are
        // read and ignored.
        while (za.hasMoreAttributes()) {
            int index = fieldNames.indexOf(za.getLocalName());

            switch (index) {
            case 36:
                // StyleNames.stripFileUriPrefix processes the href before storing it.
                href = StyleNames.stripFileUriPrefix(za.getText());
                break;
            case 37:
                targetName = za.getText();
                break;
            default:
            }
        }
        if ("text".equals(namespace)) {
            // The instruction is added only when href has text. The begin and WrapperNode are
            // added in any case. For example, href "a.html" with target "_blank" gives: HYPERLINK
            // "a.html" \t "_blank".
            if (StringUtil.hasText(href)) {
                String instruction = MessageFormatter.format("HYPERLINK \"{0}\"", href);

                if (StringUtil.hasText(targetName)) {
                    instruction = MessageFormatter.format("{0} \\t \"{1}\"",
                        instruction, targetName);
                }
                appendNamedField(ta, c, instruction, ck, a);
            }
            appendElement(c, a, new WrapperNode(ta.getDocumentContext(), ck, 88));
        }
        if ("draw".equals(namespace)) {
            // In the draw namespace, the href and target ride on the context's node name and text
            // while the content is processed.
            ta.setNodeName(href);
            ta.setNodeText(targetName);
        }
        ParagraphWriter2.processContent(ta, c, "a", sb, r);
        if ("draw".equals(namespace)) {
            // Both are reset to null afterwards so that later content does not see this link.
            ta.setNodeName(null);
            ta.setNodeText(null);
        }
        if ("text".equals(namespace)) {
            appendElement(c, a, new ToggleElement(ta.getDocumentContext(), ck, 88, true));
        }
    }

    private static void appendStyledField(ImportContext ta, ParagraphElement c,
        String name, FormatProperties ck, Style a) {
        XmlCursor za = ta.getParser();
        // When the data style is found, its cursor attributes are copied into ck. Its anchor is
        // also added as a \@ switch; for example, "DATE" with anchor "dd.MM.yyyy" gives DATE \@
        // "dd.MM.yyyy".
        String dataStyleName = za.getAttribute("data-style-name", null);
        Anchored b = (Anchored)ta.getListStyles().findInList(dataStyleName, null, ta.isInText(), true);
        String instruction = "";

        if (b != null) {
            if (b.getCursor() != null) {
                b.getCursor().copyAttrsTo(ck);
            }
            instruction = MessageFormatter.format(" \\@ \"{0}\"", b.getAnchor());
        }
        String formattedName = MessageFormatter.format("{0}{1}", name, instruction);

        // The field id comes from FieldCodeTypes.idOf on the bare name, not on the formatted
        // instruction.
        appendFieldWithResult(ta, c, FieldCodeTypes.idOf(name),
            formattedName, za.getRawText(), ck, a);
    }

    static void appendCheckBox(ImportContext ta, ParentNode r, CheckBoxState e,
        FormatProperties ck, Style a) {

        // Without a format, the paragraph's character properties are used when r is a paragraph;
        // otherwise a new FormatProperties is used.
        if (ck == null) {
            if (r instanceof ParagraphElement) {
                ck = ColorModels.cast(r, ParagraphElement.class).getCharProps();
            } else {
                ck = new FormatProperties();
            }
        }
        FormField f = new FormField(ta.getDocumentContext(), new DocumentSettings2(), ck);

        // Only the exact text "checked" sets the checked state.
        if (StringUtil.hasText(e.getText())) {
            if ("checked".equals(e.getText())) {
                f.setCheckedState(true);
            }
        }
        // Stores the larger of width and height after MathUtils.round; for example, a 10.4 by 12.6
        // box passes 12.6.
        f.setNumericValue(MathUtils.round(Math.max(e.getWidth(), e.getHeight())));
        f.setChecked(true);
        // These nodes go straight into r without applyLinkTarget; only the FORMCHECKBOX text
        // receives the link style.
        r.appendChild(new FieldBeginChar(ta.getDocumentContext(), ck, 71));
        appendNamedField(ta, r, "FORMCHECKBOX", ck, a);
        r.appendChild(f);
        r.appendChild(new WrapperNode(ta.getDocumentContext(), ck, 71));
        r.appendChild(new ToggleElement(ta.getDocumentContext(), ck, 71, true));
    }

    private static void appendNamedField(ImportContext ta, ParentNode r, String name,
        FormatProperties ck, Style a) {

        // Empty or null text adds no node.
        if (StringUtil.hasText(name)) {
            TextNode text = new TextNode(ta.getDocumentContext(), name, ck);

            ImportContext.applyLinkTarget(text, a);
            r.appendChild(text);
        }
    }

    /**
     * Returns true when the element was handled. It returns false for unknown names, and for table
     * names without a case such as "href", "target-frame-name" and "label".
     */
    static boolean appendField(ImportContext ta, ParagraphElement c,
        FormatProperties ck, Style a, TextProperties2 sb, ParentNode r) {

        switch (fieldNames.indexOf(ta.getParser().getLocalName())) {
        case -1:
            return false;
        case 25:
            appendFieldRun(ta, c, 15, "TITLE", ck, a);
            break;
        case 16:
            appendFieldRun(ta, c, 60, "USERNAME", ck, a);
            break;
        case 5:
            appendFieldRun(ta, c, 19, "COMMENTS", ck, a);
            break;
        case 3:
            appendFieldRun(ta, c, 18, "KEYWORDS", ck, a);
            break;
        case 17:
            appendFieldRun(ta, c, 61, "USERINITIALS", ck, a);
            break;
        case 28:
            appendFieldRun(ta, c, 20, "LASTSAVEDBY", ck, a);
            break;
        case 4:
            appendFieldRun(ta, c, 16, "SUBJECT", ck, a);
            break;
        case 31:
            // StyleNames.numberFormatSwitch derives the switch appended to NUMPAGES from
            // num-format, which defaults to "".
            appendFieldRun(ta, c, 26,
                MessageFormatter.format("NUMPAGES{0}",
                    StyleNames.numberFormatSwitch(
                        ta.getParser().getAttribute("num-format", ""))), ck, a);
            break;
        case 32:
            appendFieldRun(ta, c, 27,
                MessageFormatter.format("NUMWORDS{0}",
                    StyleNames.numberFormatSwitch(
                        ta.getParser().getAttribute("num-format", ""))), ck, a);
            break;
        case 29:
            appendFieldRun(ta, c, 85, "DOCPROPERTY PARAGRAPHS", ck, a);
            break;
        case 30:
            appendFieldRun(ta, c, 85, "DOCPROPERTY CHARACTERSWITHSPACES", ck, a);
            break;
        // print-date and print-time both produce PRINTDATE, and its style comes from the data
        // style.
        case 21:
        case 22:
            appendStyledField(ta, c, "PRINTDATE", ck, a);
            break;
        case 23:
        case 24:
            appendStyledField(ta, c, "CREATEDATE", ck, a);
            break;
        // modification-time and modification-date both produce SAVEDATE.
        case 26:
            appendStyledField(ta, c, "SAVEDATE", ck, a);
            break;
        case 27:
            appendStyledField(ta, c, "SAVEDATE", ck, a);
            break;
        case 18:
            appendFieldRun(ta, c, 17, "AUTHOR", ck, a);
            break;
        case 19:
            appendStyledField(ta, c, "DATE", ck, a);
            break;
        case 20:
            appendStyledField(ta, c, "TIME", ck, a);
            break;
        case 14:
            appendVariableReference(ta, c, ck, a);
            break;
        case 13:
            appendVariableField(ta, c, ck, a);
            break;
        case 0:
            appendReferenceField(ta, c, ck, a);
            break;
        case 15:
            appendFieldRun(ta, c, 33, "PAGE", ck, a);
            break;
        case 11:
            // The display attribute defaults to "name-and-extension" before it is turned into the
            // file-name instruction.
            appendFieldRun(ta, c, 29, 
                StyleNames.buildFileNameField(
                    ta.getParser().getAttribute("display", "name-and-extension")), ck, a);
            break;
        case 12:
            appendFieldRun(ta, c, 30, 
                "full".equals(ta.getParser().getAttribute("display", "name-and-extension")) ? "\\p" : "",
                ck, a);
            break;
        case 6:
            appendHyperlink(ta, c, sb, r, ck, a);
            break;
        case 10:
            appendFieldRun(ta, c, 12,
                MessageFormatter.format("SEQ {0}",
                    ta.getParser().getAttribute("name", "")), ck, a);
            break;
        case 8:
            appendFieldRun(ta, c, 41, "NEXT", ck, a);
            break;
        case 7:
            appendFieldRun(ta, c, 59,
                MessageFormatter.format("MERGEFIELD {0}",
                    ta.getParser().getAttribute("column-name", null)), ck, a);
            break;
        case 9:
            appendFieldRun(ta, c, 44, "MERGEREC", ck, a);
            break;
        case 33:
            appendTextInput(ta, c, ck, a);
            break;
        case 34:
            appendDropDown(ta, c, ck, a);
            break;
        case 35:
            appendFieldRun(ta, c, 85,
                MessageFormatter.format("DOCPROPERTY \"{0}\"",
                    ta.getParser().getAttribute("name", "")), ck, a);
            break;
        case 2:
            appendFieldRun(ta, c, 25, "EDITTIME", ck, a);
            break;
        case 1:
            appendFieldRun(ta, c, 24, "REVNUM", ck, a);
            break;
        default:
            return false;
        }
        return true;
    }

    private static void appendVariableField(ImportContext ta, ParagraphElement c,
        FormatProperties ck, Style a) {

        XmlCursor za = ta.getParser();
        Document2 e = ta.getDocumentContext();
        String variableName = za.getAttribute("name", null);
        String variableValue = za.getAttribute("string-value", null);

        // When string-value is absent or empty, the element's raw text is used as the value.
        if (!StringUtil.hasText(variableValue)) {
            variableValue = za.getRawText();
        }
        if (StringUtil.hasText(variableName)) {
            // A named variable produces two fields. For example, name "count" with value "5" gives
            // SET count "5" followed by REF "count", and both show "5".
            appendFieldWithResult(ta, c, 6,
                MessageFormatter.format("SET {0} \"{1}\"", variableName, variableValue),
                variableValue, ck, a);
            appendFieldWithResult(ta, c, 3,
                MessageFormatter.format("REF \"{0}\"", variableName),
                variableValue, ck, a);
            // The name is added as a StartElement and a NamedObject only when no bookmark of that
            // name exists yet, so repeated sets of one variable add it once.
            if (new BookmarkList(e).indexOf(variableName) == -1) {
                c.appendChild(new StartElement(e, variableName));
                c.appendChild(new NamedObject(e, variableName));
            }
        }
    }

    private static void appendVariableReference(ImportContext ta, ParagraphElement c,
        FormatProperties ck, Style a) {

        XmlCursor za = ta.getParser();
        String variableName = za.getAttribute("name", null);
        String variableValue = za.getRawText();

        // Without a name, no field is appended.
        if (StringUtil.hasText(variableName)) {
            appendFieldWithResult(ta, c, 3,
                MessageFormatter.format("REF \"{0}\"", variableName),
                variableValue, ck, a);
        }
    }

    private static void appendDropDown(ImportContext ta, ParagraphElement c,
        FormatProperties ck, Style a) {

        if (ck == null) {
            ck = c.getCharProps();
        }
        FormField f = new FormField(ta.getDocumentContext(), new DocumentSettings2(), ck);

        // Unlike the other fields, there is no WrapperNode or result text here, and the
        // ToggleElement gets false.
        c.appendChild(new FieldBeginChar(ta.getDocumentContext(), ck, 83));
        appendNamedField(ta, c, "FORMDROPDOWN", ck, a);
        c.appendChild(f);
        c.appendChild(new ToggleElement(ta.getDocumentContext(), ck, 83, false));
        XmlCursor za = ta.getParser();

        // Reads the drop-down's children. A "label" child adds its value attribute to the item
        // list; children with other names are skipped.
        while (za.findElementInScope("drop-down", 7)) {
            switch (fieldNames.indexOf(za.getLocalName())) {
            case 38:
                f.selectItemByValue(za.getText());
                break;
            case 39:
                f.getItems().add(za.getAttribute("value", ""));
                break;
            default:
                ta.getParser().skipElement();
                break;
            }
        }
    }

    private static void appendTextInput(ImportContext ta, ParagraphElement c,
        FormatProperties ck, Style a) {

        if (ck == null) {
            ck = c.getCharProps();
        }
        FormField f = new FormField(ta.getDocumentContext(), new DocumentSettings2(), ck);

        // The text input gets field data index 0 and the element's description attribute.
        f.getFieldData().setIndex(0);
        f.getFieldData().setDescription(ta.getParser().getAttribute("description", null));
        c.appendChild(new FieldBeginChar(ta.getDocumentContext(), ck, 70));
        appendNamedField(ta, c, "FORMTEXT", ck, a);
        c.appendChild(f);
        c.appendChild(new WrapperNode(ta.getDocumentContext(), ck, 70));
        // The element's raw text becomes the visible result between the WrapperNode and the
        // ToggleElement.
        appendNamedField(ta, c, ta.getParser().getRawText(), ck, a);
        c.appendChild(new ToggleElement(ta.getDocumentContext(), ck, 70, true));
    }
}

package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PatternReplacer;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlCursor;

class ParagraphWriter2 {
    private static boolean preserveBreaks;
    // The index of each name is the tag code used by the switch statements below.
    private static final StringIndexMap inlineElementNames = new StringIndexMap(
         "",
        "s",
        "tab",
        "line-break",
        "script",
        "span",
        "note",
        "annotation",
        "bookmark",
        "bookmark-start",
        "bookmark-end",
        "ruby",
        "ruby-text",
        "ruby-base",
        "c",
        "text:tab-ref",
        "note-citation",
        "note-body",
        "creator",
        "date",
        "p",
        "list"
    );

    private static String normalizeText(ImportContext context, ParagraphElement paragraph, String text) {
        if (text.indexOf(FieldTags.lineFeed) < 0 && text.indexOf(FieldTags.carriageReturn) < 0) {
            return text;
        }

        ArrayList list = splitLines(text);
        String result = "";

        for (int index = 0; index < list.size(); ++index) {
            String item = (String)list.get(index);
            String space = " ";
            int prevEndsWithSpace = index != 0 && ((String)list.get(index - 1)).endsWith(" ") ? 1 : 0;
            int needsLeadingSpace = MessageFormatter.trimStart(item, ' ').length() > 0 && ((index == 0 && paragraph.getFieldCache().getCount() == 0) || prevEndsWithSpace != 0) ? 1 : 0;
            if (context.isInDocument()) {
                Object[] args = new Object[2];
                if (needsLeadingSpace != 0) {
                    space = "";
                }
                args[0] = space;
                args[1] = MessageFormatter.trim(item, ' ');
                item = MessageFormatter.format("{0}{1}", args);
            }
            result = MessageFormatter.format("{0}{1}", new Object[]{result, item});
        }

        return result;
    }

    private static ArrayList splitLines(String text) {
        String[] lines = MessageFormatter.split(text, new char[] { '\r', '\n' });
        ArrayList list = new ArrayList();

        for (int index = 0; index < lines.length; ++index) {
            if (StringUtil.hasText(lines[index])) {
                ListUtils.append(list, lines[index]);
            }
        }

        return list;
    }

    private static void applyFrameAlignment(ParagraphElement paragraph) {
        int outline = paragraph.getParagraphFormat().getOutlineLevel();
        if (!paragraph.hasLayoutParent()) {
            return;
        }

        int kind = paragraph.getElementNode().getAttributes().getSpacingBefore();
        int variant = paragraph.getElementNode().getAttributes().getIndentLeft();
        if (kind != 3) {
            return;
        }

        if (variant == 2) {
            if (outline == 0) {
                paragraph.getElementNode().getAttributes().setAttr(3060, Integer.valueOf(0));
            }
            if (outline == 2) {
                paragraph.getParagraphFormat().setAlignment(0);
            }
            if (outline == 1) {
                paragraph.getParagraphFormat().setAlignment(0);
                paragraph.getElementNode().getAttributes().setAttr(3060, Integer.valueOf(1));
            }
        }

        if (variant == 0) {
            if (outline == 0) {
                paragraph.getParagraphFormat().setAlignment(2);
            }
            if (outline == 2) {
                paragraph.getElementNode().getAttributes().setAttr(3060, Integer.valueOf(2));
            }
        }

        if (variant == 1) {
            if (outline == 0) {
                paragraph.getParagraphFormat().setAlignment(1);
                paragraph.getElementNode().getAttributes().setAttr(3060, Integer.valueOf(0));
            }
            if (outline == 2) {
                paragraph.getParagraphFormat().setAlignment(1);
                paragraph.getElementNode().getAttributes().setAttr(3060, Integer.valueOf(2));
            }
        }

        if (variant == 0 && outline == 1) {
            paragraph.getParagraphFormat().setAlignment(2);
            paragraph.getElementNode().getAttributes().setAttr(3060, Integer.valueOf(1));
        }
    }

    private static void applyCharacterProperties(ParagraphElement paragraph, TextProperties2 props) {
        if (paragraph.getBookmark() == null || paragraph != paragraph.getBookmark().getLayout().getEndMarker()) {
            return;
        }

        if (StringUtil.hasText(props.getFontName())) {
            paragraph.getBookmark().buildText().setAttr(2200, Integer.valueOf(ValueFormats.parseIntLenient(props.getFontName())));
            paragraph.getBookmark().buildText().setAttr(2050, Boolean.valueOf(true));
        }

        if (props.getFontSize() > 0 && paragraph.getBookmark().buildText().getLineNumberRestartMode() != 2) {
            paragraph.getBookmark().buildText().setAttr(2180, Integer.valueOf(props.getFontSize()));
            paragraph.getBookmark().buildText().setAttr(2110, Integer.valueOf(1));
            paragraph.getParagraphFormat().setValue(1130, Boolean.valueOf(false));
        }
    }

    private static void copyMissingEntries(TabStopList source, TabStopList target) {
        if (source != null && target != null) {
            for (int index = 0; index < source.size(); ++index) {
                if (target.indexOfPosition(source.getTabStop(index).getPosition()) < 0) {
                    LengthValue entry = source.getTabStop(index).copy();
                    entry.setType(7);
                    target.addTabStop(entry);
                }
            }

        }
    }

    private static void skipElement(ImportContext context) {
        context.parseStyleName(context.getParser());
    }

    private static void applyOutlineLevel(ImportContext context, ParagraphElement paragraph) {
        XmlCursor cursor = context.getParser();
        cursor.advance();

        String level = cursor.getAttribute("outline-level", null);
        if (StringUtil.hasText(level)) {
            paragraph.getParagraphFormat().setValue(1000, Integer.valueOf(ValueFormats.parseIntLenient(level)));
        }
    }

    private static void processNote(ImportContext context, ParagraphElement paragraph, FormatProperties props) {
        XmlCursor cursor = context.getParser();

        int isEndnote = "endnote".equals(cursor.getAttribute("note-class", "footnote")) ? 1 : 0;
        Footnote footnote = new Footnote(context.getDocumentContext(), isEndnote, true, null, props);
        props.copyAttrs(footnote.getProperties(), false);

        while (cursor.findElement("note")) {
            int tag = inlineElementNames.indexOf(cursor.getLocalName());
            if (tag != 16) {
                if (tag == 17) {
                    context.setInDrawing(true);
                    StyleResolver2.applyNamedStyle(context, "note-body", footnote);
                    context.setInDrawing(false);
                    continue;
                }

                cursor.skipElement();
                continue;
            }

            String label = cursor.getAttribute("label", null);
            if (label != null) {
                footnote.setAutoNumbered(false);
                footnote.setCustomMark(label);
            }
        }

        ParentNode body = footnote.getFirstParagraph();
        if (body != null) {
            body.insertBefore(footnote.isAutoNumbered() ? new SymbolRun(context.getDocumentContext(), '\u0002', props) : new TextNode(context.getDocumentContext(), footnote.getCustomMark(), props), body.getFirstChild2());
        }

        paragraph.appendChild(footnote);
    }

    private static void processRuby(ImportContext context, ParagraphElement paragraph, FormatProperties props, Style style) {
        XmlCursor cursor = context.getParser();

        while (cursor.findElement("ruby")) {
            int tag = inlineElementNames.indexOf(context.getParser().getLocalName());
            String text;
            if (tag == 12) {
                text = "ruby-text";
            } else {
                if (tag != 13) {
                    context.getParser().skipElement();
                    continue;
                }

                text = "ruby-base";
            }

            processTextRun(context, paragraph, text, props, style);
        }
    }

    private static void appendText(ImportContext context, ParagraphElement paragraph, FormatProperties props, String text, Style style) {
        if (!context.isInDocument() && paragraph.getFieldCache().getCount() != 0) {
            paragraph.getFieldCache().get(paragraph.getFieldCache().getCount() - 1).setText(MessageFormatter.format("{0}{1}", new Object[] { paragraph.getFieldCache().get(paragraph.getFieldCache().getCount() - 1).getText(), text }));
        } else {
            TextNode node = new TextNode(context.getDocumentContext(), text, props);
            ImportContext.applyLinkTarget(node, style);
            paragraph.getFieldCache().addNode(node);
            context.setInDocument(false);
        }
    }

    static void appendSpaceBoundary(ImportContext context, ParagraphElement paragraph, TextProperties2 props) {
        if (context.isInList()) {
            paragraph.getParagraphFormat().setValue(1060, Boolean.valueOf(true));
            context.setInList(false);
        }

        context.setInList(props != null && props.continuesList());
        if (props != null) {
            if (paragraph.getFieldCache().getCount() > 0) {
                if (props.hasLeadingBoundary()) {
                    paragraph.findFirstTable().setText(MessageFormatter.format("{0}{1}", new Object[] { FieldTags.BOUNDARY_MARK, paragraph.findFirstTable().getText() }));
                }

                if (props.hasTrailingBoundary()) {
                    paragraph.getFieldCache().get(paragraph.getFieldCache().getCount() - 1).setText(MessageFormatter.format("{0}{1}", new Object[] { paragraph.getFieldCache().get(paragraph.getFieldCache().getCount() - 1).getText(), FieldTags.BOUNDARY_MARK }));
                }
            } else if (props.hasLeadingBoundary() || props.hasTrailingBoundary()) {
                paragraph.getFieldCache().addNode(new TextNode(context.getDocumentContext(), FieldTags.BOUNDARY_MARK));
            }
        }
    }

    private static void processSpan(ImportContext context, ParagraphElement paragraph, TextProperties2 props, ParentNode parent) {
        String saved = context.getStyleNameValue();
        XmlCursor cursor = context.getParser();

        while (cursor.hasMoreAttributes()) {
            context.parseStyleName(cursor);
        }

        processContent(context, paragraph, "span", props, parent);
        context.setStyleName(saved);
    }

    private static void processTextRun(ImportContext context, ParagraphElement paragraph, String name, FormatProperties props, Style style) {
        XmlCursor cursor = context.getParser();

        while (cursor.findElementInScope(name, 7)) {
            if (inlineElementNames.indexOf(cursor.getLocalName()) != 0) {
                continue;
            }

            processText(context, paragraph, props, style);
        }
    }

    static void processContent(ImportContext context, ParagraphElement paragraph, String name, TextProperties2 props, ParentNode parent) {
        XmlCursor cursor = context.getParser();
        String style = "span".equals(name) ? "text" : "paragraph";

        SectionState state = (SectionState)context.getListStyles().findInList(context.getStyleNameValue(), style, context.isInText(), true);
        SectionState fallback = state == null ? (SectionState)context.getListStyles().findInList(context.getStyleNameValue(), style, false, false) : state;

        FormatProperties props2 = new FormatProperties();
        Style namedStyle2 = null;

        if (fallback != null) {
            if (fallback.getCursor() != null) {
                props2 = fallback.resolveCursor(props);
            }

            if ("text".equals(style) && StringUtil.hasText(fallback.getName())) {
                namedStyle2 = context.getDocumentContext().getBulletStyles().getStyle(fallback.getName());
            }
        }

restart:
        do {
            context.setInDocument(true);

            while (cursor.findElementInScope(name, 7)) {
                if (ImportContext.parseDrawElement(context, paragraph, props2, namedStyle2)) {
                    continue restart;
                }

                int tag = inlineElementNames.indexOf(cursor.getLocalName());
                switch (tag) {
                case 0:
                    processText(context, paragraph, props2, namedStyle2);
                    break;
                case 1:
                    processLineBreak(context, paragraph, props2, namedStyle2);
                    break;
                case 2:
                    processHyphen(context, paragraph, props2, namedStyle2);
                    break;
                case 3:
                    appendText(context, paragraph, props2, FieldTags.verticalTab, namedStyle2);
                    break;
                case 4:
                    processScript(context, paragraph);
                    break;
                case 5:
                    processSpan(context, paragraph, props, parent);
                    continue restart;
                case 6:
                    processNote(context, paragraph, props2);
                    continue restart;
                case 7:
                    processAnnotation(context, paragraph, props2);
                    continue restart;
                case 8:
                    paragraph.appendChild(new StartElement(context.getDocumentContext(), cursor.getAttribute("name", null)));
                    paragraph.appendChild(new NamedObject(context.getDocumentContext(), cursor.getAttribute("name", null)));
                    continue restart;
                case 9:
                    paragraph.appendChild(new StartElement(context.getDocumentContext(), cursor.getAttribute("name", null)));
                    continue restart;
                case 10:
                    paragraph.appendChild(new NamedObject(context.getDocumentContext(), cursor.getAttribute("name", null)));
                    continue restart;
                case 11:
                    processRuby(context, paragraph, props2, namedStyle2);
                    break;
                default:
                    if (FieldConverter2.appendField(context, paragraph, props2, namedStyle2, props, parent)) {
                        context.setInDocument(true);
                    } else {
                        processContent(context, paragraph, cursor.getLocalName(), props, parent);
                    }
                }
            }

            if (fallback != null) {
                if (!paragraph.hasLayoutParent() || preserveBreaks) {
                    if (fallback.getCursor() != null) {
                        if ("p".equals(name) || "h".equals(name)) {
                            fallback.getCursor().copyTo(paragraph.getCharProps());
                        }
                    }
                }
            }
            break;
        } while (true);
    }

    static void processParagraph(ImportContext context, String name, ParentNode parent) {
        XmlCursor cursor = context.getParser();
        context.setStyleName(null);

        while (cursor.hasMoreAttributes()) {
            skipElement(context);
        }

        TextProperties2 props = (TextProperties2)context.getListStyles().findInList(context.getStyleNameValue(), "paragraph", context.isInText(), true);
        ParagraphElement paragraph;
        if (context.getCurrentFrame() != null && parent instanceof TextRunNode) {
            paragraph = context.getCurrentFrame();
            context.setCurrentFrame(null);
        } else {
            paragraph = new ParagraphElement(context.getDocumentContext());
            parent.appendChild(paragraph);
        }

        if ("h".equals(name)) {
            applyOutlineLevel(context, paragraph);
        }

        processContent(context, paragraph, name, props, parent);
        appendSpaceBoundary(context, paragraph, props);
        if (props == null) {
            Style style = context.getDocumentContext().getBulletStyles().getStyle(context.getStyleNameValue() == null ? "Standard" : context.getStyleNameValue());
            if (style != null) {
                paragraph.getParagraphFormat().setStyle(style);
            }
        } else {
            if (props.getSectionSource() != null) {
                paragraph.setParaProps((SectionProperties2)props.getSectionSource().getProperties());
            }

            if (StringUtil.hasText(props.getName())) {
                Style style2 = context.getDocumentContext().getBulletStyles().getStyle(props.getName());
                if (style2 != null) {
                    paragraph.getParagraphFormat().setStyle(style2);
                    copyMissingEntries(paragraph.getParagraphFormat().getCurrentStyle().getParagraphProps().getFootnoteSpan(), paragraph.getParagraphFormat().getTabStops());
                }
            }

            if (paragraph.hasLayoutParent() && props.getIndentValue() != 0) {
                paragraph.getElementNode().getAttributes().setAttr(3050, Integer.valueOf(props.getIndentValue()));
            }

            applyCharacterProperties(paragraph, props);
        }

        applyDropCap(paragraph, props);
        applyFrameAlignment(paragraph);
    }

    static void writeParagraph(ImportContext context, String name, ParentNode parent, ListState list, boolean preserve) {
        preserveBreaks = preserve;
        processParagraph(context, name, parent);
        preserveBreaks = false;
        if (list == null) {
            return;
        }

        ParagraphElement paragraph = (ParagraphElement)parent.getLastChild2();
        if (preserve) {
            StyleContext listStyle = list.getList();
            StyleContext chosen = context.isCoverPage() || !list.isOverride() || listStyle.getStyleDefinition().get(context.getIndex()).getNumberFormat() == 23 ? listStyle : context.getDocumentContext().getListLevels().appendLevel(list.getList());

            paragraph.getParagraphFormat().setListId(chosen.getLevel());
            paragraph.getParagraphFormat().setListLevel(context.getIndex());
            list.setOverride(true);
        } else {
            paragraph.getParagraphFormat().setStyleIndex(list.getList().getStyleDefinition().get(context.getIndex()).getStyle().getUniqueId());
        }
    }

    private static void applyDropCap(ParagraphElement paragraph, TextProperties2 props) {
        if (!paragraph.getParagraphFormat().hasValue(1450) || paragraph.getFieldCache().getCount() <= 0 || props == null) {
            return;
        }

        ParagraphElement split = (ParagraphElement)paragraph.deepClone(false);
        paragraph.getParentNode().childNodes().insert(paragraph.getParentNode().childNodes().indexOf(paragraph), split);
        int count;
        if (props.getDropCapLength() > 1) {
            count = props.getDropCapLength();
        } else {
            count = 1;
        }

        if (props.isDropCapWholeWord()) {
            count = PatternReplacer.match(paragraph.getText(), "\\w+").group(0).length();
        }

        int index = 0;
        while (index < paragraph.getFieldCache().getCount() && count > 0) {
            TextNode node = paragraph.getFieldCache().get(index);
            TextNode clone = (TextNode)node.deepClone(true);
            if (count >= node.getText().length()) {
                node.remove();
                count -= node.getText().length();
            } else {
                clone.setText(clone.getText().substring(0, count + 0));
                node.setText(node.getText().substring(count));
                ++index;
                count = 0;
            }

            split.getFieldCache().addNode(clone);
        }

        split.getParagraphFormat().setValue(1440, Integer.valueOf(1));
        split.getParagraphFormat().setValue(1340, Integer.valueOf(2));
        if (paragraph.hasLayoutParent() || paragraph.getFieldCache().getCount() > 0) {
            paragraph.getParagraphFormat().removeAt(1450);
            return;
        }

        paragraph.remove();
    }

    private static void processScript(ImportContext context, ParagraphElement paragraph) {
        XmlCursor cursor = context.getParser();
        ShapeObject script = new ShapeObject(context.getDocumentContext());
        script.setDescription2("text/javascript");

        while (cursor.findElementInScope("script", 7)) {
            script.setTitle(MessageFormatter.format("{0}{1}", new Object[] { script.getTitle(), cursor.getText() }));
        }

        script.setProperty(952, Boolean.valueOf(true));
        paragraph.appendChild(script);
    }

    private static void processAnnotation(ImportContext context, ParagraphElement paragraph, FormatProperties props) {
        if (paragraph.childNodes().getCount() > 0 && paragraph.getLastChild2() instanceof TextNode && "\n".equals(ColorModels.cast(paragraph.getLastChild2(), TextNode.class).getText())) {
            paragraph.getLastChild2().remove();
        }

        XmlCursor cursor = context.getParser();
        Comment comment = new Comment(context.getDocumentContext(), props);

        while (cursor.findElement("annotation")) {
            switch (inlineElementNames.indexOf(context.getParser().getLocalName())) {
            case 18:
                comment.setAuthor(cursor.getRawText());
                if (StringUtil.hasText(comment.getAuthor())) {
                    comment.setInitials(comment.getAuthor().substring(0, 1).toUpperCase());
                }
                break;
            case 19:
                comment.setDate(ValueFormats.parseDateTime(cursor.getRawText()));
                break;
            case 20:
                processParagraph(context, cursor.getLocalName(), comment);
                break;
            case 21:
                ListConverter.convertList(context, comment, null);
                break;
            default:
                context.getParser().skipElement();
            }
        }

        paragraph.appendChild(comment);
    }

    private static void processText(ImportContext context, ParagraphElement paragraph, FormatProperties props, Style style) {
        String text = normalizeText(context, paragraph, context.getParser().getText());
        String trimmed = MessageFormatter.trim(text, ' ');
        boolean blank = !StringUtil.hasText(trimmed);
        boolean startsAfterSpace;
        if (context.isInDocument() || blank) {
            if (paragraph.getFieldCache().getCount() > 0 && paragraph.getLastChild2() instanceof TextNode && ColorModels.cast(paragraph.getLastChild2(), TextNode.class).getText().endsWith(" ")) {
                startsAfterSpace = true;
            } else {
                startsAfterSpace = false;
            }

            if (blank && (startsAfterSpace || paragraph.getFieldCache().getCount() == 0 || paragraph.getLastChild2() instanceof Comment)) {
                return;
            }

            // Only leading spaces go: a trailing space before a span or after it separates words.
            if (startsAfterSpace || paragraph.getFieldCache().getCount() == 0 && !paragraph.isFirstChild()) {
                text = MessageFormatter.trimStart(text, ' ');
            }
        }

        String converted = text.length() > 0 && text.charAt(text.length() - 1) == ' ' && !blank ? MessageFormatter.format("{0}{1}", new Object[] { MessageFormatter.trimEnd(text, ' '), " " }) : text;
        converted = converted.replace('\u2011', '\u001e').replace('\u00ad', '\u001f');
        if (!StringUtil.hasText(converted)) {
            return;
        }

        appendText(context, paragraph, props, converted, style);
    }

    private static void processLineBreak(ImportContext context, ParagraphElement paragraph, FormatProperties props, Style style) {
        XmlCursor cursor = context.getParser();

        String text = FieldTags.space;
        while (cursor.hasMoreAttributes()) {
            if (inlineElementNames.indexOf(cursor.getLocalName()) != 14) {
                continue;
            }

            text = MessageFormatter.repeat(' ', cursor.getIntValue());
        }

        appendText(context, paragraph, props, text, style);
    }

    private static void processHyphen(ImportContext context, ParagraphElement paragraph, FormatProperties props, Style style) {
        appendText(context, paragraph, props, FieldTags.tab, style);

        XmlCursor cursor = context.getParser();
        while (cursor.hasMoreAttributes()) {
            if (inlineElementNames.indexOf(cursor.getLocalName()) == 15) {
                return;
            }
        }
    }
}

package app.rtf;

import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringUtil;

class ListWriter {
    private OdtExporter context;
    private StyleWriter styleWriter;

    ListWriter(OdtExporter context) {
        this.context = context;
        styleWriter = new StyleWriter(this.context);
    }

    static char listMarkerChar(Attribute2 node) {
        if (node != null && node instanceof ParagraphElement) {
            ParagraphElement paragraph = ColorModels.tryCast(node, ParagraphElement.class);
            if (paragraph.getFieldCache().getCount() > 0) {
                TextNode textNode = paragraph.findLastTable();
                if (textNode != null) {
                    String s = textNode.getText();
                    if (StringUtil.hasText(s) && s.length() > 0) {
                        return s.charAt(s.length() - 1);
                    }
                }
            }
        }
        return '\0';
    }

    private int listLevelGap(ParagraphElement element, ParagraphElement previous, ParagraphElement candidate) {
        return candidate != null && (previous == null || previous.isEnabledFlag() && !element.isLeadingChild() && !previous.isWrappedByLayout() && !previous.isShapeOwner()
                && !previous.isInLastSection() && (!(element.getParentNode() instanceof Footnote) || !element.startsBlock())
                && (!isPlainBody(previous) && !previous.isInLastSection() || context.getCurrentRun().getNextSibling() == null))
                ? candidate.getPatternCache().getLevelNumber() : 0;
    }

    private ParagraphElement lastListItem() {
        return context.getOutput().size() > 0 ? context.getOutput().get(context.getOutput().size() - 1) : null;
    }

    private static String listIdFor(int index) {
        return index != -1 ? MessageFormatter.format("list{0}", new Object[]{Integer.valueOf(index)}) : null;
    }

    private boolean needsListBreak(ParagraphElement element, ParagraphElement previous) {
        return (isPlainBody(previous) || element.isInLastSection()) && context.getCurrentRun().getNextSibling() != null;
    }

    private boolean shouldStartList(ParagraphElement element, Attribute2 node) {
        if (element.getParentNode() instanceof ShapeObject) {
            ShapeObject shape = (ShapeObject) element.getParentNode();
            if (shape.childNodes().getCount() == 1 && shape.childNodes().get(0) instanceof ParagraphElement
                    && ((ParagraphElement) shape.childNodes().get(0)).childNodes().getCount() == 1
                    && ((ParagraphElement) shape.childNodes().get(0)).childNodes().get(0) instanceof ShapeObject
                    && ((ShapeObject) ((ParagraphElement) shape.childNodes().get(0)).childNodes().get(0)).getShapeType() == 202
                    && shape.getParentNode() instanceof GroupShape) {
                return true;
            }
        }
        if (!element.hasSingleSection() && context.isBodyStory()) {
            return true;
        }
        if (isPlainBody(element)) {
            return true;
        }
        if (continuesList(element, node)) {
            return true;
        }
        return false;
    }

    private int trailingListGap(ParagraphElement element, ParagraphElement previous, ParagraphElement candidate) {
        return candidate != null && (previous == null || previous.isEnabledFlag() && !element.isWrappedByLayout() && !previous.isLeadingChild()
                && !element.isShapeOwner() && !element.isInLastSection() && (!(element.getParentNode() instanceof Footnote) || !element.endsBlock())
                && (!isPlainBody(element) && !element.isInLastSection() || context.getCurrentRun().getNextSibling() == null))
                ? candidate.getPatternCache().getLevelNumber() : 0;
    }

    static boolean continuesList(ParagraphElement element, Attribute2 node) {
        boolean result = false;
        if (node != null && node instanceof ParagraphElement) {
            ParagraphElement other = (ParagraphElement) node;
            if (!other.hasLayoutParent() && !element.getParaProps().hasRevision() && (other.getParaProps().hasAttr(1450) || other.getParaProps().hasAttr(1440))) {
                result = true;
            }
        }
        return result;
    }

    private static ParagraphElement findParentListItem(ParagraphElement element) {
        if (!element.endsBlock() && (!(element.getParentNode() instanceof ParagraphElement) || !isPlainBody(ColorModels.tryCast(element.getParentNode(), ParagraphElement.class)))) {
            Attribute2 node;
            if (element.isWrappedByLayout()) {
                node = element.getElementNode().getParentNode();
            } else {
                node = element.getParentNode();
            }
            if (element == node) {
                node = element.getParentBlock().getParentNode();
            }
            while (node != null && !(node instanceof TableElement)) {
                if (node instanceof ParagraphElement) {
                    ParagraphElement candidate = ColorModels.tryCast(node, ParagraphElement.class);
                    if (candidate.isEnabledFlag()) {
                        return candidate;
                    }
                }
                Attribute2 next = ColorModels.tryCast(node.getParentNode(), ParagraphElement.class);
                if (node == next) {
                    node = ColorModels.tryCast(node.getParentNode().getParentNode(), ParagraphElement.class);
                    continue;
                }
                node = next;
            }
        }
        return null;
    }

    static char firstCharOfStyle(ParagraphElement element) {
        if (element != null && element.findFirstTable() != null) {
            String s = element.findFirstTable().getText();
            if (StringUtil.hasText(s)) {
                return s.charAt(0);
            }
        }
        return '\0';
    }

    static boolean isListStart(ParagraphElement element) {
        return continuesList(element, element);
    }

    private boolean shouldWrapInList(ParagraphElement element) {
        return element.isEnabledFlag() && !(element.getParentNode() instanceof Comment) && !context.isInHyperlink();
    }

    private static boolean isPlainBody(ParagraphElement element) {
        return !element.hasLayoutParent() && element.isInLastSection() && !element.isBeforeBookmark() && !element.getSectionProps().isSingleChildMarked();
    }

    private void openListItem(ParagraphElement element) {
        OdfDocumentWriter writer = context.getCurrentSection();
        int currentLevel = element.getPatternCache().getLevelNumber();
        int targetLevel = listLevelGap(element, context.getCurrentPage(), lastListItem());
        if (startsNewList(element)) {
            writer.startElement("text:list");
            writer.writeAttribute("text:style-name", MessageFormatter.format("LS{0}", new Object[]{Integer.valueOf(element.getPatternCache().getListId())}));
            if (!context.getSettings().isUseCompatibility()) {
                writer.writeAttribute("xml:id", listIdFor(context.getOutput().size()));
            }
            String s = listContinuationName(element);
            if (StringUtil.hasText(s)) {
                if (context.getSettings().isUseCompatibility()) {
                    writer.writeAttribute("text:continue-numbering", "true");
                }
                if (!context.getSettings().isUseCompatibility()) {
                    writer.writeAttribute("text:continue-list", s);
                }
            }
            writer.startElement("text:list-item");
        }
        if (endsListItem(element)) {
            writer.startElement("text:list-item");
        }
        for (; currentLevel > targetLevel; currentLevel--) {
            writer.startElement("text:list");
            writer.startElement("text:list-item");
        }
    }

    private String listContinuationName(ParagraphElement element) {
        if (element.getPatternCache().getLevel().getNumberFormat() == 23) {
            return null;
        }
        for (int index = 0; index < context.getOutput().size(); index++) {
            ParagraphElement other = context.getOutput().get(index);
            if (other.isEnabledFlag() && element.getPatternCache().getListId() == other.getPatternCache().getListId()) {
                if (!context.getSettings().isUseCompatibility()) {
                    return listIdFor(index);
                }
                if (index == context.getOutput().size() - 1) {
                    return listIdFor(index);
                }
            }
        }
        return null;
    }

    private void closeListLevels(ParagraphElement element) {
        OdfDocumentWriter writer = context.getCurrentSection();
        int depth = element.getPatternCache().getLevelNumber();
        int gap = trailingListGap(element, ColorModels.tryCast(element.getPreviousSibling(), ParagraphElement.class), findParentListItem(element));
        if (needsListClose(element)) {
            writer.endElement();
            writer.endElement();
        }
        if (needsListOpenAfter(element)) {
            writer.endElement();
        }
        for (; depth > gap; depth--) {
            writer.endElement();
            writer.endElement();
        }
        ListUtils.append(context.getOutput(), element);
    }

    private boolean startsNewList(ParagraphElement element) {
        int listId = element.getPatternCache().getListId();
        ParagraphElement parent = ColorModels.tryCast(context.getCurrentParent(), ParagraphElement.class);
        ParagraphElement last = lastListItem();
        int lastListId = last == null ? -1 : last.getPatternCache().getListId();
        return parent == null || !parent.isEnabledFlag() || lastListId != listId || context.getCurrentParent() instanceof TableElement
                || (element.hasLayoutParent() || element.getParentNode() instanceof Footnote) && element.startsBlock();
    }

    private boolean endsListItem(ParagraphElement element) {
        int listId = element.getPatternCache().getListId();
        int depth = element.getPatternCache().getLevelNumber();
        ParagraphElement parent = ColorModels.tryCast(context.getCurrentParent(), ParagraphElement.class);
        ParagraphElement last = lastListItem();
        int lastListId = last == null ? -1 : last.getPatternCache().getListId();
        int gap = listLevelGap(element, parent, last);
        return parent != null && parent.isEnabledFlag() && lastListId == listId && depth <= gap
                && (!element.hasLayoutParent() || !element.startsBlock());
    }

    private boolean needsListClose(ParagraphElement element) {
        int listId = element.getPatternCache().getListId();
        ParagraphElement previous = ColorModels.tryCast(element.getPreviousSibling(), ParagraphElement.class);
        ParagraphElement parent = findParentListItem(element);
        int parentListId = parent == null ? -1 : parent.getPatternCache().getListId();
        return previous == null || !previous.isEnabledFlag() || parentListId != listId || element.getParentNode() instanceof TableElement
                || element.hasLayoutParent() && element.endsBlock() || needsListBreak(element, previous);
    }

    private boolean needsListOpenAfter(ParagraphElement element) {
        int listId = element.getPatternCache().getListId();
        int depth = element.getPatternCache().getLevelNumber();
        ParagraphElement previous = ColorModels.tryCast(element.getPreviousSibling(), ParagraphElement.class);
        ParagraphElement parent = findParentListItem(element);
        int parentListId = parent == null ? -1 : parent.getPatternCache().getListId();
        int gap = trailingListGap(element, previous, parent);
        return previous != null && previous.isEnabledFlag() && parentListId == listId && depth >= gap
                && (!element.hasLayoutParent() || !element.endsBlock()) && !needsListBreak(element, previous);
    }

    int writeParagraph(ParagraphElement element, boolean force) {
        if (shouldStartList(element, context.getCurrentParent())) {
            return 0;
        }
        OdfDocumentWriter writer = context.getCurrentSection();
        char firstChar = firstCharOfStyle(element);
        char markerChar = listMarkerChar(context.getCurrentParent());
        int paragraphFlag = 1;
        boolean hasFormFeed;
        if (firstChar != '\f' && markerChar != '\f') {
            hasFormFeed = false;
        } else {
            hasFormFeed = true;
        }
        boolean hasShiftOut;
        if (firstChar != '\u000e' && markerChar != '\u000e') {
            hasShiftOut = false;
        } else {
            hasShiftOut = true;
        }
        if (context.isNoteStory()) {
            if ((hasFormFeed || hasShiftOut) && context.getCurrentParent() == null) {
                styleWriter.writeParagraphStyleWithFlags(element, false, false);
            }
            styleWriter.writeParagraphStyleWithFlags(element, hasFormFeed, hasShiftOut);
        } else if ((context.getListLevel() != 2 || force) && context.getListLevel() != 6) {
            context.setTableCellIndex(0);
            context.ignoreIndex(0);
            String tag;
            if ((!element.getParagraphFormat().isHeading() || element.getParentNode() instanceof ShapeObject
                    && ShapeExporter.isTextContent(ColorModels.tryCast(element.getParentNode(), ShapeObject.class)) ? 0 : paragraphFlag) != 0) {
                tag = "text:h";
            } else {
                tag = "text:p";
            }
            if ((hasFormFeed || hasShiftOut) && context.getCurrentParent() == null) {
                openParagraphElement(element, tag);
                writer.endElement(tag);
            }
            if (shouldWrapInList(element)) {
                openListItem(element);
            }
            openParagraphElement(element, tag);
        }
        return 0;
    }

    void exportItem(ParagraphElement element) {
        context.setInHyperlink(true);
        exportBlock(element);
        exportParagraph(element);
        context.setInHyperlink(false);
    }

    void openParagraphElement(ParagraphElement element, String tag) {
        OdfDocumentWriter writer = context.getCurrentSection();
        writer.startElement(tag);
        writer.writeAttribute("text:style-name", styleWriter.paragraphName());
        if ("text:h".equals(tag)) {
            writer.writeIntElement("text:outline-level", element.getParagraphFormat().getOutlineLevel() + 1);
        }
    }

    int exportBlock(ParagraphElement element) {
        return exportBlockWithBreak(element, false);
    }

    int exportBlockWithBreak(ParagraphElement element, boolean force) {
        if (!shouldStartList(element, (Attribute2) element) && !context.isNoteStory() && context.getListLevel() != 6
                && (context.getListLevel() != 2 || force)) {
            String tag = (element.getParagraphFormat().isHeading() && (!(element.getParentNode() instanceof ShapeObject)
                    || !ShapeExporter.isTextContent(ColorModels.tryCast(element.getParentNode(), ShapeObject.class))) ? 1 : 0) != 0
                    ? "text:h" : "text:p";
            context.getCurrentSection().endElement(tag);
            if (shouldWrapInList(element)) {
                closeListLevels(element);
            }
        }
        context.setCurrentPage(element);
        context.updateParent(element, element.getBookmark());
        return 0;
    }

    /**
     * A space, tab or line break in field text ends the paragraph open so far and starts the next
     * one, as the forced forms of exportBlock and exportParagraph do.
     */
    void writeSeparator(ParagraphElement element) {
        exportBlockWithBreak(element, true);
        writeParagraph(element, true);
    }

    int exportParagraph(ParagraphElement element) {
        return writeParagraph(element, false);
    }
}

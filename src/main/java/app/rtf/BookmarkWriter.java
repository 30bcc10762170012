/*
 * Writes empty text:bookmark-start and text:bookmark-end elements into the exporter's current
 * section, for bookmark markers (NamedObject) and for range starts (StartElement). Each visit
 * method may first record its node in the exporter's shared sections list. It then applies one
 * skip test, and then uses paragraph layout and the recorded same-named nodes to choose whether to
 * write a start, an end or both. Both visit methods return 0 in every path.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;

class BookmarkWriter {
    private OdtExporter context;

    BookmarkWriter(OdtExporter exporter) {
        this.context = exporter;
    }

    /**
     * The start tag stays open so the text:name attribute lands inside it, and the raw "/>" then
     * closes it as an empty element.
     */
    private void writeNamedElement(String tag, String name) {
        context.getCurrentSection().writeStartTag(tag);
        context.getCurrentSection().writeAttribute("text:name", name);
        context.getCurrentSection().writeRaw("/>");
    }

    /**
     * True when nothing should be written. The recording condition in both visit methods (ready,
     * outside a table, in a note story) also meets the first test here, so a recorded node is
     * always skipped on that call.
     */
    private boolean shouldSkip(Attribute2 node) {
        if (context.isReady() && !context.isInTable()) {
            return true;
        }
        if (context.getListLevel() == 6) {
            return true;
        }
        if (context.isNoteStory()) {
            return true;
        }
        if (!OdtExporter.isSectionStart(node) && context.isBodyStory()) {
            return true;
        }
        return false;
    }

    private static boolean hasBookmarkContent(NamedObject bookmark) {
        if (bookmark.getParentNode() instanceof ParagraphElement) {
            ParagraphElement paragraph = (ParagraphElement) bookmark.getParentNode();
            // Inside a paragraph with a layout parent, an end counts only when a same-named start
            // sits under that paragraph's element node. Any other placement counts.
            if (paragraph.hasLayoutParent() && !hasBookmarkStart(paragraph.getElementNode(), bookmark.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the cell holds the start of a bookmark of this name.
     */
    private static boolean hasBookmarkStart(ElementNode cell, String name) {
        for (Attribute2 node = cell.getFirstChild2(); node != null; node = node.getNextNode(cell)) {
            if (node instanceof StartElement && MessageFormatter.areEqual(((StartElement) node).getName(), name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRangeContent(StartElement startElement) throws Exception {
        if (startElement.getParentNode() instanceof ParagraphElement && startElement.toBookmark().getBookmarkEnd().getParentNode() instanceof ParagraphElement) {
            ParagraphElement startParagraph = (ParagraphElement) startElement.getParentNode();
            ParagraphElement endParagraph = (ParagraphElement) startElement.toBookmark().getBookmarkEnd().getParentNode();
            // Rejects only a range whose two ends lie in layout-parented paragraphs under two
            // different element nodes.
            return !startParagraph.hasLayoutParent() || !endParagraph.hasLayoutParent() || endParagraph.getElementNode() == startParagraph.getElementNode();
        }
        return true;
    }

    private boolean hasMatchingRange(NamedObject bookmark) {
        for (Object section : context.getSections()) {
            if (section instanceof StartElement && MessageFormatter.areEqual(ColorModels.cast(section, StartElement.class).getName(), bookmark.getName())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasMatchingRangeEnd(StartElement startElement) {
        for (Object section : context.getSections()) {
            if (section instanceof NamedObject && MessageFormatter.areEqual(ColorModels.cast(section, NamedObject.class).getName(), startElement.getName())) {
                return true;
            }
        }
        return false;
    }

    int visitBookmark(NamedObject bookmark) {
        if (context.isReady() && !context.isInTable() && context.isNoteStory()) {
            ListUtils.append(context.getSections(), bookmark);
        }

        if (shouldSkip((Attribute2) bookmark)) {
            return 0;
        }

        if (hasBookmarkContent(bookmark)) {
            // The start is written only when a same-named StartElement is already recorded in the
            // sections list.
            if (hasMatchingRange(bookmark)) {
                writeNamedElement("text:bookmark-start", bookmark.getName());
            }
            writeNamedElement("text:bookmark-end", bookmark.getName());
        }
        return 0;
    }

    int visitBookmarkRange(StartElement startElement) throws Exception {
        if (context.isReady() && !context.isInTable() && context.isNoteStory()) {
            ListUtils.append(context.getSections(), startElement);
        }

        if (shouldSkip((Attribute2) startElement)) {
            return 0;
        }

        if (hasRangeContent(startElement)) {
            writeNamedElement("text:bookmark-start", startElement.getName());
            // The end is left unwritten only when no same-named NamedObject is recorded and the
            // end itself passes the content check.
            if (!hasMatchingRangeEnd(startElement) && hasBookmarkContent(startElement.toBookmark().getBookmarkEnd())) {
                return 0;
            }
        } else {
            // A rejected range still gets a start, followed at once by its end below, so it is
            // written as an empty bookmark.
            writeNamedElement("text:bookmark-start", startElement.getName());
        }

        writeNamedElement("text:bookmark-end", startElement.getName());
        return 0;
    }
}

/*
 * Writes a document's frame set as nested w:frameset and w:frame elements. writeFrameSet starts
 * from the layout cache, and writeFrame recurses through each PageProps' filter list. The root
 * gets a split bar, while every nested frame gets a size instead.
 */
package app.rtf;

import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.StringUtil;

/**
 * Writes the frame set of a document.
 */
class FrameWriter
{

    /**
     * Writes the frame set of the document, if it has any frames.
     */
    static void writeFrameSet(Document2 doc,
        ElementWriter elements, boolean ordinalOnly)
    {
        // Nothing is written when there is no layout cache or when its filter list is empty.
        if (doc.getLayoutCache() != null)
        {
            if (doc.getLayoutCache().getFilter().size() == 0)
            {
                return;
            }

            // ordinalOnly becomes writeFrame's stream flag, and parent true marks this as the root
            // call.
            writeFrame(elements, doc.getLayoutCache(), ordinalOnly, true);
        }
    }

    private static void writeSplitBar(ElementWriter document,
        PageProps set)
    {
        document.startElement("w:framesetSplitbar");

        // w:w is written only when the spacing differs from 0.
        document.writeIntAttributeIfChanged(
        "w:w", set.getSpacing(), 0);

        document.writeValue(
        "w:color", set.getMode());

        String keyword =
            TableStyleMaps.borderNameOf(set.getLevel());

        // The boolean element named from the border is written only when borderNameOf returns
        // text.
        if (StringUtil.hasText(keyword))
        {
            document.writeBooleanValue(
            MessageFormatter.format("w:{0}", new Object[] { keyword }), true);
        }

        document.endElement();
    }

    private static void writeFrame(ElementWriter document,
        PageProps set, boolean stream, boolean parent)
    {
        // A PageProps with filters is written as a frame set, and one without as a single frame.
        document.startElement(
        set.hasFilters() ? "w:frameset" : "w:frame");

        // Only the root call writes the split bar; nested frames write their size instead.
        if (parent)
        {
            writeSplitBar(document, set);
        }
        else
        {
            writeSize(document, set);
        }

        if (set.hasFilters())
        {
            /// This frame is actually a frame set.

            document.writeStringElement("w:frameLayout",
            TableStyleMaps.gridTypeName(set.getOffset()));
        }
        else
        {
            document.writePositiveInt(
            "w:marH", set.getRows());

            document.writePositiveInt(
            "w:marV", set.getColumns());

            document.writeStringElement(
            "w:name", set.getDescription());

            if (set.getLocation() != null)
            {
                // When stream is true the document must be a DocxElementWriter. The location is
                // then stored as an external relationship of its part, and only the returned id is
                // written.
                if (stream)
                {
                    String rid =
((DocxElementWriter)document).getPart().
getRelationships().addRelationship(
"http://schemas.openxmlformats.org/officeDocument/2006/relationships/frame", set.getLocation(),
                            true);

                    document.startElement("w:sourceFileName");
                    document.writeAttribute("r:id", rid);
                    document.endElement();
                }
                else
                {
                    document.writeStringElement("w:sourceFileName",
                    set.getLocation());
                }
            }

            // A margin of 0 writes no scrollbar element, 1 writes "on", and any other value writes
            // "off".
            if (set.getMargin() != 0)
            {
                document.writeStringElement(
                "w:scrollbar", (set.getMargin() == 1 ? "on" : "off"));
            }
        }

        document.writeTrueElement(
        "w:noResizeAllowed", set.isLocked());

        document.writeTrueElement(
        "w:linkedToFile", set.isVisible());

            document.writeStringElement(
                "w:title", set.getTitle());

        // Children are written before endElement, so each nests inside this element and is called
        // with parent false.
        Iterator iterator = set.getFilter().iterator();

        while (iterator.hasNext())
        {
            writeFrame(document,
            (PageProps)iterator.next(), stream, false);
        }

        document.endElement();
    }

    /**
     * Writes the size of the specified frame.
     */
    private static void writeSize(ElementWriter document,
        PageProps set)
    {
        String suffix = "";

        // Kind 2 adds "%", kind 3 adds "*", and any other kind adds no suffix. For example, count
        // 50 with kind 2 gives "50%".
        if (set.getKind() == 2)
        {
            suffix = "%";
        }
        else if (set.getKind() == 3)
        {
            suffix = "*";
        }

        // Count 1 with kind 3 gives "1*", which is skipped, while count 2 with kind 3 gives "2*",
        // which is written.
        String size = MessageFormatter.format("{0}{1}",
            new Object[] { Integer.valueOf(set.getCount()), suffix });

        /// A size of "1*" is not written.

        if (!"1*".equals(size))
        {
            document.writeStringElement("w:sz", size);
        }
    }
}

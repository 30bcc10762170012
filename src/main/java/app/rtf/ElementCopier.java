package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.ListUtils;

// Copies the elements of one edit context into another.
/* package*/ class ElementCopier {

    /**
     * Only DocumentNodeWrapper elements are named. The title entry in the source edit context's
     * map is pointed at the target unless a different registered element already holds that title.
     */
    private static void registerName(LayoutBox2 source, LayoutBox2 target){
        if (!(source instanceof DocumentNodeWrapper))
            return;

        String title = ((DocumentNodeWrapper)source).text();
        LayoutBox2 match = (LayoutBox2)source.getContent()
            .getBounds().getBookmarks().get(title);

        if (match == null || match == source || !match.isPositioned()){
            source.getContent().getBounds().getBookmarks().put(title, target);
        }
    }

    /**
     * Copying takes two passes. Every clone exists before copyMapped runs, so references to
     * elements later in the list can still be remapped. linked follows cursor order, and both
     * passes walk the same cursor from reset, so index pairs each source with its clone.
     */
    static void copyChildren(StoryLayout source, StoryLayout target){
        HashMap remapping = new HashMap();
        ArrayList linked = new ArrayList();

        // First, copy each element.
        NodeCursor cursor = source.getCursor().copy();
        cursor.reset();
        while (cursor.moveNext()){
            LayoutBox2 element = (LayoutBox2)cursor.peekCurrent();
            LayoutBox2 clone = element.copyInto(null);
            ListUtils.append(linked, clone);

            // Register the element.
            remapping.put(element, clone);
        }

        // Second, generate target elements: copy data, rebind references.
        RangeEditor editor = new RangeEditor(target);
        LayoutBox2 prev = null;
        int index = 0;

        cursor.reset();
        while (cursor.moveNext()){
            LayoutBox2 source0 = (LayoutBox2)cursor.peekCurrent();
            LayoutBox2 target0 = (LayoutBox2)linked.get(index);

            // Insert the element after.
            editor.insertAfter(prev, target0);

            // Copy all attributes.
            target0.copyLinks(remapping, source0);

            // Index appropriate natural elements by name.
            registerName(source0, target0);

            prev = target0;
            index++;
        }

        // Flush changes.
        editor.flush();
    }

} // End class

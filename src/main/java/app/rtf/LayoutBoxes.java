package app.rtf;

/**
 * Takes a disposed box out of the structures that hold it besides its run: the line it is laid out
 * in and the cursor of its story.
 */
final class LayoutBoxes {

    private LayoutBoxes() {
    }

    /**
     * Removes the box from the line that holds it; a box that is not laid out is left as it is.
     */
    static void unlink(LayoutBox2 box) {
        if (box.getParentPart() != null) {
            box.getParentPart().removeChild(box, true);
        }
    }

    /**
     * Removes the box from its story's cursor when the cursor holds it.
     */
    static void unregister(LayoutBox2 box) {
        if (box.getContent() == null) {
            return;
        }
        NodeCursor cursor = box.getContent().getCursor();
        if (cursor.moveTo(box)) {
            cursor.removeCurrent();
        }
    }
}

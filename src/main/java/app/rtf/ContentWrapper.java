package app.rtf;

/**
 * The layout box of a comment reference. Like a bookmark marker it takes no room on the page: the
 * comment itself is laid out apart from the text, so the box only keeps track of which comment is
 * anchored at this place.
 */
class ContentWrapper extends IndentedBase {
    private final Comment comment;

    ContentWrapper(Comment comment) {
        super(0);
        this.comment = comment;
    }

    Comment getComment() {
        return this.comment;
    }

    /**
     * Always hidden: a comment reference is never printed with the text.
     */
    @Override
    boolean isHidden() {
        return true;
    }

    @Override
    LayoutBox2 copyInto(LayoutBox2 target) {
        // With no target, a fresh box around the same comment is filled by the base copy.
        return super.copyInto(target == null ? new ContentWrapper(this.comment) : target);
    }
}

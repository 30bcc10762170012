/*
 * Emits a tab into the content sink, flagged by the comment-table lookup for the position.
 */
package app.rtf;

class PropertyWriter2 extends RunIterator {
    PropertyWriter2() {
    }

    @Override
    protected void emit(DocumentLoader loader, int pos) {
        CommentTables ext = loader.getCommentTables();
        loader.getContentSink().insertTab(ext.lookupFlag(pos));
    }
}

/*
 * Emits each id by looking up its level in the loader's comment tables and inserting a drawing at
 * that level into the content sink.
 */
package app.rtf;

class NumberRunHandler
  extends RunIterator
{
  @Override
  protected void emit(DocumentLoader loader, int id) {
    CommentTables commentTables = loader.getCommentTables();
    ContentSink sectionState = loader.getContentSink();
    int tempLv = commentTables.getLevelForId(id);
    sectionState.insertDrawing(tempLv);
  }
}

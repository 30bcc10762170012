/*
 * Wraps a Document2 as a task whose run updates that document's layout.
 */
package app.rtf;

class DocumentFlushTask implements ThrowingTask {
   DocumentFlushTask(Document2 document) {
      this.document = document;
   }

   @Override
   public void run() throws Exception {
      document.updateLayout();
   }

   private Document2 document;
}

/*
 * Task that, when run, rebuilds the held document's layout engine and lets any exception
 * propagate.
 */
package app.rtf;

class DeferredAction implements ThrowingTask {
   private Document2 document;

   DeferredAction(Document2 document) {
      this.document = document;
   }

   @Override
   public void run() throws Exception {
      this.document.rebuildLayoutEngine();
   }
}

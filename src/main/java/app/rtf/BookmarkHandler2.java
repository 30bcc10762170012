/*
 * Reacts only to control words whose count is 111: onBegin stores the word's numeric value as the
 * bookmark id, and onValue maps the lexer's control text to that id on the host.
 */
package app.rtf;

class BookmarkHandler2 extends ControlWordHandler {
   private int bookmarkId;

   BookmarkHandler2(ExportContext owner) {
      super(owner);
   }

   @Override
   ControlWordHandler matchControl(NameCountPair word) {
      return word.getCount() != 111 ? null : this;
   }

   @Override
   void onBegin(RtfLexer lexer) {
      if (this.getCurrentWord().getCount() == 111) {
         this.bookmarkId = lexer.getNumericValue();
      }

   }

   @Override
   void onValue(RtfLexer lexer) {
      if (this.getCurrentWord().getCount() == 111) {
         this.host.mapString(this.bookmarkId, lexer.getControlText());
      }

   }
}

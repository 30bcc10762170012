/*
 * Handles RTF control words whose count is 72 through 77: on begin each registers a bookmark kind
 * with the document root, and on completion it ends the root's group. Any other count falls
 * through to TokenHandler. onBegin and onComplete must list the same six counts, or a registered
 * group would not be ended.
 */
package app.rtf;

class BorderRecordHandler extends TokenHandler {
   BorderRecordHandler(ExportContext context) {
      super(context);
   }

   @Override
   void onBegin(RtfLexer token) {
      int kind;
      // Kind is the count minus 72, so count 75 registers kind 3.
      switch(this.getCurrentWord().getCount()) {
      case 72:
         kind = 0;
         this.getDocumentRoot().registerBookmark(kind);
         break;
      case 73:
         kind = 1;
         this.getDocumentRoot().registerBookmark(kind);
         break;
      case 74:
         kind = 2;
         this.getDocumentRoot().registerBookmark(kind);
         break;
      case 75:
         kind = 3;
         this.getDocumentRoot().registerBookmark(kind);
         break;
      case 76:
         kind = 4;
         this.getDocumentRoot().registerBookmark(kind);
         break;
      case 77:
         kind = 5;
         this.getDocumentRoot().registerBookmark(kind);
         break;
      default:
         super.onBegin(token);
      }

   }

   @Override
   void onComplete() {
      switch(this.getCurrentWord().getCount()) {
      case 72:
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
         this.getDocumentRoot().endGroup();
         break;
      default:
         super.onComplete();
      }

   }
}

package app.rtf;

/**
 * Keywords 72 to 77 register bookmark kinds 0 to 5. Other keywords go to the base handler.
 */
class BorderRecordHandler extends TokenHandler {
   BorderRecordHandler(ExportContext context) {
      super(context);
   }

   @Override
   void handleToken(RtfLexer token) {
      int kind;
      switch(this.getCurrentToken().getKeywordId()) {
      case 72:
         kind = 0;
         this.getWriter().registerBookmark(kind);
         break;
      case 73:
         kind = 1;
         this.getWriter().registerBookmark(kind);
         break;
      case 74:
         kind = 2;
         this.getWriter().registerBookmark(kind);
         break;
      case 75:
         kind = 3;
         this.getWriter().registerBookmark(kind);
         break;
      case 76:
         kind = 4;
         this.getWriter().registerBookmark(kind);
         break;
      case 77:
         kind = 5;
         this.getWriter().registerBookmark(kind);
         break;
      default:
         super.handleToken(token);
      }

   }

   /**
    * Must list the same keywords as handleToken, so that each group opened there is ended here.
    */
   @Override
   void onComplete() {
      switch(this.getCurrentToken().getKeywordId()) {
      case 72:
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
         this.getWriter().endGroup();
         break;
      default:
         super.onComplete();
      }

   }
}

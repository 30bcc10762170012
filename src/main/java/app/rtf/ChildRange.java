/*
 * Splits a value into a start and an end. A list-typed value (type 1) with two or more paragraphs
 * gives its first two, one paragraph serves as both, and an empty list leaves both null. Any other
 * value becomes both start and end.
 */
package app.rtf;

final class ChildRange {
   private CssValue end;
   private CssValue start;


   ChildRange(CssValue value) {
      CssValue single;
      if(value.getType() == 1) {
         ParagraphList list = value.asList();
         switch(list.size()) {
         case 0:
            single = null;
            break;
         case 1:
            single = list.getParagraph(0);
            break;
         default:
            this.start = list.getParagraph(0);
            this.end = list.getParagraph(1);
            return;
         }
      } else {
         single = value;
      }

      this.end = single;
      this.start = single;
   }

   CssValue getStart() {
      return this.start;
   }

   CssValue getEnd() {
      return this.end;
   }
}

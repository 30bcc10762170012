/*
 * A type-3 node whose text is entity-decoded from its slice of the parser's source and cached in
 * text2.
 */
package app.rtf;

class LazyTextRef extends HtmlNode {
   private String text2;

   LazyTextRef(HtmlParser parser, int length) {
      super(3, parser, length);
   }

   @Override
   String getText() {
      return this.loadText();
   }

   // decodes the source slice only on first access
   String loadText() {
      if (this.text2 == null) {
         String source = this.document.source;
         // The inherited depth field serves as the slice's start offset.
         int start = this.depth;
         this.text2 = HtmlEntityDecoder.unescape(source.substring(start, this.length + start));
      }

      return this.text2;
   }
}

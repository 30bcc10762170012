/*
 * Marks a region of an HtmlParser's source by offsets and lazily caches two views: the lowercased
 * start/length slice, and the rawStart/rawLength slice with HTML entities unescaped.
 */
package app.rtf;

class TextSpan {
   int start;
   int length;
   int rawStart;
   int rawLength;
   HtmlParser source;
   String lowerText;
   String text;

   TextSpan(HtmlParser html) {
      source = html;
   }

   String getLowerText() {
      if (lowerText == null) {
         lowerText = source.source.substring(start, start + length).toLowerCase();
      }

      return lowerText;
   }

   String getText() {
      if (text == null) {
         text = HtmlEntityDecoder.unescape(source.source.substring(rawStart, rawStart + rawLength));
      }

      return text;
   }
}

/*
 * Base for token tests bound to an ExportContext: accepts tries matchesFirst and calls
 * matchesSecond only when the first check fails.
 */
package app.rtf;

abstract class TokenMatcher {
   private ExportContext owner;

   TokenMatcher(ExportContext handler) {
      this.owner = handler;
   }

   protected ExportContext getOwner() {
      return this.owner;
   }

   boolean accepts(RtfLexer token) {
      if (this.matchesFirst(token)) {
         return true;
      } else {
         return this.matchesSecond(token);
      }
   }

   protected abstract boolean matchesFirst(RtfLexer token);

   protected abstract boolean matchesSecond(RtfLexer token);
}

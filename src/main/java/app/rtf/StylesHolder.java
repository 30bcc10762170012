package app.rtf;

/**
 * TextProperties2 that also carries a ParagraphProperties reference. It stays null until setStyles
 * is called.
 */
class StylesHolder extends TextProperties2 {
   private ParagraphProperties styles;

   void setStyles(ParagraphProperties paragraphProperties) {
      this.styles = paragraphProperties;
   }

   ParagraphProperties getStyles() {
      return this.styles;
   }
}

package app.rtf;

/**
 * TextProperties that also carries a ParagraphProperties reference. It stays null until setStyles
 * is called.
 */
class StylesHolder extends TextProperties {
   private ParagraphProperties styles;

   void setStyles(ParagraphProperties paragraphProperties) {
      this.styles = paragraphProperties;
   }

   ParagraphProperties getStyles() {
      return this.styles;
   }
}

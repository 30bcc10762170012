package app.rtf;

public class FormatSaveOptions extends FileFormat {
   
   private int format;
   private boolean useCompatibility;
   private boolean prettyFormat;
   private boolean skipFieldState;
   private boolean fullGeneratorName = true;

   public FormatSaveOptions() {
      // The default format is 60. Only 60 and 61 are accepted for this options type.
      this(60);
   }
   
   public FormatSaveOptions(int saveFormat) {
      setFormat(saveFormat);
   }
   
   private void setFormat(int format) {
      // Any other format throws, so the format field never holds another value.
      if (format != 60 && format != 61) {
         throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
      } 
      else {
         this.format = format;
      }
   }

   @Override
   public int getFormatId() {
      return this.format;
   }
   
   public boolean isUseCompatibility() {
      return this.useCompatibility;
   }

   public void setUseCompatibility(boolean useCompatibility) {
      this.useCompatibility = useCompatibility;
   }

   /**
    * Indents the written XML parts.
    */
   public boolean isPrettyFormat() {
      return this.prettyFormat;
   }

   public void setPrettyFormat(boolean prettyFormat) {
      this.prettyFormat = prettyFormat;
   }

   /**
    * True writes the product name with its version as meta:generator, false the name alone.
    */
   public boolean useFullGeneratorName() {
      return this.fullGeneratorName;
   }

   public void setUseFullGeneratorName(boolean fullGeneratorName) {
      this.fullGeneratorName = fullGeneratorName;
   }

   /**
    * True leaves the checked state of check box form fields out of the written controls.
    */
   public boolean skipsFieldState() {
      return this.skipFieldState;
   }

   public void setSkipFieldState(boolean skipFieldState) {
      this.skipFieldState = skipFieldState;
   }
}

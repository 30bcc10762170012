/*
 * Holds a few language and display settings, with defaults of language 1033, revision 1, zoom 0,
 * proofing not disabled, and empty font and alt text. Every field is a primitive or a String, so
 * the shallow clone made by copy does not share mutable state with its source.
 */
package app.rtf;

import pdf.StringUtil;

public class LocaleSettings implements Cloneable {
   private int zoomLevel = 0;
   private boolean proofingDisabled;
   private int languageId;
   private String fontName;
   private String altText;
   private int revision;

   private static boolean isNonNegative(int x) {
      return x >= 0;
   }

   public LocaleSettings() {
      this.proofingDisabled = false;
      this.languageId = 1033;
      this.fontName = "";
      this.altText = "";
      this.revision = 1;
   }

   /**
    * Negative values are ignored and the previous zoom level stays.
    */
   void setZoomLevel(int value) {
      if (isNonNegative(value)) {
         this.zoomLevel = value;
      }

   }

   public void setFontName(String value) {
      StringUtil.requireNonNull(value, "value");
      this.fontName = value;
   }

   void setProofingDisabled(boolean value) {
      this.proofingDisabled = value;
   }

   boolean isProofingDisabled() {
      return this.proofingDisabled;
   }

   int getLanguageId() {
      return this.languageId;
   }

   void setLanguageId(int value) {
      this.languageId = value;
   }

   public void setAltText(String value) {
      StringUtil.requireNonNull(value, "value");
      this.altText = value;
   }

   public LocaleSettings copy() {
      return (LocaleSettings)this.cloneObject();
   }

   public void setRevision(int value) {
      this.revision = value;
   }

   public int getZoomLevel() {
      return this.zoomLevel;
   }

   public String getFontName() {
      return this.fontName;
   }

   public String getAltText() {
      return this.altText;
   }

   public int getRevision() {
      return this.revision;
   }

   protected Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}

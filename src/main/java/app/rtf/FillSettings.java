package app.rtf;

/**
 * Fill settings of a shape.
 */
public class FillSettings {
   private pdf.Encoding fill;
   private int alpha;
   private boolean visible;

   /** Initializes the alpha value to 255. */
   FillSettings() {
      this.alpha = 255;
   }

   pdf.Encoding getFill() {
      return this.fill;
   }

   /** Sets the alpha value of the fill. Default is 255. */
   void setAlpha(int value) {
      this.alpha = value;
   }

   void setFill(pdf.Encoding value) {
      this.fill = value;
   }

   void setVisible(boolean value) {
      this.visible = value;
   }

   /** Does nothing. */
   void touchVisible(boolean value) {
   }

   public int getAlpha() {
      return this.alpha;
   }

   /** Gets a value indicating whether the shape gets filled. Default is
    * <code>false</code>.
    */
   public boolean isVisible() {
      return this.visible;
   }
}

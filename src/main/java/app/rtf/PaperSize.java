/*
 * Plain holder for a paper name with a width and a height as doubles; no units are applied and the
 * setters accept any value.
 */
package app.rtf;

class PaperSize {
   private String name;
   private double width;
   private double height;

   double getWidth() {
      return this.width;
   }

   void setWidth(double width) {
      this.width = width;
   }

   void setName(String nameValue) {
      this.name = nameValue;
   }

   String getName() {
      return this.name;
   }

   void setHeight(double height) {
      this.height = height;
   }

   double getHeight() {
      return this.height;
   }
}

/*
 * Pairs a non-negative int with a non-null label. The constructor goes through both setters, so
 * bad arguments throw IllegalArgumentException at construction as well as on later sets.
 */
package app.rtf;

class ValueLabel {
   private int value;
   private String label;

   ValueLabel(int val, String text) {
      this.setValue(val);
      this.setLabel(text);
   }

   int getValue() {
      return this.value;
   }

   void setValue(int thevalue) {
      if (thevalue < 0) {
         throw new IllegalArgumentException("Parameter name: value");
      } else {
         this.value = thevalue;
      }
   }

   void setLabel(String thelabel) {
      if (thelabel == null) {
         throw new IllegalArgumentException("value");
      } else {
         this.label = thelabel;
      }
   }

   String getLabel() {
      return this.label;
   }
}

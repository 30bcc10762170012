/*
 * An element type whose only override reports format id 71.
 */
package app.rtf;

public class TextShape extends BaseElement {
   @Override
   public int getFormatId() {
      return 71;
   }
}

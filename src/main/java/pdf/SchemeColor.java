package pdf;

/**
 * This class returns the drawable specified by index.
 */
class SchemeColor extends BaseColor {
   private int index;

   /**
    * Returns the drawable created by the navigator's factory at the stored
    * index.
    */
   @Override
   protected ArgbColor resolveColor(Navigator navigator) {
      // The factory is looked up by index on every call, and the filter is passed as null.
      return navigator.getDrawableFactory(getIndex()).createDrawable(navigator, null);
   }

   @Override
   public DrawableFactory copy() {
      SchemeColor result = new SchemeColor();

      // The index is set before copyTo; copyTo handles the base state.
      result.setIndex(getIndex());
      copyTo(result);

      return result;
   }

   /**
    * Sets the factory index where the object is created from.
    */
   public void setIndex(int index) {
      this.index = index;
   }

   /**
    * Returns the factory index where the object is created from.
    */
   public int getIndex() {
      return index;
   }
}

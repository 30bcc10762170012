package pdf;

/**
 * This class returns the drawable specified by index.
 */
class SchemeColor extends BaseColor {
   private int count;

   /**
    * Returns the drawable created by the navigator's factory at the stored
    * index.
    */
   @Override
   protected ArgbColor resolveColor(Navigator navigator) {
      // The factory is looked up by index on every call, and the filter is passed as null.
      return navigator.getDrawableFactory(getCount()).createDrawable(navigator, null);
   }

   @Override
   public DrawableFactory copy() {
      SchemeColor result = new SchemeColor();

      // count is set before copyTo; copyTo handles the base state.
      result.setCount(getCount());
      copyTo(result);

      return result;
   }

   /**
    * Sets the factory index where the object is created from.
    */
   public void setCount(int count) {
      this.count = count;
   }

   /**
    * Returns the factory index where the object is created from.
    */
   public int getCount() {
      return count;
   }
}

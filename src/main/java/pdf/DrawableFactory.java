package pdf;

/**
 * A drawable factory is an object-producing function that creates an appearance
 * object from a filter.
 */
public interface DrawableFactory extends Copyable {
   /**
    * Creates a drawable which the navigator can use to create an appearance.
    */
   public LineStyle createDrawable(Navigator navigator, Filter filter);

   /**
    * Creates an exact copy of the instance.
    */
   public DrawableFactory copy();
}

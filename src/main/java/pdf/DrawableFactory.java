package pdf;

/**
 * A drawable factory is an object-producing function that creates an appearance
 * object from a filter.
 */
public interface DrawableFactory extends Copyable {
   /**
    * Creates a drawable which the navigator can use to create an appearance.
    */
   public ArgbColor createDrawable(Navigator navigator, Filter filter);

   /**
    * Takes over the state of another factory.
    */
   public void assign(DrawableFactory value);

   /**
    * Registers the resources the drawable needs with the given factory.
    */
   public void collectResources(DrawableFactory factory);

   /**
    * Creates an exact copy of the instance.
    */
   public DrawableFactory copy();
}

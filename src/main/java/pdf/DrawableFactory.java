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
    * Gives a placeholder color the value it stands for; other drawables ignore it.
    */
   public void assign(DrawableFactory value);


   /**
    * Creates an exact copy of the instance.
    */
   public DrawableFactory copy();
}

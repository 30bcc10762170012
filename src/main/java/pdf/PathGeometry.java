/*
 * Holds byte data together with points, a minimum limit and a render rectangle, on top of a
 * StyledPrimitive built with 2. Both constructors set a new AffineMatrix as the style and pass the
 * int argument to setOpacity; the one-argument form uses 0.
 */
package pdf;

public class PathGeometry extends StyledPrimitive
{
   public PathGeometry(byte[] data)
   {
      this(data, 0);
   }

   public PathGeometry(byte[] data, int style)
   {
      super(2);

      this.setData(data);
      this.setStyle(new AffineMatrix());
      this.setOpacity(style);
   }

   public void setMinLimit(float value)
   {
      this.minLimit = value;
   }

   public void setRenderMode(Rectangle2 value)
   {
      this.renderMode = value;
   }

   public void setData(byte[] value)
   {
      this.data = value;
   }

   public void setPoints(ArgbColor[] value)
   {
      this.points = value;
   }

   public float getMinLimit()
   {
      return this.minLimit;
   }

   public ArgbColor[] getPoints()
   {
      return this.points;
   }

   public Rectangle2 getRenderMode()
   {
      return this.renderMode;
   }

   public byte[] getData()
   {
      return this.data;
   }

   private ArgbColor[] points;
   private byte[] data;
   /**
    * Defaults to -3.4028235E+38F, the negative of Float.MAX_VALUE, so no finite float lies below
    * it.
    */
   private float minLimit = -3.4028235E+38F;
   private Rectangle2 renderMode = Rectangle2.EMPTY;
}

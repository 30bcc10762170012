package pdf;

/**
 * This class contains the properties that are related to the transformation.
 * It is aggregated in an AbstractRenderNode object. It specifies the width and
 * height of the original descriptor for scaling and the x, y coordinates,
 * used for calculating the center.
 */
class TransformState extends GraphicsTransform {
   private double height, width2;
   private double x2, y2;

   private float ratioY() {
      // Falls back to 1 when either value is zero, which avoids division by zero. For example,
      // getRotation() 50 over a height of 100 gives 0.5.
      if ((getRotation() != 0) && (getHeight() != 0)) {
         return (float) (getRotation() / getHeight());
      }

      return 1.0f;
   }

   private float ratioX() {
      // Same guard. For example, getWidth() 200 over width2 100 gives a scale of 2.
      if ((getWidth() != 0) && (getWidth2() != 0)) {
         return (float) (getWidth() / getWidth2());
      }

      return 1.0f;
   }

   @Override
   public void scale(double horizontally, double vertically) {
      // The base transform is scaled first. The stored position is then moved relative to
      // getCenter() by the three steps below.
      super.scale(horizontally, vertically);

      AffineMatrix revert = new AffineMatrix();

      FloatPoint center = getCenter();

      // Revert the origin
      revert.translate(-center.getX(), -center.getY(), 1);

      // Scale
      revert.scale((float) horizontally, (float) vertically, 1);

      // Get origin back
      revert.translate(center.getX(), center.getY(), 1);

      setPosition(revert.transformPoint(getPosition2()));

      // The stored width2 and height are multiplied by the same factors as the position.
      width2 *= horizontally;
      height *= vertically;
   }

   @Override
   public void translate(float x2, float y2) {
      super.translate(x2, y2);

      // Offsets are added both to the base transform and to the stored x2 and y2.
      this.x2 += x2;
      this.y2 += y2;
   }

   protected void copyInto(TransformState state) {
      super.copyInto(state);

      state.height = height;
      state.width2 = width2;
      state.x2 = x2;
      state.y2 = y2;
   }

   public AffineMatrix scaleMatrix(double horizontally, double vertically) {
      // Unlike scale, this moves from getCenter2() to getCenter(). It only builds and returns the
      // matrix and changes no state.
      AffineMatrix revert = new AffineMatrix();

      FloatPoint center2 = getCenter2();
      FloatPoint center = getCenter();

      // Revert the origin
      revert.translate(-center2.getX(), -center2.getY(), 1);

      // Scale
      revert.scale((float) horizontally, (float) vertically, 1);

      // Get origin back
      revert.translate(center.getX(), center.getY(), 1);

      return revert;
   }

   /**
    * Returns a copy of this instance.
    */
   @Override
   public GraphicsTransform copy() {
      TransformState state = new TransformState();
      copyInto(state);

      return state;
   }

   public void setPosition(FloatPoint position) {
      // Extract the coordinates from the point.
      setX2(position.getX());
      setY2(position.getY());
   }

   @Override
   public float getScaleX() {
      return (ratioX() * 1.0f);
   }

   @Override
   public float getScaleY() {
      return (ratioY() * 1.0f);
   }

   public void setWidth2(double width2) {
      this.width2 = width2;
   }

   public void setHeight(double height) {
      this.height = height;
   }

   public void setX2(double x2) {
      this.x2 = x2;
   }

   public void setY2(double y2) {
      this.y2 = y2;
   }

   public void syncBounds() {
      // Copies the current base values into the stored fields, so both ratios are 1 afterwards
      // whenever those values are nonzero.
      setWidth2(getWidth());
      setHeight(getRotation());
      setX2(getX());
      setY2(getY());
   }

   public double getWidth2() {
      return width2;
   }

   public double getHeight() {
      return height;
   }

   public FloatPoint getPosition2() {
      return new FloatPoint((float) getX2(), (float) getY2());
   }

   public double getX2() {
      return x2;
   }

   public double getY2() {
      return y2;
   }

   public FloatPoint getCenter2() {
      // For example, x2 10 and width2 40 give a center x of 30.
      return new FloatPoint((float) (getX2() + (getWidth2() / 2)), (float) (getY2() + (getHeight() / 2)));
   }
}

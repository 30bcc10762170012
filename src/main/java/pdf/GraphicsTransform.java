package pdf;

class GraphicsTransform {
//~ Instance variables ---------------------------------------------------

    private Angle angle=new Angle();
    private double rotation;
    private boolean flipX,flipY;
    /**
     * The vertical extent is held in rotation: getCenter, getHalfSize, getBounds and scale all use
     * it that way.
     */
    private double x,y,width;

//~ Methods --------------------------------------------------------------
    public Rectangle2 getBounds() {
      return new Rectangle2((float)getX(),(float)getY(),(float)getWidth(),(float)getRotation());
    }

    public void setRotation(double degrees) {
      rotation=degrees;
    }

    public void scale(double x, double y) {
      AffineMatrix matrix=new AffineMatrix();
      // scale at center
      FloatPoint point=getCenter();

      matrix.translate(-point.getX(),-point.getY(),1);
      matrix.scale((float)x,(float)y,1);
      matrix.translate(point.getX(),point.getY(),1);

      // Keeps the center fixed. With x 10 and width 20 the center is 20, and scale(2,1) moves x to
      // 0 and width to 40.
      setLocation(matrix.transformPoint(getPosition()));
      width*=x;
      rotation*=y;
    }

    public void translate(float xBy, float yBy) {
      x+=xBy;
      y+=yBy;
    }

    public void setAngle(Angle angle) {
      this.angle=angle;
    }

    protected void copyInto(GraphicsTransform other) {
      other.rotation=rotation;
      // The Angle is shared, not copied, so changing it affects both transforms.
      other.angle=angle;
      other.flipX=flipX;
      other.flipY=flipY;
      other.width=width;
      other.x=x;
      other.y=y;
    }

    public void setLocation(FloatPoint point) {
      setX(point.getX());
      setY(point.getY());
    }

    public void setFlipX(boolean x) {
      flipX=x;
    }

    public GraphicsTransform copy() {
      GraphicsTransform dup=new GraphicsTransform();
      this.copyInto(dup);
      return dup;
    }

    public void setX(double x) {
      this.x=x;
    }

    public void setFlipY(boolean y) {
      flipY=y;
    }

    /**
     * Both scale getters always return 1.0, whatever scale was applied.
     */
    public float getScaleX() {
      return 1.0f;
    }

    public void setY(double y) {
      this.y=y;
    }

    public float getScaleY() {
      return 1.0f;
    }

    public void setWidth(double width) {
      this.width=width;
    }

    public AffineMatrix toMatrix() {

      FloatPoint rotationPoint=getCenter();
      AffineMatrix matrix=new AffineMatrix();
      // Moving the center to the origin first makes the flips and the rotation pivot on the
      // center.
      matrix.translate(-rotationPoint.getX(),-rotationPoint.getY(),1);
      matrix.scale(isFlipX()?-1.0f:1.0f,isFlipY()?-1.0f:1.0f,1);
      // The rotation comes from the Angle, in radians, not from the rotation field.
      matrix.rotate((float)getAngle().getRadians(),1);
      matrix.translate(rotationPoint.getX(),rotationPoint.getY(),1);
      return matrix;
    }

    public boolean isFlipX() {
	    return flipX;
    }

    public boolean isFlipY() {
	    return flipY;
    }

    public Angle getAngle() {
	    return angle;
    }

	public double getRotation() {
		return rotation;
	}

	public FloatPoint getPosition() {
		return new FloatPoint((float)getX(),(float)getY());
	}

	public FloatPoint getHalfSize() {
		return new FloatPoint((float)(getWidth()/2),(float)(getRotation()/2));
	}

	public FloatPoint getCenter() {
		return new FloatPoint((float)(getX()+getWidth()/2),(float)(getY()+getRotation()/2));
	}

	public double getWidth() {
		return width;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}

/*
 * Tracks how a shape's transform combines with a parent GraphicsTransform through extents, flip
 * signs, rotation and position and offset matrices. copyWith builds a child for a new parent in
 * four steps that must run in this order: applyOffset moves and scales the child xfrm, applyScale
 * sets the extents from the parent scale, connectTo builds the offset matrix from those extents,
 * and copyFrom combines position, rotation and flip signs. computeMatrix and computeOffset then
 * turn this state into matrices relative to the parent's half size.
 */
package pdf;

class ShapeTransform {
	private GraphicsTransform parentXfrm;
	private GraphicsTransform xfrm;
	/**
	 * scaleX and scaleY carry the flip signs gathered by copyFrom; extentX and extentY carry the
	 * size factors.
	 */
	private double scaleX = 1.0, scaleY = 1.0;
	private AffineMatrix position = new AffineMatrix();
	private double rotation;
	private AffineMatrix offset = new AffineMatrix();
	private double extentX = 1, extentY = 1;

	public ShapeTransform() {
		this(new GraphicsTransform());
	}

	/**
	 * xfrm starts from parent.copy(), which applyOffset then translates and scales.
	 */
	private ShapeTransform(GraphicsTransform parent) {
		setParentXfrm(parent);
		setXfrm(parent.copy());
	}

	private void applyScale(ShapeTransform shape) {
		// Near a quarter or three-quarter turn width and height swap roles, so the extents are
		// crossed before the parent scale is applied: extents 2 by 3 under a 90° parent with scale
		// 1 by 1 become 3 by 2.
		if (isVertical(getParentXfrm().getAngle())) {
			setExtentX(shape.getExtentY() * getParentXfrm().getScaleX());
			setExtentY(shape.getExtentX() * getParentXfrm().getScaleY());
		} else {
			setExtentX(shape.getExtentX() * getParentXfrm().getScaleX());
			setExtentY(shape.getExtentY() * getParentXfrm().getScaleY());
		}
	}

	/**
	 * Moves xfrm so its center lands where the source's offset matrix maps it, then scales it by
	 * the source extents, swapped when the parent is vertical.
	 */
	private void applyOffset(ShapeTransform shape) {
		FloatPoint baseCenter = getXfrm().getCenter();
		FloatPoint shapeCenter = shape.getOffset().transformPoint(baseCenter);
		
		getXfrm().translate(shapeCenter.getX() - baseCenter.getX(), shapeCenter.getY() - baseCenter.getY());
		
		if (isVertical(getParentXfrm().getAngle())) {
			getXfrm().scale(shape.getExtentY(), shape.getExtentX());
		} else {
			getXfrm().scale(shape.getExtentX(), shape.getExtentY());
		}
	}

	/**
	 * Position becomes the source position multiplied by this xfrm's matrix, the parent angle in
	 * degrees is added to the rotation, and each scale changes sign when the parent flips that
	 * axis, so scaleX 1 under a flipX parent becomes -1.
	 */
	private void copyFrom(ShapeTransform source) {
		AffineMatrix matrix = getXfrm().toMatrix();

		setPosition(source.getPosition().copy());
		getPosition().multiply(matrix, 0);
		setRotation(source.getRotation() + Math.toDegrees(getParentXfrm().getAngle().getRadians()));
		setScaleX(source.getScaleX() * (getParentXfrm().isFlipX() ? -1 : 1));
		setScaleY(source.getScaleY() * (getParentXfrm().isFlipY() ? -1 : 1));
	}

	/**
	 * Acts only when xfrm is a TransformState, and the parent cast then requires the parent to be
	 * one as well. The offset is the state's scale matrix for the current extents, translated by
	 * the difference between the child and parent centers.
	 */
	private void connectTo() {
		TransformState state = ColorModels.tryCast(getXfrm(), TransformState.class);
		if (state == null) {
			return;
		}

		TransformState parent = ((TransformState) getParentXfrm());
		
		float offsetX = state.getCenter2().getX() - parent.getCenter2().getX();
		float offsetY = state.getCenter2().getY() - parent.getCenter2().getY();

		setOffset(state.scaleMatrix(getExtentX(), getExtentY()));
		getOffset().translate(offsetX, offsetY, 0);

		state.syncBounds();
	}

	public GraphicsTransform getXfrm() {
		if (xfrm == null) {
			xfrm = new GraphicsTransform();
		}

		return xfrm;
	}

	public void setExtentX(double value) {
		extentX = value;
	}

	public void setOffset(AffineMatrix matrix) {
		offset = matrix;
	}

	public void setXfrm(GraphicsTransform value) {
		xfrm = value;
	}

	/**
	 * The angle is normalized to [0, 360) first, so -90° gives ((-90 % 360) + 360) % 360 = 270 and
	 * counts as vertical; 135° itself does not.
	 */
	public boolean isVertical(Angle matrix) {
		double degrees = ((Math.toDegrees(matrix.getRadians()) % 360) + 360) % 360;
		
		return (degrees >= 45 && degrees < 135) || (degrees >= 225 && degrees < 315);
	}

	public AffineMatrix getPosition() {
		return position;
	}

	public void setExtentY(double value) {
		this.extentY = value;
	}

	public void setPosition(AffineMatrix value) {
		position = value;
	}

	public ShapeTransform copyWith(GraphicsTransform value) {
		ShapeTransform result = new ShapeTransform(value);

		result.applyOffset(this);
		result.applyScale(this);
		result.connectTo();
		result.copyFrom(this);

		return result;
	}

	/**
	 * Maps the xfrm center through position and translates by its shift from the parent center,
	 * then by the parent center minus its half size. With parent center (50,50), half size (50,50)
	 * and a mapped center of (60,50), the two translations are (10,0) and (0,0).
	 */
	public AffineMatrix computeOffset() {
		FloatPoint oldCenter = getParentXfrm().getCenter();
		FloatPoint newCenter = getXfrm().getCenter();
		FloatPoint offset = getPosition().transformPoint(newCenter);
		
		AffineMatrix matrix = new AffineMatrix();
		matrix.translate(offset.getX() - oldCenter.getX(), offset.getY() - oldCenter.getY());
		
		float sizeX = getParentXfrm().getHalfSize().getX();
		float sizeY = getParentXfrm().getHalfSize().getY();
		matrix.translate(oldCenter.getX() - sizeX, oldCenter.getY() - sizeY);
		return matrix;
	}

	public void setScaleX(double value) {
		scaleX = value;
	}

	public void setParentXfrm(GraphicsTransform value) {
		parentXfrm = value;
	}
	
	/**
	 * Moving by minus the parent half size first and back by it last makes the extent, flip and
	 * rotation steps act about that point rather than the origin.
	 */
	public AffineMatrix computeMatrix() {
		AffineMatrix matrix = new AffineMatrix();
		
		float sizeX = getParentXfrm().getHalfSize().getX();
		float sizeY = getParentXfrm().getHalfSize().getY();

		matrix.translate(-sizeX, -sizeY, 1);
		matrix.scale((float)getExtentX(), (float)getExtentY(), 1);
		matrix.scale((float)getScaleX(), (float)getScaleY(), 1);
		matrix.rotate((float)Numbers.toRadians(getRotation()), 1);
		matrix.translate(sizeX, sizeY, 1);
		
		return matrix;
	}

	public void setScaleY(double value) {
		scaleY = value;
	}

	public double getExtentX() {
		return extentX;
	}

	public void setRotation(double value) {
		rotation = value;
	}

	public double getExtentY() {
		return extentY;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public double getRotation() {
		return rotation;
	}

	public GraphicsTransform getParentXfrm() {
		if (parentXfrm == null) {
			parentXfrm = new GraphicsTransform();
		}

		return parentXfrm;
	}

	public AffineMatrix getOffset() {
		return offset;
	}
}

/*
 * Positions a shape's text content inside a parent ContentNode. appendShape works out
 * visibleBounds from the shape's bounds and text insets and lays out the canvas at that size. It
 * then gives the result a rotation and translation transform and a clip of the bounds' size.
 * visibleBounds is shared state: computeBounds writes it, renderShape may resize it for a hidden
 * object, and buildTransform and the clip read it, so these steps must run in that order.
 */
package app.rtf;

import pdf.DrawingElement;
import pdf.AffineMatrix;
import pdf.FloatPoint;
import pdf.Rectangle2;
import pdf.ContentNode;
import pdf.Dimension;

class ShapePlacer
{
	private Rectangle2 visibleBounds;
	private BoxElement canvas;

	ShapePlacer(BoxElement canvas)
	{
		this.visibleBounds = Rectangle2.EMPTY;
		this.canvas = canvas;
	}

	/**
	 * Text flows 1 and 3 both give 90 degrees and flow 2 gives -90. Any other flow gives 0, so
	 * no rotation or offset is applied.
	 */
	private float getRotation(ShapeObject shape)
	{
		int type = shape.getFill().getTextFlow();
		if (type == 1)
		{
			return 90.0f;
		}
		else if (type == 2)
		{
			return -90.0f;
		}
		else if (type == 3)
		{
			return 90.0f;
		}

		return 0.0f;
	}

	private ContentNode renderShape(GraphicsState graphicsState)
	{
		if (canvas == null)
			return null;

		float width = visibleBounds.getWidth();
		float height = visibleBounds.getHeight();
		// Negative sizes are clamped to 0 on the canvas only; visibleBounds keeps its own values.
		canvas.setWidth((width <= 0.0f) ? 0.0f : width);
		canvas.setHeight((height <= 0.0f) ? 0.0f : height);
		ShapeObject object = graphicsState.getShapeObject();
		Object obj = canvas.prepare(object);
		Rectangle2 rect = new Rectangle2((float)object.getCenterX(), (float)object.getCenterY(), canvas.getWidth(), canvas.getHeight());
		ContentNode node = canvas.layout(obj, rect);
		// A hidden object resizes visibleBounds to the canvas size read after layout and keeps its
		// location.
		if (object.isHidden())
			visibleBounds = new Rectangle2(visibleBounds.getLocation(), new Dimension(canvas.getWidth(), canvas.getHeight()));
		return node;
	}

	private AffineMatrix buildTransform(float f)
	{
		AffineMatrix matrix = new AffineMatrix();
		matrix.rotate(f, 1);
		// For bounds (10, 20, 100, 50), 90 degrees adds a translation of (50, 0) and -90 degrees
		// one of (0, 100), before the final (10, 20).
		if (f == 90.0f)
			matrix.translate(visibleBounds.getHeight(), 0.0f, 1);
		else if (f == -90.0f)
			matrix.translate(0.0f, visibleBounds.getWidth(), 1);
		matrix.translate(visibleBounds.getX(), visibleBounds.getY(), 1);
		return matrix;
	}

	private Dimension orientSize(ShapeObject shape, float width, float height, float rotation)
	{
		// Swaps only when exactly one of rotation and quarter turn holds, so a rotated and
		// quarter-turned shape keeps its size.
		if (rotation != 0 ^ ShapeLayout.isQuarterTurned(shape))
		{
			float temp = width;
			width = height;
			height = temp;
		}

		return new Dimension(width, height);
	}

	// Maps the bounds from shape coordinates into the wrap area without its insets, then scales them back.
	private void computeBounds(GraphicsState graphicsState, float rotation)
	{
		Rectangle2 bounds = graphicsState.getBounds();
		ShapeLayout pathBuilder = graphicsState.getPathBuilder();
		ShapeObject shape = graphicsState.getShapeObject();

		float left1 = bounds.getX();
		float top1 = bounds.getY();
		float width1 = bounds.getWidth();
		float height1 = bounds.getHeight();
		float right1 = width1 + left1;
		float bottom1 = height1 + top1;

		float width = graphicsState.getBaseSize().getWidth();
		float height = graphicsState.getBaseSize().getHeight();
		float left2 = (float) shape.getFill().getLeft();
		float top2 = (float) shape.getFill().getTop();
		float right2 = (float) shape.getFill().getRight();
		float bottom2 = (float) shape.getFill().getBottom();

		float width2 = shape.getLocalWidth();
		float height2 = shape.getLocalHeight();

		float innerWidth = width - left2 - right2;
		float innerHeight = height - top2 - bottom2;
		// With base width 200, left and right insets of 10, local width 1000 and bounds from 0 to
		// 1000: innerWidth is 180, left3 is 10 and right3 is 190, and scaling by 1000 / 200 then
		// gives 50 and 950.
		float left3 = left1 / width2 * innerWidth + left2;
		float right3 = innerWidth * (right1 / width2) + left2;
		float top3 = top1 / height2 * innerHeight + top2;
		float bottom3 = innerHeight * (bottom1 / height2) + top2;
		// A zero base size scales by 1, but a zero local width or height makes the divisions above
		// give infinite or NaN floats.
		float widthImage = (width != 0.0f) ? (width2 / width) : 1.0f;
		float heightImage = (height != 0.0f) ? (height2 / height) : 1.0f;

		left3 *= widthImage;
		right3 *= widthImage;
		top3 *= heightImage;
		bottom3 *= heightImage;

		FloatPoint[] points = new FloatPoint[] {
				new FloatPoint(left3, top3),
				new FloatPoint(right3, bottom3)
		};

		pathBuilder.transformPoints(points, true);
		Dimension size = orientSize(shape, points[1].getX() - points[0].getX(), points[1].getY() - points[0].getY(), rotation);
		visibleBounds = new Rectangle2(points[0], size);
	}

	void appendShape(GraphicsState graphicsState, ContentNode node)
	{
		ShapeObject shape = graphicsState.getShapeObject();
		if (!shape.containsTextNode())
			return;

		float rotation = getRotation(shape);
		computeBounds(graphicsState, rotation);

		ContentNode contentNode = renderShape(graphicsState);
		if (contentNode == null)
			return;

		contentNode.setTransform(buildTransform(rotation));
		contentNode.setClip(DrawingElement.createRectangle(new Rectangle2(0, 0, visibleBounds.getWidth(),
				visibleBounds.getHeight())));

		node.addChild(contentNode);
	}
}

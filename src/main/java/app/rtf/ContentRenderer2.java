/*
 * Turns a shape style into a tree of ContentNode drawing nodes and stores each built node in a
 * shared cache keyed by shape. renderElement climbs to the nearest standalone ancestor, builds
 * that whole subtree through buildElement, then reads the requested shape's node back from the
 * cache. Shapes of type -1 are treated as groups whose children are built recursively with
 * composed transforms and scales. Every other shape gets a fresh GraphicsState in the context
 * field, which all path helpers share: its command list is walked with one running index into the
 * border point array, each command consumes points and appends segments to the current clip.
 * Fills, background image, strokes with arrows and a link are then layered onto the node.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import pdf.AffineMatrix;
import pdf.ArgbColor;
import pdf.BezierCurve;
import pdf.Clip;
import pdf.ColorModels;
import pdf.ContentNode;
import pdf.ContentStream;
import pdf.Dimension;
import pdf.DrawingElement;
import pdf.EllipticArc;
import pdf.FloatPoint;
import pdf.FontSpec;
import pdf.ListUtils;
import pdf.Numbers;
import pdf.PointList;
import pdf.QuadShape;
import pdf.Rectangle2;
import pdf.StringUtil;
import pdf.IntSize;

class ContentRenderer2
{
	/**
	 * The cache map is shared with the caller; the fallback flag selects ShapeBuilder2 output for
	 * shapes whose shadow format is read-only.
	 */
	ContentRenderer2(BoxElement box, HashMap cache, boolean fallback)
	{
		graphicsCache = cache;
		painter = new ShapePlacer(box);
		useFallback = fallback;
	}

	/**
	 * Appends one point per command count to a polyline and returns the index moved past them; for
	 * example index 5 with count 3 reads border points 5, 6 and 7 and returns 8.
	 */
	private int lineSegments(PathCommand command, int index)
	{
		FloatPoint points[] = new FloatPoint[1];
		PointList polyline = ColorModels.tryCast(context.getParentNode(), PointList.class);
		// Consecutive line commands extend the same polyline while it is the parent node;
		// otherwise a new one is registered on the clip and, if a move-to origin is pending, that
		// origin is its first point.
		if(polyline == null)
		{
			polyline = new PointList();
			context.getClip().addSegment(polyline);
			context.setParentNode(polyline);
			if(context.isEnabled())
			{
				points[0] = context.getOrigin();
				context.getPathBuilder().transformPoints(points, false);
				ListUtils.append(polyline.getPoints(), points[0]);
			}
		}
		int count = command.getCount();
		for(int k = 0; k < count; k++)
		{
			// Each vertex also becomes the origin so a following command starts from the last
			// point drawn.
			context.setOrigin(context.getBorders()[index]);
			points[0] = context.getOrigin();
			context.getPathBuilder().transformPoints(points, false);
			ListUtils.append(polyline.getPoints(), points[0]);
			index++;
		}

		return index;
	}

	/**
	 * Each step draws a quarter-ellipse from the origin to the next point and flips the vertical
	 * flag, so consecutive arcs alternate orientation; clearing the enabled flag afterwards stops
	 * a later line command from re-adding the old origin.
	 */
	private int alternatingSegments(PathCommand command, int index, boolean vertical)
	{
		for(int j = 0; j < command.getCount(); j++)
		{
			int cursor[] = new int[1];
			cursor[0] = index;
			BezierCurve curves[] = buildArcSegment(cursor, vertical);
			index = cursor[0];
			addEdges(curves);
			vertical = !vertical;
		}

		context.setEnabled(false);
		return index;
	}

	/**
	 * Every arc consumes four border points, so count 8 draws two arcs and returns index plus 8.
	 * Only the first arc may get a connecting line from the origin.
	 */
	private int curveSegments(PathCommand command, int index, boolean positiveSweep, boolean connect)
	{
		int j = command.getCount() / 4;
		for(int k = 0; k < j; k++)
		{
			int cursor[] = new int[1];
			cursor[0] = index;
			BezierCurve curves[] = buildEllipseArc(cursor, positiveSweep);
			index = cursor[0];
			if(connect)
			{
				ensureStartPoint(curves);
				connect = false;
			}
			addEdges(curves);
		}

		context.setEnabled(false);
		return index;
	}

	private ContentNode buildElement(ShapeStyle style, AffineMatrix transform, float heightScale, float widthScale, float angle)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Reusing the caller's style keeps any fill mode already set on it instead of a fresh
		// wrapper for the same shape.
		if(style.getShape() == rootItem.getShape())
		{
			style = rootItem;
		}
		ContentNode node;
		if(style.getShape().getShapeType() == -1)
		{
			node = buildTextElement(style, transform, heightScale, widthScale, angle);
		} else
		{
			node = buildStyledElement(style, transform, heightScale, widthScale, angle);
		}
		// Caching every node built, including nested children, lets fetchCachedGraphic find a
		// shape that was built as part of its ancestor.
		graphicsCache.put(style.getShape(), node);
		return node;
	}

	/**
	 * All four side widths come from the shape's rotation value divided by the path scale, Y for
	 * top and bottom, X for left and right; rotation 2 with scale (1, 2) gives top and bottom 1,
	 * left and right 2. The eight frame points then form four bordered ranges: top, right, bottom,
	 * left.
	 */
	private void applyBorderPaths()
	{
		double rotation = context.getShapeObject().getRotation();
		FloatPoint scale = context.getPathBuilder().measureBounds();
		float top = (float)(rotation / (double)scale.getY());
		float bottom = (float)(rotation / (double)scale.getY());
		float left = (float)(rotation / (double)scale.getX());
		float right = (float)(rotation / (double)scale.getX());
		FloatPoint points[] = buildFramePoints(context.getShapeObject().getLocalSpaceSize(), top, right, bottom, left);
		context.getPathBuilder().transformPoints(points, false);
		RangeBorderWriter.addRangeBorder(context, points[0], points[1]);
		RangeBorderWriter.addRangeBorder(context, points[2], points[3]);
		RangeBorderWriter.addRangeBorder(context, points[4], points[5]);
		RangeBorderWriter.addRangeBorder(context, points[6], points[7]);
	}

	/**
	 * A missing transform is created first so the translation has something to act on; modes other
	 * than 1 and 2 leave it as identity. With inner 100 and outer 300, mode 1 shifts by 100 and
	 * mode 2 by 200.
	 */
	private static void applyOffset(int mode, float inner, float outer, ContentNode node)
	{
		if(node.getTransform() == null)
		{
			node.setTransform(new AffineMatrix());
		}
		switch(mode)
		{
		case 1:
			node.getTransform().translate((outer - inner) * 0.5F, 0.0F, 1);
			break;

		case 2:
			node.getTransform().translate(outer - inner, 0.0F, 1);
			break;
		}
	}

	/**
	 * Only elements with a brush are copied here, so fills are laid down before the background
	 * image and the strokes.
	 */
	private void addOverlays(ContentNode node, int count, StyleCopier copier)
	{
		for(int j = 0; j < count; j++)
		{
			DrawingElement element = (DrawingElement)context.getDrawings().getChild(j);
			if(element.getBrush() != null)
			{
				element = copier.copyCell(element, false, true);
				node.addChild(element);
			}
		}

	}

	/**
	 * For each element with a pen, non-empty arrow-head drawings are added before the stroke copy
	 * itself.
	 */
	private void addMaskedOverlays(ContentNode node, int count, StyleCopier copier, ArrowShapeVisitor arrowVisitor)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		for(int j = 0; j < count; j++)
		{
			DrawingElement element = (DrawingElement)context.getDrawings().getChild(j);
			if(element.getPen() != null)
			{
				DrawingElement arrows[] = arrowVisitor.buildArrows(element, context.getShapeObject().getGeometry());
				if(arrows != null)
				{
					if(arrows[0].getCount() > 0)
					{
						node.addChild(arrows[0]);
					}
					if(arrows[1].getCount() > 0)
					{
						node.addChild(arrows[1]);
					}
				}
				node.addChild(copier.copyCell(element, true, false));
			}
		}

	}

	/**
	 * Runs only for shapes with a text box: its bytes become a content stream of the context size,
	 * backed by the fill blip colour or transparent black, inside a child node carrying the
	 * shape's own transform.
	 */
	private void addBackgroundImage(ContentNode node, ShapeObject shape, float heightScale, float widthScale, float angle)
		throws IOException
	{
		if(shape.hasTextBox())
		{
			ContentNode imageNode = new ContentNode();
			imageNode.setTransform(ShapeLayout.buildTransform(shape, heightScale, widthScale, angle));
			ShapeProperties2 textBox = shape.getTextBox();
			byte sourceBytes[] = StreamBytes.extractBytes(textBox);
			ArgbColor backColor;
			if(textBox.hasFillBlip())
			{
				backColor = textBox.getFillBlip();
			} else
			{
				backColor = ArgbColor.TransparentBlack;
			}
			ContentStream stream = new ContentStream(FloatPoint.ORIGIN, context.getSize(), sourceBytes, textBox.getBounds(), backColor);
			imageNode.addChild(stream);
			node.addChild(imageNode);
		}
	}

	/**
	 * The cursor is a one-element array so each command can advance the shared border index for
	 * the next one.
	 */
	private void executeOperator(PathCommand command, int cursor[])
	{
		switch(command.getType())
		{
		// These types consume no points and draw nothing.
		case -1:
			break;

		case 0:
			cursor[0] = lineSegments(command, cursor[0]);
			break;

		case 1:
			cursor[0] = emitTransformedPoints(command, cursor[0], false);
			break;

		// Starts a subpath: the next border point becomes a pending origin that the next line
		// command will emit first.
		case 2:
			context.resetFill();
			context.setOrigin(context.getBorders()[cursor[0]]);
			context.setEnabled(true);
			cursor[0]++;
			break;

		case 3:
			closeSubpath();
			break;

		case 4:
			context.reset();
			break;

		case 160:
		case 169:
		case 172:
		case 173:
		case 174:
		case 175:
		case 176:
		case 177:
		case 178:
		case 179:
		case 180:
		case 182:
			break;

		// Clearing the parent node forces the next line command to open a new polyline instead of
		// extending one drawn before this arc.
		case 161:
			context.setParentNode(null);
			cursor[0] = triangleSegments(command, cursor[0], true);
			break;

		case 162:
			context.resetFill();
			cursor[0] = triangleSegments(command, cursor[0], false);
			break;

		case 163:
			context.setParentNode(null);
			cursor[0] = curveSegments(command, cursor[0], false, true);
			break;

		case 164:
			context.resetFill();
			cursor[0] = curveSegments(command, cursor[0], false, false);
			break;

		case 165:
			context.setParentNode(null);
			cursor[0] = curveSegments(command, cursor[0], true, true);
			break;

		case 166:
			context.resetFill();
			cursor[0] = curveSegments(command, cursor[0], true, false);
			break;

		case 167:
			context.setParentNode(null);
			cursor[0] = alternatingSegments(command, cursor[0], true);
			break;

		case 168:
			context.setParentNode(null);
			cursor[0] = alternatingSegments(command, cursor[0], false);
			break;

		case 170:
			context.getDrawing().setBrush(null);
			break;

		case 171:
			context.getDrawing().setPen(null);
			break;

		// Skips one border point without reading it and puts the context pen back on the current
		// drawing.
		case 181:
			cursor[0]++;
			context.getDrawing().setPen(context.getPen());
			break;

		default:
			throw new IllegalArgumentException("Parameter name: pathInfo");
		}
	}

	/**
	 * When a brush is set, adds a closed outline of the shape's local rectangle, mapped through
	 * the path transform and stroked with the context pen; without a brush nothing is added.
	 */
	private void addHighlight(ShapeObject shape)
	{
		if(context.getBrush() == null)
		{
			return;
		} else
		{
			FloatPoint corners[] = new FloatPoint[4];
			corners[0] = FloatPoint.ORIGIN;
			corners[1] = new FloatPoint(shape.getLocalSpaceSize().getWidth(), 0.0F);
			corners[2] = new FloatPoint(shape.getLocalSpaceSize().getWidth(), shape.getLocalSpaceSize().getHeight());
			corners[3] = new FloatPoint(0.0F, shape.getLocalSpaceSize().getHeight());
			context.getPathBuilder().transformPoints(corners, false);
			DrawingElement element = new DrawingElement(null);
			element.setPen(context.getPen());
			element.addFigure(Clip.polyline(corners, true));
			context.getDrawings().add(element);
			return;
		}
	}

	private void addDecorations(ShapeStyle style, float heightScale, float widthScale, float angle, ContentNode node)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		ShapeObject shape = (ShapeObject)style.getShape();
		if(context.getDrawings() != null)
		{
			StyleCopier copier = new StyleCopier();
			ArrowShapeVisitor arrowVisitor = new ArrowShapeVisitor();
			int count = context.getDrawings().getChildCount();
			// Horizontal-rule shapes get a nested child node offset by their alignment, and all
			// overlays go into that child.
			if(shape.getShadow().isHorizontalRule())
			{
				ContentNode shadowNode = new ContentNode();
				node.addChild(shadowNode);
				applyOffset(shape.getShadow().getAlignment(), style.getFillMode().getWidth(), style.getWeight(), shadowNode);
				node = shadowNode;
			}
			addOverlays(node, count, copier);
			addBackgroundImage(node, shape, heightScale, widthScale, angle);
			addMaskedOverlays(node, count, copier, arrowVisitor);
		}
		// Runs even when drawings are null, as they are after a read-only shadow format.
		painter.appendShape(context, node);
		if(!shape.isStandalone() && StringUtil.hasText(shape.getNameText()))
		{
			node.setLink(new FontSpec(shape.getTransformedBounds(), shape.getNameText()));
		}
	}

	/**
	 * Acts only before anything has been added to the current drawing; if the arc does not begin
	 * at the origin, a straight line from the transformed origin to the arc start is inserted.
	 */
	private void ensureStartPoint(BezierCurve curves[])
	{
		if(context.getDrawing().getCount() == 0)
		{
			FloatPoint start = curves[0].getStart();
			if(start.getX() != context.getOrigin().getX() || start.getY() != context.getOrigin().getY())
			{
				FloatPoint points[] = new FloatPoint[1];
				points[0] = context.getOrigin();
				context.getPathBuilder().transformPoints(points, false);
				PointList line = new PointList();
				ListUtils.append(line.getPoints(), points[0]);
				ListUtils.append(line.getPoints(), start);
				context.getClip().addSegment(line);
			}
		}
	}

	/**
	 * Flattens four points per curve into one array so a single transformPoints call maps them
	 * all, then rebuilds the curves in order; two curves map eight points.
	 */
	private BezierCurve[] toSegments(EllipticArc arc)
	{
		BezierCurve curves[] = arc.toCurves();
		FloatPoint points[] = new FloatPoint[curves.length * 4];
		int i = 0;
		for(int j = 0; j < curves.length; j++)
		{
			points[i++] = curves[j].getStart();
			points[i++] = curves[j].getControl1();
			points[i++] = curves[j].getControl2();
			points[i++] = curves[j].getEnd();
		}

		context.getPathBuilder().transformPoints(points, false);
		i = 0;
		for(int k = 0; k < curves.length; k++)
		{
			BezierCurve curve = new BezierCurve();
			curve.setStart(points[i++]);
			curve.setControl1(points[i++]);
			curve.setControl2(points[i++]);
			curve.setEnd(points[i++]);
			curves[k] = curve;
		}

		return curves;
	}

	/**
	 * Consumes three border points: centre, radius and angles. The arc gets the bounding box
	 * corner and full size, so centre (10, 10) with radius (4, 2) becomes corner (6, 8) and size
	 * (8, 4); the start angle is mirrored and the sweep negated.
	 */
	private BezierCurve[] buildArc3Points(int cursor[])
	{
		FloatPoint points[] = new FloatPoint[1];
		points[0] = context.getBorders()[cursor[0]];
		FloatPoint center = points[0];
		cursor[0]++;
		points[0] = context.getBorders()[cursor[0]];
		FloatPoint radius = points[0];
		cursor[0]++;
		FloatPoint angles = context.getBorders()[cursor[0]];
		cursor[0]++;
		EllipticArc arc = new EllipticArc();
		// angles are stored in 1/65536 degree units
		arc.setStartAngle(360F - angles.getX() / 65536F);
		arc.setSweepAngle(-angles.getY() / 65536F);
		arc.setRadius(new Dimension(radius.getX() * 2.0F, radius.getY() * 2.0F));
		arc.setCenter(new FloatPoint(center.getX() - radius.getX(), center.getY() - radius.getY()));
		return toSegments(arc);
	}

	/**
	 * Draws a quarter-ellipse from the origin to the next border point, consumes that point and
	 * makes it the new origin. For origin (0, 0), end (10, 5), not vertical: dx 10, dy 5, box
	 * corner (0, -5), size 20 by 10, start 180, sweep -90.
	 */
	private BezierCurve[] buildArcSegment(int cursor[], boolean vertical)
	{
		FloatPoint ends[] = new FloatPoint[2];
		ends[0] = context.getOrigin();
		ends[1] = context.getBorders()[cursor[0]];
		context.setOrigin(context.getBorders()[cursor[0]]);
		cursor[0]++;
		float dx = Math.abs(ends[1].getX() - ends[0].getX());
		float dy = Math.abs(ends[1].getY() - ends[0].getY());
		FloatPoint origin;
		if(vertical)
		{
			origin = new FloatPoint(ends[0].getX() - dx, ends[1].getY() - dy);
		} else
		{
			origin = new FloatPoint(ends[1].getX() - dx, ends[0].getY() - dy);
		}
		Dimension size = new Dimension(dx * 2.0F, dy * 2.0F);
		float startAngle;
		float sweepAngle;
		if(ends[0].getX() < ends[1].getX() && ends[0].getY() < ends[1].getY())
		{
			if(!vertical)
			{
				startAngle = 180F;
				sweepAngle = -90F;
			} else
			{
				startAngle = 270F;
				sweepAngle = 90F;
			}
		} else
		if(ends[0].getX() < ends[1].getX() && ends[0].getY() > ends[1].getY())
		{
			if(vertical)
			{
				startAngle = 90F;
				sweepAngle = -90F;
			} else
			{
				startAngle = 180F;
				sweepAngle = 90F;
			}
		} else
		if(ends[0].getX() > ends[1].getX() && ends[0].getY() > ends[1].getY())
		{
			if(vertical)
			{
				startAngle = 90F;
				sweepAngle = 90F;
			} else
			{
				startAngle = 0.0F;
				sweepAngle = -90F;
			}
		} else
		{
			if(vertical)
			{
				startAngle = 270F;
				sweepAngle = -90F;
			} else
			{
				startAngle = 0.0F;
				sweepAngle = 90F;
			}
		}
		EllipticArc arc = new EllipticArc();
		arc.setCenter(origin);
		arc.setRadius(size);
		arc.setStartAngle(startAngle);
		arc.setSweepAngle(sweepAngle);
		return toSegments(arc);
	}

	/**
	 * Returns four point pairs: the top and bottom edges at half their width outside the shape,
	 * running from -left to width+right, then the right and left edges at half their width
	 * outside. For size 100 by 50 with all sides 2 the top pair is (-2, -1) to (102, -1).
	 */
	private static FloatPoint[] buildFramePoints(IntSize size, float top, float right, float bottom, float left)
	{
		FloatPoint points[] = new FloatPoint[8];
		float outerTop = -(top * 0.5F);
		float outerLeft = -left;
		float innerLeft = -(left * 0.5F);
		float outerBottom = bottom * 0.5F;
		points[0] = new FloatPoint(outerLeft, outerTop);
		points[1] = new FloatPoint(size.getWidth() + right, outerTop);
		points[2] = new FloatPoint(size.getWidth() + right * 0.5F, 0.0F);
		points[3] = new FloatPoint(size.getWidth() + right * 0.5F, size.getHeight());
		points[4] = new FloatPoint(outerLeft, size.getHeight() + outerBottom);
		points[5] = new FloatPoint(size.getWidth() + right, size.getHeight() + outerBottom);
		points[6] = new FloatPoint(innerLeft, 0.0F);
		points[7] = new FloatPoint(innerLeft, size.getHeight());
		return points;
	}

	/**
	 * Each arc consumes three border points, so count 6 draws two arcs and returns index plus 6.
	 */
	private int triangleSegments(PathCommand command, int index, boolean connect)
	{
		int j = command.getCount() / 3;
		for(int k = 0; k < j; k++)
		{
			int cursor[] = new int[1];
			cursor[0] = index;
			BezierCurve curves[] = buildArc3Points(cursor);
			index = cursor[0];
			if(connect)
			{
				ensureStartPoint(curves);
				connect = false;
			}
			addEdges(curves);
		}

		context.setEnabled(false);
		return index;
	}

	/**
	 * A miss returns null. On a hit the style's fill mode is reset from the node's bounds and the
	 * node's target is returned rather than the node.
	 */
	private ContentNode fetchCachedGraphic(ShapeStyle style)
	{
		ContentNode node = null;
		node = ColorModels.tryCast(graphicsCache.get(style.getShape()), ContentNode.class);
		if(node != null)
		{
			style.setFillMode(new BoundsCalculator2().getBounds(style, node).getSize());
			node = node.getTarget();
		}
		return node;
	}

	private ContentNode buildTextElement(ShapeStyle style, AffineMatrix transform, float heightScale, float widthScale, float angle)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		GroupShape group = (GroupShape)style.getShape();
		Dimension size = null;
		// An empty fill mode falls back to the group's own size.
		if(!style.getFillMode().isEmpty())
		{
			size = style.getFillMode();
		} else
		{
			size = group.getSizePoint();
		}
		AffineMatrix childTransform = ShapeLayout.buildImageTransform(group, size, false);
		childTransform.multiply(transform, 1);
		ShapeLayout.buildImageTransform(group, size, true).multiply(transform, 1);
		// Child scales are the oriented scale times the ratio of drawn size to local size; fitted
		// height 1, size height 200 and local height 100 give a child height scale of 2.
		Dimension fitted = ShapeLayout.orientedSize(group, heightScale, widthScale);
		float childHeightScale = fitted.getHeight();
		float childWidthScale = fitted.getWidth();
		childHeightScale *= size.getHeight() / group.getLocalHeight();
		childWidthScale *= size.getWidth() / group.getLocalWidth();
		// Shear angles add up through nested groups.
		float childAngle = (float)((double)angle + group.getShearAngle());
		ContentNode node = new ContentNode();
		for(int i = 0; i < group.childNodes().getCount(); i++)
		{
			DrawingShape child = (DrawingShape)group.childNodes().get(i);
			ContentNode childNode = buildElement(new ShapeStyle(child), childTransform, childHeightScale, childWidthScale, childAngle);
			node.addChild(childNode);
		}

		return node;
	}

	private void closeSubpath()
	{
		context.getClip().setClosed(true);
	}

	/**
	 * Each curve is wrapped in a QuadShape and added to the current clip in order.
	 */
	private void addEdges(BezierCurve curves[])
	{
		for(int i = 0; i < curves.length; i++)
		{
			QuadShape edge = new QuadShape();
			edge.setPath(curves[i]);
			context.getClip().addSegment(edge);
		}

	}

	/**
	 * Consumes four border points: two opposite box corners, normalised here into left, top, right
	 * and bottom, then a start point and an end point.
	 */
	private BezierCurve[] buildEllipseArc(int cursor[], boolean positiveSweep)
	{
		FloatPoint points[] = new FloatPoint[4];
		System.arraycopy(context.getBorders(), cursor[0], points, 0, 4);
		cursor[0] += points.length;
		FloatPoint corner1 = points[0];
		FloatPoint corner2 = points[1];
		float left = corner1.getX();
		float top = corner1.getY();
		float right = corner2.getX();
		float bottom = corner2.getY();
		if(corner1.getX() > corner2.getX())
		{
			left = corner2.getX();
			right = corner1.getX();
		}
		if(corner1.getY() > corner2.getY())
		{
			top = corner2.getY();
			bottom = corner1.getY();
		}
		float width = right - left;
		float height = bottom - top;
		float centerX = 0.5F * width + left;
		float centerY = 0.5F * height + top;
		FloatPoint startVector = new FloatPoint(points[2].getX() - centerX, points[2].getY() - centerY);
		FloatPoint endVector = new FloatPoint(points[3].getX() - centerX, points[3].getY() - centerY);
		// acos of x over length gives 0 to 180 degrees; a negative y mirrors it to 360 minus that,
		// so vector (0, -5) gives 270.
		double startAngle = Math.acos((double)startVector.getX() / Math.sqrt((double)startVector.getX() * (double)startVector.getX() + (double)startVector.getY() * (double)startVector.getY()));
		startAngle = Numbers.toDegrees(startAngle);
		if(startVector.getY() < 0.0F)
		{
			startAngle = 360D - startAngle;
		}
		double endAngle = Math.acos((double)endVector.getX() / Math.sqrt((double)endVector.getX() * (double)endVector.getX() + (double)endVector.getY() * (double)endVector.getY()));
		endAngle = Numbers.toDegrees(endAngle);
		if(endVector.getY() < 0.0F)
		{
			endAngle = 360D - endAngle;
		}
		double sweep;
		// A positive sweep wraps past 360: start 300, end 30 gives 90. A negative sweep shifts the
		// end below the start: start 30, end 300 gives -90.
		if(positiveSweep)
		{
			if(endAngle > startAngle)
			{
				sweep = endAngle - startAngle;
			} else
			{
				sweep = endAngle + (360D - startAngle);
			}
		} else
		{
			if(endAngle > startAngle)
			{
				endAngle -= 360D;
			}
			sweep = endAngle - startAngle;
		}
		EllipticArc arc = new EllipticArc();
		arc.setStartAngle(startAngle);
		arc.setSweepAngle(sweep);
		arc.setRadius(new Dimension(width, height));
		arc.setCenter(new FloatPoint(left, top));
		return toSegments(arc);
	}

	/**
	 * Each step builds a cubic from the current origin plus the next three border points, with the
	 * untransformed end point becoming the new origin; index advances by 3 per step. Relative mode
	 * offsets the three points by the origin.
	 */
	private int emitTransformedPoints(PathCommand command, int index, boolean relative)
	{
		for(int j = 0; j < command.getCount(); j++)
		{
			FloatPoint points[] = new FloatPoint[4];
			FloatPoint source[] = context.getBorders();
			System.arraycopy(source, index, points, 1, 3);
			FloatPoint current = points[0] = context.getOrigin();
			if(relative)
			{
				for(int k = 1; k < points.length; k++)
				{
					points[k] = new FloatPoint(points[k].getX() + current.getX(), points[k].getY() + current.getY());
				}

			}
			index += 3;
			context.setOrigin(points[3]);
			context.getPathBuilder().transformPoints(points, false);
			context.getClip().addSegment(new QuadShape(points));
		}

		// Clearing the parent node makes a following line command start a new polyline after these
		// curves.
		context.setParentNode(null);
		return index;
	}

	private ContentNode buildStyledElement(ShapeStyle style, AffineMatrix transform, float heightScale, float widthScale, float angle)
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		ShapeObject shape = (ShapeObject)style.getShape();
		ContentNode node = new ContentNode();
		if(shape.getShadow().isHorizontalRule())
		{
			// A positive percent sizes the rule as a share of the weight: percent 50 with weight
			// 400 gives width 200; otherwise the shape's own width is used.
			style.setFillMode(shape.getShadow().getPercent() > 0.0D ? new Dimension((float)(shape.getShadow().getPercent() * 0.01F) * style.getWeight(), (float)shape.getHeightValue()) : new Dimension((float)shape.getWidthValue(), (float)shape.getHeightValue()));
		}
		// The context is replaced for every shape, and the helpers called below all read this
		// instance.
		context = new GraphicsState(style, transform, heightScale, widthScale, angle);
		// The node is translated by the clip bounds origin.
		node.setTransform(new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, context.getPathBuilder().getClipBounds().getX(), context.getPathBuilder().getClipBounds().getY()));
		// Shapes flipped horizontally get the rotation-based border frame; others get a frame from
		// their text box borders.
		if(StreamBytes.isSimpleShape(shape))
		{
			if(shape.isFlippedH())
			{
				applyBorderPaths();
			} else
			{
				applyBackgroundFrame(style);
			}
			addHighlight(shape);
		} else
		{
			// Without path commands the shape yields an empty node, which buildElement still
			// caches.
			if(context.getRuns() == null)
			{
				return new ContentNode();
			}
			// One index is threaded through all commands because each consumes its points from the
			// same border array in sequence.
			int index = 0;
			for(int j = 0; j < context.getRuns().length; j++)
			{
				PathCommand command = context.getRuns()[j];
				int cursor[] = new int[1];
				cursor[0] = index;
				executeOperator(command, cursor);
				index = cursor[0];
			}

		}
		// For a read-only shadow format the node may be replaced by ShapeBuilder2 output, and
		// dropping the drawings stops addDecorations adding overlays.
		if(context.getShapeObject().getShadowFormat().isReadOnly())
		{
			if(useFallback)
			{
				node = ShapeBuilder2.buildShape(context);
			}
			context.setDrawings(null);
		}
		addDecorations(style, heightScale, widthScale, angle, node);
		return node;
	}

	/**
	 * Borders 3, 1, 2 and 0 supply the top, left, right and bottom sides. Each side's distance
	 * from text is divided by the path scale and zeroed when its style flag is set, the right side
	 * when the style is hidden.
	 */
	private void applyBackgroundFrame(ShapeStyle style)
	{
		BorderSet borders = context.getShapeObject().getTextBox().getGraphHelper();
		LineStyle topBorder = borders.getBorderAt(3);
		LineStyle leftBorder = borders.getBorderAt(1);
		LineStyle rightBorder = borders.getBorderAt(2);
		LineStyle bottomBorder = borders.getBorderAt(0);
		FloatPoint scale = context.getPathBuilder().measureBounds();
		float top = style.isFilled() ? 0.0F : (float) topBorder.getDistanceFromText() / scale.getY();
		float bottom = style.isStroked() ? 0.0F : (float) bottomBorder.getDistanceFromText() / scale.getY();
		float left = style.isLocked() ? 0.0F : (float) leftBorder.getDistanceFromText() / scale.getX();
		float right = !style.isHidden() ? (float) rightBorder.getDistanceFromText() / scale.getX() : 0.0F;
		FloatPoint corners[] = new FloatPoint[2];
		corners[0] = new FloatPoint(-left, -top);
		corners[1] = new FloatPoint(context.getShapeObject().getLocalSpaceSize().getWidth() + right, context.getShapeObject().getLocalSpaceSize().getHeight() + bottom);
		context.getPathBuilder().transformPoints(corners, false);
		Rectangle2 frame = new Rectangle2(corners[0], new Dimension(corners[1].getX() - corners[0].getX(), corners[1].getY() - corners[0].getY()));
		ContourBuilder contour = new ContourBuilder(3);
		contour.advance();
		contour.addCell(frame, leftBorder, rightBorder, topBorder, bottomBorder);
		contour.build(context.getDrawings());
	}

    /**
     * Shapes without bounds return an uncached empty node. Otherwise a cached result is returned,
     * or the nearest standalone ancestor is built and the requested shape is looked up again; if
     * that build produced nothing for it, null is returned. Checked exceptions are rethrown
     * wrapped in RuntimeException.
     */
    ContentNode renderElement(ShapeStyle style)
    {
        try
        {
            DrawingShape shape = style.getShape();
            rootItem = style;
            if(shape.hasNoBounds())
            {
                return new ContentNode();
            }
            ContentNode node = fetchCachedGraphic(style);
            if(node != null)
            {
                return node;
            }
            while(!shape.isStandalone())
            {
                shape = (DrawingShape)shape.getParentNode();
            }
            buildElement(shape != style.getShape() ? new ShapeStyle(shape) : style, new AffineMatrix(), 1.0F, 1.0F, 0.0F);
            return fetchCachedGraphic(style);
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Per-shape state shared by the path helpers, replaced at the start of each buildStyledElement
     * call.
     */
    private GraphicsState context;
    private ShapeStyle rootItem;
    /**
     * Maps each DrawingShape to the ContentNode built for it.
     */
    private HashMap graphicsCache;
    private ShapePlacer painter;
    private boolean useFallback;
}

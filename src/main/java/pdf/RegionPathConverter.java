/*
 * Converts between java.awt geometry and the drawing model. toPath walks an area's outline segment
 * by segment with an identity transform and rebuilds it as Clip figures in a DrawingElement.
 * readPath reads a binary record of rectangles and unions them into a ShapeRegion.
 */
package pdf;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class RegionPathConverter {
	private static final AffineTransform IDENTITY_TRANSFORM = new AffineTransform();

	public static DrawingElement toPath(ShapeRegion area) {
		DrawingElement result = new DrawingElement();

		PathIterator iter = area.getArea().getPathIterator(IDENTITY_TRANSFORM);
		// Even-odd winding maps to fill rule 0 and non-zero winding to 1.
		result.setFillRule((iter.getWindingRule() == PathIterator.WIND_EVEN_ODD) ? 0 : 1);

		float[] coords = new float[6];
		FloatPoint previous = null;
		Clip clip = null;
		PointList segment = null;
		QuadShape curve;

		// previous holds the pen position between segments and segment is the open straight run
		// that consecutive LINETOs extend; a MOVETO or curve resets it so the next line starts a
		// new run.
		while (!iter.isDone()) {
			int type = iter.currentSegment(coords);

			switch (type) {
				case PathIterator.SEG_MOVETO:
					clip = new Clip();
					result.addFigure(clip);

					previous = new FloatPoint(coords[0], coords[1]);
					segment = null;

					break;
				case PathIterator.SEG_LINETO:
					// A new run first takes the pen position so its first line has a start point.
					if (segment == null) {
						segment = new PointList();
						segment.getPoints().add(previous);
						clip.addSegment(segment);
					}

					previous = new FloatPoint(coords[0], coords[1]);
					segment.getPoints().add(previous);

					break;
				case PathIterator.SEG_QUADTO:
					FloatPoint current2 = new FloatPoint(coords[2], coords[3]);

					curve = new QuadShape(previous, new FloatPoint(coords[0], coords[1]), current2);
					clip.addSegment(curve);

					previous = current2;
					segment = null;

					break;
				case PathIterator.SEG_CUBICTO:
					FloatPoint current3 = new FloatPoint(coords[4], coords[5]);

					// Cubic segments use the four-point QuadShape form, with both control points.
					curve = new QuadShape(previous, new FloatPoint(coords[0], coords[1]), new FloatPoint(coords[2], coords[3]), current3);

					clip.addSegment(curve);

					previous = current3;
					segment = null;
					break;
				case PathIterator.SEG_CLOSE:
					// Closing marks the current figure closed and leaves the pen position and any
					// open run as they are.
					clip.setClosed(true);
					break;
			}

			iter.next();
		}

		return result;
	}

	/**
	 * Skips two ints, reads the rectangle count, skips another int and one rectangle, then unions
	 * that many rectangles into a region begun from Rectangle2.EMPTY; a count of zero or less
	 * reads none.
	 */
	public static ShapeRegion readPath(BinaryReader reader) {
		reader.readInt();
		reader.readInt();

		long length = reader.readInt();
		reader.readInt();
		readPoint(reader);

		Rectangle2 bounds = Rectangle2.EMPTY;
		ShapeRegion result = new ShapeRegion(bounds);

		for (int i = 0; i < length; i++) {
			Rectangle2 local = readPoint(reader);
			result.union(local);
		}

		return result;
	}

	/**
	 * Reads four floats in order and passes them to Rectangle2.of.
	 */
	static Rectangle2 readPoint(BinaryReader reader) {
		return Rectangle2.of(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
	}
}

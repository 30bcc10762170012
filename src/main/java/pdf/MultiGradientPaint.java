/*
 * Paints a linear gradient of two or more colors along the segment between two points, acting as
 * both the Paint and its own PaintContext. The constructor stores the inverse gradient transform
 * and builds one 256-entry ARGB table per adjacent color pair. createContext joins that inverse
 * with the inverse device transform in deviceToGradient, which getRaster uses to map each pixel
 * centre to a position t along the axis. colorAt folds t by the cycle method and reads the
 * matching table entry. Because createContext returns this, each call replaces the mapping that
 * later getRaster calls use.
 */
package pdf;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class MultiGradientPaint implements Paint, java.awt.PaintContext {

	/**
	 * One table per interval between adjacent fractions, each holding 256 interpolated ARGB
	 * colors.
	 */
	private int[][] lookupTables;
	/**
	 * AND of every color's ARGB value, starting from the alpha bits alone, so it stays 0xff000000
	 * only when every color is fully opaque.
	 */
	private int alphaMask;
	private float[] fractions, intervals;
	private float startX, startY, endX, endY;
	private float deltaX, deltaY, lengthSq;
	private float scaledDx, scaledDy;
	/**
	 * Matrix of the inverse of the gradient's own transform, kept as floats.
	 */
	private float transformM00, transformM01, transformM10, transformM11;
	private float transformM02, transformM12;
	/**
	 * Identity until createContext sets it.
	 */
	private AffineTransform deviceToGradient = new AffineTransform();
	private CycleMethod cycleMethod;

	public MultiGradientPaint(Point2D p1, Point2D p2, float[] fractionsArray,
			Color[] colors, CycleMethod cycleMethod) {
		this(p1, p2, fractionsArray, colors, cycleMethod, new AffineTransform());
	}

	public MultiGradientPaint(Point2D p1, Point2D p2, float[] fractionsArray,
			Color[] colors, CycleMethod cycleMethod, AffineTransform xform) {
		if (fractionsArray == null) {
			throw new NullPointerException("Fractions array cannot be null");
		}
		if (colors == null) {
			throw new NullPointerException("Colors array cannot be null");
		}
		if (cycleMethod == null) {
			throw new NullPointerException("Cycle method cannot be null");
		}
		if (fractionsArray.length != colors.length) {
			throw new IllegalArgumentException(
					"Colors and fractions must have equal size");
		}
		if (colors.length < 2) {
			throw new IllegalArgumentException(
					"User must specify at least 2 colors");
		}
		if (xform == null) {
			throw new IllegalArgumentException(
					"Affine transform cannot be null");
		}
		p1 = new Point2D.Double(p1.getX(), p1.getY());
		p2 = new Point2D.Double(p2.getX(), p2.getY());
		this.fractions = fractionsArray.clone();
		this.cycleMethod = cycleMethod;
		Color[] colorsCopy = colors.clone();
		xform = new AffineTransform(xform);
		boolean opaque = true;
		for (int i = 0; i < colors.length; i++) {
			opaque = (opaque && colors[i].getAlpha() == 0xff);
		}
		startX = (float) p1.getX();
		startY = (float) p1.getY();
		endX = (float) p2.getX();
		endY = (float) p2.getY();
		deltaX = endX - startX;
		deltaY = endY - startY;
		lengthSq = deltaX * deltaX + deltaY * deltaY;
		// Dividing by the squared length lets one dot product give t directly. From (0,0) to
		// (10,0), lengthSq is 100 and scaledDx is 0.1, so a point at x=5 gets t=0.5.
		scaledDx = deltaX / lengthSq;
		scaledDy = deltaY / lengthSq;
		xform = invertTransform(xform);
		double[] m = new double[6];
		// getMatrix fills the array in the order m00, m10, m01, m11, m02, m12, which is why the
		// shear entries are read crosswise.
		xform.getMatrix(m);
		transformM00 = (float) m[0];
		transformM10 = (float) m[1];
		transformM01 = (float) m[2];
		transformM11 = (float) m[3];
		transformM02 = (float) m[4];
		transformM12 = (float) m[5];
		initialize(colors);
	}

	// falls back to the identity when the transform is not invertible
	private AffineTransform invertTransform(AffineTransform xform) {
		double a = xform.getScaleX();
		double b = xform.getScaleY();
		double c = xform.getShearX();
		double f = xform.getShearY();
		double dx = xform.getTranslateX();
		double dy = xform.getTranslateY();
		double y0 = a * b - c * f;
		if (Math.abs(y0) <= Double.MIN_VALUE) {
			return new AffineTransform();
		}
		// Adjugate divided by the determinant. A pure translation by (3,4) has determinant 1 and
		// inverts to a translation by (-3,-4).
		return new AffineTransform((b / y0), (-f / y0), (-c / y0), (a / y0),
				((c * dy - b * dx) / y0), ((f * dx - a * dy) / y0));
	}

	private void interpolateRange(int v1, int v2, int[] array) {
		// Each step moves i/length of the way, so entry 0 is exactly v1 and the last entry stops
		// 1/256 short of v2. Adding 0.5 rounds each channel: alpha running from 0 to 255 gives 128
		// at entry 128.
		float fInc = 1.0f / array.length;
		int a1 = (v1 >> 24) & 0xff;
		int r1 = (v1 >> 16) & 0xff;
		int g1 = (v1 >> 8) & 0xff;
		int b1 = v1 & 0xff;
		int da = ((v2 >> 24) & 0xff) - a1;
		int dr = ((v2 >> 16) & 0xff) - r1;
		int dg = ((v2 >> 8) & 0xff) - g1;
		int db = (v2 & 0xff) - b1;
		for (int i = 0; i < array.length; i++) {
			array[i] = ((int) (a1 + i * da * fInc + 0.5) << 24)
					| ((int) (r1 + i * dr * fInc + 0.5) << 16)
					| ((int) (g1 + i * dg * fInc + 0.5) << 8)
					| ((int) (b1 + i * db * fInc + 0.5));
		}
	}

	private void initialize(Color[] colors) {
		// fractions and colors have equal length, so there is one interval per adjacent pair.
		intervals = new float[fractions.length - 1];
		for (int i = 0; i < intervals.length; i++) {
			intervals[i] = fractions[i + 1] - fractions[i];
		}
		alphaMask = 0xff000000;
		lookupTables = new int[intervals.length][];
		float minInterval = 1.0f;
		for (int i = 0; i < intervals.length; i++) {
			if (minInterval > intervals[i]) {
				minInterval = intervals[i];
			}
		}
		for (int i = 0; i < intervals.length; i++) {
			float interval = intervals[i];
		}
		fillLookupTables(colors);
		ColorModel.getRGBdefault();
	}

	private void fillLookupTables(Color[] colors) {
		for (int i = 0; i < lookupTables.length; i++) {
			lookupTables[i] = new int[256];
			int v1 = colors[i].getRGB();
			int v2 = colors[i + 1].getRGB();
			interpolateRange(v1, v2, lookupTables[i]);
			alphaMask &= v1;
			alphaMask &= v2;
		}
	}

	/**
	 * Device space maps to gradient space through the inverse of the device transform, then the
	 * inverse of the gradient's own transform.
	 */
	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		deviceToGradient = new AffineTransform(transformM00, transformM10, transformM01, transformM11,
				transformM02, transformM12);
		// concatenate applies its argument first, so device points reach user space before the
		// gradient inverse is applied.
		deviceToGradient.concatenate(invertTransform(xform));
		return this;
	}

	@Override
	public int getTransparency() {
		return alphaMask == 0xff000000 ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
	}

	@Override
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * Nothing is held beyond the paint itself.
	 */
	@Override
	public void dispose() {
	}

	/**
	 * Each pixel centre is projected onto the gradient axis; positions before the first fraction
	 * take the first color and positions past the last one the last color.
	 */
	@Override
	public Raster getRaster(int x, int y, int w, int h) {
		WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
		int[] pixels = new int[w * h];
		double[] point = new double[2];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// Adding 0.5 samples each pixel at its centre rather than its corner.
				point[0] = x + i + 0.5;
				point[1] = y + j + 0.5;
				deviceToGradient.transform(point, 0, point, 0, 1);
				float t = (float) ((point[0] - startX) * scaledDx + (point[1] - startY) * scaledDy);
				pixels[j * w + i] = colorAt(t);
			}
		}
		// pixels is in row-major order, matching the w-by-h block written here.
		raster.setDataElements(0, 0, w, h, pixels);
		return raster;
	}

	private int colorAt(float t) {
		if (cycleMethod == CycleMethod.REPEAT) {
			// REPEAT keeps only the fractional part, so -0.25 becomes 0.75.
			t = t - (float) Math.floor(t);
		} else if (cycleMethod == CycleMethod.REFLECT) {
			// REFLECT mirrors every other unit, so 1.25 becomes 0.75 and -0.25 becomes 0.25.
			t = Math.abs(t) % 2f;
			if (t > 1f) {
				t = 2f - t;
			}
		}
		// With NO_CYCLE, t is left unchanged, so positions before the first fraction clamp to the
		// first color here.
		if (t <= fractions[0]) {
			return lookupTables[0][0];
		}
		for (int k = 0; k < intervals.length; k++) {
			if (t <= fractions[k + 1]) {
				// Scales the position within interval k to 0..255. With fractions {0, 0.5, 1},
				// t=0.75 selects table 1 at index 127. A zero-width interval jumps to its end
				// color.
				int index = intervals[k] <= 0 ? 255 : (int) ((t - fractions[k]) / intervals[k] * 255);
				return lookupTables[k][Math.min(255, index)];
			}
		}
		return lookupTables[intervals.length - 1][255];
	}

	/**
	 * An enumeration of the method that a gradient uses to cycle colors between
	 * the start and end of the gradient axis.
	 *
	 */
	public enum CycleMethod {
		NO_CYCLE,

		REFLECT,

		/**
		 * Tiles the 0..1 range endlessly along the axis, always in the same direction.
		 */
		REPEAT;
	}
}

/*
 * Builds brush specs for shape fills: two-color or multi-stop gradients on a ShapeStyle, picture
 * fills, pattern images fitted to a grid, framed images, and solid colors. createShape first fills
 * in the stops. applyRotation then turns the gradient to the fill angle and returns the focus
 * value, possibly negated, and applyMirror uses it to reverse or mirror the stops. Colors go
 * through tint, which keeps an alpha that is not 255 and otherwise takes alpha from the given
 * opacity. Picture-based builders fall back to a solid fill color when they have no bytes.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.BrushSpec;
import pdf.ByteSlicer;
import pdf.ColorAttribute;
import pdf.HslColor;
import pdf.ImageInfo;
import pdf.PathGeometry;
import pdf.Rectangle2;
import pdf.ShapeStyle;
import pdf.StyledPrimitive;
import pdf.IntSize;
import pdf.Angles;
import pdf.WeightedItem;

class GradientFactory {

	/**
	 * Diagonal length divided by width: for a 300 by 400 box, sqrt(90000 + 160000) = 500, and 500
	 * / 300 is about 1.667. It is used as the x scale after the 135 and -135 degree rotations.
	 */
	private static float diagonalRatio(Rectangle2 dims) {
		return (float) Math
				.sqrt((dims.getWidth() * dims.getWidth() + dims.getHeight() * dims.getHeight()))
				/ dims.getWidth();
	}

	private static int applyRotation(FillProperties attrs,
			ShapeStyle style, float offset) {
		// The returned focus is negated for angles -45, -135, -90 and 90. That turns 50 into -50,
		// so applyMirror mirrors the stops with their colors reversed.
		int slope = attrs.getFillFocus();
		Rectangle2 dims = style.getBounds();

		// A zero width returns before any transform, so not even offset is applied, and
		// diagonalRatio is never reached with a zero divisor.
		if (dims.getWidth() == 0) {
			return slope;
		}

		// Angles are compared exactly; any angle outside the listed values gets no base transform,
		// only the offset rotation.
		if (attrs.getFillAngle() == -45.0f) {
			style.getStyle().translate(dims.getWidth(), 0, 0);
			style.getStyle().rotate(135, 0);
			style.getStyle().scale(diagonalRatio(dims), 1, 0);
			slope = -slope;
		} else if (attrs.getFillAngle() == -135.0f) {
			style.getStyle().translate(dims.getWidth(), dims.getHeight(), 0);
			style.getStyle().rotate(-135, 0);
			style.getStyle().scale(diagonalRatio(dims), 1, 0);
			slope = -slope;
		} else if (attrs.getFillAngle() == 0.0f) {
			style.getStyle().translate(dims.getWidth(), dims.getHeight(), 0);
			style.getStyle().rotate(-90, 0);
		} else if (attrs.getFillAngle() == -90.0f
				|| attrs.getFillAngle() == 90.0f) {
			style.getStyle().translate(dims.getWidth(), 0, 0);
			// Rotates by -180 for an angle of -90 and by 180 for an angle of 90.
			style.getStyle().rotate((float) (attrs.getFillAngle() * 2), 0);
			slope = -slope;
		}

		style.getStyle().rotate(offset, 0);
		return slope;
	}

	static BrushSpec createShape(FillProperties attrs,
			Rectangle2 dims, float offset) {
		ShapeStyle style = new ShapeStyle(dims,
				ArgbColor.TransparentBlack, ArgbColor.TransparentBlack);

		// A null or empty shade list gives a two-stop gradient from the fill and stroke colors;
		// otherwise every shade entry becomes a stop.
		if (attrs.getShadeColors() == null
				|| attrs.getShadeColors().length == 0) {
			applyColorStops(attrs, style);
		} else {
			applyStops(attrs, style);
		}

		applyMirror(applyRotation(attrs, style, offset), style);
		return style;
	}

	static BrushSpec createImage(FillProperties attrs,
			byte[] primaryData, float offset) {
		// primaryData takes precedence over the stored picture data.
		byte[] data = (primaryData != null) ? primaryData : attrs
				.getPictureData();
		if (data == null) {
			return createSolid(attrs.getFillColorValue(),
					attrs.getOpacity());
		}

		StyledPrimitive primitive = new PathGeometry(data);
		primitive.getStyle().rotate(offset, 0);
		return primitive;
	}

	static BrushSpec createPatternImage(FillProperties attrs,
			byte[] primaryData, ShapeLayout grid) {
		byte[] data = (primaryData != null) ? primaryData : attrs
				.getPictureData();
		if (data == null) {
			return createSolid(attrs.getFillColorValue(),
					attrs.getOpacity());
		}

		PathGeometry geometry = new PathGeometry(data, 4);

		// Unlike createImage, the geometry is fitted to the grid through a view matrix built from
		// the image's detected pixel size.
		geometry.setMinLimit((float) attrs.getOpacity());

		// The image's own size is scaled onto the shape's bounds; a filled shape keeps the aspect.
		ImageInfo info = ByteSlicer.detectInfo(data);
		geometry.setStyle(grid.buildViewMatrix(new IntSize(info.getWidth(),
				info.getHeight()), attrs.isFilled()));

		return geometry;
	}

	static BrushSpec createFrame(byte[] defaultData, byte[] overrideData,
			ArgbColor frameColor, ArgbColor colorOpt) {
		// overrideData wins; with neither array present, the frame color is returned as a solid at
		// full opacity 1.0.
		byte[] data = (overrideData != null) ? overrideData : defaultData;
		if (data == null) {
			return createSolid(frameColor, 1.0);
		}

		PathGeometry geometry = new PathGeometry(data);
		geometry.setPoints(new ArgbColor[] { ArgbColor.White,
				frameColor, ArgbColor.Black, colorOpt });

		// The frame geometry is scaled to three quarters on both axes.
		geometry.getStyle().scale(0.75f, 0.75f, 0);
		return geometry;
	}

	private static ArgbColor tint(ArgbColor base, double delta) {
		// An alpha of 255 is replaced by delta * 255, truncated: 0.5 gives 127. Any other alpha is
		// kept, so an already translucent color ignores delta.
		int c = (base.getAlpha() != 255) ? base.getAlpha()
				: ((int) (delta * 255));
		return new ArgbColor(c, base);
	}

	private static void applyMirror(int mode, ShapeStyle grad) {
		int n, i;
		WeightedItem[] stops;
		switch (mode) {
		case 100:
		case -100:
			n = grad.getSegments().length;
			stops = new WeightedItem[n];
			for (i = 0; i < n; i++) {
				stops[i] = new WeightedItem(
						grad.getSegments()[n - 1 - i].getItem(),
						grad.getSegments()[i].getWeight());
			}
			grad.setSegments(stops);
			break;
		case 50:
			n = grad.getSegments().length * 2;
			stops = new WeightedItem[n];
			for (i = 0; i < grad.getSegments().length; i++) {
				stops[i] = new WeightedItem(
						grad.getSegments()[i].getItem(),
						grad.getSegments()[i].getWeight() / 2);
				stops[n - 1 - i] = new WeightedItem(
						grad.getSegments()[i].getItem(),
						1 - grad.getSegments()[i].getWeight() / 2);
			}
			grad.setSegments(stops);
			break;
		case -50:
			n = grad.getSegments().length * 2;
			stops = new WeightedItem[n];
			for (i = 0; i < grad.getSegments().length; i++) {
				int mirrored = grad.getSegments().length - 1 - i;
				stops[i] = new WeightedItem(
						grad.getSegments()[mirrored].getItem(),
						grad.getSegments()[i].getWeight() / 2);
				stops[n - 1 - i] = new WeightedItem(
						grad.getSegments()[mirrored].getItem(),
						1 - grad.getSegments()[i].getWeight() / 2);
			}
			grad.setSegments(stops);
			break;
		}
	}

	private static void applyColorStops(FillProperties attrs,
			ShapeStyle style) {
		ArgbColor startColor = attrs.getFillColorValue();
		ArgbColor endColor = attrs.getStrokeColorValue();

		// alpha 239 with red 240 marks an end color derived from the start color
		if (endColor.getAlpha() == 239 && endColor.getRed() == 240) {
			HslColor hsl;
			// Green 1 darkens the start color by the fraction (255 - blue) / 255 of its lightness;
			// green 2 lightens it by that fraction of the gap to 1. With lightness 0.6 and blue
			// 127, these give about 0.299 and 0.801. Any other green copies the start color.
			switch (endColor.getGreen()) {
			case 1:
				hsl = new HslColor(startColor);
				double l1 = hsl.getLightness()
						- hsl.getLightness()
						* ((255.0 - endColor.getBlue()) / 255);
				hsl.setLightness(l1);
				endColor = hsl.toRgb();
				break;
			case 2:
				hsl = new HslColor(startColor);
				double l2 = hsl.getLightness()
						+ (1 - hsl.getLightness())
						* ((255.0 - endColor.getBlue()) / 255);
				hsl.setLightness(l2);
				endColor = hsl.toRgb();
				break;
			default:
				endColor = startColor;
				break;
			}
		}

		// The start color takes alpha from opacity and the end color from fill opacity, unless a
		// color is already translucent.
		startColor = tint(startColor, attrs.getOpacity());
		endColor = tint(endColor, attrs.getFillOpacity());

		style.setSegments(new WeightedItem[] {
				new WeightedItem(startColor, 0),
				new WeightedItem(endColor, 1) });
	}

	static BrushSpec createSolid(ArgbColor color,
			double baseOpacity) {
		return new ColorAttribute(tint(color, baseOpacity));
	}

	private static void applyStops(FillProperties attrs,
			ShapeStyle style) {
		ColorEntry2[] stops = attrs.getShadeColors();

		WeightedItem[] weightedStops = new WeightedItem[stops.length];
		for (int i = 0; i < stops.length; i++) {
			// Each stop's index gives its position t through rotationToRadians. Its alpha is
			// fillOpacity + t * (opacity - fillOpacity); for example, fillOpacity 0.2, opacity 1.0
			// and t 0.5 give 0.6.
			double t = (float) Angles
					.rotationToRadians(stops[i].index);
			double u = t
					* (attrs.getOpacity() - attrs
							.getFillOpacity());
			ArgbColor c = tint(stops[i].color,
					attrs.getFillOpacity() + u);
			weightedStops[i] = new WeightedItem(c, (float) t);
		}

		style.setSegments(weightedStops);
	}
}

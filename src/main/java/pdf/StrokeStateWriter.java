/*
 * Writes pen and brush settings, and image placements, as PDF content stream operators through the
 * document's GraphicsStateWriter helper. writeStroke sets the stroke color through writeColor,
 * then line width, cap, join, an optional miter limit and the dash pattern, in that order.
 * writeColor sets a solid color or registers a pattern resource and selects it. Dash tables are
 * static and shared, so getDashArray clones one before scaling it for the pen. writeImage wraps an
 * image draw in a saved and restored graphics state.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class StrokeStateWriter {

	private PdfStream writer;
	private DocumentContext document;
	private ResourceDictionary resourceRegistry;
	private static float[] EMPTY_DASH;
	private static float[] DASH_3_1;
	private static float[] DASH_1_1;
	private static float[] DASH_3_1_1_1;
	private static float[] DASH_3_1_1_1_1_1;

	static {
		EMPTY_DASH = new float[0];
		DASH_3_1 = new float[] { 3f, 1f };
		DASH_1_1 = new float[] { 1f, 1f };
		DASH_3_1_1_1 = new float[] { 3f, 1f, 1f, 1f };
		DASH_3_1_1_1_1_1 = new float[] { 3f, 1f, 1f, 1f, 1f, 1f };
	}

	/**
	 * 创建对象
	 */
	StrokeStateWriter(DocumentContext document,
			ResourceDictionary resources,
			PdfStream stream) {
		this.document = document;
		this.resourceRegistry = resources;
		this.writer = stream;
	}

	/**
	 * 缩放虚线
	 */
	private static void scaleDashes(DashedPen plume, float[] dashes, //
			boolean forCap) {
		// 缩放虚线
		float factor = Math.max(plume.getOpacity(), 1);
		for (int i = 0; i < dashes.length; i++) {
			if (StringUtil.isEven(i)) {
				float dash = dashes[i];
				// Even entries are dash lengths; with forCap they grow by one unit before scaling.
				if (forCap) {
					dash++;
				}
				dashes[i] = dash * factor;
			} else {
				float gap = dashes[i];
				if (forCap) {
					// Odd entries are gaps; with forCap they shrink by one unit before scaling.
					gap--;
				}
				dashes[i] = gap * factor;
			}
		}
	}

	/**
	 * 写入纯色
	 */
	private void writeFillColor(ColorAttribute brush, boolean usingStroke) {
		ArgbColor color = brush.getColor();

		// 混合透明度到白色
		if (document.isEnabled()) {
			// When the document is enabled, a translucent color is blended with opaque white, and
			// only then written.
			if (brush.getColor().getAlpha() < 255) {
				ArgbColor blendWithWhite = new ArgbColor(255, 255, 255, 255);
				color = ArgbColor.blend(color, blendWithWhite);
			}
		}

		// 写入颜色
		GraphicsStateWriter helper = document.getHelper();
		helper.setColor(color, usingStroke, writer);
	}

	/**
	 * 写入虚线样式到给定的内容流
	 */
	private void writeDashPattern(float[] dashes, float thickness, PdfStream stream) {
		// The operands are the dash array and then the phase, which here is plume.getWidth(),
		// followed by the d operator.
		stream.writeFloats(dashes);
		stream.writeName(" ");
		stream.writeName(PdfWriter2.formatFloat(thickness));
		stream.writeName(" d ");
	}

	/**
	 * 获取虚线阵列
	 */
	private static float[] getDashArray(DashedPen plume, boolean adjust) {
		float[] dashes = null;
		// 获取样式
		switch (plume.getDashStyle()) {
		case 0:
			dashes = EMPTY_DASH;
			break;
		case 1:
			dashes = DASH_3_1;
			break;
		case 2:
			dashes = DASH_1_1;
			break;
		case 3:
			dashes = DASH_3_1_1_1;
			break;
		case 4:
			dashes = DASH_3_1_1_1_1_1;
			break;
		case 5:
			dashes = plume.getDashPattern();
			break;
		default:
			throw new IllegalStateException("Unknown dash style.");
		}
		// Cloning keeps scaleDashes from changing the static tables or the pen's pattern.
		dashes = (float[])dashes.clone();
		// 缩放虚线
		scaleDashes(plume, dashes, adjust);
		return dashes;
	}

	/**
	 * 获取 LineCap Style.
	 */
	private static int getLineCapCode(DashedPen plume) {
		// 获取样式
		switch (plume.getStartCap()) {
		// Codes follow the PDF line caps: 0 butt, 1 round, 2 projecting square. The start cap
		// decides first, and the end cap is used only when the start cap maps to nothing.
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			break;
		}
		// 获取样式
		switch (plume.getEndCap()) {
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * 获取行合并样式.
	 */
	private static int getLineJoinCode(DashedPen plume) {
		// 获取样式
		switch (plume.getLineJoin()) {
		// Codes follow the PDF line joins: 0 miter, 1 round, 2 bevel. Line join 3 falls to 0,
		// which is why only it writes a miter limit.
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * 获取线帽为0时使用的线帽样式
	 */
	private static int getFillRuleCode(DashedPen plume) {
		// Only a cap style of 2 gives 1; every other value gives 0.
		if (plume.getCapStyle() != 2) {
			return 0;
		} else {
			return 1;
		}
	}

	void writeColor(BrushSpec brush, boolean bUsingStroke)
			throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// A brush type other than 0 is added to the resource dictionary as a pattern and selected
		// by name under the pattern color space. Type 0 is a solid color and is cast to
		// ColorAttribute.
		if (brush.getBrushType() != 0) {
			PdfObject brushPattern = resourceRegistry.addPattern(brush);
			// 设置图案颜色空间
			document.getHelper()//
					.setColorSpace(ColorSpace.patternSpace(), bUsingStroke, writer);
			// 写入图案名称
			writer.writeTriple("/{0} {1}",
					brushPattern.getResourceName(),
					bUsingStroke ? "SCN" : "scn");
		} else {
			writeFillColor((ColorAttribute)brush, bUsingStroke);
		}
	}

	void writeStroke(DashedPen plume)
			throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// 写入颜色
		BrushSpec brush = plume.getBrush();
		// The pen's brush becomes the stroke color, and patterned pens use SCN through writeColor.
		writeColor(brush, true);

		// 写入线宽
		document.getHelper().setLineWidth(plume.getOpacity(), writer);

		// 写入线帽样式
		int capCode = getLineCapCode(plume);
		document.getHelper().setLineCap(capCode, writer);

		// 写入线合并样式
		int joinCode = getLineJoinCode(plume);
		document.getHelper().setLineJoin(joinCode, writer);

		// 写入尖角大小
		if (plume.getLineJoin() == 3) {
			// The miter limit is written only for line join 3, the one value mapped to the miter
			// join.
			document.getHelper().setMiterLimit(plume.getMiterLimit(), writer);
		}
		// 写入虚线
		if (plume.getDashStyle() != 0) {
			// 线帽为0时改用虚线端点样式
			int fillRule = 0;
			// When no start or end cap applies, dashes take their cap from getFillRuleCode, and
			// that cap is written after the first.
			if (capCode == 0) {
				fillRule = getFillRuleCode(plume);
				document.getHelper().setLineCap(fillRule, writer);
			}
			// 写虚线样式
			boolean adjust = capCode != 0 || fillRule != 0;
			float[] dashes = getDashArray(plume, adjust);
			writeDashPattern(dashes, plume.getWidth(), writer);
		}
	}

	void writeImage(byte[] bytes, Margins margins,//
			Rectangle2 bounds, ArgbColor color, boolean invert) {
		// 开始图像内容
		document.getHelper().saveState(writer);

		AffineMatrix matrix;
		// The matrix maps the unit square onto bounds. Inverting flips it vertically: bounds (0,
		// 0, 8, 8) give [8 0 0 -8 0 8], so the top of the square lands at the bottom of bounds.
		if (invert) {
			// 使用逆转的变换
			matrix = new AffineMatrix(bounds.getWidth(), 0, //
					0, -bounds.getHeight(),//
					bounds.getX(),
					bounds.getY() + bounds.getHeight());
		} else {
			// 使用正常变换
			matrix = new AffineMatrix(bounds.getWidth(), 0, //
					0, bounds.getHeight(),//
					bounds.getX(), bounds.getY());
		}
		// The graphics state saved above limits this matrix to the image, and the restore below
		// undoes it.
		document.getHelper().concatMatrix(matrix, writer);

		// 获取图像资源
		PdfObject image = resourceRegistry.getOrCreateImage(bytes, margins, color);

		// 写入图像引用
		writer.writePair("/{0} Do", image.getResourceName());

		// 结束图像内容
		document.getHelper().restoreState(writer);
	}
}

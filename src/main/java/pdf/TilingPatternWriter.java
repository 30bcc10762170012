/*
 * Writes a PDF tiling pattern whose cell is one image. The hatch constructor takes an 8 by 8 mask
 * from HatchMaskCache. The geometry constructor renders the geometry to a bitmap, stores its
 * encoded bytes and size, marks the image to be drawn flipped and takes the geometry style as the
 * pattern matrix. write draws the image through the inherited shading writer, then writes the
 * pattern object, then its resources. beforeWrite adds the tiling keys and a resource dictionary
 * built from the inherited state.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Defines a Tiling Pattern object.
 */
class TilingPatternWriter extends BrushPattern {

	/**
	 * Cell width and height in pattern space; they serve as BBox, XStep and YStep.
	 */
	private int width;
	private int height;
	private byte[] imageData;
	private AffineMatrix matrix;
	/**
	 * Set only for rendered geometry, and passed to writeImage as the invert flag.
	 */
	private boolean fromPixelData;

	/**
	 * 创建对象
	 */
	TilingPatternWriter(DocumentContext document, ImageData imageData)
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		super(document);

		// 保存参数
		this.imageData = HatchMaskCache.getMask(imageData);
		// Hatch cells are always 8 by 8 units, whatever the mask data holds.
		this.width = 8;
		this.height = 8;
	}

	/**
	 * 创建对象
	 */
	TilingPatternWriter(DocumentContext document, PathGeometry geometry)
			throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		super(document);

		// 保存参数
		BitmapImage source = new BitmapImage(geometry);
		// The bitmap is disposed in finally, even when saving it fails.
		try {
			// 设置图像数据
			ByteBuffer2 pngBytes = new ByteBuffer2();
			source.saveWithQuality(pngBytes, 5);
			imageData = StringUtil.toByteArray(pngBytes);
			width = source.getWidth();
			height = source.getHeight();
			fromPixelData = true;
			// Only this constructor sets matrix, so getMatrix returns null for hatch patterns.
			matrix = geometry.getStyle();
		} finally {
			source.dispose();
		}
	}

	/**
	 * 写入图元对象
	 */
	@Override
	public void write(PdfXrefTable xref)
			throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// 写入图像内容
		shading.writeImage(imageData,
				null, new Rectangle2(0, 0, width, height),
				ArgbColor.TransparentBlack, fromPixelData);

		// 写入图元对象
		super.write(xref);

		// 写入资源对象
		state.writeAllResources(xref);
	}

	/**
	 * 在写入前写作准备
	 */
	@Override
	void beforeWrite(PdfXrefTable xref) {
		// 写入公共字段
		super.beforeWrite(xref);

		// 设置图案类型
		xref.writeNamedInt("/PaintType", 1);
		// The steps equal the cell size, so tiles abut with no gaps or overlap.
		xref.writeNamedInt("/TilingType", 3);// 常量间距
		xref.writeNamedRect("/BBox", new Rectangle2(0, 0, width, height));
		xref.writeNamedInt("/XStep", width);
		xref.writeNamedInt("/YStep", height);

		// 写入字典
		xref.writeLine("/Resources");
		xref.beginDict();
		// 写入资源条目
		state.writeAll(xref);
		xref.endDict();

		// 写入额外矩阵
		writeMatrix(xref);
	}

	/**
	 * 获取变换矩阵
	 */
	@Override
	protected AffineMatrix getMatrix() {
		return matrix;
	}

	/**
	 * 获取图元类型
	 */
	@Override
	protected int getPatternType() {
		// Pattern type 1 is a tiling pattern; PaintType 1 above means the cell supplies its own
		// colors.
		return 1;
	}
}

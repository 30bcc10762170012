/*
 * Wraps the Graphics2D drawing context of an image, so a BitmapImage or a BufferedImage can be
 * scaled, filled with rectangles and given text antialiasing. The context is created once in the
 * constructor and released by dispose. Every method other than dispose dereferences graphics, so
 * calling them after dispose raises a NullPointerException.
 */
package pdf;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Defines a wrapper around a Drawing 2D Graphics object for rendering.
 */
public class GraphicsCanvas {

	private Graphics2D graphics;

	/**
	 * 创建对象
	 */
	public GraphicsCanvas(BitmapImage image) {
		this(image.getImage());
	}

	/**
	 * 创建对象
	 */
	public GraphicsCanvas(BufferedImage image) {
		// 获取图像的绘图对象
		graphics = image.createGraphics();
	}

	/**
	 * 删除对象
	 */
	public void dispose() {
		// The null check and the reset below make a second call to dispose do nothing.
		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}
	}

	/**
	 * 缩放画布
	 */
	public void scale(float scale) {
		// The same factor is applied to both axes, and it multiplies any earlier scale.
		graphics.scale(scale, scale);
	}

	/**
	 * 填充矩形
	 */
	public void fillRect(ArgbColor color, float x, float y, float width, float height) {
		// 准备绘图
		graphics.setPaint(color.toAwtColor());
		// 填充矩形
		Rectangle2D rect = new Rectangle2D.Double(//
				x, y, //
				width, height);
		graphics.fill(rect);
	}

	/**
	 * 启用字体抗锯齿
	 */
	public void enableTextAntialiasing() {
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	/**
	 * 获取图形对象
	 */
	public Graphics2D getGraphics() {
		return graphics;
	}

}

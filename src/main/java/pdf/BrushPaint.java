/*
 * Adapts a brush description to java.awt.Paint. The constructor picks a concrete paint from the
 * brush's kind code, casting the brush to the type that kind expects, and createContext and
 * getTransparency forward to that paint. Kind 0 gives a solid color, 1 a texture decoded from
 * image bytes, 2 a tiled pattern image, and 3 and 4 both go through the gradient builder. The
 * texture and pattern builders print and swallow any exception and return null, so the stored
 * paint may be null.
 */
package pdf;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class BrushPaint implements Paint {    
    /**
     * The paint the brush's kind gives; createContext and getTransparency come from it.
     */
    private Paint paint;

    public BrushPaint(BrushSpec brush) {
        if (brush == null)
            throw new IllegalArgumentException("Brush cannot be null");
        // Each case casts the brush, so a brush whose kind does not match its class throws
        // ClassCastException here; a kind outside 0 to 4 throws IllegalArgumentException.
        switch (brush.getKind()) {
        case 0:
            paint = solidPaint(brush);
            break;

        case 3:
            paint = linearPaint((ShapeStyle) brush);
            break;

        case 4:
            paint = radialPaint((PathGradientBrush) brush);
            break;

        case 2:
        	paint = patternPaint((PathGeometry)brush);
            break;

        case 1:
            paint = texturePaint((ImageData) brush);
            break;

        default:
            throw new IllegalArgumentException("Brush type is unknown.");
        }
    }

    private Paint solidPaint(BrushSpec brush) {
        ColorAttribute colorBrush = (ColorAttribute) brush;        
        return colorBrush.getColor().toAwtColor();
    }

    /**
     * The decoded image is tiled at its own pixel size, with its first tile at the origin.
     */
    private Paint texturePaint(ImageData brush) {
        try {
			byte[] bytes=HatchMaskCache.getMask(brush);
			BufferedImage image =ImageIO.read(new ByteArrayInputStream(bytes));
			return new TexturePaint(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }

    /**
     * The gradient runs across the brush bounds at mid height, from the start color (its stroke)
     * to the end color (its fill) unless it has stops, and is placed by the brush's matrix.
     */
    private Paint linearPaint(ShapeStyle brush) {
        Rectangle2 bounds = brush.getBounds();
        // For top 10 and height 20 the middle is 20, so the gradient runs horizontally from (left,
        // 20) to (right, 20) before the matrix is applied.
        float middle = bounds.getTop() + bounds.getHeight() / 2f;
        float[] fractions;
        Color[] colors;
        WeightedItem[] stops = brush.getSegments();
        // A single stop is treated like none and falls back to the two-color gradient.
        if (stops != null && stops.length >= 2) {
            fractions = new float[stops.length];
            colors = new Color[stops.length];
            for (int i = 0; i < stops.length; i++) {
                fractions[i] = stops[i].getWeight();
                colors[i] = stops[i].getItem().toAwtColor();
            }
        } else {
            fractions = new float[] { 0f, 1f };
            colors = new Color[] { brush.getStroke().toAwtColor(), brush.getFill().toAwtColor() };
        }
        return new MultiGradientPaint(new Point2D.Float(bounds.getLeft(), middle), new Point2D.Float(bounds.getRight(), middle),
                fractions, colors, MultiGradientPaint.CycleMethod.NO_CYCLE, MatrixUtil.toAffineTransform(brush.getStyle()));
    }

    private Paint radialPaint(PathGradientBrush brush) {        
        // The cast through Object lets a PathGradientBrush reach linearPaint; it fails at run time
        // unless the object is also a ShapeStyle.
        return linearPaint((ShapeStyle) (Object) brush);
    }

    private Paint patternPaint(PathGeometry brush) {
    	try {
			// Opacity is applied to the raw bitmap first, then the style transform, and the tile
			// anchor comes from the style's translation.
			BufferedImage srcImage =new BitmapImage(brush).getImage();
			srcImage=ImageTransforms.transform(srcImage, brush.getOpacity());
			srcImage=ImageTransforms.applyTransform(srcImage, brush.getStyle());
			Point2D point=ImageTransforms.getTranslation(brush.getStyle());
	        return new TexturePaint(srcImage, new Rectangle2D.Double(point.getX(), point.getY(),srcImage.getWidth(),srcImage.getHeight()));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }

    @Override
    public PaintContext createContext(ColorModel  colorModel,
			Rectangle  deviceBounds, Rectangle2D  userBounds,
			AffineTransform  xform, RenderingHints  hints){
    	
    	// A null paint gives a null context rather than an exception.
    	return paint == null ? null : paint.createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
    	// Without a paint the brush reports TRANSLUCENT.
    	return paint == null ? Transparency.TRANSLUCENT : paint.getTransparency();
    }

    
}

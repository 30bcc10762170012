package pdf;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class BrushPaint implements Paint {    
    public BrushPaint(BrushSpec brush) {
        if (brush == null)
            throw new IllegalArgumentException("Brush cannot be null");
        // The kind decides which subtype the brush is cast to; a brush of a different subtype
        // throws ClassCastException.
        switch (brush.getKind()) {
        case 0:
            solidPaint(brush);
            break;

        case 3:
            linearPaint((ShapeStyle) brush);
            break;

        case 4:
            radialPaint((PositionedNodeRef) brush);
            break;

        case 2:
        	patternPaint((PathGeometry)brush);
            break;

        case 1:
            texturePaint((ImageData) brush);
            break;

        default:
            throw new IllegalArgumentException("Brush type is unknown.");
        }
    }

    private Paint solidPaint(BrushSpec brush) {
        ColorAttribute colorBrush = (ColorAttribute) brush;        
        return colorBrush.getColor().toAwtColor();
    }

    private Paint texturePaint(ImageData brush) {
        try {
			// The mask bytes are decoded as an image; any failure is printed and yields null.
			byte[] bytes=HatchMaskCache.getMask(brush);
			BufferedImage image =ImageIO.read(new ByteArrayInputStream(bytes));
			// The tile is anchored at the origin and uses the image's own size.
			return new TexturePaint(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }

    private Paint linearPaint(ShapeStyle brush) {
        return new GradientPaint(brush);
    }

    private Paint radialPaint(PositionedNodeRef brush) {        
        // Casting through Object compiles for an unrelated type, but it fails at run time unless
        // the brush is also a ShapeStyle.
        return new GradientPaint((ShapeStyle) (Object) brush);
    }

    private Paint patternPaint(PathGeometry brush) {
    	try {
			BufferedImage srcImage =new BitmapImage(brush).getImage();
			// Rotation is applied before the matrix, and the tile is then offset by the matrix
			// translation.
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
    	
    	return null;
    }

    @Override
    public int getTransparency() {
    	return 0;
    }

    
}

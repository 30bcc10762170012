/*
 * Bitmap helpers built on java.awt affine operations: reading a matrix's translation, mirroring
 * images into enlarged copies, and rescaling an image by a matrix's per-axis scale. transform maps
 * a numeric type code to one of the mirror methods, and rotate180 chains both mirrors. The mirror
 * methods use nearest-neighbour filtering and paint the source next to its mirrored copy rather
 * than replacing it.
 */
package pdf;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Class to contain simple transformation methods for a bitmap.
 */
public class ImageTransforms {


    /**
     * Returns the origin when no matrix is given; otherwise it passes the matrix values to
     * AffineTransform's array constructor and reports its translation part.
     */
    public static Point2D.Double getTranslation(AffineMatrix matrix) {
        if(matrix == null) {
            return new Point2D.Double(0, 0);
        }
        AffineTransform affine = new AffineTransform(matrix.getValues());
        double x = affine.getTranslateX();
        double y = affine.getTranslateY();
        return new Point2D.Double(x, y);
    }

    /**
     * Using straight up JAVA to flip an image and create flipped copy
     * @param source image
     * @return flipped image twice wide
     */
    public static BufferedImage flipHorizontal(BufferedImage source) {
        // Scale by -1 and then shift by the width in source units, so x maps to width - x and the
        // mirror lands in the positive range. For example, with width 10, pixel column 0 ends up
        // in column 9.
        AffineTransform at = AffineTransform.getScaleInstance(-1, 1);
        at.translate(-source.getWidth(null), 0);
        AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        BufferedImage flip_img = op.filter(source, null);

        // The result is twice as wide, in ARGB, with the original on the left and the mirror on
        // the right.
        BufferedImage flipped = new BufferedImage(2 * source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) flipped.getGraphics();
        g.drawImage(source, 0, 0, null);
        g.drawImage(flip_img, source.getWidth(), 0, null);
        g.dispose();

        return flipped;
    }

    /**
     * Code 1 mirrors horizontally (doubling the width), code 2 mirrors vertically (doubling the
     * height), and code 3 does both; any other code returns the source unchanged.
     */
    public static BufferedImage transform(BufferedImage source, int type) {
        switch(type) {
            case 1:
                //Mirror left to right
                source = flipHorizontal(source);
                break;
            case 2:
                //Mirror top to bottom
                source = flipVertical(source);
                break;
            case 3:
                source = rotate180(source);
                break;
            default:
                break;
        }

        return source;
    }

    public static BufferedImage applyTransform(BufferedImage source, AffineMatrix matrix) {
        if(matrix == null) {
            return source;
        }

        // Each axis scale is the length of a row, sqrt(scaleX² + shearX²) and sqrt(shearY² +
        // scaleY²), with its sign taken from the diagonal entry, so rotation and shear are
        // dropped. For example, scaleX -3 with shearX 4 gives -5.
        AffineTransform affine = new AffineTransform(matrix.getValues());
        double sx2 = Math.pow(affine.getScaleX(), 2.0);
        double shx2 = Math.pow(affine.getShearX(), 2.0);
        double shy2 = Math.pow(affine.getShearY(), 2.0);
        double sy2 = Math.pow(affine.getScaleY(), 2.0);
        double sx1 = affine.getScaleX() < 0.0d ? -1.0d : 1.0d;
        double sy1 = affine.getScaleY() < 0.0d ? -1.0d : 1.0d;


        double scaleX = Math.pow(sx2 + shx2, 0.5) * sx1;
        double scaleY = Math.pow(shy2 + sy2, 0.5) * sy1;
        
        AffineTransform at = AffineTransform.getScaleInstance(scaleX, scaleY);
        // A negative scale maps pixels to negative coordinates; translating by the source size, in
        // source units because it is applied before the scale, brings them back.
        if(scaleX < 0.0) {
            at.translate(-source.getWidth(), 0);
        }
        if(scaleY < 0.0) {
            at.translate(0, -source.getHeight());
        }
        // Passing a null destination makes filter create a new image sized to the transformed
        // bounds.
        AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        BufferedImage flip_img = op.filter(source, null);

        // The copy is one pixel smaller in each direction, and TYPE_CUSTOM, which the
        // BufferedImage constructor rejects, is replaced with ARGB.
        BufferedImage modified = new BufferedImage(flip_img.getWidth()-1, flip_img.getHeight()-1,
                flip_img.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : flip_img.getType());
        Graphics2D g = (Graphics2D) modified.getGraphics();
        g.drawImage(flip_img, 0, 0, null);
        g.dispose();
        
        return modified;
    }

    /**
     * Using straight up JAVA to flip an image and create a flipped copy
     * @param source image
     * @return flipped image twice the height
     */
    public static BufferedImage flipVertical(BufferedImage source) {
        // Vertical counterpart of the horizontal mirror: y maps to height - y.
        AffineTransform at = AffineTransform.getScaleInstance(1, -1);
        at.translate(0, -source.getHeight(null));
        AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        BufferedImage flip_img = op.filter(source, null);

        // The result is twice as tall, with the original on top and the mirror below.
        BufferedImage flipped = new BufferedImage(source.getWidth(), 2*source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) flipped.getGraphics();
        g.drawImage(source, 0, 0, null);
        g.drawImage(flip_img, 0, source.getHeight(), null);
        g.dispose();

        return flipped;
    }

    /**
     * The result is 2w by 2h: the doubled-width strip on top and its vertical mirror below, so the
     * bottom-right quadrant is the source turned 180 degrees.
     */
    public static BufferedImage rotate180(BufferedImage source) {
        return flipVertical(flipHorizontal(source));
    }
}

/*
 * Draws a node tree onto a Java2D Graphics by acting as a PdfVisitor. render wraps the root in a
 * temporary node scaled by 4/3 and executes it with this visitor. Path segments collect in one
 * shared PathBuilder between visitPath and endPath and are then filled and stroked; text and
 * images are drawn at once. pushState and popState save and restore the transform and clip on two
 * stacks, using the same per-drawable tests. So each push must be matched by a pop for the same
 * drawable: visitPath with endPath, visitForm with endForm, and visitText within itself.
 */
package pdf;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Stack;

import javax.imageio.ImageIO;

public class GraphicsRenderer extends PdfVisitor {

    private Graphics2D graphics;
    /**
     * Graphics state passed to every image transform.
     */
    private VisitContext state = new VisitContext();
    private final PathBuilder path = new PathBuilder();

    /**
     * Saved transforms and clips, popped in last-in-first-out order; a clip entry is null when the
     * Graphics had no clip.
     */
    private final Stack<AffineTransform> transformStack = new Stack<AffineTransform>();
    private final Stack<Shape> clipStack = new Stack<Shape>();
    /**
     * Cache handed to FontResolver for each text element.
     */
    private final FontCache fonts = new FontCache();

    private void pushState(Drawable drawable) {
        // The transform is saved and the drawable's position applied only when the drawable has a
        // visible annotation. The clip is saved and narrowed only when it has an outline width.
        // Exceptions are printed, not thrown, and popState checks each stack for emptiness before
        // popping.
        if (TextElementUtil.hasVisibleAnnotation(drawable)) {
            try {
                this.transformStack.push((AffineTransform) this.graphics.getTransform().clone());
                AffineTransform transform = MatrixUtil.toAffineTransform(drawable.getPosition());
                this.graphics.transform(transform);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!TextElementUtil.hasOutlineWidth(drawable)) {
            return;
        }
        GeneralPath clip = null;
        try {
            if (this.graphics.getClip() != null) {
                clip = new GeneralPath(this.graphics.getClip());
            }
            this.clipStack.push(clip);
            // The paint is appended to the shared PathBuilder, and its path is then intersected
            // with the current clip by Graphics2D.clip.
            drawable.getPaint().appendTo(this.path);
            this.graphics.clip(this.path.getPath());
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the item's bytes with ImageIO and scales a source rectangle into the destination
     * rectangle. The source is the whole image, inset by the item's margins when they are not null
     * or zero. Coordinates are truncated to int: a destination at x 10.7 with width 100.9 gives
     * dx1 10 and dx2 110.
     */
    private void drawImage(ContentStream item) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(item.getData()));
        ArgbColor backgroundColor = item.getCompression();
        if (backgroundColor != ArgbColor.TransparentBlack) {
            this.graphics.setColor(backgroundColor.toAwtColor());
        }
        Rectangle2 destinationRect = item.getInfo();
        Rectangle2 sourceRect = new Rectangle2(0.0f, 0.0f, image.getWidth(), image.getHeight());
        Margins padding = item.getFilter();
        if (!Margins.isNullOrZero(padding)) {
            sourceRect = padding.insetRect(sourceRect);
        }
        int dx1 = (int) destinationRect.getLocation().getX();
        int dy1 = (int) destinationRect.getLocation().getY();
        int dx2 = dx1 + (int) destinationRect.getWidth();
        int dy2 = dy1 + (int) destinationRect.getHeight();
        int sx1 = (int) sourceRect.getX();
        int sy1 = (int) sourceRect.getY();
        int sx2 = sx1 + (int) sourceRect.getWidth();
        int sy2 = sy1 + (int) sourceRect.getHeight();
        this.graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
    }

    private void popState(Drawable drawable) {
        // Undoes pushState in reverse order, clip first and then transform.
        if (TextElementUtil.hasOutlineWidth(drawable) && !this.clipStack.isEmpty()) {
            this.graphics.setClip(this.clipStack.pop());
        }
        if (TextElementUtil.hasVisibleAnnotation(drawable) && !this.transformStack.isEmpty()) {
            this.graphics.setTransform(this.transformStack.pop());
        }
    }

    @Override
    public void visitPath(DrawingElement path) {
        this.pushState(path);
        // Starts a new path in the shared builder; visitSegment, visitLine and visitClose add to
        // it until endPath draws it.
        this.path.visitPath(path);
    }

    @Override
    public void visitSegment(QuadShape segment) {
        this.path.visitSegment(segment);
    }

    @Override
    public void visitForm(ContentNode form) {
        this.pushState(form);
    }

    @Override
    public void visitText(TextElement item) {
        this.pushState(item);
        Font font = FontResolver.resolveFont(item.getFont(), this.fonts);
        FontMetrics fontMetrics = this.graphics.getFontMetrics(font);
        Map deviceConfiguration = font.getAttributes();
        // The font's attribute map leaves out attributes at their default, so a missing WIDTH is
        // WIDTH_REGULAR (1.0).
        Float widthValue = (Float) deviceConfiguration.get(TextAttribute.WIDTH);
        // A font's attribute map omits attributes left at their default, so a missing WIDTH counts
        // as 1.0. With 1.0, width is 0.5 and the baseline sits at bottom minus descent plus 0.5.
        float fontWeight = (widthValue != null ? widthValue : TextAttribute.WIDTH_REGULAR).floatValue();
        float width = fontWeight / 2.0f;
        FloatPoint textPosition = new FloatPoint(item.getX(), item.getBottom() - fontMetrics.getDescent() + width);
        float x = textPosition.getX();
        float y = textPosition.getY();
        this.graphics.setFont(font);
        // The fill and outline passes are each skipped when their color is the TransparentBlack
        // instance, compared by reference.
        if (item.getColor() != ArgbColor.TransparentBlack) {
            this.graphics.setColor(item.getColor().toAwtColor());
            this.graphics.drawString(item.getText(), x, y);
        }
        if (item.getOutlineColor() != ArgbColor.TransparentBlack) {
            GlyphVector vector = font.createGlyphVector(this.graphics.getFontRenderContext(), item.getText());
            Shape textOutline = vector.getOutline();
            BasicStroke stroke = new BasicStroke(1.0f);
            // The glyph outline is built at the origin, so the graphics are moved to the baseline
            // point for the draw and moved back afterwards.
            this.graphics.translate(x, y);
            this.graphics.setStroke(stroke);
            this.graphics.setPaint(item.getOutlineColor().toAwtColor());
            this.graphics.draw(textOutline);
            this.graphics.translate(-x, -y);
        }
        this.popState(item);
    }

    @Override
    public void visitImage(ContentStream item) throws IOException {
        try {
            // When transform returns null, nothing is drawn.
            item = item.transform(this, this.state, false, false);
            if (item != null) {
                this.drawImage(item);
            }
        } catch (Throwable e) {
            // If transform threw, item is still the original; if drawImage threw, item holds the
            // transformed result. The copy is made from whichever item holds.
            ContentStream itemCopy = ContentStream.copyOf(item);
            this.drawImage(itemCopy);
        }
    }

    public void render(Node2 root, Graphics graphics) {
        if (root == null) {
            throw new IllegalArgumentException("Node cannot be null");
        }
        if (graphics == null) {
            throw new IllegalArgumentException("Graphics cannot be null");
        }
        // Any Graphics that is not a Graphics2D makes this cast throw ClassCastException.
        this.graphics = (Graphics2D) graphics;
        // Text is drawn with the font's own (fractional) advances, the widths the layout measured.
        this.graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // The root is rendered inside a temporary scaled node and given back its parent afterwards.
        ContentNode rootClone = new ContentNode();
        // Scales both axes by 4/3, so a point at (72, 72) lands at (96, 96).
        rootClone.setTransform(new AffineMatrix(4.0f / 3.0f, 0.0f, 0.0f, 4.0f / 3.0f, 0.0f, 0.0f));
        Node2 oldParent = root.getParent();
        rootClone.addChild(root);
        try {
            // Exceptions are printed, not thrown, so the root's earlier parent is restored either
            // way.
            rootClone.execute(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        root.setParent(oldParent);
    }

    @Override
    public void visitLine(Clip item) {
        this.path.visitLine(item);
    }

    @Override
    public void visitClose(PointList close) {
        this.path.visitClose(close);
    }

    @Override
    public void endPath(DrawingElement path) {
        // Finishes the shared path, fills it with the fill brush and strokes it with the outline
        // pen, each only when present, then pops the state pushed in visitPath.
        this.path.endPath(path);
        if (path.getFill() != null) {
            this.graphics.setPaint(new BrushPaint(path.getFill()));
            this.graphics.fill(this.path.getPath());
        }
        if (path.getOutline() != null) {
            DashedPen outline = path.getOutline();
            BrushSpec brush = outline.getBrush();
            this.graphics.setPaint(new BrushPaint(brush));
            this.graphics.setStroke(new PenStroke(outline).getBasicStroke());
            this.graphics.draw(this.path.getPath());
        }
        this.popState(path);
    }

    @Override
    public void endForm(ContentNode form) {
        this.popState(form);
    }

    @Override
    public void endLine(Clip item) {
        this.path.endLine(item);
    }
}

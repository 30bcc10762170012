/*
 * Text drawing node holding font, colours, text, origin, size and line height; when executed it
 * hands itself to the visitor's visitText. Its vertical extent comes from the origin and the
 * font's ascent and descent, and getBounds combines the top with size.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class TextElement extends Node2 implements Drawable {

    private AffineMatrix position;
    private DrawingElement paint;
    private FontSpec link;
    private FloatPoint origin = FloatPoint.ORIGIN;
    private Dimension size = Dimension.ZERO;
    private FontInfo2 font;
    private ArgbColor color;
    private ArgbColor outlineColor;
    private String text;
    private float lineHeight;

    public TextElement(FontInfo2 font1, ArgbColor color1, ArgbColor outlineColor1,
            FloatPoint origin1, String text1, Dimension size1, float lineHeight1) {
        // Only font, both colours and text are checked; origin, size and line height are stored as
        // given, replacing the field defaults.
        if (font1 == null) {
            throw new IllegalArgumentException("font");
        }
        if (color1 == null) {
            throw new IllegalArgumentException("color");
        }
        if (outlineColor1 == null) {
            throw new IllegalArgumentException("outlineColor");
        }
        if (text1 == null) {
            throw new IllegalArgumentException("text");
        }
        this.font = font1;
        this.color = color1;
        this.outlineColor = outlineColor1;
        this.origin = origin1;
        this.text = text1;
        this.size = size1;
        this.lineHeight = lineHeight1;
    }

    /**
     * The position transform. It stays null until setPosition, and
     * TextElementUtil treats null as no transform.
     */
    @Override
    public AffineMatrix getPosition() {
        return position;
    }

    @Override
    public void execute(PdfVisitor visitor) throws IOException,
            ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        visitor.visitText(this);
    }

    public void setLink(FontSpec link1) {
        this.link = link1;
    }

    public void setOrigin(FloatPoint origin1) {
        this.origin = origin1;
    }

    public void setSize(Dimension size1) {
        this.size = size1;
    }

    public void ignoreValue(Object source) {
    }

    @Override
    public DrawingElement getPaint() {
        return paint;
    }

    public void setPosition(AffineMatrix transform1) {
        // Null is accepted and makes TextElementUtil.hasVisibleAnnotation false.
        this.position = transform1;
    }

    public FontSpec getLink() {
        return link;
    }

    public FontInfo2 getFont() {
        return font;
    }

    public ArgbColor getColor() {
        return color;
    }

    public ArgbColor getOutlineColor() {
        return outlineColor;
    }

    public float getTop() {
        // origin.y acts as the baseline, and the top lies ascent above it, e.g. y 100 with ascent
        // 12 gives 88.
        return origin.getY() - font.getAscent();
    }

    public float getBottom() {
        // Descent is added as a distance below the baseline, e.g. y 100 with descent 3 gives 103.
        return origin.getY() + font.getDescent();
    }

    public float getX() {
        return origin.getX();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public Rectangle2 getBounds() {
        // Starts at the top, not the baseline, and takes its width and height from size rather
        // than from top and bottom, e.g. origin (10,100), ascent 12 and size 50x16 give
        // (10,88,50,16).
        return new Rectangle2(getX(), getTop(), size.getWidth(), size.getHeight());
    }

    public String getText() {
        return text;
    }

    public Dimension getSize() {
        return size;
    }

    public FloatPoint getOrigin() {
        return origin;
    }

}

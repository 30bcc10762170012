package pdf;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.PathIterator;
import java.io.ByteArrayInputStream;
import java.util.TreeSet;

/**
 * The characters of one font that a document uses, with their glyph outlines and metrics on an
 * em square of 1024 units.
 */
public class GroupNode {

    private static final float EM = 1024f;

    private final FontInfo font;
    private final TreeSet<Character> chars = new TreeSet<Character>();
    private Font outlines;

    public GroupNode(FontInfo font) {
        this.font = font;
    }

    /**
     * Records the characters of the text.
     */
    public void add(String text) {
        for (int i = 0; i < text.length(); i++) {
            chars.add(text.charAt(i));
        }
    }

    /**
     * The recorded characters in ascending order.
     */
    public char[] getChars() {
        char[] result = new char[chars.size()];
        int i = 0;
        for (Character c : chars) {
            result[i++] = c.charValue();
        }
        return result;
    }

    /**
     * The character's position in getChars(), or -1 when it was not recorded.
     */
    public int getGlyphIndex(char c) {
        return chars.contains(c) ? chars.headSet(c).size() : -1;
    }

    private short scale(int units) {
        return (short) Math.round(units * EM / font.getUnitsPerEm());
    }

    public short getAscent() {
        return scale(font.getAscent());
    }

    public short getDescent() {
        return scale(font.getDescent());
    }

    public short getLeading() {
        return scale(font.getLineGap());
    }

    /**
     * The advance width on the em square of 1024.
     */
    public short getAdvance(char c) {
        return (short) Math.round(font.charWidth(c, EM));
    }

    /**
     * The advance width at the font size (points), in twentieths of a point.
     */
    public int getAdvance(char c, float size) {
        return Angles.toTwentiethPoints(font.charWidth(c, size));
    }

    /**
     * The glyph's outline on the em square of 1024, y growing downward, from the font's own file.
     */
    public DrawingElement getGlyph(char c) {
        if (outlines == null) {
            try {
                byte[] data = StringUtil.readAll(font.getTable().openStream());
                outlines = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(data)).deriveFont(EM);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the outlines of font " + font.getFullName(), e);
            }
        }
        FontRenderContext frc = new FontRenderContext(null, false, false);
        PathIterator it = outlines.createGlyphVector(frc, new char[] { c }).getOutline().getPathIterator(null);
        DrawingElement result = new DrawingElement();
        result.setFillRule(it.getWindingRule() == PathIterator.WIND_EVEN_ODD ? 0 : 1);
        float[] p = new float[6];
        Clip figure = null;
        FloatPoint last = FloatPoint.ORIGIN;
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(p);
            if (type == PathIterator.SEG_MOVETO) {
                figure = new Clip();
                result.addFigure(figure);
                last = new FloatPoint(p[0], p[1]);
            } else if (type == PathIterator.SEG_CLOSE) {
                figure.setClosed(true);
            } else {
                FloatPoint end = type == PathIterator.SEG_LINETO ? new FloatPoint(p[0], p[1])
                        : type == PathIterator.SEG_QUADTO ? new FloatPoint(p[2], p[3]) : new FloatPoint(p[4], p[5]);
                if (type == PathIterator.SEG_LINETO) {
                    figure.addLines(new FloatPoint[] { last, end });
                } else if (type == PathIterator.SEG_QUADTO) {
                    figure.addSegment(new QuadShape(last, new FloatPoint(p[0], p[1]), end));
                } else {
                    figure.addSegment(new QuadShape(last, new FloatPoint(p[0], p[1]), new FloatPoint(p[2], p[3]), end));
                }
                last = end;
            }
        }
        return result;
    }
}

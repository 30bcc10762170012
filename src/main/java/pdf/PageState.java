package pdf;

import java.nio.charset.Charset;

/**
 * The drawing state of metafile playback: the objects selected from the renderer's object table
 * (pen, brush, font, clip region), the text and background settings, and the mapping of logical
 * to device coordinates. The window (origin and extent) is kept here; the viewport origin and
 * extent are the renderer's bounds, unless an extent was given with setViewportExtent. getTransform is
 * recomputed by flushPending.
 */
class PageState {
    private final MetafileRenderer renderer;
    private DashedPen pen = new DashedPen(ArgbColor.Black);
    private BrushSpec brush = new ColorAttribute(ArgbColor.White);
    private FontNameRecord fontRecord;
    private FontInfo2 font;
    private ShapeRegion clip;
    private ArgbColor backgroundColor = ArgbColor.White;
    private ArgbColor textColor = ArgbColor.Black;
    /** 1 transparent, 2 opaque. */
    private int backgroundMode = 2;
    /** 1 text (one unit a pixel), 7 isotropic, 8 anisotropic; others are taken as 1. */
    private int mapMode = 1;
    private int textAlign;
    /** The raster operation for pens; 13 copies the pen. */
    private int drawMode = 13;
    /** 1 alternate, 2 winding. */
    private int polyFillMode = 1;
    private float charSpacing;
    private FloatPoint windowOrigin = FloatPoint.ORIGIN;
    private Dimension windowExtent = new Dimension(1, 1);
    private Dimension viewportExtent;
    private AffineMatrix transform = new AffineMatrix();

    PageState(MetafileRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * An independent copy: later changes to either leave the other as it is.
     */
    PageState copy() {
        PageState copy = new PageState(renderer);
        copy.pen = pen;
        copy.brush = brush;
        copy.fontRecord = fontRecord;
        copy.font = font;
        copy.clip = clip == null ? null : clip.copy();
        copy.backgroundColor = backgroundColor;
        copy.textColor = textColor;
        copy.backgroundMode = backgroundMode;
        copy.mapMode = mapMode;
        copy.textAlign = textAlign;
        copy.drawMode = drawMode;
        copy.polyFillMode = polyFillMode;
        copy.charSpacing = charSpacing;
        copy.windowOrigin = windowOrigin;
        copy.windowExtent = windowExtent;
        copy.viewportExtent = viewportExtent;
        copy.transform = transform.copy();
        return copy;
    }

    /**
     * Selects the table object at index into the state: a pen, a brush, a font or a clip region.
     * Other objects change nothing.
     */
    void setObjectIndex(int index) {
        Record record = renderer.getObjectTable().getObject(index);
        if (record instanceof PenRecord) {
            PenRecord penRecord = (PenRecord) record;
            // A pen style of 5 is the null pen.
            pen = penRecord.getStyle() == 5 ? null
                    : new DashedPen(penRecord.getColor(), Math.max(penRecord.getWidth(), 1));
        } else if (record instanceof FillSpec) {
            brush = ((FillSpec) record).createDecoder(transform);
        } else if (record instanceof FontNameRecord) {
            fontRecord = (FontNameRecord) record;
            int style = (fontRecord.getWeight() >= 700 ? 1 : 0) | (fontRecord.isItalic() ? 2 : 0);
            float size = Math.max(Math.abs(fontRecord.getHeight()), 1);
            font = FontRegistry.getInstance().createFont(fontRecord.getName(), size, style);
        } else if (record instanceof RegionRecord) {
            clip = new ShapeRegion(((RegionRecord) record).getBounds());
        }
    }

    /**
     * The table object at index as a brush; null when it is not one.
     */
    BrushSpec getObject(int index) {
        Record record = renderer.getObjectTable().getObject(index);
        return record instanceof FillSpec ? ((FillSpec) record).createDecoder(transform) : null;
    }

    DashedPen getPen() {
        return pen;
    }

    BrushSpec getBrush() {
        return brush;
    }

    /**
     * The selected font; a 12-unit default until one is selected.
     */
    FontInfo2 getFont() {
        if (font == null) {
            font = FontRegistry.getInstance().createFont("Arial", 12, 0);
        }
        return font;
    }

    /**
     * The character set code of the selected font (2 is the symbol set); 0 until one is selected.
     */
    int getCharset() {
        return fontRecord == null ? 0 : fontRecord.getCharset();
    }

    /**
     * Text bytes decoded with the Windows code page of the selected font's character set.
     */
    String decodeText(byte[] bytes) {
        String codePage;
        switch (getCharset()) {
            case 128: codePage = "MS932"; break;
            case 129: codePage = "MS949"; break;
            case 134: codePage = "GBK"; break;
            case 136: codePage = "Big5"; break;
            case 161: codePage = "windows-1253"; break;
            case 162: codePage = "windows-1254"; break;
            case 177: codePage = "windows-1255"; break;
            case 178: codePage = "windows-1256"; break;
            case 186: codePage = "windows-1257"; break;
            case 204: codePage = "windows-1251"; break;
            case 222: codePage = "x-windows-874"; break;
            case 238: codePage = "windows-1250"; break;
            default: codePage = "windows-1252"; break;
        }
        Charset charset = Charset.isSupported(codePage) ? Charset.forName(codePage) : Charset.forName("ISO-8859-1");
        return new String(bytes, charset);
    }

    /**
     * The background mode.
     */
    void setBackgroundMode(int mode) {
        backgroundMode = mode;
    }

    /**
     * The mapping mode; flushPending applies it.
     */
    void setMapMode(int mode) {
        mapMode = mode;
    }

    /**
     * The text alignment flags.
     */
    void setTextAlign(int align) {
        textAlign = align;
    }

    int getTextAlign() {
        return textAlign;
    }

    /**
     * The background colour.
     */
    void setBackgroundColor(ArgbColor color) {
        backgroundColor = color;
    }

    ArgbColor getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The text colour.
     */
    void setTextColor(ArgbColor color) {
        textColor = color;
    }

    ArgbColor getTextColor() {
        return textColor;
    }

    void setDrawMode(int mode) {
        drawMode = mode;
    }

    void setPolyFillMode(int mode) {
        polyFillMode = mode;
    }

    int getPolyFillMode() {
        return polyFillMode;
    }

    void setCharSpacing(float spacing) {
        charSpacing = spacing;
    }

    float getCharSpacing() {
        return charSpacing;
    }

    /**
     * The window origin.
     */
    void setWindowOrigin(FloatPoint origin) {
        windowOrigin = origin;
    }

    /**
     * The window extent.
     */
    void setWindowExtent(Dimension extent) {
        windowExtent = extent;
    }

    /**
     * The window: its origin and extent in logical units.
     */
    Rectangle2 getWindow() {
        return new Rectangle2(windowOrigin, windowExtent);
    }

    /**
     * A viewport extent that replaces the renderer's.
     */
    void setViewportExtent(Dimension extent) {
        viewportExtent = extent;
    }

    boolean hasClip() {
        return clip != null;
    }

    void setClip(ShapeRegion region) {
        clip = region;
    }

    /**
     * The clip region; without one, a region of the renderer's bounds becomes the clip.
     */
    ShapeRegion getClipRegion() {
        if (clip == null) {
            clip = new ShapeRegion(renderer.getBounds());
        }
        return clip;
    }

    AffineMatrix getTransform() {
        return transform;
    }

    /**
     * Recomputes the transform from the window, the viewport and the mapping mode: device =
     * (logical - window origin) * viewport extent / window extent + viewport origin, the scale
     * being 1 except in the isotropic and anisotropic modes.
     */
    void flushPending() {
        Rectangle2 viewport = renderer.getBounds();
        Dimension extent = viewportExtent != null ? viewportExtent : viewport.getSize();
        float scaleX = 1;
        float scaleY = 1;
        if ((mapMode == 7 || mapMode == 8) && windowExtent.getWidth() != 0 && windowExtent.getHeight() != 0) {
            scaleX = extent.getWidth() / windowExtent.getWidth();
            scaleY = extent.getHeight() / windowExtent.getHeight();
            if (mapMode == 7) {
                // Isotropic: one scale for both axes, the smaller one, keeping the signs.
                float scale = Math.min(Math.abs(scaleX), Math.abs(scaleY));
                scaleX = Math.signum(scaleX) * scale;
                scaleY = Math.signum(scaleY) * scale;
            }
        }
        transform = new AffineMatrix(scaleX, 0, 0, scaleY,
                viewport.getX() - windowOrigin.getX() * scaleX, viewport.getY() - windowOrigin.getY() * scaleY);
    }

    /**
     * The text's size in the selected font, char spacing included.
     */
    Dimension measureText(String text) {
        Dimension size = getFont().measure(text);
        return new Dimension(size.getWidth() + charSpacing * text.length(), size.getHeight());
    }

    /**
     * Moves anchors[0] from the reference point of the text alignment to the text's baseline
     * start: right (2) and center (6) move it left by the width or half of it; top (0) moves it
     * down by the ascent and bottom (8) up by the descent. Returns the transform to draw the text
     * with.
     */
    AffineMatrix alignText(FloatPoint[] anchors, Dimension size, FontInfo2 textFont) {
        FloatPoint anchor = anchors[0];
        float x = anchor.getX();
        float y = anchor.getY();
        int horizontal = textAlign & 6;
        if (horizontal == 6) {
            x -= size.getWidth() / 2;
        } else if (horizontal == 2) {
            x -= size.getWidth();
        }
        int vertical = textAlign & 24;
        if (vertical == 0) {
            y += textFont.getAscent();
        } else if (vertical == 8) {
            y -= textFont.getDescent();
        }
        anchors[0] = new FloatPoint(x, y);
        return transform.copy();
    }
}

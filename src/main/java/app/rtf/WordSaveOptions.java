/*
 * Save options for a restricted set of output formats, with image settings. The static block fills
 * paired lookup maps through MapUtil.putPairs, and getCompressionValue and getColorDepthValue
 * translate the stored indices through the key-to-type direction of those maps. The constructor
 * validates the format, and the instance initializer sets the remaining defaults.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ArgbColor;
import pdf.MapUtil;

public class WordSaveOptions extends FileFormat implements ResultSupplier, Cloneable {
    private static HashMap typeToKey;
    private static HashMap keyToType;
    private static HashMap typeToKeyExt;
    private static HashMap keyToTypeExt;
    private static HashMap bitmapTypeToKey;
    private static HashMap keyToBitmapType;

    static {
        typeToKey = new HashMap();
        keyToType = new HashMap();
        typeToKeyExt = new HashMap();
        keyToTypeExt = new HashMap();
        bitmapTypeToKey = new HashMap();
        keyToBitmapType = new HashMap();
        // Each array lists pairs in order, so {0, 0, 2, 2, 1, 1} gives the pairs 0-0, 2-2 and 1-1
        // to both maps of that call.
        MapUtil.putPairs(new Object[]{0, 0, 2, 2, 1, 1}, typeToKey, keyToType);
        MapUtil.putPairs(new Object[]{397319, 2, 135173, 0, 135174, 1, 137224, 3, 2498570, 5, 139273, 4,
                925707, 6, 1060876, 7, 3424269, 8, 1851406, 9}, typeToKeyExt, keyToTypeExt);
        MapUtil.putPairs(new Object[]{3, 3, 4, 4, 2, 1, 1, 0}, bitmapTypeToKey, keyToBitmapType);
    }

    private int saveFormat;
    private int pageIndex;
    private int maxPages;
    private ArgbColor paperColor;
    private float dpi;
    private int jpegQuality;
    private float scale;
    private int colorDepthIndex;
    private int compressionIndex;
    private float luminance;
    private float saturation;

    {
        // With pageIndex left at 0, getPageRange returns Span(0, Integer.MAX_VALUE) for a new
        // instance.
        this.maxPages = Integer.MAX_VALUE;
        this.paperColor = ArgbColor.White;
        this.dpi = 96.0F;
        this.jpegQuality = 95;
        this.colorDepthIndex = 4;
        this.compressionIndex = 0;
        this.luminance = 0.5F;
        this.saturation = 0.5F;
        this.scale = 1.0F;
    }

    public WordSaveOptions(int format) {
        this.setSaveFormat(format);
    }

    /**
     * Only formats 100, 101, 102 and 104 are accepted and any other value throws, so a constructed
     * instance always holds one of these four.
     */
    private void setSaveFormat(int saveFormat) {
        switch (saveFormat) {
            case 100:
            case 101:
            case 102:
            case 104:
                this.saveFormat = saveFormat;
                break;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }

    }

    @Override
    public Span getPageRange() {
        return new Span(this.pageIndex, this.maxPages);
    }

    @Override
    boolean isReadable() {
        return false;
    }

    @Override
    public int getFormatId() {
        return this.saveFormat;
    }

    ArgbColor getPaperColor() {
        return this.paperColor;
    }

    int getCompressionValue() {
        // With the default compressionIndex of 0 the lookup key is 0, listed in the pair 0-0.
        return (Integer) MapUtil.lookup(keyToType, this.compressionIndex);
    }

    int getColorDepthValue() {
        // The default colorDepthIndex of 4 looks up key 4, listed in the pair 4-4 of the bitmap
        // table.
        return (Integer) MapUtil.lookup(keyToBitmapType, this.colorDepthIndex);
    }

    public float getLuminance() {
        return this.luminance;
    }

    public float getSaturation() {
        return this.saturation;
    }

    public int getJpegQuality() {
        return this.jpegQuality;
    }

    public int getMaxPages() {
        return this.maxPages;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public float getResolution() {
        return this.dpi;
    }

    public float getScale() {
        return this.scale;
    }
}

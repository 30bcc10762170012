/*
 * Collects resources in four maps (fonts, patterns, graphics states and XObjects) and writes them
 * in two passes. writeAll emits one sub-dictionary of name to reference per non-empty category,
 * and writeAllResources writes the objects themselves. Fonts and images are cached by key, while
 * patterns and graphics states are new on every call.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class ResourceDictionary {

    /**
     * Shared by all instances: codes 1 to 4 map to a dictionary key and a short name prefix, e.g.
     * 3 gives ExtGState and GS.
     */
    private static HashMap resourceTypes = new HashMap();

    private SortedKeyMap fonts = new NameKeyedMap();

    private SortedKeyMap patterns = new NameKeyedMap();

    private SortedKeyMap graphicsStates = new NameKeyedMap();

    /**
     * Keyed by Integer image hashes, while the other three maps are NameKeyedMap instances keyed
     * by strings.
     */
    private SortedKeyMap xObjects = new SortedKeyMap();

    private DocumentContext document;

    ResourceDictionary(DocumentContext parent) {
        this.document = parent;
    }

    static {
        resourceTypes.put(1, new NameValuePair("Font", "F"));
        resourceTypes.put(2, new NameValuePair("Pattern", "P"));
        resourceTypes.put(3, new NameValuePair("ExtGState", "GS"));
        resourceTypes.put(4, new NameValuePair("XObject", "X"));
    }

    /**
     * Font cache key, e.g. name Arial, flags 4 and variant 2 give Arial-4-2.
     */
    private static String formatKey(String one, int two, int three) {
        return MessageFormatter.format("{0}-{1}-{2}", one, two, three);
    }

    private void writeResourceMap(int type0, PdfXrefTable writer) {

        SortedKeyMap map = getMapForType(type0);
        if (map.size() == 0) {
            return;
        }
        writer.writeFormatted("/{0}", getTypeName(type0));
        writer.beginDict();
        for (PdfObject pdfObject : (Iterable<PdfObject>) map.values()) {
            // Each entry pairs the object's resource name, prefixed with a slash, with its
            // reference.
            writer.writeKeyValue(MessageFormatter.format("/{0}",
                    pdfObject.getResourceName()), pdfObject.getReference());
        }
        writer.endDict();
    }

    private static void writeEntries(SortedKeyMap collection, PdfXrefTable writer)
            throws IOException, ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        if (collection.size() == 0) {
            return;
        }
        for (PdfObject graphicsState : (Iterable<PdfObject>) collection.values()) {
            graphicsState.write(writer);
        }
    }

    static String getPrefix(int type0) {
        // A code outside 1 to 4 finds no entry, so this line throws NullPointerException;
        // getTypeName behaves the same.
        return ((NameValuePair)resourceTypes.get(type0)).value;
    }

    private SortedKeyMap getMapForType(int type) {
        switch (type) {
            case 1: return fonts;
            case 2: return patterns;
            case 3: return graphicsStates;
            case 4: return xObjects;
            default: throw new IllegalStateException("Unknown resource type.");
        }
    }

    static String getTypeName(int type) {
        return ((NameValuePair)resourceTypes.get(type)).key;
    }

    int countResources(int type) {
        return getMapForType(type).size();
    }

    BrushPattern addPattern(BrushSpec brush) throws IOException,
            ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {

        BrushPattern pattern = BrushPattern.create(brush, document);
        // Not deduplicated: each call builds a new pattern and stores it under that pattern's
        // resource name.
        patterns.put(pattern.getResourceName(), pattern);
        return pattern;
    }

    FontObject getOrCreateFont(FontInfo2 font) {

        // Variant is 0 for a subset OTF font, 1 for a full OTF font and 2 otherwise. Because it is
        // part of the key, one name and flags can map to up to three font objects.
        int variant;
        if (font.getFont().isOtf()) {
            if (font.getFont().isSubset()) {
                variant = 0;
            } else {
                variant = 1;
            }
        } else {
            variant = 2;
        }
        String key = formatKey(font.getName(), font.getFlags(), variant);
        FontObject baseFont2 = (FontObject) fonts.get(key);
        // A miss creates the font once; later calls with the same key return that object.
        if (baseFont2 == null) {
            baseFont2 = (FontObject) BaseFont.create(document, font.getFlags(),
                    font.getFont(), variant);
            fonts.put(key, baseFont2);
        }
        return baseFont2;
    }

    ImageXObject getOrCreateImage(byte[] data, Margins crop, ArgbColor bgColor) {

        // The cache key is a hash of data, crop and background colour; inputs with equal hashes
        // share one ImageXObject.
        int hash = Margins.hashOfWithColor(data, crop, bgColor);
        ImageXObject xObject = (ImageXObject)xObjects.get(Integer.valueOf(hash));
        if (xObject == null) {
            xObject = new ImageXObject(document, data, crop, bgColor);
            xObjects.put(Integer.valueOf(hash), xObject);
        }
        return xObject;
    }

    ExtGStateResource addGraphicsState() {
        ExtGStateResource graphicsState = new ExtGStateResource(document);
        graphicsStates.put(graphicsState.getResourceName(), graphicsState);
        return graphicsState;
    }

    void writeAll(PdfXrefTable writer) {
        // Category order fixes output order: Font, Pattern, ExtGState, XObject.
        this.writeResourceMap(1, writer);
        this.writeResourceMap(2, writer);
        this.writeResourceMap(3, writer);
        this.writeResourceMap(4, writer);
    }

    void writeAllResources(PdfXrefTable writer)
            throws IOException, ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {

        // Same category order as writeAll, which writes only the references.
        writeEntries(fonts, writer);
        writeEntries(patterns, writer);
        writeEntries(graphicsStates, writer);
        writeEntries(xObjects, writer);
    }
}

package app.rtf;

import pdf.ArgbColor;
import pdf.FontFinder;
import pdf.FontInfo2;
import pdf.Angles;

/** Holds a font created from the given parameters, optionally cached per document. */
class ShapeFactory {

    /** The wrapped font. */
    FontInfo2 shape;

    /** Constructs a new ShapeFactory instance. */
    private ShapeFactory(String name1, String name2, int size, int size2, FontFinder finder) {
        // The font is created at once. The second name is passed last to createFont.
        shape = finder.createFont(name1, Angles.thousandthToFloat(size), size2, name2);
    }

    /**
     * Creates a ShapeFactory instance for the given font parameters, caching it in the document's
     * font cache when a document is given.
     */
    static ShapeFactory getOrCreate(String name, String name2, int size, int size2, ArgbColor fontkey, InternTables doc, FontFinder finder) {
        // Without a document, nothing is cached and every call creates a new instance.
        if (doc == null) {
            return new ShapeFactory(name, name2, size, size2, finder);
        }
        // The key covers all five values, including the colour, so fonts that differ only in
        // colour are cached separately.
        ValueList key = new ValueList(name, name2, size, size2, fontkey);
        ShapeFactory factory = (ShapeFactory) doc.fontCache.get(key);
        if (factory == null) {
            factory = new ShapeFactory(name, name2, size, size2, finder);
            doc.fontCache.put(key, factory);
        }
        return factory;
    }
}

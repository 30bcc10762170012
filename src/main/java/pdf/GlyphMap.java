/*
 * Maps characters to GlyphInfo entries, keyed by each glyph's own character, so a later addGlyph
 * for the same character replaces the earlier one. Character lookups try the exact key first. When
 * the map was built with useFallback, they then try one symbol-remapped key via SymbolFontUtil.
 * getGlyph and findGlyphByCode fall back to the default glyph: the one given to setDefaultGlyph,
 * or else the glyph for a space.
 */
package pdf;

import java.util.HashMap;
import java.util.Iterator;

public class GlyphMap {
    private HashMap glyphs = new HashMap();
    private GlyphInfo fallbackGlyph;
    private boolean useFallback;

    public GlyphMap(boolean useFallback) {
        this.useFallback = useFallback;
    }

    /**
     * Throws when no default was set and the space has no glyph either, so getGlyph and
     * findGlyphByCode never return null.
     */
    private GlyphInfo getDefaultGlyph() {
        if (this.fallbackGlyph != null) {
            return this.fallbackGlyph;
        }
        GlyphInfo glyph = this.findGlyph(' ');
        if (glyph == null) {
            throw new IllegalStateException("Cannot find a glyph for this character code.");
        }
        return glyph;
    }

    public GlyphInfo findGlyph(char ch) {
        GlyphInfo glyph = (GlyphInfo)this.glyphs.get(Character.valueOf(ch));
        if (glyph != null) {
            return glyph;
        }
        // Only one remapped key is tried: private-use characters are unmapped, and all others are
        // mapped into private use. The result may still be null.
        if (this.useFallback) {
            if (SymbolFontUtil.isPrivateUseChar(ch)) {
                ch = SymbolFontUtil.unmapSymbolChar(ch);
                return (GlyphInfo)this.glyphs.get(Character.valueOf(ch));
            }
            ch = SymbolFontUtil.mapToPrivateUse(ch);
            return (GlyphInfo)this.glyphs.get(Character.valueOf(ch));
        }
        return null;
    }

    public GlyphInfo findGlyphByCode(int code) {
        // Linear scan over all glyphs. When several glyphs share a code, HashMap iteration order
        // decides which one is returned.
        Iterator iterator = this.glyphs.values().iterator();
        while (iterator.hasNext()) {
            GlyphInfo value = (GlyphInfo)iterator.next();
            if (value.getCode() != code) continue;
            return value;
        }
        return this.getDefaultGlyph();
    }

    public void addGlyph(GlyphInfo glyph) {
        this.glyphs.put(Character.valueOf(glyph.getCharacter()), glyph);
    }

    public GlyphInfo getGlyph(char ch) {
        GlyphInfo glyph = this.findGlyph(ch);
        if (glyph != null) {
            return glyph;
        }
        return this.getDefaultGlyph();
    }

    public void setDefaultGlyph(GlyphInfo glyph) {
        this.fallbackGlyph = glyph;
    }
}

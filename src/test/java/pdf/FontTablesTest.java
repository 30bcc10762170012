package pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FontTablesTest {

    @Test
    public void glyphMapLooksUpCharactersThenFallsBack() {
        GlyphMap symbols = new GlyphMap(true);
        GlyphInfo alpha = new GlyphInfo('\uF061', 0xF061, 7, 500);
        GlyphInfo plainB = new GlyphInfo('b', 'b', 8, 600);
        symbols.addGlyph(alpha);
        symbols.addGlyph(plainB);
        // A symbol font's glyphs sit in the private use area: 'a' is found as U+F061 and the
        // private use U+F062 as 'b'.
        assertSame(alpha, symbols.findGlyph('a'));
        assertSame(plainB, symbols.findGlyph('\uF062'));
        assertNull(new GlyphMap(false).findGlyph('a'));

        GlyphMap map = new GlyphMap(false);
        GlyphInfo space = new GlyphInfo(' ', 32, 3, 250);
        map.addGlyph(space);
        map.addGlyph(plainB);
        // A missing character gives the space glyph until a default glyph is set.
        assertSame(space, map.getGlyph('z'));
        GlyphInfo missing = new GlyphInfo('\uFFFF', 0xFFFF, 0, 1000);
        map.setDefaultGlyph(missing);
        assertSame(missing, map.getGlyph('z'));
        assertSame(plainB, map.findGlyphByCode('b'));
        assertSame(missing, map.findGlyphByCode(0x41));

        try {
            new GlyphMap(false).getGlyph('z');
            fail("no glyph, no default and no space");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void fontHeaderTableWritesBackWhatItRead() {
        byte[] head = new byte[36];
        head[1] = 1; // version 0x00010000
        for (int i = 4; i < head.length; i++) {
            head[i] = (byte) (0x80 + i);
        }
        FontHeaderTable table = new FontHeaderTable(new FontDataInput(head));
        assertArrayEquals(head, table.build().toArray());

        head[1] = 2;
        try {
            new FontHeaderTable(new FontDataInput(head));
            fail("only version 1.0 is read");
        } catch (UnsupportedOperationException expected) {
        }
    }
}

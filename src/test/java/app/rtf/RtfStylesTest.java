package app.rtf;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Styles and the style sheet, and list number text.
 */
public class RtfStylesTest
{
    // Character property keys of FormatProperties: 230 is the font name, 190 the font size.
    private static final int FONT_NAME = 230;
    private static final int FONT_SIZE = 190;

    /**
     * A style based on another one resolves what it does not set itself up the based-on chain,
     * and its own values win over inherited ones.
     */
    @Test
    public void styleResolvesInheritedPropertiesThroughItsBase()
    {
        StyleCollection styles = new StyleCollection(null);
        Style base = styles.addStyle(1, "Base");
        Style child = styles.addStyle(1, "Child");
        child.setBaseStyleName("Base");
        base.put(FONT_NAME, "Arial");
        base.put(FONT_SIZE, Integer.valueOf(28));
        child.put(FONT_SIZE, Integer.valueOf(32));

        assertEquals("Base", child.getBaseName());
        assertEquals("Arial", child.getPropertyValue(FONT_NAME, false));
        assertEquals(Integer.valueOf(32), child.getPropertyValue(FONT_SIZE, false));
        assertEquals(Integer.valueOf(28), base.getPropertyValue(FONT_SIZE, false));

        FormatProperties resolved = child.buildCharacterProps(0);
        assertEquals("Arial", resolved.getAttr(FONT_NAME));
        assertEquals(Integer.valueOf(32), resolved.getAttr(FONT_SIZE));
    }

    /**
     * New styles are numbered from 15 up; a base must be of the same type and must not close a
     * cycle; an empty name clears the base.
     */
    @Test
    public void baseStyleRules()
    {
        StyleCollection styles = new StyleCollection(null);
        Style a = styles.addStyle(1, "A");
        Style b = styles.addStyle(1, "B");
        Style chars = styles.addStyle(2, "Chars");
        assertEquals(15, a.getUniqueId());
        assertEquals(17, chars.getUniqueId());

        b.setBaseStyleName("A");
        try
        {
            a.setBaseStyleName("B");
            fail("a cycle of bases was accepted");
        }
        catch (IllegalStateException expected)
        {
        }
        assertEquals(4095, a.getBaseIndex());
        try
        {
            chars.setBaseStyleName("A");
            fail("a base of another type was accepted");
        }
        catch (IllegalStateException expected)
        {
        }
        b.setBaseStyleName("");
        assertEquals("", b.getBaseName());
    }

    /**
     * A list level's number text for a count in each number format code.
     */
    @Test
    public void listNumberText()
    {
        assertEquals("12", FormatCatalog.formatNumber(12, 0, null));
        assertEquals("MCMXCIV", FormatCatalog.formatNumber(1994, 1, null));
        assertEquals("xiv", FormatCatalog.formatNumber(14, 2, null));
        assertEquals("C", FormatCatalog.formatNumber(3, 3, null));
        assertEquals("bb", FormatCatalog.formatNumber(28, 4, null));
        assertEquals("22nd", FormatCatalog.formatNumber(22, 5, null));
        assertEquals("", FormatCatalog.formatNumber(7, 0xFF, null));
        assertEquals("7", FormatCatalog.formatNumber(7, 99, null));
        try
        {
            FormatCatalog.formatNumber(0, 4, null);
            fail("letters for 0");
        }
        catch (IllegalStateException expected)
        {
        }
    }
}

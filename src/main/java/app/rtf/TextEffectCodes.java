package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;

/**
 * Two-way tables between the RTF character-effect control words (underline styles, emphasis
 * accents, character shading patterns) and their numeric codes.
 */
class TextEffectCodes
{
    private static HashMap underlineByName = new HashMap();
    private static HashMap underlineByCode = new HashMap();
    private static HashMap accentByName = new HashMap();
    private static HashMap accentByCode = new HashMap();
    private static HashMap shadingByName = new HashMap();
    private static HashMap shadingByCode = new HashMap();

    static
    {
        // Underline codes: 0 none, 1 single, 2 words, 3 double, 4 dotted, 6 thick, 7 dash,
        // 9 dot-dash, 10 dot-dot-dash, 11 wave, 20 to 27 the heavy forms, 39 long dash, 43 double
        // wave, 55 heavy long dash.
        MapUtil.putPairs(new Object[] {
            "\\ulnone", Integer.valueOf(0), "\\ul", Integer.valueOf(1), "\\ulw", Integer.valueOf(2),
            "\\uldb", Integer.valueOf(3), "\\uld", Integer.valueOf(4), "\\ulth", Integer.valueOf(6),
            "\\uldash", Integer.valueOf(7), "\\uldashd", Integer.valueOf(9), "\\uldashdd", Integer.valueOf(10),
            "\\ulwave", Integer.valueOf(11), "\\ulthd", Integer.valueOf(20), "\\ulthdash", Integer.valueOf(23),
            "\\ulthdashd", Integer.valueOf(25), "\\ulthdashdd", Integer.valueOf(26), "\\ulhwave", Integer.valueOf(27),
            "\\ulldash", Integer.valueOf(39), "\\ululdbwave", Integer.valueOf(43), "\\ulthldash", Integer.valueOf(55)
        }, underlineByName, underlineByCode);
        MapUtil.putPairs(new Object[] {
            "\\accnone", Integer.valueOf(0), "\\accdot", Integer.valueOf(1), "\\acccomma", Integer.valueOf(2),
            "\\acccircle", Integer.valueOf(3), "\\accunderdot", Integer.valueOf(4)
        }, accentByName, accentByCode);
        // The same pattern codes as the paragraph \bg words.
        MapUtil.putPairs(new Object[] {
            "\\chbghoriz", Integer.valueOf(20), "\\chbgvert", Integer.valueOf(21), "\\chbgfdiag", Integer.valueOf(22),
            "\\chbgbdiag", Integer.valueOf(23), "\\chbgcross", Integer.valueOf(24), "\\chbgdcross", Integer.valueOf(25),
            "\\chbgdkhoriz", Integer.valueOf(14), "\\chbgdkvert", Integer.valueOf(15), "\\chbgdkfdiag", Integer.valueOf(16),
            "\\chbgdkbdiag", Integer.valueOf(17), "\\chbgdkcross", Integer.valueOf(18), "\\chbgdkdcross", Integer.valueOf(19)
        }, shadingByName, shadingByCode);
    }

    /**
     * The underline code of a word, or null when the word is no underline word.
     */
    static Object getUnderlineValue(String word)
    {
        return MapUtil.getIfKeyPresent(underlineByName, word);
    }

    /**
     * The word of an underline code; an unknown code gives plain underline (ul).
     */
    static String getUnderlineWord(int code)
    {
        String word = (String) MapUtil.getIfKeyPresent(underlineByCode, Integer.valueOf(code));
        return word != null ? word : "\\ul";
    }

    /**
     * The accent code of a word; an unknown word gives 0 (no accent).
     */
    static int getAccentType(String word)
    {
        Object code = MapUtil.getIfKeyPresent(accentByName, word);
        return code != null ? ((Integer) code).intValue() : 0;
    }

    /**
     * The word of an accent code; an unknown code gives \accnone.
     */
    static String getAccentWord(int code)
    {
        String word = (String) MapUtil.getIfKeyPresent(accentByCode, Integer.valueOf(code));
        return word != null ? word : "\\accnone";
    }

    /**
     * The pattern code of a character shading word, or null when the word is none.
     */
    static Object getShadingValue(String word)
    {
        return MapUtil.getIfKeyPresent(shadingByName, word);
    }

    /**
     * The character shading word of a pattern code, or null when the code has none.
     */
    static String getShadingValue(int code)
    {
        return (String) MapUtil.getIfKeyPresent(shadingByCode, Integer.valueOf(code));
    }
}

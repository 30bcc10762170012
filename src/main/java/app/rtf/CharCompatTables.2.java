package app.rtf;

import java.util.HashMap;

/**
 * Holds only static tables and a static lookup, so nothing here needs an instance. Every map and
 * array is shared by all code in the class loader that reads it.
 */
abstract class CharCompatTables {

    /**
     * One int slot per char code from 0 up to Character.MAX_VALUE - 1. Every slot starts at 0 and
     * nothing shown here writes to it.
     */
    static int[] charCategories = new int[Character.MAX_VALUE];

    // char to integer class
    static HashMap bidiClassMap = new HashMap();

    // char to its decomposition string
    static HashMap compatMappings = new HashMap();

    /**
     * Fills compatMappings, which stays empty until this runs. Keys go in as char literals, so
     * they are boxed to Character. A lookup must also pass a char or Character: an int code point
     * boxes to Integer and finds nothing. Each value is a single replacement step, not a full
     * expansion. A value's first char can itself be a key, so a full expansion repeats the lookup
     * on the result until no char in it has an entry. Every value is one to four chars long.
     * Running this twice leaves the same contents, since put replaces the value of an existing
     * key.
     */
    private static void initDecompositions() {
        // The no-break space becomes an ordinary space. Text expanded through this entry loses the
        // no-break behaviour, though its length stays the same.
        compatMappings.put('\u00A0', " ");
        compatMappings.put('\u00A8', " \u0308");
        compatMappings.put('\u00AA', "a");
        compatMappings.put('\u00AF', " \u0304");
        compatMappings.put('\u00B2', "2");
        compatMappings.put('\u00B3', "3");
        compatMappings.put('\u00B4', " \u0301");
        // This maps a Latin-1 char to a Greek letter. A script check done after expansion sees
        // Greek here.
        compatMappings.put('\u00B5', "\u03BC");
        compatMappings.put('\u00B8', " \u0327");
        compatMappings.put('\u00B9', "1");
        compatMappings.put('\u00BA', "o");
        compatMappings.put('\u00BC', "1\u20444");           // compat
        compatMappings.put('\u00BD', "1\u20442");           // compat
        compatMappings.put('\u00BE', "3\u20444");           // compat
        // Precomposed Latin letters start here. Each is an ASCII base letter followed by one
        // combining mark, and the base has no entry, so a single lookup completes the expansion.
        compatMappings.put('\u00C0', "A\u0300");
        compatMappings.put('\u00C1', "A\u0301");
        compatMappings.put('\u00C2', "A\u0302");
        compatMappings.put('\u00C3', "A\u0303");
        compatMappings.put('\u00C4', "A\u0308");
        compatMappings.put('\u00C5', "A\u030A");
        compatMappings.put('\u00C7', "C\u0327");
        compatMappings.put('\u00C8', "E\u0300");
        compatMappings.put('\u00C9', "E\u0301");
        compatMappings.put('\u00CA', "E\u0302");
        compatMappings.put('\u00CB', "E\u0308");
        compatMappings.put('\u00CC', "I\u0300");
        compatMappings.put('\u00CD', "I\u0301");
        compatMappings.put('\u00CE', "I\u0302");
        compatMappings.put('\u00CF', "I\u0308");
        compatMappings.put('\u00D1', "N\u0303");
        compatMappings.put('\u00D2', "O\u0300");
        compatMappings.put('\u00D3', "O\u0301");
        compatMappings.put('\u00D4', "O\u0302");
        compatMappings.put('\u00D5', "O\u0303");
        compatMappings.put('\u00D6', "O\u0308");
        compatMappings.put('\u00D9', "U\u0300");
        compatMappings.put('\u00DA', "U\u0301");
        compatMappings.put('\u00DB', "U\u0302");
        compatMappings.put('\u00DC', "U\u0308");
        compatMappings.put('\u00DD', "Y\u0301");
        compatMappings.put('\u00E0', "a\u0300");
        compatMappings.put('\u00E1', "a\u0301");
        compatMappings.put('\u00E2', "a\u0302");
        compatMappings.put('\u00E3', "a\u0303");
        compatMappings.put('\u00E4', "a\u0308");
        compatMappings.put('\u00E5', "a\u030A");
        compatMappings.put('\u00E7', "c\u0327");
        compatMappings.put('\u00E8', "e\u0300");
        compatMappings.put('\u00E9', "e\u0301");
        compatMappings.put('\u00EA', "e\u0302");
        compatMappings.put('\u00EB', "e\u0308");
        compatMappings.put('\u00EC', "i\u0300");
        compatMappings.put('\u00ED', "i\u0301");
        compatMappings.put('\u00EE', "i\u0302");
        compatMappings.put('\u00EF', "i\u0308");
        compatMappings.put('\u00F1', "n\u0303");
        compatMappings.put('\u00F2', "o\u0300");
        compatMappings.put('\u00F3', "o\u0301");
        compatMappings.put('\u00F4', "o\u0302");
        compatMappings.put('\u00F5', "o\u0303");
        compatMappings.put('\u00F6', "o\u0308");
        compatMappings.put('\u00F9', "u\u0300");
        compatMappings.put('\u00FA', "u\u0301");
        compatMappings.put('\u00FB', "u\u0302");
        compatMappings.put('\u00FC', "u\u0308");
        compatMappings.put('\u00FD', "y\u0301");
        compatMappings.put('\u00FF', "y\u0308");
        compatMappings.put('\u0100', "A\u0304");
        compatMappings.put('\u0101', "a\u0304");
        compatMappings.put('\u0102', "A\u0306");
        compatMappings.put('\u0103', "a\u0306");
        compatMappings.put('\u0104', "A\u0328");
        compatMappings.put('\u0105', "a\u0328");
        compatMappings.put('\u0106', "C\u0301");
        compatMappings.put('\u0107', "c\u0301");
        compatMappings.put('\u0108', "C\u0302");
        compatMappings.put('\u0109', "c\u0302");
        compatMappings.put('\u010A', "C\u0307");
        compatMappings.put('\u010B', "c\u0307");
        compatMappings.put('\u010C', "C\u030C");
        compatMappings.put('\u010D', "c\u030C");
        compatMappings.put('\u010E', "D\u030C");
        compatMappings.put('\u010F', "d\u030C");
        compatMappings.put('\u0112', "E\u0304");
        compatMappings.put('\u0113', "e\u0304");
        compatMappings.put('\u0114', "E\u0306");
        compatMappings.put('\u0115', "e\u0306");
        compatMappings.put('\u0116', "E\u0307");
        compatMappings.put('\u0117', "e\u0307");
        compatMappings.put('\u0118', "E\u0328");
        compatMappings.put('\u0119', "e\u0328");
        compatMappings.put('\u011A', "E\u030C");
        compatMappings.put('\u011B', "e\u030C");
        compatMappings.put('\u011C', "G\u0302");
        compatMappings.put('\u011D', "g\u0302");
        compatMappings.put('\u011E', "G\u0306");
        compatMappings.put('\u011F', "g\u0306");
        compatMappings.put('\u0120', "G\u0307");
        compatMappings.put('\u0121', "g\u0307");
        compatMappings.put('\u0122', "G\u0327");
        compatMappings.put('\u0123', "g\u0327");
        compatMappings.put('\u0124', "H\u0302");
        compatMappings.put('\u0125', "h\u0302");
        compatMappings.put('\u0128', "I\u0303");
        compatMappings.put('\u0129', "i\u0303");
        compatMappings.put('\u012A', "I\u0304");
        compatMappings.put('\u012B', "i\u0304");
        compatMappings.put('\u012C', "I\u0306");
        compatMappings.put('\u012D', "i\u0306");
        compatMappings.put('\u012E', "I\u0328");
        compatMappings.put('\u012F', "i\u0328");
        compatMappings.put('\u0130', "I\u0307");
        // One uppercase ligature char becomes two ASCII letters. Length grows by one and case is
        // kept per letter.
        compatMappings.put('\u0132', "IJ");                 // compat
        compatMappings.put('\u0133', "ij");                 // compat
        compatMappings.put('\u0134', "J\u0302");
        compatMappings.put('\u0135', "j\u0302");
        compatMappings.put('\u0136', "K\u0327");
        compatMappings.put('\u0137', "k\u0327");
        compatMappings.put('\u0139', "L\u0301");
        compatMappings.put('\u013A', "l\u0301");
        compatMappings.put('\u013B', "L\u0327");
        compatMappings.put('\u013C', "l\u0327");
        compatMappings.put('\u013D', "L\u030C");
        compatMappings.put('\u013E', "l\u030C");
        compatMappings.put('\u013F', "L\u00B7");            // compat
        compatMappings.put('\u0140', "l\u00B7");            // compat
        compatMappings.put('\u0143', "N\u0301");
        compatMappings.put('\u0144', "n\u0301");
        compatMappings.put('\u0145', "N\u0327");
        compatMappings.put('\u0146', "n\u0327");
        compatMappings.put('\u0147', "N\u030C");
        compatMappings.put('\u0148', "n\u030C");
        // The modifier apostrophe U+02BC comes before the 'n', which keeps the order the two marks
        // appear in print.
        compatMappings.put('\u0149', "\u02BCn");            // compat
        compatMappings.put('\u014C', "O\u0304");
        compatMappings.put('\u014D', "o\u0304");
        compatMappings.put('\u014E', "O\u0306");
        compatMappings.put('\u014F', "o\u0306");
        compatMappings.put('\u0150', "O\u030B");
        compatMappings.put('\u0151', "o\u030B");
        compatMappings.put('\u0154', "R\u0301");
        compatMappings.put('\u0155', "r\u0301");
        compatMappings.put('\u0156', "R\u0327");
        compatMappings.put('\u0157', "r\u0327");
        compatMappings.put('\u0158', "R\u030C");
        compatMappings.put('\u0159', "r\u030C");
        compatMappings.put('\u015A', "S\u0301");
        compatMappings.put('\u015B', "s\u0301");
        compatMappings.put('\u015C', "S\u0302");
        compatMappings.put('\u015D', "s\u0302");
        compatMappings.put('\u015E', "S\u0327");
        compatMappings.put('\u015F', "s\u0327");
        compatMappings.put('\u0160', "S\u030C");
        compatMappings.put('\u0161', "s\u030C");
        compatMappings.put('\u0162', "T\u0327");
        compatMappings.put('\u0163', "t\u0327");
        compatMappings.put('\u0164', "T\u030C");
        compatMappings.put('\u0165', "t\u030C");
        compatMappings.put('\u0168', "U\u0303");
        compatMappings.put('\u0169', "u\u0303");
        compatMappings.put('\u016A', "U\u0304");
        compatMappings.put('\u016B', "u\u0304");
        compatMappings.put('\u016C', "U\u0306");
        compatMappings.put('\u016D', "u\u0306");
        compatMappings.put('\u016E', "U\u030A");
        compatMappings.put('\u016F', "u\u030A");
        compatMappings.put('\u0170', "U\u030B");
        compatMappings.put('\u0171', "u\u030B");
        compatMappings.put('\u0172', "U\u0328");
        compatMappings.put('\u0173', "u\u0328");
        compatMappings.put('\u0174', "W\u0302");
        compatMappings.put('\u0175', "w\u0302");
        compatMappings.put('\u0176', "Y\u0302");
        compatMappings.put('\u0177', "y\u0302");
        compatMappings.put('\u0178', "Y\u0308");
        compatMappings.put('\u0179', "Z\u0301");
        compatMappings.put('\u017A', "z\u0301");
        compatMappings.put('\u017B', "Z\u0307");
        compatMappings.put('\u017C', "z\u0307");
        compatMappings.put('\u017D', "Z\u030C");
        compatMappings.put('\u017E', "z\u030C");
        compatMappings.put('\u017F', "s");                  // compat
        compatMappings.put('\u01A0', "O\u031B");
        compatMappings.put('\u01A1', "o\u031B");
        compatMappings.put('\u01AF', "U\u031B");
        compatMappings.put('\u01B0', "u\u031B");
        // The second char of this value is itself a key. A full expansion gives 'D', 'Z', U+030C,
        // which is three chars from one.
        compatMappings.put('\u01C4', "D\u017D");            // compat
        compatMappings.put('\u01C5', "D\u017E");            // compat
        compatMappings.put('\u01C6', "d\u017E");            // compat
        compatMappings.put('\u01C7', "LJ");                 // compat
        compatMappings.put('\u01C8', "Lj");                 // compat
        compatMappings.put('\u01C9', "lj");                 // compat
        compatMappings.put('\u01CA', "NJ");                 // compat
        compatMappings.put('\u01CB', "Nj");                 // compat
        compatMappings.put('\u01CC', "nj");                 // compat
        compatMappings.put('\u01CD', "A\u030C");
        compatMappings.put('\u01CE', "a\u030C");
        compatMappings.put('\u01CF', "I\u030C");
        compatMappings.put('\u01D0', "i\u030C");
        compatMappings.put('\u01D1', "O\u030C");
        compatMappings.put('\u01D2', "o\u030C");
        compatMappings.put('\u01D3', "U\u030C");
        compatMappings.put('\u01D4', "u\u030C");
        compatMappings.put('\u01D5', "\u00DC\u0304");
        compatMappings.put('\u01D6', "\u00FC\u0304");
        compatMappings.put('\u01D7', "\u00DC\u0301");
        compatMappings.put('\u01D8', "\u00FC\u0301");
        compatMappings.put('\u01D9', "\u00DC\u030C");
        compatMappings.put('\u01DA', "\u00FC\u030C");
        compatMappings.put('\u01DB', "\u00DC\u0300");
        compatMappings.put('\u01DC', "\u00FC\u0300");
        compatMappings.put('\u01DE', "\u00C4\u0304");
        compatMappings.put('\u01DF', "\u00E4\u0304");
        compatMappings.put('\u01E0', "\u0226\u0304");
        compatMappings.put('\u01E1', "\u0227\u0304");
        compatMappings.put('\u01E2', "\u00C6\u0304");
        compatMappings.put('\u01E3', "\u00E6\u0304");
        compatMappings.put('\u01E6', "G\u030C");
        compatMappings.put('\u01E7', "g\u030C");
        compatMappings.put('\u01E8', "K\u030C");
        compatMappings.put('\u01E9', "k\u030C");
        compatMappings.put('\u01EA', "O\u0328");
        compatMappings.put('\u01EB', "o\u0328");
        compatMappings.put('\u01EC', "\u01EA\u0304");
        compatMappings.put('\u01ED', "\u01EB\u0304");
        compatMappings.put('\u01EE', "\u01B7\u030C");
        compatMappings.put('\u01EF', "\u0292\u030C");
        compatMappings.put('\u01F0', "j\u030C");
        compatMappings.put('\u01F1', "DZ");                 // compat
        compatMappings.put('\u01F2', "Dz");                 // compat
        compatMappings.put('\u01F3', "dz");                 // compat
        compatMappings.put('\u01F4', "G\u0301");
        compatMappings.put('\u01F5', "g\u0301");
        compatMappings.put('\u01F8', "N\u0300");
        compatMappings.put('\u01F9', "n\u0300");
        compatMappings.put('\u01FA', "\u00C5\u0301");
        compatMappings.put('\u01FB', "\u00E5\u0301");
        compatMappings.put('\u01FC', "\u00C6\u0301");
        compatMappings.put('\u01FD', "\u00E6\u0301");
        compatMappings.put('\u01FE', "\u00D8\u0301");
        compatMappings.put('\u01FF', "\u00F8\u0301");
        compatMappings.put('\u0200', "A\u030F");
        compatMappings.put('\u0201', "a\u030F");
        compatMappings.put('\u0202', "A\u0311");
        compatMappings.put('\u0203', "a\u0311");
        compatMappings.put('\u0204', "E\u030F");
        compatMappings.put('\u0205', "e\u030F");
        compatMappings.put('\u0206', "E\u0311");
        compatMappings.put('\u0207', "e\u0311");
        compatMappings.put('\u0208', "I\u030F");
        compatMappings.put('\u0209', "i\u030F");
        compatMappings.put('\u020A', "I\u0311");
        compatMappings.put('\u020B', "i\u0311");
        compatMappings.put('\u020C', "O\u030F");
        compatMappings.put('\u020D', "o\u030F");
        compatMappings.put('\u020E', "O\u0311");
        compatMappings.put('\u020F', "o\u0311");
        compatMappings.put('\u0210', "R\u030F");
        compatMappings.put('\u0211', "r\u030F");
        compatMappings.put('\u0212', "R\u0311");
        compatMappings.put('\u0213', "r\u0311");
        compatMappings.put('\u0214', "U\u030F");
        compatMappings.put('\u0215', "u\u030F");
        compatMappings.put('\u0216', "U\u0311");
        compatMappings.put('\u0217', "u\u0311");
        compatMappings.put('\u0218', "S\u0326");
        compatMappings.put('\u0219', "s\u0326");
        compatMappings.put('\u021A', "T\u0326");
        compatMappings.put('\u021B', "t\u0326");
        compatMappings.put('\u021E', "H\u030C");
        compatMappings.put('\u021F', "h\u030C");
        compatMappings.put('\u0226', "A\u0307");
        compatMappings.put('\u0227', "a\u0307");
        compatMappings.put('\u0228', "E\u0327");
        compatMappings.put('\u0229', "e\u0327");
        compatMappings.put('\u022A', "\u00D6\u0304");
        compatMappings.put('\u022B', "\u00F6\u0304");
        compatMappings.put('\u022C', "\u00D5\u0304");
        compatMappings.put('\u022D', "\u00F5\u0304");
        compatMappings.put('\u022E', "O\u0307");
        compatMappings.put('\u022F', "o\u0307");
        compatMappings.put('\u0230', "\u022E\u0304");
        compatMappings.put('\u0231', "\u022F\u0304");
        compatMappings.put('\u0232', "Y\u0304");
        compatMappings.put('\u0233', "y\u0304");
        // Modifier letters drop their raised form. Several targets, such as U+0266, have no entry
        // of their own and end the chain.
        compatMappings.put('\u02B0', "h");                  // compat
        compatMappings.put('\u02B1', "\u0266");             // compat
        compatMappings.put('\u02B2', "j");                  // compat
        compatMappings.put('\u02B3', "r");                  // compat
        compatMappings.put('\u02B4', "\u0279");             // compat
        compatMappings.put('\u02B5', "\u027B");             // compat
        compatMappings.put('\u02B6', "\u0281");             // compat
        compatMappings.put('\u02B7', "w");                  // compat
        compatMappings.put('\u02B8', "y");                  // compat
        // These are more spacing marks that expand to a space plus a combining mark, doubling the
        // length.
        compatMappings.put('\u02D8', " \u0306");
        compatMappings.put('\u02D9', " \u0307");
        compatMappings.put('\u02DA', " \u030A");
        compatMappings.put('\u02DB', " \u0328");
        compatMappings.put('\u02DC', " \u0303");
        compatMappings.put('\u02DD', " \u030B");
        compatMappings.put('\u02E0', "\u0263");             // compat
        compatMappings.put('\u02E1', "l");                  // compat
        compatMappings.put('\u02E2', "s");                  // compat
        compatMappings.put('\u02E3', "x");                  // compat
        compatMappings.put('\u02E4', "\u0295");             // compat
        // One combining mark maps to another, so length stays 1 and no base char is added.
        compatMappings.put('\u0340', "\u0300");
        compatMappings.put('\u0341', "\u0301");
        compatMappings.put('\u0343', "\u0313");
        // This value is two combining marks with no base. Callers splicing it in must not expect a
        // letter first.
        compatMappings.put('\u0344', "\u0308\u0301");
        compatMappings.put('\u0374', "\u02B9");             // compat
        compatMappings.put('\u037A', " \u0345");            // compat
        // The Greek question mark becomes ASCII ';', which changes how punctuation-based splitting
        // treats it.
        compatMappings.put('\u037E', ";");                  // compat
        compatMappings.put('\u0384', " \u0301");            // compat
        compatMappings.put('\u0385', "\u00A8\u0301");
        compatMappings.put('\u0386', "\u0391\u0301");
        // A single char maps to a single char, so length is unchanged.
        compatMappings.put('\u0387', "\u00B7");
        compatMappings.put('\u0388', "\u0395\u0301");
        compatMappings.put('\u0389', "\u0397\u0301");
        compatMappings.put('\u038A', "\u0399\u0301");
        compatMappings.put('\u038C', "\u039F\u0301");
        compatMappings.put('\u038E', "\u03A5\u0301");
        compatMappings.put('\u038F', "\u03A9\u0301");
        compatMappings.put('\u0390', "\u03CA\u0301");
        compatMappings.put('\u03AA', "\u0399\u0308");
        compatMappings.put('\u03AB', "\u03A5\u0308");
        compatMappings.put('\u03AC', "\u03B1\u0301");
        compatMappings.put('\u03AD', "\u03B5\u0301");
        compatMappings.put('\u03AE', "\u03B7\u0301");
        compatMappings.put('\u03AF', "\u03B9\u0301");
        compatMappings.put('\u03B0', "\u03CB\u0301");
        compatMappings.put('\u03CA', "\u03B9\u0308");
        compatMappings.put('\u03CB', "\u03C5\u0308");
        compatMappings.put('\u03CC', "\u03BF\u0301");
        compatMappings.put('\u03CD', "\u03C5\u0301");
        compatMappings.put('\u03CE', "\u03C9\u0301");
        compatMappings.put('\u03D0', "\u03B2");             // compat
        compatMappings.put('\u03D1', "\u03B8");             // compat
        compatMappings.put('\u03D2', "\u03A5");             // compat
        compatMappings.put('\u03D3', "\u03D2\u0301");
        compatMappings.put('\u03D4', "\u03D2\u0308");
        compatMappings.put('\u03D5', "\u03C6");             // compat
        compatMappings.put('\u03D6', "\u03C0");             // compat
        compatMappings.put('\u03F0', "\u03BA");             // compat
        compatMappings.put('\u03F1', "\u03C1");             // compat
        compatMappings.put('\u03F2', "\u03C2");             // compat
        compatMappings.put('\u03F4', "\u0398");             // compat
        compatMappings.put('\u03F5', "\u03B5");             // compat
        compatMappings.put('\u03F9', "\u03A3");             // compat
        // Cyrillic letters split into base letter plus combining mark, with one step each, because
        // the bases have no entries.
        compatMappings.put('\u0400', "\u0415\u0300");
        compatMappings.put('\u0401', "\u0415\u0308");
        compatMappings.put('\u0403', "\u0413\u0301");
        compatMappings.put('\u0407', "\u0406\u0308");
        compatMappings.put('\u040C', "\u041A\u0301");
        compatMappings.put('\u040D', "\u0418\u0300");
        compatMappings.put('\u040E', "\u0423\u0306");
        compatMappings.put('\u0419', "\u0418\u0306");
        compatMappings.put('\u0439', "\u0438\u0306");
        compatMappings.put('\u0450', "\u0435\u0300");
        compatMappings.put('\u0451', "\u0435\u0308");
        compatMappings.put('\u0453', "\u0433\u0301");
        compatMappings.put('\u0457', "\u0456\u0308");
        compatMappings.put('\u045C', "\u043A\u0301");
        compatMappings.put('\u045D', "\u0438\u0300");
        compatMappings.put('\u045E', "\u0443\u0306");
        compatMappings.put('\u0476', "\u0474\u030F");
        compatMappings.put('\u0477', "\u0475\u030F");
        compatMappings.put('\u04C1', "\u0416\u0306");
        compatMappings.put('\u04C2', "\u0436\u0306");
        compatMappings.put('\u04D0', "\u0410\u0306");
        compatMappings.put('\u04D1', "\u0430\u0306");
        compatMappings.put('\u04D2', "\u0410\u0308");
        compatMappings.put('\u04D3', "\u0430\u0308");
        compatMappings.put('\u04D6', "\u0415\u0306");
        compatMappings.put('\u04D7', "\u0435\u0306");
        compatMappings.put('\u04DA', "\u04D8\u0308");
        compatMappings.put('\u04DB', "\u04D9\u0308");
        compatMappings.put('\u04DC', "\u0416\u0308");
        compatMappings.put('\u04DD', "\u0436\u0308");
        compatMappings.put('\u04DE', "\u0417\u0308");
        compatMappings.put('\u04DF', "\u0437\u0308");
        compatMappings.put('\u04E2', "\u0418\u0304");
        compatMappings.put('\u04E3', "\u0438\u0304");
        compatMappings.put('\u04E4', "\u0418\u0308");
        compatMappings.put('\u04E5', "\u0438\u0308");
        compatMappings.put('\u04E6', "\u041E\u0308");
        compatMappings.put('\u04E7', "\u043E\u0308");
        compatMappings.put('\u04EA', "\u04E8\u0308");
        compatMappings.put('\u04EB', "\u04E9\u0308");
        compatMappings.put('\u04EC', "\u042D\u0308");
        compatMappings.put('\u04ED', "\u044D\u0308");
        compatMappings.put('\u04EE', "\u0423\u0304");
        compatMappings.put('\u04EF', "\u0443\u0304");
        compatMappings.put('\u04F0', "\u0423\u0308");
        compatMappings.put('\u04F1', "\u0443\u0308");
        compatMappings.put('\u04F2', "\u0423\u030B");
        compatMappings.put('\u04F3', "\u0443\u030B");
        compatMappings.put('\u04F4', "\u0427\u0308");
        compatMappings.put('\u04F5', "\u0447\u0308");
        compatMappings.put('\u04F8', "\u042B\u0308");
        compatMappings.put('\u04F9', "\u044B\u0308");
        // One Armenian ligature becomes two letters.
        compatMappings.put('\u0587', "\u0565\u0582");       // compat
        // Arabic letters split into base plus a combining hamza or madda. The base has no entry,
        // so one step is enough.
        compatMappings.put('\u0622', "\u0627\u0653");
        compatMappings.put('\u0623', "\u0627\u0654");
        compatMappings.put('\u0624', "\u0648\u0654");
        compatMappings.put('\u0625', "\u0627\u0655");
        compatMappings.put('\u0626', "\u064A\u0654");
        compatMappings.put('\u0675', "\u0627\u0674");       // compat
        compatMappings.put('\u0676', "\u0648\u0674");       // compat
        compatMappings.put('\u0677', "\u06C7\u0674");       // compat
        compatMappings.put('\u0678', "\u064A\u0674");       // compat
        compatMappings.put('\u06C0', "\u06D5\u0654");
        compatMappings.put('\u06C2', "\u06C1\u0654");
        compatMappings.put('\u06D3', "\u06D2\u0654");
        // Devanagari nukta forms split into consonant then U+093C, keeping the consonant first.
        compatMappings.put('\u0929', "\u0928\u093C");
        compatMappings.put('\u0931', "\u0930\u093C");
        compatMappings.put('\u0934', "\u0933\u093C");
        compatMappings.put('\u0958', "\u0915\u093C");
        compatMappings.put('\u0959', "\u0916\u093C");
        compatMappings.put('\u095A', "\u0917\u093C");
        compatMappings.put('\u095B', "\u091C\u093C");
        compatMappings.put('\u095C', "\u0921\u093C");
        compatMappings.put('\u095D', "\u0922\u093C");
        compatMappings.put('\u095E', "\u092B\u093C");
        compatMappings.put('\u095F', "\u092F\u093C");
        // Two-part vowel signs split into their pieces, left piece first. Reordering the value
        // would change the reading order.
        compatMappings.put('\u09CB', "\u09C7\u09BE");
        compatMappings.put('\u09CC', "\u09C7\u09D7");
        compatMappings.put('\u09DC', "\u09A1\u09BC");
        compatMappings.put('\u09DD', "\u09A2\u09BC");
        compatMappings.put('\u09DF', "\u09AF\u09BC");
        compatMappings.put('\u0A33', "\u0A32\u0A3C");
        compatMappings.put('\u0A36', "\u0A38\u0A3C");
        compatMappings.put('\u0A59', "\u0A16\u0A3C");
        compatMappings.put('\u0A5A', "\u0A17\u0A3C");
        compatMappings.put('\u0A5B', "\u0A1C\u0A3C");
        compatMappings.put('\u0A5E', "\u0A2B\u0A3C");
        compatMappings.put('\u0B48', "\u0B47\u0B56");
        compatMappings.put('\u0B4B', "\u0B47\u0B3E");
        compatMappings.put('\u0B4C', "\u0B47\u0B57");
        compatMappings.put('\u0B5C', "\u0B21\u0B3C");
        compatMappings.put('\u0B5D', "\u0B22\u0B3C");
        compatMappings.put('\u0B94', "\u0B92\u0BD7");
        compatMappings.put('\u0BCA', "\u0BC6\u0BBE");
        compatMappings.put('\u0BCB', "\u0BC7\u0BBE");
        compatMappings.put('\u0BCC', "\u0BC6\u0BD7");
        compatMappings.put('\u0C48', "\u0C46\u0C56");
        compatMappings.put('\u0CC0', "\u0CBF\u0CD5");
        compatMappings.put('\u0CC7', "\u0CC6\u0CD5");
        compatMappings.put('\u0CC8', "\u0CC6\u0CD6");
        compatMappings.put('\u0CCA', "\u0CC6\u0CC2");
        compatMappings.put('\u0CCB', "\u0CCA\u0CD5");
        compatMappings.put('\u0D4A', "\u0D46\u0D3E");
        compatMappings.put('\u0D4B', "\u0D47\u0D3E");
        compatMappings.put('\u0D4C', "\u0D46\u0D57");
        compatMappings.put('\u0DDA', "\u0DD9\u0DCA");
        compatMappings.put('\u0DDC', "\u0DD9\u0DCF");
        compatMappings.put('\u0DDD', "\u0DDC\u0DCA");
        compatMappings.put('\u0DDE', "\u0DD9\u0DDF");
        // One vowel sign becomes two chars, with the nikhahit first and then the vowel.
        compatMappings.put('\u0E33', "\u0E4D\u0E32");       // compat
        compatMappings.put('\u0EB3', "\u0ECD\u0EB2");       // compat
        compatMappings.put('\u0EDC', "\u0EAB\u0E99");       // compat
        compatMappings.put('\u0EDD', "\u0EAB\u0EA1");       // compat
        compatMappings.put('\u0F0C', "\u0F0B");             // compat
        compatMappings.put('\u0F43', "\u0F42\u0FB7");
        compatMappings.put('\u0F4D', "\u0F4C\u0FB7");
        compatMappings.put('\u0F52', "\u0F51\u0FB7");
        compatMappings.put('\u0F57', "\u0F56\u0FB7");
        compatMappings.put('\u0F5C', "\u0F5B\u0FB7");
        compatMappings.put('\u0F69', "\u0F40\u0FB5");
        // A single vowel sign maps to two combining signs with no base letter.
        compatMappings.put('\u0F73', "\u0F71\u0F72");
        compatMappings.put('\u0F75', "\u0F71\u0F74");
        compatMappings.put('\u0F76', "\u0FB2\u0F80");       // compat
        compatMappings.put('\u0F77', "\u0FB2\u0F81");       // compat
        compatMappings.put('\u0F78', "\u0FB3\u0F80");       // compat
        compatMappings.put('\u0F79', "\u0FB3\u0F81");       // compat
        compatMappings.put('\u0F81', "\u0F71\u0F80");
        compatMappings.put('\u0F93', "\u0F92\u0FB7");
        compatMappings.put('\u0F9D', "\u0F9C\u0FB7");
        compatMappings.put('\u0FA2', "\u0FA1\u0FB7");
        compatMappings.put('\u0FA7', "\u0FA6\u0FB7");
        compatMappings.put('\u0FAC', "\u0FAB\u0FB7");
        compatMappings.put('\u0FB9', "\u0F90\u0FB5");
        compatMappings.put('\u1026', "\u1025\u102E");
        compatMappings.put('\u10FC', "\u10DC");             // compat
        compatMappings.put('\u1B06', "\u1B05\u1B35");
        compatMappings.put('\u1B08', "\u1B07\u1B35");
        compatMappings.put('\u1B0A', "\u1B09\u1B35");
        compatMappings.put('\u1B0C', "\u1B0B\u1B35");
        compatMappings.put('\u1B0E', "\u1B0D\u1B35");
        compatMappings.put('\u1B12', "\u1B11\u1B35");
        compatMappings.put('\u1B3B', "\u1B3A\u1B35");
        compatMappings.put('\u1B3D', "\u1B3C\u1B35");
        compatMappings.put('\u1B40', "\u1B3E\u1B35");
        compatMappings.put('\u1B41', "\u1B3F\u1B35");
        compatMappings.put('\u1B43', "\u1B42\u1B35");
        // Raised capitals and small letters map to plain letters, so superscript position is lost.
        compatMappings.put('\u1D2C', "A");                  // compat
        compatMappings.put('\u1D2D', "\u00C6");             // compat
        compatMappings.put('\u1D2E', "B");                  // compat
        compatMappings.put('\u1D30', "D");                  // compat
        compatMappings.put('\u1D31', "E");                  // compat
        compatMappings.put('\u1D32', "\u018E");             // compat
        compatMappings.put('\u1D33', "G");                  // compat
        compatMappings.put('\u1D34', "H");                  // compat
        compatMappings.put('\u1D35', "I");                  // compat
        compatMappings.put('\u1D36', "J");                  // compat
        compatMappings.put('\u1D37', "K");                  // compat
        compatMappings.put('\u1D38', "L");                  // compat
        compatMappings.put('\u1D39', "M");                  // compat
        compatMappings.put('\u1D3A', "N");                  // compat
        compatMappings.put('\u1D3C', "O");                  // compat
        compatMappings.put('\u1D3D', "\u0222");             // compat
        compatMappings.put('\u1D3E', "P");                  // compat
        compatMappings.put('\u1D3F', "R");                  // compat
        compatMappings.put('\u1D40', "T");                  // compat
        compatMappings.put('\u1D41', "U");                  // compat
        compatMappings.put('\u1D42', "W");                  // compat
        compatMappings.put('\u1D43', "a");                  // compat
        compatMappings.put('\u1D44', "\u0250");             // compat
        compatMappings.put('\u1D45', "\u0251");             // compat
        // Targets such as U+1D02 have no entry, so the chain stops at one char.
        compatMappings.put('\u1D46', "\u1D02");             // compat
        compatMappings.put('\u1D47', "b");                  // compat
        compatMappings.put('\u1D48', "d");                  // compat
        compatMappings.put('\u1D49', "e");                  // compat
        compatMappings.put('\u1D4A', "\u0259");             // compat
        compatMappings.put('\u1D4B', "\u025B");             // compat
        compatMappings.put('\u1D4C', "\u025C");             // compat
        compatMappings.put('\u1D4D', "g");                  // compat
        compatMappings.put('\u1D4F', "k");                  // compat
        compatMappings.put('\u1D50', "m");                  // compat
        compatMappings.put('\u1D51', "\u014B");             // compat
        compatMappings.put('\u1D52', "o");                  // compat
        compatMappings.put('\u1D53', "\u0254");             // compat
        compatMappings.put('\u1D54', "\u1D16");             // compat
        compatMappings.put('\u1D55', "\u1D17");             // compat
        compatMappings.put('\u1D56', "p");                  // compat
        compatMappings.put('\u1D57', "t");                  // compat
        compatMappings.put('\u1D58', "u");                  // compat
        compatMappings.put('\u1D59', "\u1D1D");             // compat
        compatMappings.put('\u1D5A', "\u026F");             // compat
        compatMappings.put('\u1D5B', "v");                  // compat
        compatMappings.put('\u1D5C', "\u1D25");             // compat
        compatMappings.put('\u1D5D', "\u03B2");             // compat
        compatMappings.put('\u1D5E', "\u03B3");             // compat
        compatMappings.put('\u1D5F', "\u03B4");             // compat
        compatMappings.put('\u1D60', "\u03C6");             // compat
        compatMappings.put('\u1D61', "\u03C7");             // compat
        compatMappings.put('\u1D62', "i");                  // compat
        compatMappings.put('\u1D63', "r");                  // compat
        compatMappings.put('\u1D64', "u");                  // compat
        compatMappings.put('\u1D65', "v");                  // compat
        compatMappings.put('\u1D66', "\u03B2");             // compat
        compatMappings.put('\u1D67', "\u03B3");             // compat
        compatMappings.put('\u1D68', "\u03C1");             // compat
        compatMappings.put('\u1D69', "\u03C6");             // compat
        compatMappings.put('\u1D6A', "\u03C7");             // compat
        compatMappings.put('\u1D78', "\u043D");             // compat
        compatMappings.put('\u1D9B', "\u0252");             // compat
        compatMappings.put('\u1D9C', "c");                  // compat
        compatMappings.put('\u1D9D', "\u0255");             // compat
        compatMappings.put('\u1D9E', "\u00F0");             // compat
        compatMappings.put('\u1D9F', "\u025C");             // compat
        compatMappings.put('\u1DA0', "f");                  // compat
        compatMappings.put('\u1DA1', "\u025F");             // compat
        compatMappings.put('\u1DA2', "\u0261");             // compat
        compatMappings.put('\u1DA3', "\u0265");             // compat
        compatMappings.put('\u1DA4', "\u0268");             // compat
        compatMappings.put('\u1DA5', "\u0269");             // compat
        compatMappings.put('\u1DA6', "\u026A");             // compat
        compatMappings.put('\u1DA7', "\u1D7B");             // compat
        compatMappings.put('\u1DA8', "\u029D");             // compat
        compatMappings.put('\u1DA9', "\u026D");             // compat
        compatMappings.put('\u1DAA', "\u1D85");             // compat
        compatMappings.put('\u1DAB', "\u029F");             // compat
        compatMappings.put('\u1DAC', "\u0271");             // compat
        compatMappings.put('\u1DAD', "\u0270");             // compat
        compatMappings.put('\u1DAE', "\u0272");             // compat
        compatMappings.put('\u1DAF', "\u0273");             // compat
        compatMappings.put('\u1DB0', "\u0274");             // compat
        compatMappings.put('\u1DB1', "\u0275");             // compat
        compatMappings.put('\u1DB2', "\u0278");             // compat
        compatMappings.put('\u1DB3', "\u0282");             // compat
        compatMappings.put('\u1DB4', "\u0283");             // compat
        compatMappings.put('\u1DB5', "\u01AB");             // compat
        compatMappings.put('\u1DB6', "\u0289");             // compat
        compatMappings.put('\u1DB7', "\u028A");             // compat
        compatMappings.put('\u1DB8', "\u1D1C");             // compat
        compatMappings.put('\u1DB9', "\u028B");             // compat
        compatMappings.put('\u1DBA', "\u028C");             // compat
        compatMappings.put('\u1DBB', "z");                  // compat
        compatMappings.put('\u1DBC', "\u0290");             // compat
        compatMappings.put('\u1DBD', "\u0291");             // compat
        compatMappings.put('\u1DBE', "\u0292");             // compat
        compatMappings.put('\u1DBF', "\u03B8");             // compat
        // The Latin Extended Additional block starts here. Many bases below are themselves keys
        // and need more than one step.
        compatMappings.put('\u1E00', "A\u0325");
        compatMappings.put('\u1E01', "a\u0325");
        compatMappings.put('\u1E02', "B\u0307");
        compatMappings.put('\u1E03', "b\u0307");
        compatMappings.put('\u1E04', "B\u0323");
        compatMappings.put('\u1E05', "b\u0323");
        compatMappings.put('\u1E06', "B\u0331");
        compatMappings.put('\u1E07', "b\u0331");
        compatMappings.put('\u1E08', "\u00C7\u0301");
        compatMappings.put('\u1E09', "\u00E7\u0301");
        compatMappings.put('\u1E0A', "D\u0307");
        compatMappings.put('\u1E0B', "d\u0307");
        compatMappings.put('\u1E0C', "D\u0323");
        compatMappings.put('\u1E0D', "d\u0323");
        compatMappings.put('\u1E0E', "D\u0331");
        compatMappings.put('\u1E0F', "d\u0331");
        compatMappings.put('\u1E10', "D\u0327");
        compatMappings.put('\u1E11', "d\u0327");
        compatMappings.put('\u1E12', "D\u032D");
        compatMappings.put('\u1E13', "d\u032D");
        compatMappings.put('\u1E14', "\u0112\u0300");
        compatMappings.put('\u1E15', "\u0113\u0300");
        compatMappings.put('\u1E16', "\u0112\u0301");
        compatMappings.put('\u1E17', "\u0113\u0301");
        compatMappings.put('\u1E18', "E\u032D");
        compatMappings.put('\u1E19', "e\u032D");
        compatMappings.put('\u1E1A', "E\u0330");
        compatMappings.put('\u1E1B', "e\u0330");
        compatMappings.put('\u1E1C', "\u0228\u0306");
        compatMappings.put('\u1E1D', "\u0229\u0306");
        compatMappings.put('\u1E1E', "F\u0307");
        compatMappings.put('\u1E1F', "f\u0307");
        compatMappings.put('\u1E20', "G\u0304");
        compatMappings.put('\u1E21', "g\u0304");
        compatMappings.put('\u1E22', "H\u0307");
        compatMappings.put('\u1E23', "h\u0307");
        compatMappings.put('\u1E24', "H\u0323");
        compatMappings.put('\u1E25', "h\u0323");
        compatMappings.put('\u1E26', "H\u0308");
        compatMappings.put('\u1E27', "h\u0308");
        compatMappings.put('\u1E28', "H\u0327");
        compatMappings.put('\u1E29', "h\u0327");
        compatMappings.put('\u1E2A', "H\u032E");
        compatMappings.put('\u1E2B', "h\u032E");
        compatMappings.put('\u1E2C', "I\u0330");
        compatMappings.put('\u1E2D', "i\u0330");
        compatMappings.put('\u1E2E', "\u00CF\u0301");
        compatMappings.put('\u1E2F', "\u00EF\u0301");
        compatMappings.put('\u1E30', "K\u0301");
        compatMappings.put('\u1E31', "k\u0301");
        compatMappings.put('\u1E32', "K\u0323");
        compatMappings.put('\u1E33', "k\u0323");
        compatMappings.put('\u1E34', "K\u0331");
        compatMappings.put('\u1E35', "k\u0331");
        compatMappings.put('\u1E36', "L\u0323");
        compatMappings.put('\u1E37', "l\u0323");
        compatMappings.put('\u1E38', "\u1E36\u0304");
        compatMappings.put('\u1E39', "\u1E37\u0304");
        compatMappings.put('\u1E3A', "L\u0331");
        compatMappings.put('\u1E3B', "l\u0331");
        compatMappings.put('\u1E3C', "L\u032D");
        compatMappings.put('\u1E3D', "l\u032D");
        compatMappings.put('\u1E3E', "M\u0301");
        compatMappings.put('\u1E3F', "m\u0301");
        compatMappings.put('\u1E40', "M\u0307");
        compatMappings.put('\u1E41', "m\u0307");
        compatMappings.put('\u1E42', "M\u0323");
        compatMappings.put('\u1E43', "m\u0323");
        compatMappings.put('\u1E44', "N\u0307");
        compatMappings.put('\u1E45', "n\u0307");
        compatMappings.put('\u1E46', "N\u0323");
        compatMappings.put('\u1E47', "n\u0323");
        compatMappings.put('\u1E48', "N\u0331");
        compatMappings.put('\u1E49', "n\u0331");
        compatMappings.put('\u1E4A', "N\u032D");
        compatMappings.put('\u1E4B', "n\u032D");
        compatMappings.put('\u1E4C', "\u00D5\u0301");
        compatMappings.put('\u1E4D', "\u00F5\u0301");
        compatMappings.put('\u1E4E', "\u00D5\u0308");
        compatMappings.put('\u1E4F', "\u00F5\u0308");
        compatMappings.put('\u1E50', "\u014C\u0300");
        compatMappings.put('\u1E51', "\u014D\u0300");
        compatMappings.put('\u1E52', "\u014C\u0301");
        compatMappings.put('\u1E53', "\u014D\u0301");
        compatMappings.put('\u1E54', "P\u0301");
        compatMappings.put('\u1E55', "p\u0301");
        compatMappings.put('\u1E56', "P\u0307");
        compatMappings.put('\u1E57', "p\u0307");
        compatMappings.put('\u1E58', "R\u0307");
        compatMappings.put('\u1E59', "r\u0307");
        compatMappings.put('\u1E5A', "R\u0323");
        compatMappings.put('\u1E5B', "r\u0323");
        compatMappings.put('\u1E5C', "\u1E5A\u0304");
        compatMappings.put('\u1E5D', "\u1E5B\u0304");
        compatMappings.put('\u1E5E', "R\u0331");
        compatMappings.put('\u1E5F', "r\u0331");
        compatMappings.put('\u1E60', "S\u0307");
        compatMappings.put('\u1E61', "s\u0307");
        compatMappings.put('\u1E62', "S\u0323");
        compatMappings.put('\u1E63', "s\u0323");
        compatMappings.put('\u1E64', "\u015A\u0307");
        compatMappings.put('\u1E65', "\u015B\u0307");
        compatMappings.put('\u1E66', "\u0160\u0307");
        compatMappings.put('\u1E67', "\u0161\u0307");
        compatMappings.put('\u1E68', "\u1E62\u0307");
        compatMappings.put('\u1E69', "\u1E63\u0307");
        compatMappings.put('\u1E6A', "T\u0307");
        compatMappings.put('\u1E6B', "t\u0307");
        compatMappings.put('\u1E6C', "T\u0323");
        compatMappings.put('\u1E6D', "t\u0323");
        compatMappings.put('\u1E6E', "T\u0331");
        compatMappings.put('\u1E6F', "t\u0331");
        compatMappings.put('\u1E70', "T\u032D");
        compatMappings.put('\u1E71', "t\u032D");
        compatMappings.put('\u1E72', "U\u0324");
        compatMappings.put('\u1E73', "u\u0324");
        compatMappings.put('\u1E74', "U\u0330");
        compatMappings.put('\u1E75', "u\u0330");
        compatMappings.put('\u1E76', "U\u032D");
        compatMappings.put('\u1E77', "u\u032D");
        compatMappings.put('\u1E78', "\u0168\u0301");
        compatMappings.put('\u1E79', "\u0169\u0301");
        compatMappings.put('\u1E7A', "\u016A\u0308");
        compatMappings.put('\u1E7B', "\u016B\u0308");
        compatMappings.put('\u1E7C', "V\u0303");
        compatMappings.put('\u1E7D', "v\u0303");
        compatMappings.put('\u1E7E', "V\u0323");
        compatMappings.put('\u1E7F', "v\u0323");
        compatMappings.put('\u1E80', "W\u0300");
        compatMappings.put('\u1E81', "w\u0300");
        compatMappings.put('\u1E82', "W\u0301");
        compatMappings.put('\u1E83', "w\u0301");
        compatMappings.put('\u1E84', "W\u0308");
        compatMappings.put('\u1E85', "w\u0308");
        compatMappings.put('\u1E86', "W\u0307");
        compatMappings.put('\u1E87', "w\u0307");
        compatMappings.put('\u1E88', "W\u0323");
        compatMappings.put('\u1E89', "w\u0323");
        compatMappings.put('\u1E8A', "X\u0307");
        compatMappings.put('\u1E8B', "x\u0307");
        compatMappings.put('\u1E8C', "X\u0308");
        compatMappings.put('\u1E8D', "x\u0308");
        compatMappings.put('\u1E8E', "Y\u0307");
        compatMappings.put('\u1E8F', "y\u0307");
        compatMappings.put('\u1E90', "Z\u0302");
        compatMappings.put('\u1E91', "z\u0302");
        compatMappings.put('\u1E92', "Z\u0323");
        compatMappings.put('\u1E93', "z\u0323");
        compatMappings.put('\u1E94', "Z\u0331");
        compatMappings.put('\u1E95', "z\u0331");
        compatMappings.put('\u1E96', "h\u0331");
        compatMappings.put('\u1E97', "t\u0308");
        compatMappings.put('\u1E98', "w\u030A");
        compatMappings.put('\u1E99', "y\u030A");
        compatMappings.put('\u1E9A', "a\u02BE");
        compatMappings.put('\u1E9B', "\u017F\u0307");
        compatMappings.put('\u1EA0', "A\u0323");
        compatMappings.put('\u1EA1', "a\u0323");
        compatMappings.put('\u1EA2', "A\u0309");
        compatMappings.put('\u1EA3', "a\u0309");
        compatMappings.put('\u1EA4', "\u00C2\u0301");
        compatMappings.put('\u1EA5', "\u00E2\u0301");
        compatMappings.put('\u1EA6', "\u00C2\u0300");
        compatMappings.put('\u1EA7', "\u00E2\u0300");
        compatMappings.put('\u1EA8', "\u00C2\u0309");
        compatMappings.put('\u1EA9', "\u00E2\u0309");
        compatMappings.put('\u1EAA', "\u00C2\u0303");
        compatMappings.put('\u1EAB', "\u00E2\u0303");
        compatMappings.put('\u1EAC', "\u1EA0\u0302");
        compatMappings.put('\u1EAD', "\u1EA1\u0302");
        compatMappings.put('\u1EAE', "\u0102\u0301");
        compatMappings.put('\u1EAF', "\u0103\u0301");
        compatMappings.put('\u1EB0', "\u0102\u0300");
        compatMappings.put('\u1EB1', "\u0103\u0300");
        compatMappings.put('\u1EB2', "\u0102\u0309");
        compatMappings.put('\u1EB3', "\u0103\u0309");
        compatMappings.put('\u1EB4', "\u0102\u0303");
        compatMappings.put('\u1EB5', "\u0103\u0303");
        compatMappings.put('\u1EB6', "\u1EA0\u0306");
        compatMappings.put('\u1EB7', "\u1EA1\u0306");
        compatMappings.put('\u1EB8', "E\u0323");
        compatMappings.put('\u1EB9', "e\u0323");
        compatMappings.put('\u1EBA', "E\u0309");
        compatMappings.put('\u1EBB', "e\u0309");
        compatMappings.put('\u1EBC', "E\u0303");
        compatMappings.put('\u1EBD', "e\u0303");
        compatMappings.put('\u1EBE', "\u00CA\u0301");
        compatMappings.put('\u1EBF', "\u00EA\u0301");
        compatMappings.put('\u1EC0', "\u00CA\u0300");
        compatMappings.put('\u1EC1', "\u00EA\u0300");
        compatMappings.put('\u1EC2', "\u00CA\u0309");
        compatMappings.put('\u1EC3', "\u00EA\u0309");
        compatMappings.put('\u1EC4', "\u00CA\u0303");
        compatMappings.put('\u1EC5', "\u00EA\u0303");
        compatMappings.put('\u1EC6', "\u1EB8\u0302");
        compatMappings.put('\u1EC7', "\u1EB9\u0302");
        compatMappings.put('\u1EC8', "I\u0309");
        compatMappings.put('\u1EC9', "i\u0309");
        compatMappings.put('\u1ECA', "I\u0323");
        compatMappings.put('\u1ECB', "i\u0323");
        compatMappings.put('\u1ECC', "O\u0323");
        compatMappings.put('\u1ECD', "o\u0323");
        compatMappings.put('\u1ECE', "O\u0309");
        compatMappings.put('\u1ECF', "o\u0309");
        compatMappings.put('\u1ED0', "\u00D4\u0301");
        compatMappings.put('\u1ED1', "\u00F4\u0301");
        compatMappings.put('\u1ED2', "\u00D4\u0300");
        compatMappings.put('\u1ED3', "\u00F4\u0300");
        compatMappings.put('\u1ED4', "\u00D4\u0309");
        compatMappings.put('\u1ED5', "\u00F4\u0309");
        compatMappings.put('\u1ED6', "\u00D4\u0303");
        compatMappings.put('\u1ED7', "\u00F4\u0303");
        compatMappings.put('\u1ED8', "\u1ECC\u0302");
        compatMappings.put('\u1ED9', "\u1ECD\u0302");
        compatMappings.put('\u1EDA', "\u01A0\u0301");
        compatMappings.put('\u1EDB', "\u01A1\u0301");
        compatMappings.put('\u1EDC', "\u01A0\u0300");
        compatMappings.put('\u1EDD', "\u01A1\u0300");
        compatMappings.put('\u1EDE', "\u01A0\u0309");
        compatMappings.put('\u1EDF', "\u01A1\u0309");
        compatMappings.put('\u1EE0', "\u01A0\u0303");
        compatMappings.put('\u1EE1', "\u01A1\u0303");
        compatMappings.put('\u1EE2', "\u01A0\u0323");
        compatMappings.put('\u1EE3', "\u01A1\u0323");
        compatMappings.put('\u1EE4', "U\u0323");
        compatMappings.put('\u1EE5', "u\u0323");
        compatMappings.put('\u1EE6', "U\u0309");
        compatMappings.put('\u1EE7', "u\u0309");
        compatMappings.put('\u1EE8', "\u01AF\u0301");
        compatMappings.put('\u1EE9', "\u01B0\u0301");
        compatMappings.put('\u1EEA', "\u01AF\u0300");
        compatMappings.put('\u1EEB', "\u01B0\u0300");
        compatMappings.put('\u1EEC', "\u01AF\u0309");
        compatMappings.put('\u1EED', "\u01B0\u0309");
        compatMappings.put('\u1EEE', "\u01AF\u0303");
        compatMappings.put('\u1EEF', "\u01B0\u0303");
        compatMappings.put('\u1EF0', "\u01AF\u0323");
        compatMappings.put('\u1EF1', "\u01B0\u0323");
        compatMappings.put('\u1EF2', "Y\u0300");
        compatMappings.put('\u1EF3', "y\u0300");
        compatMappings.put('\u1EF4', "Y\u0323");
        compatMappings.put('\u1EF5', "y\u0323");
        compatMappings.put('\u1EF6', "Y\u0309");
        compatMappings.put('\u1EF7', "y\u0309");
        compatMappings.put('\u1EF8', "Y\u0303");
        compatMappings.put('\u1EF9', "y\u0303");
        // Greek breathing marks come first. Forms below build on these in up to three levels, so
        // one lookup is not enough.
        compatMappings.put('\u1F00', "\u03B1\u0313");
        compatMappings.put('\u1F01', "\u03B1\u0314");
        compatMappings.put('\u1F02', "\u1F00\u0300");
        compatMappings.put('\u1F03', "\u1F01\u0300");
        compatMappings.put('\u1F04', "\u1F00\u0301");
        compatMappings.put('\u1F05', "\u1F01\u0301");
        compatMappings.put('\u1F06', "\u1F00\u0342");
        compatMappings.put('\u1F07', "\u1F01\u0342");
        compatMappings.put('\u1F08', "\u0391\u0313");
        compatMappings.put('\u1F09', "\u0391\u0314");
        compatMappings.put('\u1F0A', "\u1F08\u0300");
        compatMappings.put('\u1F0B', "\u1F09\u0300");
        compatMappings.put('\u1F0C', "\u1F08\u0301");
        compatMappings.put('\u1F0D', "\u1F09\u0301");
        compatMappings.put('\u1F0E', "\u1F08\u0342");
        compatMappings.put('\u1F0F', "\u1F09\u0342");
        compatMappings.put('\u1F10', "\u03B5\u0313");
        compatMappings.put('\u1F11', "\u03B5\u0314");
        compatMappings.put('\u1F12', "\u1F10\u0300");
        compatMappings.put('\u1F13', "\u1F11\u0300");
        compatMappings.put('\u1F14', "\u1F10\u0301");
        compatMappings.put('\u1F15', "\u1F11\u0301");
        compatMappings.put('\u1F18', "\u0395\u0313");
        compatMappings.put('\u1F19', "\u0395\u0314");
        compatMappings.put('\u1F1A', "\u1F18\u0300");
        compatMappings.put('\u1F1B', "\u1F19\u0300");
        compatMappings.put('\u1F1C', "\u1F18\u0301");
        compatMappings.put('\u1F1D', "\u1F19\u0301");
        compatMappings.put('\u1F20', "\u03B7\u0313");
        compatMappings.put('\u1F21', "\u03B7\u0314");
        compatMappings.put('\u1F22', "\u1F20\u0300");
        compatMappings.put('\u1F23', "\u1F21\u0300");
        compatMappings.put('\u1F24', "\u1F20\u0301");
        compatMappings.put('\u1F25', "\u1F21\u0301");
        compatMappings.put('\u1F26', "\u1F20\u0342");
        compatMappings.put('\u1F27', "\u1F21\u0342");
        compatMappings.put('\u1F28', "\u0397\u0313");
        compatMappings.put('\u1F29', "\u0397\u0314");
        compatMappings.put('\u1F2A', "\u1F28\u0300");
        compatMappings.put('\u1F2B', "\u1F29\u0300");
        compatMappings.put('\u1F2C', "\u1F28\u0301");
        compatMappings.put('\u1F2D', "\u1F29\u0301");
        compatMappings.put('\u1F2E', "\u1F28\u0342");
        compatMappings.put('\u1F2F', "\u1F29\u0342");
        compatMappings.put('\u1F30', "\u03B9\u0313");
        compatMappings.put('\u1F31', "\u03B9\u0314");
        compatMappings.put('\u1F32', "\u1F30\u0300");
        compatMappings.put('\u1F33', "\u1F31\u0300");
        compatMappings.put('\u1F34', "\u1F30\u0301");
        compatMappings.put('\u1F35', "\u1F31\u0301");
        compatMappings.put('\u1F36', "\u1F30\u0342");
        compatMappings.put('\u1F37', "\u1F31\u0342");
        compatMappings.put('\u1F38', "\u0399\u0313");
        compatMappings.put('\u1F39', "\u0399\u0314");
        compatMappings.put('\u1F3A', "\u1F38\u0300");
        compatMappings.put('\u1F3B', "\u1F39\u0300");
        compatMappings.put('\u1F3C', "\u1F38\u0301");
        compatMappings.put('\u1F3D', "\u1F39\u0301");
        compatMappings.put('\u1F3E', "\u1F38\u0342");
        compatMappings.put('\u1F3F', "\u1F39\u0342");
        compatMappings.put('\u1F40', "\u03BF\u0313");
        compatMappings.put('\u1F41', "\u03BF\u0314");
        compatMappings.put('\u1F42', "\u1F40\u0300");
        compatMappings.put('\u1F43', "\u1F41\u0300");
        compatMappings.put('\u1F44', "\u1F40\u0301");
        compatMappings.put('\u1F45', "\u1F41\u0301");
        compatMappings.put('\u1F48', "\u039F\u0313");
        compatMappings.put('\u1F49', "\u039F\u0314");
        compatMappings.put('\u1F4A', "\u1F48\u0300");
        compatMappings.put('\u1F4B', "\u1F49\u0300");
        compatMappings.put('\u1F4C', "\u1F48\u0301");
        compatMappings.put('\u1F4D', "\u1F49\u0301");
        compatMappings.put('\u1F50', "\u03C5\u0313");
        compatMappings.put('\u1F51', "\u03C5\u0314");
        compatMappings.put('\u1F52', "\u1F50\u0300");
        compatMappings.put('\u1F53', "\u1F51\u0300");
        compatMappings.put('\u1F54', "\u1F50\u0301");
        compatMappings.put('\u1F55', "\u1F51\u0301");
        compatMappings.put('\u1F56', "\u1F50\u0342");
        compatMappings.put('\u1F57', "\u1F51\u0342");
        compatMappings.put('\u1F59', "\u03A5\u0314");
        compatMappings.put('\u1F5B', "\u1F59\u0300");
        compatMappings.put('\u1F5D', "\u1F59\u0301");
        compatMappings.put('\u1F5F', "\u1F59\u0342");
        compatMappings.put('\u1F60', "\u03C9\u0313");
        compatMappings.put('\u1F61', "\u03C9\u0314");
        compatMappings.put('\u1F62', "\u1F60\u0300");
        compatMappings.put('\u1F63', "\u1F61\u0300");
        compatMappings.put('\u1F64', "\u1F60\u0301");
        compatMappings.put('\u1F65', "\u1F61\u0301");
        compatMappings.put('\u1F66', "\u1F60\u0342");
        compatMappings.put('\u1F67', "\u1F61\u0342");
        compatMappings.put('\u1F68', "\u03A9\u0313");
        compatMappings.put('\u1F69', "\u03A9\u0314");
        compatMappings.put('\u1F6A', "\u1F68\u0300");
        compatMappings.put('\u1F6B', "\u1F69\u0300");
        compatMappings.put('\u1F6C', "\u1F68\u0301");
        compatMappings.put('\u1F6D', "\u1F69\u0301");
        compatMappings.put('\u1F6E', "\u1F68\u0342");
        compatMappings.put('\u1F6F', "\u1F69\u0342");
        compatMappings.put('\u1F70', "\u03B1\u0300");
        compatMappings.put('\u1F71', "\u03AC");
        compatMappings.put('\u1F72', "\u03B5\u0300");
        compatMappings.put('\u1F73', "\u03AD");
        compatMappings.put('\u1F74', "\u03B7\u0300");
        compatMappings.put('\u1F75', "\u03AE");
        compatMappings.put('\u1F76', "\u03B9\u0300");
        compatMappings.put('\u1F77', "\u03AF");
        compatMappings.put('\u1F78', "\u03BF\u0300");
        compatMappings.put('\u1F79', "\u03CC");
        compatMappings.put('\u1F7A', "\u03C5\u0300");
        compatMappings.put('\u1F7B', "\u03CD");
        compatMappings.put('\u1F7C', "\u03C9\u0300");
        compatMappings.put('\u1F7D', "\u03CE");
        compatMappings.put('\u1F80', "\u1F00\u0345");
        compatMappings.put('\u1F81', "\u1F01\u0345");
        compatMappings.put('\u1F82', "\u1F02\u0345");
        compatMappings.put('\u1F83', "\u1F03\u0345");
        compatMappings.put('\u1F84', "\u1F04\u0345");
        compatMappings.put('\u1F85', "\u1F05\u0345");
        compatMappings.put('\u1F86', "\u1F06\u0345");
        compatMappings.put('\u1F87', "\u1F07\u0345");
        compatMappings.put('\u1F88', "\u1F08\u0345");
        compatMappings.put('\u1F89', "\u1F09\u0345");
        compatMappings.put('\u1F8A', "\u1F0A\u0345");
        compatMappings.put('\u1F8B', "\u1F0B\u0345");
        compatMappings.put('\u1F8C', "\u1F0C\u0345");
        compatMappings.put('\u1F8D', "\u1F0D\u0345");
        compatMappings.put('\u1F8E', "\u1F0E\u0345");
        compatMappings.put('\u1F8F', "\u1F0F\u0345");
        compatMappings.put('\u1F90', "\u1F20\u0345");
        compatMappings.put('\u1F91', "\u1F21\u0345");
        compatMappings.put('\u1F92', "\u1F22\u0345");
        compatMappings.put('\u1F93', "\u1F23\u0345");
        compatMappings.put('\u1F94', "\u1F24\u0345");
        compatMappings.put('\u1F95', "\u1F25\u0345");
        compatMappings.put('\u1F96', "\u1F26\u0345");
        compatMappings.put('\u1F97', "\u1F27\u0345");
        compatMappings.put('\u1F98', "\u1F28\u0345");
        compatMappings.put('\u1F99', "\u1F29\u0345");
        compatMappings.put('\u1F9A', "\u1F2A\u0345");
        compatMappings.put('\u1F9B', "\u1F2B\u0345");
        compatMappings.put('\u1F9C', "\u1F2C\u0345");
        compatMappings.put('\u1F9D', "\u1F2D\u0345");
        compatMappings.put('\u1F9E', "\u1F2E\u0345");
        compatMappings.put('\u1F9F', "\u1F2F\u0345");
        compatMappings.put('\u1FA0', "\u1F60\u0345");
        compatMappings.put('\u1FA1', "\u1F61\u0345");
        compatMappings.put('\u1FA2', "\u1F62\u0345");
        compatMappings.put('\u1FA3', "\u1F63\u0345");
        compatMappings.put('\u1FA4', "\u1F64\u0345");
        compatMappings.put('\u1FA5', "\u1F65\u0345");
        compatMappings.put('\u1FA6', "\u1F66\u0345");
        compatMappings.put('\u1FA7', "\u1F67\u0345");
        compatMappings.put('\u1FA8', "\u1F68\u0345");
        compatMappings.put('\u1FA9', "\u1F69\u0345");
        compatMappings.put('\u1FAA', "\u1F6A\u0345");
        compatMappings.put('\u1FAB', "\u1F6B\u0345");
        compatMappings.put('\u1FAC', "\u1F6C\u0345");
        compatMappings.put('\u1FAD', "\u1F6D\u0345");
        compatMappings.put('\u1FAE', "\u1F6E\u0345");
        compatMappings.put('\u1FAF', "\u1F6F\u0345");
        compatMappings.put('\u1FB0', "\u03B1\u0306");
        compatMappings.put('\u1FB1', "\u03B1\u0304");
        compatMappings.put('\u1FB2', "\u1F70\u0345");
        compatMappings.put('\u1FB3', "\u03B1\u0345");
        compatMappings.put('\u1FB4', "\u03AC\u0345");
        compatMappings.put('\u1FB6', "\u03B1\u0342");
        compatMappings.put('\u1FB7', "\u1FB6\u0345");
        compatMappings.put('\u1FB8', "\u0391\u0306");
        compatMappings.put('\u1FB9', "\u0391\u0304");
        compatMappings.put('\u1FBA', "\u0391\u0300");
        compatMappings.put('\u1FBB', "\u0386");
        compatMappings.put('\u1FBC', "\u0391\u0345");
        compatMappings.put('\u1FBD', " \u0313");            // compat
        compatMappings.put('\u1FBE', "\u03B9");             // compat
        compatMappings.put('\u1FBF', " \u0313");
        compatMappings.put('\u1FC0', " \u0342");
        compatMappings.put('\u1FC1', "\u00A8\u0342");
        compatMappings.put('\u1FC2', "\u1F74\u0345");
        compatMappings.put('\u1FC3', "\u03B7\u0345");
        compatMappings.put('\u1FC4', "\u03AE\u0345");
        compatMappings.put('\u1FC6', "\u03B7\u0342");
        compatMappings.put('\u1FC7', "\u1FC6\u0345");
        compatMappings.put('\u1FC8', "\u0395\u0300");
        compatMappings.put('\u1FC9', "\u0388");
        compatMappings.put('\u1FCA', "\u0397\u0300");
        compatMappings.put('\u1FCB', "\u0389");
        compatMappings.put('\u1FCC', "\u0397\u0345");
        compatMappings.put('\u1FCD', "\u1FBF\u0300");
        compatMappings.put('\u1FCE', "\u1FBF\u0301");
        compatMappings.put('\u1FCF', "\u1FBF\u0342");
        compatMappings.put('\u1FD0', "\u03B9\u0306");
        compatMappings.put('\u1FD1', "\u03B9\u0304");
        compatMappings.put('\u1FD2', "\u03CA\u0300");
        compatMappings.put('\u1FD3', "\u0390");
        compatMappings.put('\u1FD6', "\u03B9\u0342");
        compatMappings.put('\u1FD7', "\u03CA\u0342");
        compatMappings.put('\u1FD8', "\u0399\u0306");
        compatMappings.put('\u1FD9', "\u0399\u0304");
        compatMappings.put('\u1FDA', "\u0399\u0300");
        compatMappings.put('\u1FDB', "\u038A");
        compatMappings.put('\u1FDD', "\u1FFE\u0300");
        compatMappings.put('\u1FDE', "\u1FFE\u0301");
        compatMappings.put('\u1FDF', "\u1FFE\u0342");
        compatMappings.put('\u1FE0', "\u03C5\u0306");
        compatMappings.put('\u1FE1', "\u03C5\u0304");
        compatMappings.put('\u1FE2', "\u03CB\u0300");
        compatMappings.put('\u1FE3', "\u03B0");
        compatMappings.put('\u1FE4', "\u03C1\u0313");
        compatMappings.put('\u1FE5', "\u03C1\u0314");
        compatMappings.put('\u1FE6', "\u03C5\u0342");
        compatMappings.put('\u1FE7', "\u03CB\u0342");
        compatMappings.put('\u1FE8', "\u03A5\u0306");
        compatMappings.put('\u1FE9', "\u03A5\u0304");
        compatMappings.put('\u1FEA', "\u03A5\u0300");
        compatMappings.put('\u1FEB', "\u038E");
        compatMappings.put('\u1FEC', "\u03A1\u0314");
        compatMappings.put('\u1FED', "\u00A8\u0300");
        compatMappings.put('\u1FEE', "\u0385");
        // This maps to the ASCII backquote, not to a combining grave.
        compatMappings.put('\u1FEF', "`");
        compatMappings.put('\u1FF2', "\u1F7C\u0345");
        compatMappings.put('\u1FF3', "\u03C9\u0345");
        compatMappings.put('\u1FF4', "\u03CE\u0345");
        compatMappings.put('\u1FF6', "\u03C9\u0342");
        compatMappings.put('\u1FF7', "\u1FF6\u0345");
        compatMappings.put('\u1FF8', "\u039F\u0300");
        compatMappings.put('\u1FF9', "\u038C");
        compatMappings.put('\u1FFA', "\u03A9\u0300");
        compatMappings.put('\u1FFB', "\u038F");
        compatMappings.put('\u1FFC', "\u03A9\u0345");
        compatMappings.put('\u1FFD', "\u00B4");             // compat
        compatMappings.put('\u1FFE', " \u0314");            // compat
        compatMappings.put('\u2000', "\u2002");             // compat
        compatMappings.put('\u2001', "\u2003");             // compat
        compatMappings.put('\u2002', " ");                  // compat
        compatMappings.put('\u2003', " ");                  // compat
        compatMappings.put('\u2004', " ");                  // compat
        compatMappings.put('\u2005', " ");                  // compat
        compatMappings.put('\u2006', " ");                  // compat
        compatMappings.put('\u2007', " ");                  // compat
        compatMappings.put('\u2008', " ");                  // compat
        compatMappings.put('\u2009', " ");                  // compat
        compatMappings.put('\u200A', " ");                  // compat
        // The non-breaking hyphen becomes a plain hyphen U+2010, so the no-break behaviour is
        // lost.
        compatMappings.put('\u2011', "\u2010");             // compat
        compatMappings.put('\u2017', " \u0333");            // compat
        compatMappings.put('\u2024', ".");                  // compat
        compatMappings.put('\u2025', "..");                 // compat
        compatMappings.put('\u2026', "...");                // compat
        compatMappings.put('\u202F', " ");                  // compat
        // Multiple primes repeat U+2032 or U+2035 once per prime.
        compatMappings.put('\u2033', "\u2032\u2032");       // compat
        compatMappings.put('\u2034', "\u2032\u2032\u2032"); // compat
        compatMappings.put('\u2036', "\u2035\u2035");       // compat
        compatMappings.put('\u2037', "\u2035\u2035\u2035"); // compat
        compatMappings.put('\u203C', "!!");                 // compat
        compatMappings.put('\u203E', " \u0305");            // compat
        compatMappings.put('\u2047', "??");                 // compat
        compatMappings.put('\u2048', "?!");                 // compat
        compatMappings.put('\u2049', "!?");                 // compat
        // At four chars, this is the longest value in the table. A buffer growing by at most 4 per
        // char covers one step.
        compatMappings.put('\u2057', "\u2032\u2032\u2032\u2032");// compat
        compatMappings.put('\u205F', " ");                  // compat
        compatMappings.put('\u2070', "0");                  // compat
        compatMappings.put('\u2071', "i");                  // compat
        compatMappings.put('\u2074', "4");                  // compat
        compatMappings.put('\u2075', "5");                  // compat
        compatMappings.put('\u2076', "6");                  // compat
        compatMappings.put('\u2077', "7");                  // compat
        compatMappings.put('\u2078', "8");                  // compat
        compatMappings.put('\u2079', "9");                  // compat
        compatMappings.put('\u207A', "+");                  // compat
        // This maps to the minus sign U+2212, not to ASCII '-'.
        compatMappings.put('\u207B', "\u2212");             // compat
        compatMappings.put('\u207C', "=");                  // compat
        compatMappings.put('\u207D', "(");                  // compat
        compatMappings.put('\u207E', ")");                  // compat
        compatMappings.put('\u207F', "n");                  // compat
        compatMappings.put('\u2080', "0");                  // compat
        compatMappings.put('\u2081', "1");                  // compat
        compatMappings.put('\u2082', "2");                  // compat
        compatMappings.put('\u2083', "3");                  // compat
        compatMappings.put('\u2084', "4");                  // compat
        compatMappings.put('\u2085', "5");                  // compat
        compatMappings.put('\u2086', "6");                  // compat
        compatMappings.put('\u2087', "7");                  // compat
        compatMappings.put('\u2088', "8");                  // compat
        compatMappings.put('\u2089', "9");                  // compat
        compatMappings.put('\u208A', "+");                  // compat
        compatMappings.put('\u208B', "\u2212");             // compat
        compatMappings.put('\u208C', "=");                  // compat
        compatMappings.put('\u208D', "(");                  // compat
        compatMappings.put('\u208E', ")");                  // compat
        compatMappings.put('\u2090', "a");                  // compat
        compatMappings.put('\u2091', "e");                  // compat
        compatMappings.put('\u2092', "o");                  // compat
        compatMappings.put('\u2093', "x");                  // compat
        compatMappings.put('\u2094', "\u0259");             // compat
        // One currency char becomes two ASCII letters.
        compatMappings.put('\u20A8', "Rs");                 // compat
        // These use ASCII '/'. The fractions use U+2044 instead.
        compatMappings.put('\u2100', "a/c");                // compat
        compatMappings.put('\u2101', "a/s");                // compat
        compatMappings.put('\u2102', "C");                  // compat
        // The degree sign U+00B0 followed by a letter. U+00B0 has no entry, so one step completes
        // it.
        compatMappings.put('\u2103', "\u00B0C");            // compat
        compatMappings.put('\u2105', "c/o");                // compat
        compatMappings.put('\u2106', "c/u");                // compat
        compatMappings.put('\u2107', "\u0190");             // compat
        compatMappings.put('\u2109', "\u00B0F");            // compat
        compatMappings.put('\u210A', "g");                  // compat
        compatMappings.put('\u210B', "H");                  // compat
        compatMappings.put('\u210C', "H");                  // compat
        compatMappings.put('\u210D', "H");                  // compat
        compatMappings.put('\u210E', "h");                  // compat
        compatMappings.put('\u210F', "\u0127");             // compat
        compatMappings.put('\u2110', "I");                  // compat
        compatMappings.put('\u2111', "I");                  // compat
        compatMappings.put('\u2112', "L");                  // compat
        compatMappings.put('\u2113', "l");                  // compat
        compatMappings.put('\u2115', "N");                  // compat
        compatMappings.put('\u2116', "No");                 // compat
        compatMappings.put('\u2119', "P");                  // compat
        compatMappings.put('\u211A', "Q");                  // compat
        compatMappings.put('\u211B', "R");                  // compat
        compatMappings.put('\u211C', "R");                  // compat
        compatMappings.put('\u211D', "R");                  // compat
        // Signs become two or three ASCII capitals.
        compatMappings.put('\u2120', "SM");                 // compat
        compatMappings.put('\u2121', "TEL");                // compat
        compatMappings.put('\u2122', "TM");                 // compat
        compatMappings.put('\u2124', "Z");                  // compat
        // Ohm sign becomes Greek capital omega. That is a different char with the same look, and
        // the length stays 1.
        compatMappings.put('\u2126', "\u03A9");
        compatMappings.put('\u2128', "Z");                  // compat
        // Kelvin sign becomes ASCII 'K'.
        compatMappings.put('\u212A', "K");
        compatMappings.put('\u212B', "\u00C5");
        compatMappings.put('\u212C', "B");                  // compat
        compatMappings.put('\u212D', "C");                  // compat
        compatMappings.put('\u212F', "e");                  // compat
        compatMappings.put('\u2130', "E");                  // compat
        compatMappings.put('\u2131', "F");                  // compat
        compatMappings.put('\u2133', "M");                  // compat
        compatMappings.put('\u2134', "o");                  // compat
        // Letterlike symbols map into the Hebrew block.
        compatMappings.put('\u2135', "\u05D0");             // compat
        compatMappings.put('\u2136', "\u05D1");             // compat
        compatMappings.put('\u2137', "\u05D2");             // compat
        compatMappings.put('\u2138', "\u05D3");             // compat
        compatMappings.put('\u2139', "i");                  // compat
        compatMappings.put('\u213B', "FAX");                // compat
        compatMappings.put('\u213C', "\u03C0");             // compat
        compatMappings.put('\u213D', "\u03B3");             // compat
        compatMappings.put('\u213E', "\u0393");             // compat
        compatMappings.put('\u213F', "\u03A0");             // compat
        compatMappings.put('\u2140', "\u2211");             // compat
        compatMappings.put('\u2145', "D");                  // compat
        compatMappings.put('\u2146', "d");                  // compat
        compatMappings.put('\u2147', "e");                  // compat
        compatMappings.put('\u2148', "i");                  // compat
        compatMappings.put('\u2149', "j");                  // compat
        // Same shape as the Latin-1 fractions: numerator, U+2044, denominator.
        compatMappings.put('\u2153', "1\u20443");           // compat
        compatMappings.put('\u2154', "2\u20443");           // compat
        compatMappings.put('\u2155', "1\u20445");           // compat
        compatMappings.put('\u2156', "2\u20445");           // compat
        compatMappings.put('\u2157', "3\u20445");           // compat
        compatMappings.put('\u2158', "4\u20445");           // compat
        compatMappings.put('\u2159', "1\u20446");           // compat
        compatMappings.put('\u215A', "5\u20446");           // compat
        compatMappings.put('\u215B', "1\u20448");           // compat
        compatMappings.put('\u215C', "3\u20448");           // compat
        compatMappings.put('\u215D', "5\u20448");           // compat
        compatMappings.put('\u215E', "7\u20448");           // compat
        // This value has only numerator and slash, two chars, with no denominator.
        compatMappings.put('\u215F', "1\u2044");            // compat
        compatMappings.put('\u2160', "I");                  // compat
        compatMappings.put('\u2161', "II");                 // compat
        compatMappings.put('\u2162', "III");                // compat
        compatMappings.put('\u2163', "IV");                 // compat
        compatMappings.put('\u2164', "V");                  // compat
        compatMappings.put('\u2165', "VI");                 // compat
        compatMappings.put('\u2166', "VII");                // compat
        compatMappings.put('\u2167', "VIII");               // compat
        compatMappings.put('\u2168', "IX");                 // compat
        compatMappings.put('\u2169', "X");                  // compat
        compatMappings.put('\u216A', "XI");                 // compat
        compatMappings.put('\u216B', "XII");                // compat
        compatMappings.put('\u216C', "L");                  // compat
        compatMappings.put('\u216D', "C");                  // compat
        compatMappings.put('\u216E', "D");                  // compat
        compatMappings.put('\u216F', "M");                  // compat
        compatMappings.put('\u2170', "i");                  // compat
        compatMappings.put('\u2171', "ii");                 // compat
        compatMappings.put('\u2172', "iii");                // compat
        compatMappings.put('\u2173', "iv");                 // compat
        compatMappings.put('\u2174', "v");                  // compat
        compatMappings.put('\u2175', "vi");                 // compat
        compatMappings.put('\u2176', "vii");                // compat
        compatMappings.put('\u2177', "viii");               // compat
        compatMappings.put('\u2178', "ix");                 // compat
        compatMappings.put('\u2179', "x");                  // compat
        compatMappings.put('\u217A', "xi");                 // compat
        compatMappings.put('\u217B', "xii");                // compat
        compatMappings.put('\u217C', "l");                  // compat
        compatMappings.put('\u217D', "c");                  // compat
        compatMappings.put('\u217E', "d");                  // compat
        compatMappings.put('\u217F', "m");                  // compat
        // Negated symbols split into the base symbol followed by U+0338.
        compatMappings.put('\u219A', "\u2190\u0338");
        compatMappings.put('\u219B', "\u2192\u0338");
        compatMappings.put('\u21AE', "\u2194\u0338");
        compatMappings.put('\u21CD', "\u21D0\u0338");
        compatMappings.put('\u21CE', "\u21D4\u0338");
        compatMappings.put('\u21CF', "\u21D2\u0338");
        compatMappings.put('\u2204', "\u2203\u0338");
        compatMappings.put('\u2209', "\u2208\u0338");
        compatMappings.put('\u220C', "\u220B\u0338");
        compatMappings.put('\u2224', "\u2223\u0338");
        compatMappings.put('\u2226', "\u2225\u0338");
        // Multiple integrals repeat the single integral once per stroke.
        compatMappings.put('\u222C', "\u222B\u222B");       // compat
        compatMappings.put('\u222D', "\u222B\u222B\u222B"); // compat
        compatMappings.put('\u222F', "\u222E\u222E");       // compat
        compatMappings.put('\u2230', "\u222E\u222E\u222E"); // compat
        compatMappings.put('\u2241', "\u223C\u0338");
        compatMappings.put('\u2244', "\u2243\u0338");
        compatMappings.put('\u2247', "\u2245\u0338");
        compatMappings.put('\u2249', "\u2248\u0338");
        // The base here is ASCII '='. It has no entry, so one step ends at '=' U+0338.
        compatMappings.put('\u2260', "\u003D\u0338");
        compatMappings.put('\u2262', "\u2261\u0338");
        compatMappings.put('\u226D', "\u224D\u0338");
        compatMappings.put('\u226E', "\u003C\u0338");
        compatMappings.put('\u226F', "\u003E\u0338");
        compatMappings.put('\u2270', "\u2264\u0338");
        compatMappings.put('\u2271', "\u2265\u0338");
        compatMappings.put('\u2274', "\u2272\u0338");
        compatMappings.put('\u2275', "\u2273\u0338");
        compatMappings.put('\u2278', "\u2276\u0338");
        compatMappings.put('\u2279', "\u2277\u0338");
        compatMappings.put('\u2280', "\u227A\u0338");
        compatMappings.put('\u2281', "\u227B\u0338");
        compatMappings.put('\u2284', "\u2282\u0338");
        compatMappings.put('\u2285', "\u2283\u0338");
        compatMappings.put('\u2288', "\u2286\u0338");
        compatMappings.put('\u2289', "\u2287\u0338");
        compatMappings.put('\u22AC', "\u22A2\u0338");
        compatMappings.put('\u22AD', "\u22A8\u0338");
        compatMappings.put('\u22AE', "\u22A9\u0338");
        compatMappings.put('\u22AF', "\u22AB\u0338");
        compatMappings.put('\u22E0', "\u227C\u0338");
        compatMappings.put('\u22E1', "\u227D\u0338");
        compatMappings.put('\u22E2', "\u2291\u0338");
        compatMappings.put('\u22E3', "\u2292\u0338");
        compatMappings.put('\u22EA', "\u22B2\u0338");
        compatMappings.put('\u22EB', "\u22B3\u0338");
        compatMappings.put('\u22EC', "\u22B4\u0338");
        compatMappings.put('\u22ED', "\u22B5\u0338");
        // Angle brackets map to the CJK angle brackets. The length stays 1.
        compatMappings.put('\u2329', "\u3008");             // compat
        compatMappings.put('\u232A', "\u3009");             // compat
    }

    /**
     * Reads bidiClassMap only; charCategories is not consulted. A char with no entry gets 29, so
     * callers cannot tell an unmapped char from one stored with 29.
     */
    static int getCharCategory(char c) {
        // The char is boxed to Character, so only entries put with Character keys can match.
        if (bidiClassMap.containsKey(c)) {
            // The cast needs an Integer value. Any other type throws ClassCastException, and a key
            // stored with a null value throws NullPointerException on unboxing.
            return (Integer) bidiClassMap.get(c);
        }
        // fallback for chars missing from the table
        return 29;
    }
}

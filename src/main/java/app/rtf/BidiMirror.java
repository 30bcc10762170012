package app.rtf;

/**
 * Mirrored forms of characters for right-to-left runs (the Bidi_Mirroring_Glyph pairs of the
 * Unicode character database for brackets, comparison signs and the common math symbols).
 */
final class BidiMirror {
    /**
     * Pairs of characters that are each other's mirror image.
     */
    private static final char[][] PAIRS = {
        { '(', ')' }, { '<', '>' }, { '[', ']' }, { '{', '}' },
        { '\u00AB', '\u00BB' }, { '\u2039', '\u203A' }, { '\u2045', '\u2046' },
        { '\u207D', '\u207E' }, { '\u208D', '\u208E' },
        { '\u2208', '\u220B' }, { '\u2209', '\u220C' }, { '\u220A', '\u220D' },
        { '\u2264', '\u2265' }, { '\u2266', '\u2267' }, { '\u226A', '\u226B' },
        { '\u226E', '\u226F' }, { '\u2270', '\u2271' }, { '\u2272', '\u2273' },
        { '\u2276', '\u2277' }, { '\u227A', '\u227B' }, { '\u227C', '\u227D' },
        { '\u2282', '\u2283' }, { '\u2284', '\u2285' }, { '\u2286', '\u2287' },
        { '\u2288', '\u2289' }, { '\u228A', '\u228B' }, { '\u228F', '\u2290' },
        { '\u2291', '\u2292' }, { '\u22A2', '\u22A3' }, { '\u22B0', '\u22B1' },
        { '\u22B2', '\u22B3' }, { '\u22B4', '\u22B5' }, { '\u22D6', '\u22D7' },
        { '\u22D8', '\u22D9' }, { '\u22DA', '\u22DB' }, { '\u22DC', '\u22DD' },
        { '\u22DE', '\u22DF' }, { '\u22E0', '\u22E1' }, { '\u22E2', '\u22E3' },
        { '\u22E4', '\u22E5' }, { '\u22E6', '\u22E7' }, { '\u22E8', '\u22E9' },
        { '\u22EA', '\u22EB' }, { '\u22EC', '\u22ED' }, { '\u2308', '\u2309' },
        { '\u230A', '\u230B' }, { '\u2329', '\u232A' }, { '\u27E6', '\u27E7' },
        { '\u27E8', '\u27E9' }, { '\u27EA', '\u27EB' }, { '\u2983', '\u2984' },
        { '\u2985', '\u2986' }, { '\u3008', '\u3009' }, { '\u300A', '\u300B' },
        { '\u300C', '\u300D' }, { '\u300E', '\u300F' }, { '\u3010', '\u3011' },
        { '\u3014', '\u3015' }, { '\u3016', '\u3017' }, { '\u3018', '\u3019' },
        { '\u301A', '\u301B' }, { '\uFF08', '\uFF09' }, { '\uFF1C', '\uFF1E' },
        { '\uFF3B', '\uFF3D' }, { '\uFF5B', '\uFF5D' }, { '\uFF5F', '\uFF60' },
        { '\uFF62', '\uFF63' }
    };

    private BidiMirror() {
    }

    /**
     * The mirror image of the character, or the character itself when it has none.
     */
    static char mirror(char ch) {
        for (int i = 0; i < PAIRS.length; i++) {
            if (PAIRS[i][0] == ch) {
                return PAIRS[i][1];
            }
            if (PAIRS[i][1] == ch) {
                return PAIRS[i][0];
            }
        }
        return ch;
    }
}

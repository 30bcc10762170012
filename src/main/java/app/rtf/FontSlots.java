package app.rtf;

/**
 * Picks which of a run's four font names a character is drawn with. Every character falls in one
 * slot: 0 for ASCII, 1 for the complex scripts written right to left or with shaping (Hebrew,
 * Arabic, Syriac, Thaana, the Indic scripts and Thai), 2 for the East Asian scripts and 3 for the
 * other Latin, Greek and Cyrillic characters (high ANSI).
 */
class FontSlots {
    static final int ASCII = 0;
    static final int COMPLEX = 1;
    static final int EAST_ASIA = 2;
    static final int HIGH_ANSI = 3;

    private FontSlots() {
    }

    /**
     * The slot of a character, for example 'A' gives 0, 'א' gives 1, '中' gives 2 and 'é' gives 3.
     */
    static int slotOf(char c) {
        if (c < 0x80) {
            return ASCII;
        }
        if ((c >= 0x0590 && c <= 0x08FF) || (c >= 0x0900 && c <= 0x0DFF) || (c >= 0x0E00 && c <= 0x0E7F)
                || (c >= 0xFB1D && c <= 0xFDFF) || (c >= 0xFE70 && c <= 0xFEFF)) {
            return COMPLEX;
        }
        if ((c >= 0x1100 && c <= 0x11FF) || (c >= 0x2E80 && c <= 0x9FFF) || (c >= 0xA000 && c <= 0xA4CF)
                || (c >= 0xAC00 && c <= 0xD7AF) || (c >= 0xF900 && c <= 0xFAFF) || (c >= 0xFE30 && c <= 0xFE4F)
                || (c >= 0xFF00 && c <= 0xFFEF)) {
            return EAST_ASIA;
        }
        return HIGH_ANSI;
    }

    /**
     * The font name for the slot, from the four names in key order 230, 270, 235, 240 (ASCII, complex
     * script, East Asian and high ANSI), as StyleBuilder passes them. A slot whose own name is missing
     * uses the ASCII name.
     */
    static String selectFont(int slot, String ascii, String complex, String eastAsia, String highAnsi) {
        String name;
        switch (slot) {
            case HIGH_ANSI:
                name = highAnsi;
                break;
            case EAST_ASIA:
                name = eastAsia;
                break;
            case COMPLEX:
                name = complex;
                break;
            default:
                name = ascii;
                break;
        }
        return name != null ? name : ascii;
    }
}

package app.rtf;

/**
 * Codes of frame and table positioning in the binary Word format, to and from the values the model
 * stores (the same values as the RTF control words of ControlWordTables).
 * <p>
 * A horizontal position is a signed 16-bit value: 0 left, -4 centered, -8 right, -12 inside, -16
 * outside, any other value a distance in twips. The model stores the alignment as 1 left, 2
 * center, 3 right, 4 inside, 5 outside. A vertical position is the same with 0 inline, -4 top, -8
 * centered, -12 bottom, -16 inside, -20 outside; the model stores -1 inline, 1 top, 2 center, 3
 * bottom, 4 inside, 5 outside.
 * <p>
 * The position-code byte keeps the vertical reference in bits 4-5 (0 margin, 1 page, 2 paragraph,
 * the model's order) and the horizontal reference in bits 6-7 (0 column, 1 margin, 2 page, while
 * the model has 0 margin, 1 page, 2 column). 3 in either field means "not set".
 */
final class FieldCodes {
    private static final int[] HORIZONTAL_CODES = { 0, -4, -8, -12, -16 };
    private static final int[] VERTICAL_CODES = { -4, -8, -12, -16, -20 };

    private FieldCodes() {
    }

    /**
     * The horizontal position code of an alignment (1 to 5); an unknown alignment is left.
     */
    static int encodeCode(int alignment) {
        if (alignment >= 1 && alignment <= HORIZONTAL_CODES.length) {
            return HORIZONTAL_CODES[alignment - 1];
        }
        return 0;
    }

    /**
     * The alignment a horizontal position code stands for, or null when it is a distance.
     */
    static Object decodeCode(int code) {
        for (int i = 0; i < HORIZONTAL_CODES.length; i++) {
            if (HORIZONTAL_CODES[i] == code) {
                return Integer.valueOf(i + 1);
            }
        }
        return null;
    }

    /**
     * The vertical position code of an alignment (-1 inline, 1 to 5); an unknown one is inline.
     */
    static int encodeExtendedCode(int alignment) {
        if (alignment >= 1 && alignment <= VERTICAL_CODES.length) {
            return VERTICAL_CODES[alignment - 1];
        }
        return 0;
    }

    /**
     * The vertical alignment a position code stands for, or null when it is a distance.
     */
    static Object decodeExtendedCode(int code) {
        if (code == 0) {
            return Integer.valueOf(-1);
        }
        for (int i = 0; i < VERTICAL_CODES.length; i++) {
            if (VERTICAL_CODES[i] == code) {
                return Integer.valueOf(i + 1);
            }
        }
        return null;
    }

    /**
     * The 2-bit vertical reference: margin 0, page 1 and paragraph 2 keep their values.
     */
    static int encodeLowBits(int verticalRelative) {
        return verticalRelative >= 0 && verticalRelative <= 2 ? verticalRelative : 3;
    }

    static int decodeLowBits(int bits) {
        return bits;
    }

    /**
     * The 2-bit horizontal reference: margin 0 is stored as 1, page 1 as 2, column 2 as 0.
     */
    static int encodeHighBits(int horizontalRelative) {
        switch (horizontalRelative) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 0;
            default:
                return 3;
        }
    }

    static int decodeHighBits(int bits) {
        switch (bits) {
            case 0:
                return 2;
            case 1:
                return 0;
            default:
                return 1;
        }
    }
}

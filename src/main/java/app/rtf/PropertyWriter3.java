package app.rtf;

/**
 * Properties of an equation array (eqArrPr). Each writer stores its value under a fixed property
 * id, and removes it when the value equals the default (false, 0, or 2 for the alignment).
 */
class PropertyWriter3 extends ShapeDefaults {
    /** maxDist: spreads the equations to the maximum width. */
    void writeKeepNext(boolean value) {
        setOrRemove(15240, Boolean.valueOf(value), value);
    }

    /** objDist: spreads the objects evenly. */
    void writeKeepTogether(boolean value) {
        setOrRemove(15250, Boolean.valueOf(value), value);
    }

    /** rSp: the row spacing. */
    void writeSpacingAfter(int value) {
        setOrRemove(15260, Integer.valueOf(value), value != 0);
    }

    /** rSpRule: the row spacing rule. */
    void writeSpacingBefore(int value) {
        setOrRemove(15270, Integer.valueOf(value), value != 0);
    }

    /** baseJc: the vertical alignment of the array on the base line. */
    void writeAlignment(int value) {
        setOrRemove(15230, Integer.valueOf(value), value != 2);
    }

    @Override
    int kind() {
        return 9;
    }
}

/*
 * Sets shape property flags by id; each setter passes its boolean, or for the hyperlink a non-null
 * check, as the condition to setOrRemove.
 */
package app.rtf;

class RtfShapePropertyWriter extends ShapeDefaults {
    void setHyperlink(ClampedValue clampedValue) {
        setOrRemove(15150, clampedValue, clampedValue != null);
    }

    void setAnchorLocked(boolean b) {
        setOrRemove(15140, Boolean.valueOf(b), b);
    }

    void setBehindText(boolean b) {
        setOrRemove(15170, Boolean.valueOf(b), b);
    }

    void setLayoutInCell(boolean b) {
        setOrRemove(15160, Boolean.valueOf(b), b);
    }

    void setRelative(boolean b) {
        setOrRemove(15130, Boolean.valueOf(b), b);
        // Turning relative off also clears property 15140, the same one setAnchorLocked uses.
        if (!b) {
            setOrRemove(15140, Boolean.valueOf(false), false);
        }
    }

    @Override
    int kind() {
        return 5;
    }
}

/*
 * A ShapeDefaults variant for a fixed set of layout kinds; it matches text-like shapes and has
 * both the shape rule and enabling switched off.
 */
package app.rtf;

class LayoutKind extends ShapeDefaults
{
    private int kind;
    private int level = 0;

    /**
     * Any kind outside the eight listed values throws.
     */
    LayoutKind(int kind) {
        switch (kind) {
        case 7:

        case 8:

        case 11:

        case 12:

        case 14:

        case 16:

        case 24:

        case 25: {
            this.kind = kind;

            break;
        }

        default:
            throw new IllegalStateException(
                "Please report exception");
        }
    }

    /**
     * Clamps to -2..2 and ignores zero, so setLevel(5) stores 2 and setLevel(0) keeps the old
     * level.
     */
    void setLevel(int newLevel) {
        if (newLevel < -2) {
            newLevel = -2;
        } else if (newLevel > 2) {
            newLevel = 2;
        }

        if (newLevel != 0) {
            level = newLevel;
        }
    }

    @Override
    boolean matchesShape(Attribute2 shape) {
        return (isTextLike(shape));
    }

    @Override
    int kind() {
        return (kind);
    }

    @Override
    boolean usesShapeRule() {
        return (false);
    }

    @Override
    boolean isEnabled() {
        return (false);
    }

    int getLevel() {
        return (level);
    }
}

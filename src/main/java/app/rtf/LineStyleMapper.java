package app.rtf;

/**
 * Maps a drawing shape's line join and line cap codes (join: 0 bevel, 1 miter, 2 round; cap: 0
 * round, 1 square, 2 flat) to the pen's codes (join: 0 miter, 1 bevel, 2 round; cap: 0 flat,
 * 1 square, 2 round). An unknown code maps to the shape's default: a round join and a flat cap.
 */
final class LineStyleMapper {

    private LineStyleMapper() {
    }

    static int toLineJoin(int joinStyle) {
        switch (joinStyle) {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                return 2;
        }
    }

    /** The cap at both ends of the line. */
    static int toEndCap(int capStyle) {
        switch (capStyle) {
            case 0:
                return 2;
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    /** The cap at the ends of the dashes, which has no square form: a square cap gives flat dashes. */
    static int toCapStyle(int capStyle) {
        return capStyle == 0 ? 2 : 0;
    }
}

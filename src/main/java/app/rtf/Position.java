/*
 * Holds a horizontal and a vertical LevelFlag and has no setters. The integer and Point
 * constructors wrap each coordinate in a LevelFlag created with false, and the no-argument form
 * starts at Point.ORIGIN.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.Point;

class Position {
    private LevelFlag horizontal;
    private LevelFlag vertical;

    Position() {
        this(Point.ORIGIN);
    }

    Position(int x, int y) {
        this(new Point(x, y));
    }

    Position(Point pt) {
        this(new LevelFlag(pt.getX(), false), new LevelFlag(pt.getY(), false));
    }

    Position(LevelFlag horizontal, LevelFlag vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    LevelFlag getHorizontal() {
        return this.horizontal;
    }

    LevelFlag getVertical() {
        return this.vertical;
    }

    @Override
    public String toString() {
        // Each axis is rendered by its LevelFlag's own toString.
        return MessageFormatter.format("X:{0}, Y:{1}", new Object[]{getHorizontal().toString(), getVertical().toString()});
    }
}

/*
 * Immutable level number with a marker flag; it prints with a leading @ when marked.
 */
package app.rtf;

import pdf.MessageFormatter;

/**
 * Encapsulates an integer that may or may not be
 * marked with {@code @}.
 */
class LevelFlag {
    private int level;
    private boolean marked;

    LevelFlag() {
        this(0, false);
    }

    LevelFlag(int level) {
        this(level, false);
    }

    LevelFlag(int level, boolean marked) {
        this.level = level;
        this.marked = marked;
    }

    boolean isMarked() {
        return marked;
    }

    int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return MessageFormatter.format("{0}{1}",
                isMarked() ? "@" : "", getLevel());
    }
}

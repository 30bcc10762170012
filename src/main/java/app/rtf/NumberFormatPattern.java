/*
 * Splits a pattern string into commands and numeric values in one pass. tokenize collects letters
 * into command tokens and digits into values, and flushNumber and flushLevel commit each finished
 * token. The constructor then copies the commands into an array and groups the values in pairs as
 * Positions. Values that follow an r, v or t command are offset by base values recorded from the
 * last command of another kind.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

class NumberFormatPattern {
    private StringBuilder token;
    private PathCommand[] formats;
    private boolean isNumericFormat;
    private Position[] ranges;
    /**
     * Number of values flushed since the last command. It decides which base value applies, and it
     * is halved into a pair count when the command is closed.
     */
    private int itemCount;
    /**
     * Base values taken from the first value and the later values of the last command that was not
     * r, v or t.
     */
    private int leftIndent;
    private int firstIndent;
    private ArrayList tokens;
    private ArrayList boundaries;
    private static final StringIndexMap KEYWORDS = new StringIndexMap("r", "v", "t");

    NumberFormatPattern(String pattern) {
        this.token = new StringBuilder();
        this.tokens = new ArrayList();
        this.boundaries = new ArrayList();
        this.tokenize(pattern);
        this.formats = new PathCommand[this.tokens.size()];
        for (int i = 0; i < this.tokens.size(); ++i) {
            this.formats[i] = (PathCommand)this.tokens.get(i);
        }
        // Values pair up in order, and an odd trailing value is dropped: for example, five values
        // give two Positions.
        this.ranges = new Position[this.boundaries.size() / 2];
        for (int j = 0; j < this.boundaries.size() / 2; ++j) {
            this.ranges[j] = new Position((LevelFlag)this.boundaries.get(j * 2), (LevelFlag)this.boundaries.get(j * 2 + 1));
        }
    }

    /**
     * Type 3 always gets a count of 1. Otherwise the pair count is divided by the argument count,
     * so 6 pairs over 3 arguments gives 2, and zero arguments give 0.
     */
    private static int scaledCount(PathCommand token, int count) {
        if (token.getType() != 3) {
            final int args = token.getArgCount();
            return (args > 0) ? (count / args) : 0;
        }
        return 1;
    }

    /**
     * A leading '@' sets the flag and is trimmed off before the integer is parsed. Text with
     * nothing in it yields a default LevelFlag.
     */
    static LevelFlag parseToken(String text) {
        if (StringUtil.hasText(text)) {
            boolean affixLR = false;
            if (text.startsWith("@")) {
                affixLR = true;
                text = MessageFormatter.trim(text, '@');
            }
            return new LevelFlag(ValueFormats.parseIntTrimmed(text), affixLR);
        }
        return new LevelFlag();
    }

    private void tokenize(String text) {
        // State 0 follows a comma, 1 is inside letters, 2 follows '@', and 3 is inside a plain
        // number. Characters other than digits, '-', lowercase letters, ',' and '@' are ignored.
        int state = 1;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (Character.isDigit(c) || c == '-') {
                int next = 3;
                if (state != 0) {
                    if (state == 1) {
                        this.flushNumber();
                    } else {
                        next = state;
                    }
                }
                this.token.append(c);
                state = next;
            } else if (Character.isLowerCase(c)) {
                if (state != 0) {
                    if (state == 1) {
                        // A run of letters is split as soon as the letters gathered so far form a
                        // recognised command, so "rv" yields "r" and then "v".
                        if (isKnownKeyword(this.token.toString())) {
                            this.flushNumber();
                        }
                    } else if (state == 2 || state == 3) {
                        this.flushLevel();
                    }
                } else {
                    this.flushLevel();
                }
                this.token.append(c);
                state = 1;
            } else if (c == ',') {
                if (state == 1) {
                    this.flushNumber();
                }
                this.flushLevel();
                state = 0;
            } else if (c == '@') {
                if (state != 0) {
                    if (state == 1) {
                        this.flushNumber();
                    } else if (state == 2 || state == 3) {
                        this.flushLevel();
                    }
                }
                this.token.append(c);
                state = 2;
            }
        }
        // The last token is always committed as a command, whatever state the loop ended in.
        this.flushNumber();
    }

    /**
     * Before adding the new command, the previous one is rebuilt with its final count from the
     * values gathered since it: for example, 4 values make 2 pairs. The new command then sets
     * isNumericFormat according to whether it is r, v or t.
     */
    private void flushNumber() {
        if (this.tokens.size() > 0) {
            final PathCommand prevToken = (PathCommand)this.tokens.get(this.tokens.size() - 1);
            this.tokens.set(this.tokens.size() - 1,
                new PathCommand(prevToken.getType(), scaledCount(prevToken, this.itemCount / 2)));
        }
        String keyword = this.token.toString();
        this.token.setLength(0);
        PathCommand command = new PathCommand(keywordKind(keyword), 0);
        ListUtils.append(this.tokens, command);
        this.isNumericFormat = isNumericToken(keyword);
        this.itemCount = 0;
    }

    private static boolean isKnownKeyword(String token) {
        return keywordKind(token) != -1;
    }

    private static int keywordKind(String token) {
        final int i = NumberFormatPattern.KEYWORDS.indexOf(token);
        switch (i) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                return ElementAttributeMaps.parsePathCommand(token);
            }
        }
    }

    private void flushLevel() {
        String token = this.token.toString();
        this.token.setLength(0);
        LevelFlag level = parseToken(token);
        final boolean suffix = StringUtil.isNonZero(this.itemCount);
        if (this.isNumericFormat) {
            // Example: after a command other than r, v or t whose values were 10 and 20, the bases
            // are 10 and 20, so values 5 and 5 after an r are stored as 15 and 25.
            level = suffix ? new LevelFlag(level.getLevel() + this.firstIndent) : new LevelFlag(level.getLevel() + this.leftIndent);
        }
        else if (suffix) {
            this.firstIndent = level.getLevel();
        }
        else {
            this.leftIndent = level.getLevel();
        }
        ListUtils.append(this.boundaries, level);
        ++this.itemCount;
    }

    private static boolean isNumericToken(String token) {
        final int i = NumberFormatPattern.KEYWORDS.indexOf(token);
        return i == 0 || i == 1 || i == 2;
    }

    PathCommand[] getFormats() {
        return this.formats;
    }

    Position[] getRanges() {
        return this.ranges;
    }
}

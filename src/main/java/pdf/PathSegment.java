package pdf;

import java.util.regex.MatchResult;

/**
 * One match of a {@link PatternReplacer}, or the failed search for one.
 */
public class PathSegment {

    private final MatchResult matcher;
    private final boolean success;

    PathSegment(MatchResult matcher, boolean success) {
        this.matcher = matcher;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isMatched() {
        return success;
    }

    public boolean found() {
        return success;
    }

    public boolean matches() {
        return success;
    }

    public MatchResult getMatcher() {
        return matcher;
    }

    /**
     * Where the match starts in the text.
     */
    public int getIndex() {
        return matcher.start();
    }

    public int getLength() {
        return matcher.end() - matcher.start();
    }

    /**
     * The matched text, "" when nothing matched.
     */
    public String getValue() {
        return success ? matcher.group() : "";
    }

    public MatchGroups groups() {
        return new MatchGroups(this);
    }
}

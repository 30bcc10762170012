package pdf;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiled regular expression (java.util.regex syntax and flags) with find, test, split and
 * replace helpers.
 */
public class PatternReplacer {

    private final Pattern pattern;

    public PatternReplacer(String regex) {
        this(regex, 0);
    }

    /**
     * The flags are those of {@link Pattern#compile(String, int)}.
     */
    public PatternReplacer(String regex, int flags) {
        this.pattern = Pattern.compile(regex, flags);
    }

    public static String quote(String text) {
        return Pattern.quote(text);
    }

    /**
     * The first match of the expression in the text.
     */
    public static Matcher match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        m.find();
        return m;
    }

    /**
     * True when the whole text matches.
     */
    public boolean matches(String text) {
        return pattern.matcher(text).matches();
    }

    /**
     * True when the expression occurs anywhere in the text.
     */
    public boolean isMatch(String text) {
        return pattern.matcher(text).find();
    }

    /**
     * The first match from the start of the text; see {@link PathSegment#isSuccess()}.
     */
    public PathSegment match(String text) {
        return match(text, 0);
    }

    /**
     * The first match at or after the offset.
     */
    public PathSegment match(String text, int start) {
        Matcher m = pattern.matcher(text);
        return new PathSegment(m, m.find(start));
    }

    public PathSegment matchAt(String text, int start) {
        return match(text, start);
    }

    /**
     * All matches, left to right, none overlapping.
     */
    public ElementList findAll(String text) {
        ElementList list = new ElementList();
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            list.add(new PathSegment(m.toMatchResult(), true));
        }
        return list;
    }

    /**
     * The pieces of text between the matches, in order; "a, b,c" with the pattern "\\s*,\\s*"
     * gives "a", "b" and "c". Trailing empty pieces are dropped.
     */
    public String[] splitText(String text) {
        return pattern.split(text);
    }

    public PathSegment[] matchAll(String text) {
        ElementList list = findAll(text);
        PathSegment[] result = new PathSegment[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Every match replaced; "$1" in the replacement stands for group 1.
     */
    public String replaceAll(String text, String replacement) {
        return pattern.matcher(text).replaceAll(replacement);
    }
}

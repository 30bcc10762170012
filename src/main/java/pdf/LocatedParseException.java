/*
 * Parse error that carries the source text and an integer offset along with the message, which the
 * first constructor argument, the offset and the base message fill.
 */
package pdf;

public class LocatedParseException extends XPathErrorBase {
    public LocatedParseException(String s, int i, String s1) {
        super(s1);
        offset = i;
        source = s;
    }

    public String getSource() {
        return source;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        // Appending the Class object uses its toString, so the text starts with "class
        // pdf.LocatedParseException: " before the source, offset and message.
        return (new StringBuffer()).append(LocatedParseException.class).append(": ").append(getSource()).append(": ").append(getOffset()).append(": ").append(getMessage()).toString();
    }

    private int offset;

    private String source;

    static  {
        System.getProperty("line.separator");
    }
}

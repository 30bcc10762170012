/*
 * Holds the parts of a LINK field code and converts between them and the code text. parse reads
 * the three leading items, the \a flag, the \f number and the link-type switch through
 * ExpressionParser. serialize writes them back in a fixed order, and fromProps fills one from
 * ObjectProperties first. The width field keeps the link-type switch as a value from 0 to 5.
 */
package app.rtf;

import java.util.HashMap;

class RtfLinkInfo implements NameIndex {
    int getNumber() {
        return number;
    }

    void setNumber(int number) {
        this.number = number;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int lookupIndex(String name) {
        // Classifies switches by their position in KNOWN_CODES: entries 0-7 (the six type
        // switches, \a and \d) give 1, \f gives 2, and any other name gives 0.
        switch(KNOWN_CODES.indexOf(name)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return 1;
            case 8:
                return 2;
            default:
                return 0;
        }
    }

    void setPrefix(String prefix) {
        pdf.StringUtil.requireNonNull((Object)prefix, "value");
        this.prefix = prefix;
    }

    void setPath(String path) {
        pdf.StringUtil.requireNonNull((Object)path, "value");
        this.path = path;
    }

    boolean isHidden() {
        return hidden;
    }

    String getPrefix() {
        return prefix;
    }

    void setSuffix(String suffix) {
        pdf.StringUtil.requireNonNull((Object)suffix, "value");
        this.suffix = suffix;
    }

    String getPath() {
        return path;
    }

    String getSuffix() {
        return suffix;
    }

    static String serialize(RtfLinkInfo link) {
        StringBuilder builder = new StringBuilder();
        pdf.StringBuilderUtil.appendFormat(builder, " LINK {0} {1} {2} ", link.getPrefix(), FieldEscaper.escape(link.getPath()), FieldEscaper.escape(link.getSuffix()));
        if (link.isHidden()) {
            builder.append("\\a ");
        }

        // A number of 0 is never written, so parse cannot tell it from an absent \f.
        if (link.getNumber() != 0) {
            pdf.StringBuilderUtil.appendFormat(builder, "\\f {0} ", new Object[]{link.getNumber()});
        }

        // The type switch always closes the code, and a width without a mapping falls back to \p:
        // width 2 gives \h, width 9 gives \p.
        return builder.append(codeFor(link.getWidth())).toString();
    }

    /**
     * The LINK field code of a linked object: class name, source file and item, \a for automatic
     * update, the \f format and the link type switch, as ObjectProperties stores them.
     */
    static String fromProps(ObjectProperties props) {
        RtfLinkInfo link = new RtfLinkInfo();
        link.setPrefix(props.getTitle());
        link.setPath(props.getDescription());
        // A null alt text keeps the empty suffix set in the constructor.
        if (props.getAltText() != null) {
            link.setSuffix(props.getAltText());
        }
        link.setHidden(props.isHidden());
        link.setNumber(props.getFlagsValue());
        link.setWidth(props.getShapeId());
        return serialize(link);
    }

    static int valueFor(String code) {
        return (Integer)pdf.MapUtil.lookup(codeToValue, code, Integer.valueOf(0));
    }

    static String codeFor(int value) {
        return (String)pdf.MapUtil.lookup(valueToCode, Integer.valueOf(value), "\\p");
    }

    static RtfLinkInfo parse(String fieldCode) {
        RtfLinkInfo info = new RtfLinkInfo();
        ExpressionParser parser = new ExpressionParser(fieldCode, info);
        info.setPrefix(parser.getItemText(0));
        info.setPath(parser.getItemText(1));
        info.setSuffix(parser.getItemText(2));
        info.setHidden(parser.hasSpan("\\a"));
        // Integer.MIN_VALUE from the parse is treated as no value and leaves the number at 0.
        int number = pdf.ValueFormats.parseIntRounded(parser.getLabelText("\\f"));
        if (number != Integer.MIN_VALUE) {
            info.setNumber(number);
        }

        for(Object item : parser.getSpans()) {
            StyledSpan fieldSwitch = (StyledSpan) item;
            int index = KNOWN_CODES.indexOf(fieldSwitch.getOwner().getLowerName());
            // Only the six type switches (entries 0-5) set the width, and \d is not used here.
            // With several type switches the last one wins.
            if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
                info.setWidth(valueFor(fieldSwitch.getOwner().getLowerName()));
            }
        }

        return info;
    }

    private static HashMap<String, Integer> codeToValue;
    private static HashMap<Integer, String> valueToCode;
    private static final pdf.StringIndexMap KNOWN_CODES;
    private int number;
    private boolean hidden;
    private String prefix;
    private String path;
    private String suffix;
    private int width;

    static {
        codeToValue = new HashMap();
        valueToCode = new HashMap();
        pdf.MapUtil.putPairs(new Object[]{"\\p", Integer.valueOf(0), "\\b", Integer.valueOf(1), "\\h", Integer.valueOf(2), "\\r", Integer.valueOf(3), "\\t", Integer.valueOf(4), "\\u", Integer.valueOf(5)}, codeToValue, valueToCode);
        // The order fixes the indexes that lookupIndex and parse test: the six type switches
        // first, then \a, \d and \f.
        pdf.StringIndexMap switchTable = new pdf.StringIndexMap("\\b", "\\h", "\\p", "\\r", "\\t", "\\u", "\\a", "\\d", "\\f");
        KNOWN_CODES = switchTable;
    }

    /**
     * Parts start as empty strings, and the setters keep them non-null.
     */
    RtfLinkInfo() {
        this.prefix = "";
        this.path = "";
        this.suffix = "";
    }
}

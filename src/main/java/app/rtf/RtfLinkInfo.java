package app.rtf;

import java.util.HashMap;

class RtfLinkInfo implements Switchable {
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
    public int getSwitchKind(String name) {
        // Positions follow KNOWN_CODES. The eight codes \b through \d give 1, \f gives 2, and
        // unknown names give 0.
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
        pdf.StringUtil.checkNotNull((Object)prefix, "value");
        this.prefix = prefix;
    }

    void setPath(String path) {
        pdf.StringUtil.checkNotNull((Object)path, "value");
        this.path = path;
    }

    boolean isHidden() {
        return hidden;
    }

    String getPrefix() {
        return prefix;
    }

    void setSuffix(String suffix) {
        pdf.StringUtil.checkNotNull((Object)suffix, "value");
        this.suffix = suffix;
    }

    String getPath() {
        return path;
    }

    String getSuffix() {
        return suffix;
    }

    static String serialize(LinkFieldData link) {
        StringBuilder builder = new StringBuilder();
        // The class name is written unquoted; the file and item names are quoted.
        pdf.StringBuilderUtil.appendFormat(builder, " LINK {0} {1} {2} ", link.getClassName(), FieldQuoting.quote(link.getFileName()), FieldQuoting.quote(link.getItemName()));
        if (link.isAutoUpdate()) {
            // \a written here is read back by parse as hidden.
            builder.append("\\a ");
        }

        // A format code of 0 is left out entirely.
        if (link.getFormatCode() != 0) {
            pdf.StringBuilderUtil.appendFormat(builder, "\\f {0} ", new Object[]{link.getFormatCode()});
        }

        return builder.append(codeFor(link.getLinkType())).toString();
    }

    static int valueFor(String code) {
        // An unknown code gives 0, the same value as \p.
        return (Integer)pdf.MapUtil.lookupOrDefault(codeToValue, code, Integer.valueOf(0));
    }

    static String codeFor(int value) {
        // An unknown value is written as \p.
        return (String)pdf.MapUtil.lookupOrDefault(valueToCode, Integer.valueOf(value), "\\p");
    }

    static RtfLinkInfo parse(String fieldCode) {
        RtfLinkInfo info = new RtfLinkInfo();
        FieldCodeParser parser = new FieldCodeParser(fieldCode, info);
        info.setPrefix(parser.getArgument(0));
        info.setPath(parser.getArgument(1));
        info.setSuffix(parser.getArgument(2));
        info.setHidden(parser.hasSwitch("\\a"));
        int number = common.NumberParser.tryParseInt(parser.getSwitchArgument("\\f"));
        // Integer.MIN_VALUE is taken as no value, so a missing or unparsable \f leaves number at
        // 0.
        if (number != Integer.MIN_VALUE) {
            info.setNumber(number);
        }

        for(FieldSwitch fieldSwitch : parser.getSwitches()) {
            int index = KNOWN_CODES.indexOf(fieldSwitch.getToken().getText());
            if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
                info.setWidth(valueFor(fieldSwitch.getToken().getText()));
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
        // Both maps are filled from one pair list, so they stay inverse, for example \h to 2 and 2
        // to \h.
        pdf.MapUtil.putPairs(new Object[]{"\\p", Integer.valueOf(0), "\\b", Integer.valueOf(1), "\\h", Integer.valueOf(2), "\\r", Integer.valueOf(3), "\\t", Integer.valueOf(4), "\\u", Integer.valueOf(5)}, codeToValue, valueToCode);
        // parse and getSwitchKind depend on these positions.
        pdf.StringIndexMap switchTable = new pdf.StringIndexMap("\\b", "\\h", "\\p", "\\r", "\\t", "\\u", "\\a", "\\d", "\\f");
        KNOWN_CODES = switchTable;
    }

    RtfLinkInfo() {
        // Empty defaults keep the getters from returning null before parse sets them.
        this.prefix = "";
        this.path = "";
        this.suffix = "";
    }
}

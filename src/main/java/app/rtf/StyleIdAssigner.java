package app.rtf;

import pdf.StringUtil;

class StyleIdAssigner
{
    private static int toStyleId(int identifier)
    {
        // Identifiers 0 to 9 keep their value, and 65, 105 and 107 become 10, 11 and 12. Every
        // other identifier yields 4095, which apply treats as a request for an index from
        // nextStyleIndex.
        switch (identifier)
        {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            case 5:
                return 5;

            case 6:
                return 6;

            case 7:
                return 7;

            case 8:
                return 8;

            case 9:
                return 9;

            case 65:
                return 10;

            case 105:
                return 11;

            case 107:
                return 12;

            default:
                return 4095;
        }
    }

    static void apply(String name, StyleCollection styles, boolean userDefined, Style style)
    {
        StringUtil.requireNonNull(name, "name");
        StringUtil.requireNonNull(styles, "styles");
        StringUtil.requireNonNull(style, "style");

        int identifier;

        // 4094 marks a style with no built-in identifier.
        if (userDefined) {
            identifier = 4094;
        } else {
            identifier = TableStyleMaps.parseStyleId(name);
        }

        // Only a parsed built-in identifier gets the legacy form of its name.
        if (identifier != 4094) {
            name = TableStyleMaps.legacyStyleName(name);
        }

        // A built-in identifier already present in the collection falls back to 4094, so the style
        // gets a fresh index but keeps the renamed name. For example, a second style that parses
        // to 65 gets code 4094 instead of index 10.
        if (styles.containsIdentifier(identifier)) {
            identifier = 4094;
        }

        int styleId = toStyleId(identifier);

        if (styleId == 4095) {
            styleId = styles.nextStyleIndex();
        }

        style.setStyleCode(identifier);
        style.setName(name);
        style.setUniqueId(styleId);
        // The next-style index is set to the style's own index.
        style.setNextIndex(styleId);
    }
}

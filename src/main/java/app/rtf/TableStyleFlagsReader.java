package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;

class TableStyleFlagsReader {
    static int readFlags(RtfReader reader) {
        int flags = 0;
        // A non-empty base string sets the starting flags, and each named attribute then sets or
        // clears its own bit.
        String v = reader.getValAttribute();
        if (StringUtil.hasText(v))
            flags = FormatUtils.parseHex(v);
        while (reader.hasMoreAttributes()) {
            switch (flagNames.indexOf(reader.getLocalName())) {
                case 0: // 'firstRow'
                    // A disabled attribute clears a bit already set by the base string, so base 32
                    // with firstRow off becomes 0.
                    flags = reader.isOn() ? flags | 32 : flags & ~32;
                    break;

                case 1: // 'firstColumn'
                    flags = reader.isOn() ? flags | 128 : flags & ~128;
                    break;

                case 2: // 'lastColumn'
                    flags = reader.isOn() ? flags | 256 : flags & ~256;
                    break;

                case 3: // 'lastRow'
                    flags = reader.isOn() ? flags | 64 : flags & ~64;
                    break;

                case 4: // 'noHBand'
                    flags = reader.isOn() ? flags | 512 : flags & ~512;
                    break;

                case 5: // 'noVBand'
                    flags = reader.isOn() ? flags | 1024 : flags & ~1024;
                    break;
            }
        }
        return flags;
    }

    private static final StringIndexMap flagNames = new StringIndexMap(new String[] { "firstRow", "firstColumn", "lastColumn", "lastRow", "noHBand", "noVBand" });

}

package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;

class TableStyleFlagsReader {
    static int readFlags(RtfReader reader) {
        int flags = 0;
        // A non-empty base string sets the starting flags, and each named attribute then ORs its
        // own bit on top.
        String v = reader.getValAttribute();
        if (StringUtil.hasText(v))
            flags = FormatUtils.parseHex(v);
        while (reader.hasMoreAttributes()) {
            switch (flagNames.indexOf(reader.getLocalName())) {
                case 0: // 'firstRow'
                    // Bits are only ever added. A disabled attribute cannot clear a bit already
                    // set by the base string, so base 32 with firstRow off stays 32.
                    flags |= reader.isOn() ? 32 : 0;
                    break;

                case 1: // 'firstColumn'
                    flags |= reader.isOn() ? 128 : 0;
                    break;

                case 2: // 'lastColumn'
                    flags |= reader.isOn() ? 256 : 0;
                    break;

                case 3: // 'lastRow'
                    flags |= reader.isOn() ? 64 : 0;
                    break;

                case 4: // 'noHBand'
                    flags |= reader.isOn() ? 512 : 0;
                    break;

                case 5: // 'noVBand'
                    flags |= reader.isOn() ? 1024 : 0;
                    break;
            }
        }
        return flags;
    }

    private static final StringIndexMap flagNames = new StringIndexMap(new String[] { "firstRow", "firstColumn", "lastColumn", "lastRow", "noHBand", "noVBand" });

}

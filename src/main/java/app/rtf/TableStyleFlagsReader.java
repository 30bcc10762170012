package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;

class TableStyleFlagsReader {
    static int readFlags(RtfReader reader) {
        int flags = 0;
        // A non-empty base string sets the starting flags, and each named attribute then ORs its
        // own bit on top.
        String v = reader.readString();
        if (StringUtil.isNotEmpty(v))
            flags = FormatUtils.parseFlag(v);
        while (reader.hasNext()) {
            switch (flagNames.indexOf(reader.getName())) {
                case 0: // 'firstRow'
                    // Bits are only ever added. A disabled attribute cannot clear a bit already
                    // set by the base string, so base 32 with firstRow off stays 32.
                    flags |= reader.isEnabled() ? 32 : 0;
                    break;

                case 1: // 'firstColumn'
                    flags |= reader.isEnabled() ? 128 : 0;
                    break;

                case 2: // 'lastColumn'
                    flags |= reader.isEnabled() ? 256 : 0;
                    break;

                case 3: // 'lastRow'
                    flags |= reader.isEnabled() ? 64 : 0;
                    break;

                case 4: // 'noHBand'
                    flags |= reader.isEnabled() ? 512 : 0;
                    break;

                case 5: // 'noVBand'
                    flags |= reader.isEnabled() ? 1024 : 0;
                    break;
            }
        }
        return flags;
    }

    private static final StringIndexMap flagNames = new StringIndexMap(new String[] { "firstRow", "firstColumn", "lastColumn", "lastRow", "noHBand", "noVBand" });

}

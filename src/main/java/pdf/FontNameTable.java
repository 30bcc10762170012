package pdf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The strings of a font's 'name' table by name ID (1 family, 2 style, 4 full name, 6 PostScript
 * name). Windows records are UTF-16, Macintosh records one byte per character.
 */
class FontNameTable {
    private final ArrayList ids = new ArrayList();
    private final ArrayList languages = new ArrayList();
    private final ArrayList values = new ArrayList();

    /**
     * Reads the table that starts at offset.
     */
    FontNameTable(FontDataInput in, long offset) {
        in.seek(offset);
        in.readUnsignedShort(); // format
        int count = in.readUnsignedShort();
        int stringOffset = in.readUnsignedShort();
        int[][] records = new int[count][6];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 6; j++) {
                records[i][j] = in.readUnsignedShort();
            }
        }
        for (int[] r : records) {
            int platform = r[0];
            if (platform != 1 && platform != 3) {
                continue;
            }
            in.seek(offset + stringOffset + r[5]);
            byte[] bytes = in.readBytes(r[4]);
            String value = platform == 3 ? new String(bytes, StandardCharsets.UTF_16BE)
                    : new String(bytes, StandardCharsets.ISO_8859_1);
            ListUtils.append(ids, Integer.valueOf(r[3]));
            // Windows US English and Macintosh English come first in getName.
            ListUtils.append(languages, Boolean.valueOf(r[2] == 0x409 || (platform == 1 && r[2] == 0)));
            ListUtils.append(values, value);
        }
    }

    /**
     * The English string for the ID, else the first one, else null.
     */
    String getName(int id) {
        String first = null;
        for (int i = 0; i < ids.size(); i++) {
            if (((Integer) ids.get(i)).intValue() != id) {
                continue;
            }
            if (((Boolean) languages.get(i)).booleanValue()) {
                return (String) values.get(i);
            }
            if (first == null) {
                first = (String) values.get(i);
            }
        }
        return first;
    }

    /**
     * As getName, with the characters a PostScript name may not hold removed.
     */
    String getRawName(int id) {
        String name = getName(id);
        if (name == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c > 32 && c < 127 && "[](){}<>/%".indexOf(c) < 0) {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Every distinct string stored for the ID, in every language.
     */
    String[] getNames(int id) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            if (((Integer) ids.get(i)).intValue() == id && !result.contains(values.get(i))) {
                ListUtils.append(result, values.get(i));
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }
}

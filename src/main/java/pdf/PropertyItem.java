package pdf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * One section of a property set: its format identifier and its bytes, which start with the
 * section's own length (a 4-byte little-endian value that counts itself). A section that was read
 * is written back unchanged; getValues gives its properties. A section made with a code page
 * starts empty, and its bytes are built from getValues when it is written.
 */
public class PropertyItem {
    /** The SummaryInformation section (title, author, dates ...). */
    public static final Guid SUMMARY_ID = new Guid(new byte[] { (byte) 0xE0, (byte) 0x85,
        (byte) 0x9F, (byte) 0xF2, (byte) 0xF9, 0x4F, 0x68, 0x10, (byte) 0xAB, (byte) 0x91, 0x08,
        0x00, 0x2B, 0x27, (byte) 0xB3, (byte) 0xD9 });
    /** The DocumentSummaryInformation section (category, company, counts ...). */
    public static final Guid DOC_SUMMARY_ID = new Guid(new byte[] { 0x02, (byte) 0xD5,
        (byte) 0xCD, (byte) 0xD5, (byte) 0x9C, 0x2E, 0x1B, 0x10, (byte) 0x93, (byte) 0x97, 0x08,
        0x00, 0x2B, 0x2C, (byte) 0xF9, (byte) 0xAE });
    /** The user-defined (custom) properties section. */
    public static final Guid CUSTOM_ID = new Guid(new byte[] { 0x05, (byte) 0xD5,
        (byte) 0xCD, (byte) 0xD5, (byte) 0x9C, 0x2E, 0x1B, 0x10, (byte) 0x93, (byte) 0x97, 0x08,
        0x00, 0x2B, 0x2C, (byte) 0xF9, (byte) 0xAE });

    private static final int VT_I2 = 2;
    private static final int VT_I4 = 3;
    private static final int VT_BOOL = 11;
    private static final int VT_VARIANT = 12;
    private static final int VT_UI4 = 19;
    private static final int VT_INT = 22;
    private static final int VT_UINT = 23;
    private static final int VT_LPSTR = 30;
    private static final int VT_LPWSTR = 31;
    private static final int VT_FILETIME = 64;
    private static final int VT_BLOB = 65;
    private static final int VT_CF = 71;
    private static final int VT_VECTOR = 0x1000;

    private static final DateTime FILETIME_EPOCH = new DateTime(1601, 1, 1);

    private final Guid formatId;
    private final byte[] data;
    private int codePage = 1252;
    private PropertyList values;
    private final boolean built;

    /**
     * Reads the section at the reader's position.
     */
    public PropertyItem(Guid formatId, BinaryReader reader) {
        this.built = false;
        this.formatId = formatId;
        int size = reader.readInt();
        byte[] rest = reader.readBytes(Math.max(size - 4, 0));
        data = new byte[rest.length + 4];
        StringUtil.putInt(rest.length + 4, data, 0);
        System.arraycopy(rest, 0, data, 4, rest.length);
    }

    /**
     * A new empty section, its strings to be written in the given code page (1200 for UTF-16).
     */
    public PropertyItem(Guid formatId, int codePage) {
        this.formatId = formatId;
        this.data = null;
        this.codePage = codePage;
        this.values = new PropertyList();
        this.built = true;
    }

    public Guid getFormatId() {
        return formatId;
    }

    /**
     * The properties of the section, in the order they are stored; named (custom) properties
     * carry their names from the section's dictionary. The code page and the dictionary are not
     * among them.
     */
    public PropertyList getValues() {
        if (values == null) {
            values = parse();
        }
        return values;
    }

    /**
     * The section's bytes, its length first.
     */
    public byte[] serialize() {
        return built ? build() : data.clone();
    }

    private PropertyList parse() {
        PropertyList list = new PropertyList();
        if (data.length < 8) {
            return list;
        }
        int count = readInt(data, 4);
        int[] ids = new int[count];
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = readInt(data, 8 + i * 8);
            offsets[i] = readInt(data, 12 + i * 8);
        }
        int dictionaryOffset = -1;
        for (int i = 0; i < count; i++) {
            if (ids[i] == 1 && readShort(data, offsets[i]) == VT_I2) {
                codePage = readShort(data, offsets[i] + 4) & 0xFFFF;
            } else if (ids[i] == 0) {
                dictionaryOffset = offsets[i];
            }
        }
        HashMap names = dictionaryOffset >= 0 ? readDictionary(dictionaryOffset) : new HashMap();
        for (int i = 0; i < count; i++) {
            if (ids[i] == 0 || ids[i] == 1) {
                continue;
            }
            int type = readShort(data, offsets[i]) & 0xFFFF;
            Object value = readValue(type, offsets[i] + 4, new int[1]);
            if (value != null) {
                list.add(new PropertyEntry(ids[i], (String) names.get(Integer.valueOf(ids[i])), value));
            }
        }
        return list;
    }

    private HashMap readDictionary(int offset) {
        HashMap names = new HashMap();
        int count = readInt(data, offset);
        int pos = offset + 4;
        for (int i = 0; i < count; i++) {
            int id = readInt(data, pos);
            int length = readInt(data, pos + 4);
            pos += 8;
            String name;
            if (codePage == 1200) {
                name = new String(data, pos, length * 2, StandardCharsets.UTF_16LE);
                pos += align4(length * 2);
            } else {
                name = new String(data, pos, length, charset());
                pos += length;
            }
            names.put(Integer.valueOf(id), stripNulls(name));
        }
        return names;
    }

    /**
     * The value of the given type at pos; end[0] receives the offset after it. Unknown types give
     * null.
     */
    private Object readValue(int type, int pos, int[] end) {
        switch (type) {
            case VT_I2:
                end[0] = pos + 4;
                return Integer.valueOf(readShort(data, pos));
            case VT_I4:
            case VT_UI4:
            case VT_INT:
            case VT_UINT:
                end[0] = pos + 4;
                return Integer.valueOf(readInt(data, pos));
            case VT_BOOL:
                end[0] = pos + 4;
                return Boolean.valueOf(readShort(data, pos) != 0);
            case VT_LPSTR: {
                int size = readInt(data, pos);
                end[0] = pos + 4 + align4(size);
                Charset cs = codePage == 1200 ? StandardCharsets.UTF_16LE : charset();
                return stripNulls(new String(data, pos + 4, size, cs));
            }
            case VT_LPWSTR: {
                int chars = readInt(data, pos);
                end[0] = pos + 4 + align4(chars * 2);
                return stripNulls(new String(data, pos + 4, chars * 2, StandardCharsets.UTF_16LE));
            }
            case VT_FILETIME: {
                long ticks = (readInt(data, pos) & 0xFFFFFFFFL) | ((long) readInt(data, pos + 4) << 32);
                end[0] = pos + 8;
                return ticks == 0 ? DateTime.ZERO
                    : DateTime.plus(FILETIME_EPOCH, Interval.ofMilliseconds(ticks / 10000));
            }
            case VT_BLOB:
            case VT_CF: {
                int size = readInt(data, pos);
                byte[] bytes = new byte[size];
                System.arraycopy(data, pos + 4, bytes, 0, size);
                end[0] = pos + 4 + align4(size);
                return bytes;
            }
            case VT_VECTOR | VT_LPSTR:
            case VT_VECTOR | VT_LPWSTR: {
                int count = readInt(data, pos);
                String[] strings = new String[count];
                int p = pos + 4;
                for (int i = 0; i < count; i++) {
                    strings[i] = (String) readValue(type & ~VT_VECTOR, p, end);
                    p = end[0];
                }
                end[0] = p;
                return strings;
            }
            case VT_VECTOR | VT_VARIANT: {
                int count = readInt(data, pos);
                Object[] items = new Object[count];
                int p = pos + 4;
                for (int i = 0; i < count; i++) {
                    int itemType = readShort(data, p) & 0xFFFF;
                    items[i] = readValue(itemType, p + 4, end);
                    p = end[0];
                }
                end[0] = p;
                return items;
            }
            default:
                end[0] = pos;
                return null;
        }
    }

    private byte[] build() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int count = 1;
        HashMap names = new HashMap();
        for (int i = 0; i < values.size(); i++) {
            PropertyEntry entry = values.get(i);
            if (entry.value != null) {
                count++;
            }
            if (entry.name != null) {
                names.put(Integer.valueOf(entry.id), entry.name);
            }
        }
        if (names.size() > 0) {
            count++;
        }
        int headerSize = 8 + count * 8;
        byte[] header = new byte[headerSize];
        int slot = 0;
        // The code page comes first, so a reader knows it before any string.
        putInt(header, 8, 1);
        putInt(header, 12, headerSize + body.size());
        writeShort(body, VT_I2);
        writeShort(body, 0);
        writeShort(body, codePage);
        writeShort(body, 0);
        slot++;
        if (names.size() > 0) {
            putInt(header, 8 + slot * 8, 0);
            putInt(header, 12 + slot * 8, headerSize + body.size());
            writeDictionary(body, names);
            slot++;
        }
        for (int i = 0; i < values.size(); i++) {
            PropertyEntry entry = values.get(i);
            if (entry.value == null) {
                continue;
            }
            putInt(header, 8 + slot * 8, entry.id);
            putInt(header, 12 + slot * 8, headerSize + body.size());
            writeTypedValue(body, entry.value);
            slot++;
        }
        putInt(header, 0, headerSize + body.size());
        putInt(header, 4, count);
        byte[] bodyBytes = body.toByteArray();
        byte[] result = new byte[headerSize + bodyBytes.length];
        System.arraycopy(header, 0, result, 0, headerSize);
        System.arraycopy(bodyBytes, 0, result, headerSize, bodyBytes.length);
        return result;
    }

    private void writeDictionary(ByteArrayOutputStream out, HashMap names) {
        writeInt(out, names.size());
        for (Object key : names.keySet()) {
            String name = (String) names.get(key);
            writeInt(out, ((Integer) key).intValue());
            writeInt(out, name.length() + 1);
            if (codePage == 1200) {
                byte[] bytes = (name + "\0").getBytes(StandardCharsets.UTF_16LE);
                out.write(bytes, 0, bytes.length);
                pad(out, bytes.length);
            } else {
                byte[] bytes = (name + "\0").getBytes(charset());
                out.write(bytes, 0, bytes.length);
            }
        }
        pad(out, out.size());
    }

    private void writeTypedValue(ByteArrayOutputStream out, Object value) {
        if (value instanceof String[]) {
            String[] strings = (String[]) value;
            writeShort(out, VT_VECTOR | VT_LPSTR);
            writeShort(out, 0);
            writeInt(out, strings.length);
            for (int i = 0; i < strings.length; i++) {
                writeString(out, strings[i]);
            }
        } else if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            writeShort(out, VT_VECTOR | VT_VARIANT);
            writeShort(out, 0);
            writeInt(out, items.length);
            for (int i = 0; i < items.length; i++) {
                writeTypedValue(out, items[i]);
            }
        } else {
            writeShort(out, typeOf(value));
            writeShort(out, 0);
            writeValue(out, value);
        }
    }

    private static int typeOf(Object value) {
        if (value instanceof String) {
            return VT_LPSTR;
        }
        if (value instanceof Boolean) {
            return VT_BOOL;
        }
        if (value instanceof Short) {
            return VT_I2;
        }
        if (value instanceof DateTime) {
            return VT_FILETIME;
        }
        if (value instanceof byte[]) {
            return VT_BLOB;
        }
        return VT_I4;
    }

    private void writeValue(ByteArrayOutputStream out, Object value) {
        if (value instanceof String) {
            writeString(out, (String) value);
        } else if (value instanceof Boolean) {
            writeShort(out, ((Boolean) value).booleanValue() ? 0xFFFF : 0);
            writeShort(out, 0);
        } else if (value instanceof Short) {
            writeShort(out, ((Short) value).intValue());
            writeShort(out, 0);
        } else if (value instanceof DateTime) {
            DateTime date = (DateTime) value;
            long ticks = DateTime.areEqual(date, DateTime.ZERO) ? 0
                : DateTime.minus(date, FILETIME_EPOCH).toMilliseconds() * 10000;
            writeInt(out, (int) ticks);
            writeInt(out, (int) (ticks >>> 32));
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            writeInt(out, bytes.length);
            out.write(bytes, 0, bytes.length);
            pad(out, bytes.length);
        } else {
            writeInt(out, ((Number) value).intValue());
        }
    }

    /**
     * A code page string: its byte count (with the closing null) and its bytes, padded to 4.
     */
    private void writeString(ByteArrayOutputStream out, String text) {
        Charset cs = codePage == 1200 ? StandardCharsets.UTF_16LE : charset();
        byte[] bytes = (text + "\0").getBytes(cs);
        writeInt(out, bytes.length);
        out.write(bytes, 0, bytes.length);
        pad(out, bytes.length);
    }

    private Charset charset() {
        if (codePage == 65001) {
            return StandardCharsets.UTF_8;
        }
        try {
            return Charset.forName("windows-" + codePage);
        } catch (RuntimeException e) {
            try {
                return Charset.forName("cp" + codePage);
            } catch (RuntimeException e2) {
                return StandardCharsets.ISO_8859_1;
            }
        }
    }

    private static String stripNulls(String text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\0') {
            end--;
        }
        return text.substring(0, end);
    }

    private static int align4(int size) {
        return (size + 3) & ~3;
    }

    private static void pad(ByteArrayOutputStream out, int written) {
        for (int i = written; i % 4 != 0; i++) {
            out.write(0);
        }
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8) | ((b[offset + 2] & 0xFF) << 16)
            | ((b[offset + 3] & 0xFF) << 24);
    }

    private static short readShort(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8));
    }

    private static void putInt(byte[] b, int offset, int value) {
        StringUtil.putInt(value, b, offset);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }
}

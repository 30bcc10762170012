package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

/**
 * One key mapping entry of the binary customization block, 14 bytes: the two character mapping
 * words, the two key codes, the kind of the mapping and a 4-byte parameter whose meaning depends
 * on the kind (LayoutMetrics keeps the same values: top, left, bottom, right and width).
 * Kind 2 (allocated command) keeps the command's index, kind 3 (built-in command) the command id
 * in the low word and its argument in the high word, kinds 4 and 6 (macros) the index of the macro
 * name in the name table, kind 5 the character code.
 */
class EntryCodec {
    private int characterPrimary;
    private int characterSecondary;
    private int keyPrimary;
    private int keySecondary;
    private int kind;
    private int parameter;

    EntryCodec(BinaryReader reader) {
        characterPrimary = reader.readUnsignedShort() & 0xFFFF;
        characterSecondary = reader.readUnsignedShort() & 0xFFFF;
        keyPrimary = reader.readUnsignedShort() & 0xFFFF;
        keySecondary = reader.readUnsignedShort() & 0xFFFF;
        kind = reader.readUnsignedShort() & 0xFFFF;
        parameter = reader.readInt();
    }

    /**
     * Prepares metrics for writing. A macro name is looked up, upper-cased, in names and added
     * there when missing, so the entry can refer to it by index.
     */
    EntryCodec(LayoutMetrics metrics, ArrayList names) {
        characterPrimary = metrics.top;
        characterSecondary = metrics.left;
        keyPrimary = metrics.bottom;
        keySecondary = metrics.right;
        kind = metrics.width;
        switch (kind) {
            case 2:
                parameter = metrics.height;
                break;
            case 3:
                parameter = (metrics.leading & 0xFFFF) | (metrics.trailing << 16);
                break;
            case 4:
            case 6: {
                String name = metrics.text == null ? "" : metrics.text.toUpperCase();
                int index = names.indexOf(name);
                if (index < 0) {
                    index = ListUtils.append(names, name);
                }
                parameter = index;
                break;
            }
            case 5:
                parameter = metrics.count;
                break;
            default:
                parameter = 0;
                break;
        }
    }

    /**
     * The entry as LayoutMetrics; names maps name table indexes (Integer) to macro names.
     */
    LayoutMetrics decode(HashMap names) {
        LayoutMetrics metrics = new LayoutMetrics();
        metrics.top = characterPrimary;
        metrics.left = characterSecondary;
        metrics.bottom = keyPrimary;
        metrics.right = keySecondary;
        metrics.width = kind;
        switch (kind) {
            case 2:
                metrics.height = parameter;
                break;
            case 3:
                metrics.leading = parameter & 0xFFFF;
                metrics.trailing = parameter >>> 16;
                break;
            case 4:
            case 6: {
                Object name = names.get(Integer.valueOf(parameter));
                metrics.text = name == null ? "" : (String) name;
                break;
            }
            case 5:
                metrics.count = parameter;
                break;
            default:
                break;
        }
        return metrics;
    }

    void write(BinaryWriter writer) {
        writer.writeShortFromInt(characterPrimary);
        writer.writeShortFromInt(characterSecondary);
        writer.writeShortFromInt(keyPrimary);
        writer.writeShortFromInt(keySecondary);
        writer.writeShortFromInt(kind);
        writer.writeInt(parameter);
    }
}

package pdf;

/**
 * One 128-byte entry of a compound file directory: a named storage or stream, linked to its
 * siblings through leftRef and rightRef and, for a storage, to its contents through childRef.
 * A reference of 0xFFFFFFFF means no entry; a new entry is an unused one with all three unset.
 */
class TreeNode {
    static final long NO_ENTRY = 0xFFFFFFFFL;

    String name = "";
    /** 0 unused, 1 storage, 2 stream, 5 root storage. */
    byte type;
    /** 0 red, 1 black. */
    byte color;
    long leftRef = NO_ENTRY;
    long rightRef = NO_ENTRY;
    long childRef = NO_ENTRY;
    int startSector;
    long size;

    /**
     * Writes the entry: the name as UTF-16LE in 64 bytes (at most 31 characters plus the
     * terminator) and its byte length, type, color, the three references, a zero class id, state
     * bits and times, the start sector and the size.
     */
    void write(BinaryWriter writer) {
        byte[] nameBytes = new byte[64];
        int length = Math.min(name.length(), 31);
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);
            nameBytes[i * 2] = (byte) c;
            nameBytes[i * 2 + 1] = (byte) (c >> 8);
        }
        writer.writeBytes(nameBytes);
        // An unused entry has a name length of 0; a named one counts the terminator too.
        writer.writeShortFromInt(length == 0 ? 0 : (length + 1) * 2);
        writer.writeByte(type);
        writer.writeByte(color);
        writer.writeLowInt(leftRef);
        writer.writeLowInt(rightRef);
        writer.writeLowInt(childRef);
        writer.writeBytes(new byte[16]);
        writer.writeInt(0);
        writer.writeLong(0L);
        writer.writeLong(0L);
        writer.writeInt(startSector);
        writer.writeLong(size);
    }
}

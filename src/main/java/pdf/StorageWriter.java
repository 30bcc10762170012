package pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a storage tree as a compound file (structured storage, version 3: 512-byte sectors).
 * Streams shorter than 4096 bytes go to the mini stream in 64-byte mini sectors; longer ones get
 * sectors of their own. The siblings of each storage form a balanced search tree in the file's
 * name order (shorter names first, then by upper-cased characters), all nodes black.
 */
public class StorageWriter {
    private static final int SECTOR = 512;
    private static final int MINI_SECTOR = 64;
    private static final int MINI_CUTOFF = 4096;
    private static final int FREESECT = 0xFFFFFFFF;
    private static final int ENDOFCHAIN = 0xFFFFFFFE;
    private static final int FATSECT = 0xFFFFFFFD;
    private static final int DIFSECT = 0xFFFFFFFC;
    private static final int NOSTREAM = 0xFFFFFFFF;
    private static final int HEADER_DIFAT = 109;

    private final DirectoryStorage root;

    public StorageWriter(DirectoryStorage root) {
        if (root == null) {
            throw new IllegalArgumentException("root");
        }
        this.root = root;
    }

    /**
     * Starts a new, empty root storage with the given class id.
     */
    public StorageWriter(Guid clsid) {
        this(new DirectoryStorage(clsid));
    }

    public DirectoryStorage getRoot() {
        return this.root;
    }

    /**
     * One directory entry: what is written for it, and where its data went.
     */
    private static final class Entry {
        String name;
        int type;
        Guid clsid;
        byte[] data;
        List<Entry> children = new ArrayList<Entry>();
        int id;
        int left = NOSTREAM;
        int right = NOSTREAM;
        int child = NOSTREAM;
        int start = ENDOFCHAIN;
        int size;
    }

    public void write(ByteStream output) {
        List<Entry> entries = new ArrayList<Entry>();
        Entry rootEntry = new Entry();
        rootEntry.name = "Root Entry";
        rootEntry.type = 5;
        rootEntry.clsid = root.getClsid();
        entries.add(rootEntry);
        collect(root, rootEntry, entries);
        for (Entry entry : entries) {
            entry.child = buildTree(entry.children, 0, entry.children.size() - 1);
        }

        // Mini stream: every short stream, each padded to whole mini sectors.
        ArrayList<Integer> miniFat = new ArrayList<Integer>();
        ByteBuffer2 miniStream = new ByteBuffer2();
        // Big streams get their sectors first, from sector 0 on.
        int nextSector = 0;
        List<Entry> bigStreams = new ArrayList<Entry>();
        for (Entry entry : entries) {
            if (entry.type != 2) {
                continue;
            }
            entry.size = entry.data.length;
            if (entry.size == 0) {
                entry.start = ENDOFCHAIN;
            } else if (entry.size < MINI_CUTOFF) {
                int count = (entry.size + MINI_SECTOR - 1) / MINI_SECTOR;
                entry.start = miniFat.size();
                for (int i = 0; i < count; i++) {
                    miniFat.add(i == count - 1 ? ENDOFCHAIN : entry.start + i + 1);
                }
                miniStream.write(entry.data, 0, entry.data.length);
                int pad = count * MINI_SECTOR - entry.size;
                if (pad > 0) {
                    miniStream.write(new byte[pad], 0, pad);
                }
            } else {
                entry.start = nextSector;
                nextSector += (entry.size + SECTOR - 1) / SECTOR;
                bigStreams.add(entry);
            }
        }
        byte[] mini = miniStream.toByteArray();
        int miniStreamSectors = (mini.length + SECTOR - 1) / SECTOR;
        if (mini.length > 0) {
            rootEntry.start = nextSector;
            rootEntry.size = mini.length;
        }
        int miniStreamStart = nextSector;
        nextSector += miniStreamSectors;
        int miniFatSectors = (miniFat.size() * 4 + SECTOR - 1) / SECTOR;
        int miniFatStart = miniFatSectors > 0 ? nextSector : ENDOFCHAIN;
        nextSector += miniFatSectors;
        int dirSectors = (entries.size() * 128 + SECTOR - 1) / SECTOR;
        int dirStart = nextSector;
        nextSector += dirSectors;

        // The FAT has to cover itself and the DIFAT sectors too.
        int fatSectors = 0;
        int difatSectors = 0;
        while (true) {
            int fat = (nextSector + fatSectors + difatSectors + 127) / 128;
            int difat = fat > HEADER_DIFAT ? (fat - HEADER_DIFAT + 126) / 127 : 0;
            if (fat == fatSectors && difat == difatSectors) {
                break;
            }
            fatSectors = fat;
            difatSectors = difat;
        }
        int fatStart = nextSector;
        int difatStart = fatStart + fatSectors;

        int[] fat = new int[fatSectors * 128];
        java.util.Arrays.fill(fat, FREESECT);
        for (Entry entry : bigStreams) {
            chain(fat, entry.start, (entry.size + SECTOR - 1) / SECTOR);
        }
        chain(fat, miniStreamStart, miniStreamSectors);
        chain(fat, miniFatStart, miniFatSectors);
        chain(fat, dirStart, dirSectors);
        for (int i = 0; i < fatSectors; i++) {
            fat[fatStart + i] = FATSECT;
        }
        for (int i = 0; i < difatSectors; i++) {
            fat[difatStart + i] = DIFSECT;
        }

        // Header.
        byte[] header = new byte[SECTOR];
        byte[] signature = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
        System.arraycopy(signature, 0, header, 0, 8);
        putShort(header, 24, 0x003E);
        putShort(header, 26, 0x0003);
        putShort(header, 28, 0xFFFE);
        putShort(header, 30, 9);
        putShort(header, 32, 6);
        putInt(header, 44, fatSectors);
        putInt(header, 48, dirStart);
        putInt(header, 56, MINI_CUTOFF);
        putInt(header, 60, miniFatStart);
        putInt(header, 64, miniFatSectors);
        putInt(header, 68, difatSectors > 0 ? difatStart : ENDOFCHAIN);
        putInt(header, 72, difatSectors);
        for (int i = 0; i < HEADER_DIFAT; i++) {
            putInt(header, 76 + i * 4, i < fatSectors ? fatStart + i : FREESECT);
        }
        output.write(header, 0, header.length);

        for (Entry entry : bigStreams) {
            writePadded(output, entry.data);
        }
        writePadded(output, mini);
        byte[] miniFatBytes = new byte[miniFatSectors * SECTOR];
        for (int i = 0; i < miniFatBytes.length / 4; i++) {
            putInt(miniFatBytes, i * 4, i < miniFat.size() ? miniFat.get(i) : FREESECT);
        }
        output.write(miniFatBytes, 0, miniFatBytes.length);
        byte[] directory = new byte[dirSectors * SECTOR];
        for (int i = 0; i < directory.length / 128; i++) {
            if (i < entries.size()) {
                writeEntry(directory, i * 128, entries.get(i));
            } else {
                // Unused slots are empty entries with no siblings and no child.
                putInt(directory, i * 128 + 68, NOSTREAM);
                putInt(directory, i * 128 + 72, NOSTREAM);
                putInt(directory, i * 128 + 76, NOSTREAM);
            }
        }
        output.write(directory, 0, directory.length);
        byte[] fatBytes = new byte[fat.length * 4];
        for (int i = 0; i < fat.length; i++) {
            putInt(fatBytes, i * 4, fat[i]);
        }
        output.write(fatBytes, 0, fatBytes.length);
        for (int d = 0; d < difatSectors; d++) {
            byte[] sector = new byte[SECTOR];
            for (int i = 0; i < 127; i++) {
                int index = HEADER_DIFAT + d * 127 + i;
                putInt(sector, i * 4, index < fatSectors ? fatStart + index : FREESECT);
            }
            putInt(sector, 127 * 4, d == difatSectors - 1 ? ENDOFCHAIN : difatStart + d + 1);
            output.write(sector, 0, sector.length);
        }
    }

    private static void collect(DirectoryStorage storage, Entry parent, List<Entry> entries) {
        for (Object key : storage.keys()) {
            Object value = storage.getEntry(key);
            Entry entry = new Entry();
            entry.name = (String) key;
            entry.id = entries.size();
            if (value instanceof DirectoryStorage) {
                entry.type = 1;
                entry.clsid = ((DirectoryStorage) value).getClsid();
                entries.add(entry);
                parent.children.add(entry);
                collect((DirectoryStorage) value, entry, entries);
            } else {
                entry.type = 2;
                entry.data = value == null ? new byte[0] : ((ByteBuffer2) value).toByteArray();
                entries.add(entry);
                parent.children.add(entry);
            }
        }
        java.util.Collections.sort(parent.children, new java.util.Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return compareNames(a.name, b.name);
            }
        });
    }

    /**
     * The file's order for sibling names: by length, then by upper-cased characters.
     */
    static int compareNames(String a, String b) {
        if (a.length() != b.length()) {
            return a.length() < b.length() ? -1 : 1;
        }
        return a.toUpperCase().compareTo(b.toUpperCase());
    }

    /**
     * Links siblings[from..to] as a balanced tree and returns the id of its top node.
     */
    private static int buildTree(List<Entry> siblings, int from, int to) {
        if (from > to) {
            return NOSTREAM;
        }
        int middle = (from + to) / 2;
        Entry node = siblings.get(middle);
        node.left = buildTree(siblings, from, middle - 1);
        node.right = buildTree(siblings, middle + 1, to);
        return node.id;
    }

    private static void chain(int[] fat, int start, int count) {
        for (int i = 0; i < count; i++) {
            fat[start + i] = i == count - 1 ? ENDOFCHAIN : start + i + 1;
        }
    }

    private static void writeEntry(byte[] buffer, int offset, Entry entry) {
        String name = entry.name.length() > 31 ? entry.name.substring(0, 31) : entry.name;
        for (int i = 0; i < name.length(); i++) {
            putShort(buffer, offset + i * 2, name.charAt(i));
        }
        putShort(buffer, offset + 64, (name.length() + 1) * 2);
        buffer[offset + 66] = (byte) entry.type;
        buffer[offset + 67] = 1;
        putInt(buffer, offset + 68, entry.left);
        putInt(buffer, offset + 72, entry.right);
        putInt(buffer, offset + 76, entry.child);
        if (entry.clsid != null) {
            byte[] clsid = entry.clsid.toByteArray();
            System.arraycopy(clsid, 0, buffer, offset + 80, Math.min(16, clsid.length));
        }
        putInt(buffer, offset + 116, entry.type == 1 ? 0 : entry.start);
        putInt(buffer, offset + 120, entry.type == 1 ? 0 : entry.size);
    }

    private static void writePadded(ByteStream output, byte[] data) {
        output.write(data, 0, data.length);
        int pad = (SECTOR - data.length % SECTOR) % SECTOR;
        if (pad > 0) {
            output.write(new byte[pad], 0, pad);
        }
    }

    private static void putShort(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >>> 8);
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset + 2] = (byte) (value >>> 16);
        buffer[offset + 3] = (byte) (value >>> 24);
    }
}

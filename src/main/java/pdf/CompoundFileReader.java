package pdf;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads a compound file (OLE structured storage) into a DirectoryStorage tree: each storage
 * becomes a DirectoryStorage with its class id, each stream a ByteBuffer2 holding its bytes.
 * Versions 3 (512-byte sectors) and 4 (4096-byte sectors) are read; small streams come from the
 * mini stream.
 */
public class CompoundFileReader {

    private static final long SIGNATURE = 0xE11AB1A1E011CFD0L;
    private static final int FREE_SECTOR = -1;
    private static final int END_OF_CHAIN = -2;
    private static final int NO_STREAM = -1;
    private static final int DIR_ENTRY_SIZE = 128;

    private final ByteStream stream;
    private byte[] data;
    private int sectorSize;
    private int miniSectorSize;
    private int miniStreamCutoff;
    private int[] fat;
    private int[] miniFat;
    private byte[] miniStream;
    private byte[] directory;
    private DirectoryStorage root;

    public CompoundFileReader(ByteStream stream) {
        this.stream = stream;
    }

    /**
     * Reads the whole file (once) and returns its root storage.
     */
    public DirectoryStorage read() {
        if (this.root == null) {
            this.root = parse();
        }
        return this.root;
    }

    /**
     * True when the bytes start with the compound file signature.
     */
    public static boolean isCompoundFile(byte[] bytes) {
        return bytes != null && bytes.length >= 8 && readLong(bytes, 0) == SIGNATURE;
    }

    private DirectoryStorage parse() {
        this.data = readAll(this.stream);
        if (!isCompoundFile(this.data) || this.data.length < 512) {
            throw new IllegalStateException("The stream is not a compound file.");
        }
        int sectorShift = readUShort(this.data, 30);
        int miniSectorShift = readUShort(this.data, 32);
        if (sectorShift < 7 || sectorShift > 16 || miniSectorShift < 2 || miniSectorShift > sectorShift) {
            throw new IllegalStateException("Invalid compound file sector size.");
        }
        this.sectorSize = 1 << sectorShift;
        this.miniSectorSize = 1 << miniSectorShift;
        int fatSectorCount = readInt(this.data, 44);
        int firstDirSector = readInt(this.data, 48);
        this.miniStreamCutoff = readInt(this.data, 56);
        int firstMiniFatSector = readInt(this.data, 60);
        int firstDifatSector = readInt(this.data, 68);

        this.fat = readFat(fatSectorCount, firstDifatSector);
        this.directory = readChain(firstDirSector, -1);
        if (this.directory.length < DIR_ENTRY_SIZE) {
            throw new IllegalStateException("The compound file has no root entry.");
        }
        this.miniFat = toInts(firstMiniFatSector == END_OF_CHAIN || firstMiniFatSector == FREE_SECTOR
                ? new byte[0] : readChain(firstMiniFatSector, -1));
        int rootStart = readInt(this.directory, 116);
        long rootSize = readSize(this.directory, 0);
        this.miniStream = rootStart == END_OF_CHAIN || rootStart == FREE_SECTOR
                ? new byte[0] : readChain(rootStart, rootSize);

        DirectoryStorage result = new DirectoryStorage(new Guid(clsidOf(0)));
        readChildren(readInt(this.directory, 76), result, new HashSet());
        return result;
    }

    private static byte[] readAll(ByteStream s) {
        long length = s.getLength();
        s.seek(0L);
        byte[] bytes = new byte[(int) length];
        int done = 0;
        while (done < bytes.length) {
            int n = s.read(bytes, done, bytes.length - done);
            if (n <= 0) {
                break;
            }
            done += n;
        }
        if (done < bytes.length) {
            byte[] shorter = new byte[done];
            System.arraycopy(bytes, 0, shorter, 0, done);
            return shorter;
        }
        return bytes;
    }

    /**
     * Collects the FAT from the 109 header entries of the DIFAT and then from the DIFAT chain.
     */
    private int[] readFat(int fatSectorCount, int firstDifatSector) {
        ArrayList sectors = new ArrayList();
        for (int i = 0; i < 109 && sectors.size() < fatSectorCount; i++) {
            int sector = readInt(this.data, 76 + i * 4);
            if (sector >= 0) {
                sectors.add(Integer.valueOf(sector));
            }
        }
        int difat = firstDifatSector;
        int perSector = this.sectorSize / 4 - 1;
        HashSet seen = new HashSet();
        while (difat >= 0 && sectors.size() < fatSectorCount && seen.add(Integer.valueOf(difat))) {
            int offset = sectorOffset(difat);
            if (offset + this.sectorSize > this.data.length) {
                break;
            }
            for (int i = 0; i < perSector && sectors.size() < fatSectorCount; i++) {
                int sector = readInt(this.data, offset + i * 4);
                if (sector >= 0) {
                    sectors.add(Integer.valueOf(sector));
                }
            }
            difat = readInt(this.data, offset + perSector * 4);
        }
        int perFat = this.sectorSize / 4;
        int[] result = new int[sectors.size() * perFat];
        for (int i = 0; i < sectors.size(); i++) {
            int offset = sectorOffset(((Integer) sectors.get(i)).intValue());
            for (int j = 0; j < perFat; j++) {
                // A FAT sector cut short by the end of the data leaves its missing entries free.
                result[i * perFat + j] = offset + j * 4 + 4 <= this.data.length
                        ? readInt(this.data, offset + j * 4) : FREE_SECTOR;
            }
        }
        return result;
    }

    private int sectorOffset(int sector) {
        long offset = ((long) sector + 1) * this.sectorSize;
        if (sector < 0 || offset + this.sectorSize > this.data.length) {
            // The last sector of a file may be cut short; reading stops at the end of the data.
            if (sector >= 0 && offset < this.data.length) {
                return (int) offset;
            }
            throw new IllegalStateException("Sector " + sector + " lies outside the compound file.");
        }
        return (int) offset;
    }

    /**
     * The bytes of a chain of regular sectors; size -1 takes the whole chain.
     */
    private byte[] readChain(int start, long size) {
        ByteBuffer2 out = new ByteBuffer2();
        HashSet seen = new HashSet();
        int sector = start;
        while (sector >= 0 && (size < 0 || out.getLength() < size)) {
            if (!seen.add(Integer.valueOf(sector))) {
                throw new IllegalStateException("The compound file has a sector loop.");
            }
            int offset = sectorOffset(sector);
            int count = Math.min(this.sectorSize, this.data.length - offset);
            out.write(this.data, offset, count);
            sector = sector < this.fat.length ? this.fat[sector] : END_OF_CHAIN;
        }
        return cut(out, size);
    }

    /**
     * The bytes of a chain of mini sectors inside the mini stream.
     */
    private byte[] readMiniChain(int start, long size) {
        ByteBuffer2 out = new ByteBuffer2();
        HashSet seen = new HashSet();
        int sector = start;
        while (sector >= 0 && out.getLength() < size) {
            if (!seen.add(Integer.valueOf(sector))) {
                throw new IllegalStateException("The compound file has a mini sector loop.");
            }
            int offset = sector * this.miniSectorSize;
            if (offset >= this.miniStream.length) {
                break;
            }
            int count = Math.min(this.miniSectorSize, this.miniStream.length - offset);
            out.write(this.miniStream, offset, count);
            sector = sector < this.miniFat.length ? this.miniFat[sector] : END_OF_CHAIN;
        }
        return cut(out, size);
    }

    private static byte[] cut(ByteBuffer2 out, long size) {
        byte[] all = out.toByteArray();
        if (size < 0 || all.length <= size) {
            return all;
        }
        byte[] result = new byte[(int) size];
        System.arraycopy(all, 0, result, 0, (int) size);
        return result;
    }

    /**
     * Walks the sibling tree under one storage in order and adds each entry to the storage.
     */
    private void readChildren(int entry, DirectoryStorage parent, HashSet seen) {
        if (entry == NO_STREAM || entry < 0 || (long) (entry + 1) * DIR_ENTRY_SIZE > this.directory.length) {
            return;
        }
        if (!seen.add(Integer.valueOf(entry))) {
            throw new IllegalStateException("The compound file directory has a loop.");
        }
        int offset = entry * DIR_ENTRY_SIZE;
        readChildren(readInt(this.directory, offset + 68), parent, seen);

        String name = nameOf(offset);
        int type = this.directory[offset + 66] & 0xFF;
        if (type == 1) {
            DirectoryStorage storage = new DirectoryStorage(new Guid(clsidOf(offset)));
            readChildren(readInt(this.directory, offset + 76), storage, seen);
            parent.put(name, storage);
        } else if (type == 2) {
            int start = readInt(this.directory, offset + 116);
            long size = readSize(this.directory, offset);
            byte[] bytes;
            if (size == 0) {
                bytes = new byte[0];
            } else if (size < this.miniStreamCutoff) {
                bytes = readMiniChain(start, size);
            } else {
                bytes = readChain(start, size);
            }
            parent.put(name, new ByteBuffer2(bytes));
        }

        readChildren(readInt(this.directory, offset + 72), parent, seen);
    }

    private String nameOf(int offset) {
        int length = readUShort(this.directory, offset + 64);
        // The length counts bytes including the terminating zero character.
        int chars = Math.max(0, Math.min(32, length / 2 - 1));
        StringBuilder sb = new StringBuilder(chars);
        for (int i = 0; i < chars; i++) {
            sb.append((char) readUShort(this.directory, offset + i * 2));
        }
        return sb.toString();
    }

    private byte[] clsidOf(int offset) {
        byte[] clsid = new byte[16];
        System.arraycopy(this.directory, offset + 80, clsid, 0, 16);
        return clsid;
    }

    /**
     * Version 3 files keep only the low 32 bits of a stream size.
     */
    private long readSize(byte[] b, int offset) {
        long size = readInt(b, offset + 120) & 0xFFFFFFFFL;
        if (this.sectorSize != 512) {
            size |= ((long) readInt(b, offset + 124)) << 32;
        }
        return size;
    }

    private static int[] toInts(byte[] b) {
        int[] result = new int[b.length / 4];
        for (int i = 0; i < result.length; i++) {
            result[i] = readInt(b, i * 4);
        }
        return result;
    }

    private static int readUShort(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8;
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }

    private static long readLong(byte[] b, int offset) {
        return (readInt(b, offset) & 0xFFFFFFFFL) | ((long) readInt(b, offset + 4)) << 32;
    }
}

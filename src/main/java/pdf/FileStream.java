package pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * A byte stream over a file. The mode says how the file is opened: 1 create a new file (it must
 * not exist), 2 create or truncate, 3 open an existing file, 4 open or create, 5 truncate an
 * existing file, 6 open or create and start at its end. Failures are thrown unchecked.
 */
public class FileStream extends ByteStream {
    private RandomAccessFile file;

    public FileStream(String path, int mode) throws IOException {
        this(path, mode, 3);
    }

    /**
     * The access says what the stream may do: 1 read only, 2 write, 3 read and write. A read-only
     * stream opens the file without asking for write permission.
     */
    public FileStream(String path, int mode, int access) throws IOException {
        File target = new File(path);
        if ((mode == 1 && target.exists()) || ((mode == 3 || mode == 5) && !target.exists())) {
            throw new FileNotFoundException(path);
        }
        file = new RandomAccessFile(target, access == 1 ? "r" : "rw");
        if (mode == 2 || mode == 5) {
            file.setLength(0);
        } else if (mode == 6) {
            file.seek(file.length());
        }
    }

    private RandomAccessFile open() {
        if (file == null) {
            throw new IllegalStateException("The file stream is closed.");
        }
        return file;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            int n = open().read(buffer, offset, length);
            return n < 0 ? 0 : n;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public long seekFrom(long value, int origin) {
        try {
            long base = origin == 1 ? open().getFilePointer() : origin == 2 ? open().length() : 0;
            open().seek(base + value);
            return open().getFilePointer();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public void writeByte(byte value) {
        try {
            open().write(value);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public void seek(long value) {
        try {
            open().seek(value);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public boolean isEmpty() {
        return getLength() == 0;
    }

    @Override
    public void flush() {
        try {
            open().getFD().sync();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public void resize(long count) throws IOException {
        // The stream's abstract length setter: the file is cut or extended to count bytes.
        open().setLength(count);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            open().write(buffer, offset, length);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            } finally {
                file = null;
            }
        }
    }

    /**
     * The offset of the next read or write.
     */
    @Override
    public long position() {
        return getOffset();
    }

    /**
     * The offset of the next read or write.
     */
    @Override
    public long getOffset() {
        try {
            return open().getFilePointer();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public long getLength() {
        try {
            return open().length();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public boolean isClosed() {
        return file == null;
    }
}

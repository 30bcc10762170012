/*
 * Base for picture records whose header encodes the image format. setFormat writes the format code
 * shifted by a fixed offset as the record type and a per-format value as the record instance, and
 * getCodeOffset reverses the shift. readFrom and writeTo move a 16-byte identifier, plus a second
 * one when the instance's low bit is set.
 */
package app.rtf;

import java.io.IOException;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.Guid;

/**
 * The header record type holds the format code plus a fixed offset, and the record instance is fixed
 * per format.
 */
abstract class PictureData2 extends ImageRecord {
    private Guid altSize;
    private Guid size = Guid.EMPTY;

    abstract int getFormatCode();

    abstract byte[] toBytes() throws IOException;

    PictureData2() {
        Guid pdfName = Guid.EMPTY;
        this.altSize = pdfName;
    }

    PictureData2(Guid size2) {
        Guid pdfName = Guid.EMPTY;
        this.altSize = pdfName;
        this.size = size2;
    }

    /**
     * Only codes 2 to 7 are accepted and any other code throws; every value returned is even, so
     * setFormat never sets the low bit that readFrom and writeTo test.
     */
    private static int formatSize(int formatCode) {
        if (formatCode == 2) {
            return 980;
        }
        if (formatCode == 3) {
            return 534;
        }
        if (formatCode == 4) {
            return 1346;
        }
        if (formatCode == 5) {
            return 1130;
        }
        if (formatCode == 6) {
            return 1760;
        }
        if (formatCode == 7) {
            return 1960;
        }
        throw new IllegalStateException("Unknown image format.");
    }

    private static int shiftCode(int formatCode) {
        // getCodeOffset undoes this shift; for example 2 becomes 61466 and back to 2.
        return formatCode + 61464;
    }

    private static int unshiftCode(int code) {
        return code - 61464;
    }

    Guid getSize() {
        return this.size;
    }

    void setFormat(int formatCode) {
        getHeader().setRecordType(shiftCode(formatCode));
        getHeader().setRecordInstance(formatSize(formatCode));
    }

    protected void readFrom(BinaryReader xr) {
        this.size = parseSize(xr);
        // An odd record instance means a second identifier follows; writeTo uses the same test, so
        // what is written reads back the same way.
        if ((getHeader().getRecordInstance() & 1) != 0) {
            this.altSize = parseSize(xr);
        }
    }

    private static Guid parseSize(BinaryReader xr) {
        return new Guid(xr.readBytes(16));
    }

    protected void writeTo(BinaryWriter xw) {
        xw.writeBytes(this.size.toByteArray());
        if ((getHeader().getRecordInstance() & 1) != 0) {
            xw.writeBytes(this.altSize.toByteArray());
        }
    }

    int getCodeOffset() {
        return unshiftCode(getHeader().getRecordType());
    }
}

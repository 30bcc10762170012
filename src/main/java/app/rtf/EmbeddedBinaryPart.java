/*
 * Stores a byte array as a named part with a suffix and an optional encoding. Each open() call
 * builds a new ByteBuffer2 from the stored array.
 */
package app.rtf;

import pdf.ByteBuffer2;
import pdf.Encoding;

class EmbeddedBinaryPart extends AbstractPart {
    private byte[] data;

    EmbeddedBinaryPart(Encoding enc, String name, String suffix, byte[] data) {
        super(enc, name, suffix);
        this.data = data;
    }

    EmbeddedBinaryPart(String name, String suffix, byte[] data) {
        super((Encoding) null, name, suffix);
        this.data = data;
    }

    @Override
    ByteBuffer2 open() {
        return new ByteBuffer2(this.data);
    }
}

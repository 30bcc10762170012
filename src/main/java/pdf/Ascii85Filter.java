package pdf;

/**
 * Encodes the stage content as ASCII base-85 text.
 */
class Ascii85Filter extends PdfStage {

    @Override
    ByteStream transform(ByteStream input) {
        return new Encoder(input);
    }

    @Override
    void write(PdfXrefTable table) {
        table.writeKeyValue("/Filter", "/ASCII85Decode");
    }

    /**
     * Turns every 4 bytes into 5 characters from '!' to 'u', or 'z' for four zero bytes. close
     * writes the last partial group, shortened to its byte count plus one, and the end marker "~>".
     */
    static class Encoder extends DelegatingStream {
        private final byte[] group = new byte[4];
        private int count;
        private boolean finished;

        Encoder(ByteStream stream) {
            super(stream);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) {
            for (int i = 0; i < length; i++) {
                group[count++] = buffer[offset + i];
                if (count == 4) {
                    writeGroup(4);
                    count = 0;
                }
            }
        }

        @Override
        public void writeByte(byte value) {
            write(new byte[] { value }, 0, 1);
        }

        private void writeGroup(int size) {
            long value = 0;
            for (int i = 0; i < 4; i++) {
                value = (value << 8) | (i < size ? group[i] & 0xFF : 0);
            }
            if (value == 0 && size == 4) {
                stream.write(new byte[] { 'z' }, 0, 1);
                return;
            }
            byte[] chars = new byte[5];
            for (int i = 4; i >= 0; i--) {
                chars[i] = (byte) ('!' + value % 85);
                value /= 85;
            }
            stream.write(chars, 0, size + 1);
        }

        @Override
        public void close() {
            if (finished) {
                return;
            }
            finished = true;
            if (count > 0) {
                writeGroup(count);
                count = 0;
            }
            stream.write(new byte[] { '~', '>' }, 0, 2);
        }
    }
}

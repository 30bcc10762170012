/*
 * Turns each resolved int into a value that writes itself as a single byte.
 */
package app.rtf;

import pdf.BinaryWriter;

class ByteValueFactory extends PositionTable {
    @Override
    protected Object resolveValue(int i) {
        return new ByteValue(i);
    }

    ByteValueFactory() {
        super(1);
    }

    private class ByteValue implements BinaryWritable {
        ByteValue(int i) {
            this.value = i;
        }

        private int value;

        @Override
        public void visit(BinaryWriter binaryWriter) {
            // Only the low eight bits are kept, so 300 is written as 44.
            binaryWriter.writeByte((byte) this.value);
        }
    }
}

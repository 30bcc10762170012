/*
 * Reads shorts, ints and packed integer tables from a FontDataInput, and hands out
 * IndexedBlockReader cursors that read through this same reader.
 */
package pdf;

class ByteStreamReader {

    private FontDataInput source;

    ByteStreamReader(FontDataInput source) {
        this.source = source;
    }

    short readShort() {
        return source.readShort();
    }

    /**
     * Reads numBlocks entries of length bytes each in one block and packs each entry big-endian,
     * so bytes 01 02 03 with length 3 give 0x010203.
     */
    int[] readIntArray(short length, int numBlocks) {
        int[] table = new int[numBlocks];
        byte[] data = source.readBytes(length * numBlocks);
        for (int i = 0; i < numBlocks; i++) {
            for (int j = 0; j < length; j++) {
                int index = i * length + j;
                table[i] |= data[index] & 0xff;
                if (length - j - 1 > 0) table[i] <<= 8;
            }
        }
        return table;
    }

    int readInt() {
        return source.readInt();
    }

    short readOffsetShort() {
        return source.readShort();
    }

    FontDataInput getSource() {
        return this.source;
    }

    IndexedBlockReader newCursor() {
        return new IndexedBlockReader(this);
    }
}

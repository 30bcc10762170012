/*
 * Walks a byte sequence of property records and hands each record to a RangeFilter. Each record is
 * a 16-bit code plus an operand, whose size comes from the top three bits of the code or from a
 * length stored in the data. A record that points to a stored nested sequence is loaded from the
 * source reader and parsed by a nested parser that is reused. One internal buffer is overwritten
 * by each parse call.
 */
package app.rtf;

class SprmParser {
    private static byte[] sprmSizes;

    private boolean ignoreFlag = true;

    private pdf.BinaryReader reader;
    private RangeFilter handler;
    private pdf.BinaryReader source;
    private SprmParser nestedParser;

    static boolean debugEnabled = false;

    static {
        sprmSizes = new byte[]{1, 1, 2, 4, 2, 2, 0, 3};
    }

    SprmParser(RangeFilter handler, pdf.BinaryReader origin) {
        pdf.ByteBuffer2 buffer = new pdf.ByteBuffer2();
        buffer.setCapacity(1024L);

        reader = new pdf.BinaryReader(buffer);
        this.handler = handler;
        this.source = origin;
    }

    static int sizeOf(int sprm) {
        // The top three bits (0 to 7) index sprmSizes. An entry of 0 means readOperandSize reads
        // the length from the data instead.
        return sprmSizes[(sprm & 0xE000) >> 13];
    }

    private static int readOperandSize(pdf.BinaryReader reader, int sprm) {
        int size = sizeOf(sprm);
        if (size == 0) {
            switch (sprm) {
                case 0xD606:
                case 0xD608:
                    // For these two codes, the 2-byte length value minus one is taken as the
                    // operand size.
                    size = (reader.readShort() & 0xFFFF) - 1;
                    break;
                case 0xC615:
                    size = reader.readByte() & 0xFF;
                    if (size == 255)
                        throw new IllegalStateException("Complex custom tab stops with tolerance encountered.");
                    break;
                default:
                    size = reader.readByte() & 0xFF;
                    break;
            }
        }
        return size;
    }

    /**
     * 0x6646 counts only when it is the first record of a sequence. 0x646B counts whenever
     * ignoreFlag is set, which it is by default.
     */
    private boolean isSpecialSprm(int sprm, int index) {
        /*
         * SPRM, операнд которого ссылается на вложенный набор SPRM
         */
        return (sprm == 0x6646 && index == 0) ||
                (sprm == 0x646B && ignoreFlag);
    }

    void setIgnoreFlag(boolean value) {
        ignoreFlag = value;
    }

    void parse(byte[] operand) {
        if (operand == null)
            return;

        // The buffer is reused and never shortened, so bytes from an earlier, longer operand can
        // remain past operand.length. The loop bound keeps reads within the new data.
        pdf.ByteStream stream = reader.getStream();
        stream.setOffset(0);
        stream.write(operand, 0, operand.length);
        stream.setOffset(0);

        int index = 0;

        while (stream.getOffset() < operand.length) {
            int offset = (int) stream.getOffset();
            int sprm = reader.readShort() & 0xFFFF;

            int size = readOperandSize(reader, sprm);
            // Bits 10-12 give the type; for 0x6646 the type is 1.
            int type = (sprm & 0x1C00) >> 10;

            if (debugEnabled) {
                byte[] data = new byte[size];
                long pos = stream.getOffset();
                stream.read(data, 0, size);
                stream.setOffset(pos);
            }

            if (isSpecialSprm(sprm, index)) {
                // The 4-byte operand is a key into the source. The nested parser inherits
                // ignoreFlag. Setting the offset to operand.length ends this loop, so no record
                // after a nested one is read here.
                int key = reader.readInt();

                ByteArrayKey record = IndexedSubRecord.readRecord(source, key);

                if (nestedParser == null)
                    nestedParser = new SprmParser(handler, source);
                nestedParser.setIgnoreFlag(ignoreFlag);
                nestedParser.parse(record.getBytes());
                stream.setOffset(operand.length);
            } else {
                int begin = (int) stream.getOffset();
                int end = begin + size;
                boolean processed = handler.accept(sprm, type, size, reader);

                if (!processed && debugEnabled) {
                    int l = Math.min(end - offset, operand.length - offset);
                    pdf.MessageFormatter.format("Found undocumented SPRM:{0:X} parameter length:{1}, sprm: {2}.", sprm, size, pdf.ByteArrayUtils.toHexString(operand, offset, l));
                }

                // If the handler read nothing, the parser skips past the operand. If it read a
                // different amount, that is an error, except for the four codes below, where
                // reading continues from wherever the handler stopped.
                if (stream.getOffset() != end) {
                    if (stream.getOffset() == begin)
                        stream.setOffset(end);
                    else if (sprm == 0xD612
                            || sprm == 0xD670
                            || sprm == 0xC60D
                            || sprm == 0xCA71)
                        /* для этих SPRM несовпадение длины допускается */
                        ;
                    else
                        throw new IllegalStateException(pdf.MessageFormatter.format("Incorrectly read SPRM:{0:X}. Expected {1}, but read {2} bytes.", sprm, size, stream.getOffset() - begin));
                }
            }
            index++;
        }
    }


}

package pdf;

/**
 * Run-length encodes data as it is written.
 * 
 * <p>
 * <b>Encoding algorithm</b>:
 * </p>
 * 
 * <ul>
 * <li>A header byte between 0 and 127 starts a literal run; the next header + 1 bytes
 * are copied as is.</li>
 * <li>A header byte between 129 and 255 starts a replicate run; the next byte is
 * repeated (257 - header) times.</li>
 * <li>A literal run can be at most 128 codes long, plus the run header byte.</li>
 * <li>A replicate run is always 1 byte plus the looped code, and covers 2 to 128 repeats.</li>
 * <li>The output ends with the byte 0x80.</li>
 * </ul>
 */
class RunLengthEncoder extends DelegatingStream {
  RunLengthEncoder(ByteStream stream) {
    super(stream);
  }

  /**
   * The header is 257 - count: 2 repeats give 255, 128 repeats give 129.
   */
  private void writeRun(int code, int count) {
    // writes run header
    stream.writeByte((byte) (257 - count));
    stream.writeByte((byte) code);
  }

  /**
   * The header is count - 1: a 128-byte literal gives 127.
   */
  private void writeLiteral(byte[] buffer, int count) {
    // writes run header
    stream.writeByte((byte) (count - 1));
    stream.write(buffer, 0, count);
  }

  @Override
  public void write(byte[] b, int offset, int count) {
    // Each call is encoded on its own. No state carries over between calls, and each call ends
    // with the marker.
    byte[] literal = new byte[128];
    // States are 0 with no byte pending, 1 with one byte pending, 2 building a literal and 3
    // building a replicate run.
    int state = 0;
    int literalCount = 0;
    int runCount = 0;
    int next = 0;
    int current = 0;
    for (int i = 0; i < count; i++) {
      int index = offset + i;
      // read the byte and the one before it
      if (state != 0) {
        next = b[index] & 0xff; // unsigned byte
        current = b[index - 1] & 0xff;
      }
      // begin coding based on last action
      switch (state) {
        // The first byte is only consumed; it becomes current on the next iteration.
        case 0:
          next = b[index] & 0xff; // unsigned byte
          state = 1;
          literalCount = 0;
          continue;
        case 1:
          // Here current is always the pending byte and next is the one just read.
          if (next != current) {
            state = 2; // start a literal run
            literal[0] = (byte) current;
            literalCount = 1;
          } else {
            state = 3;
            runCount = 2;
          }
          continue;
        case 2:
          if (next == current) {
            writeLiteral(literal, literalCount);
            state = 3; // new replicate run found
            runCount = 2;
            continue;
          }
          // else
          literal[literalCount] = (byte) current; // append
          literalCount += 1;
          // Flushing at 128 keeps literalCount at or below 127 when the loop ends, so the dangling
          // byte added afterwards still fits the 128-byte buffer.
          if (literalCount == 128) {
            writeLiteral(literal, literalCount);
            state = 1;
            literalCount = 0;
          }
          continue;
        case 3:
          if (next != current) {
            writeRun(current, runCount);
            state = 1; // end the run
            literalCount = 0;
            continue;
          }
          // else
          runCount += 1;
          // 128 is the longest run one header can express. State 0 then restarts with the
          // following byte.
          if (runCount == 128) {
            writeRun(current, runCount);
            state = 0; // the run is full
          }
          continue;
      }
      throw new IllegalStateException("Unknown RLE state.");
    }
    switch (state) {
      // The last byte read is never stored inside the loop, so it is added here as the final
      // literal byte or as the run value.
      case 1: // ends as a one-char literal run
      case 2:
        // writes the dangling char
        literal[literalCount] = (byte) next;
        writeLiteral(literal, literalCount + 1);
        break;
      case 3:
        // writes the last run
        writeRun(next, runCount);
        break;
      case 0: // nothing pending
        break;
      default:
        throw new IllegalStateException("Unknown RLE state.");
    }
    // Note: next has the last byte value
    stream.writeByte((byte) 0x80); // trailing marker byte
  }
}

package pdf;

/**
 * Only opcodes 523 and 524 return true. Opcode 3907 captures bytes for getBitmapBytes.
 */
class WmfBitmapReader extends OpcodeInterpreter {
  private byte[] bytes;

  @Override
  protected boolean dispatchOperator(int opcode, int operand) {
    if (opcode != 523 && opcode != 524) {
      if (opcode != 3907) {
        return false;
      }
      // Keeps operand - 22 bytes, read after skipping to getOffset() + 22.
      getReader().getStream().seek(getReader().getStream().getOffset() + 22);
      this.bytes = ByteSlicer.slice(getReader(), operand - 22);
      return false;
    }
    return true;
  }

  /**
   * Null until opcode 3907 has been dispatched.
   */
  byte[] getBitmapBytes() {
    return this.bytes;
  }
}

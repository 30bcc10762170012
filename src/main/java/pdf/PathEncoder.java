package pdf;

/**
 * Writes path records to the bit writer. moveTo sets the current position absolutely; curves and
 * lines add relative deltas.
 */
class PathEncoder extends PathWriter {
  private int currentX;
  private int currentY;

  public PathEncoder(PdfWriter3 writer) {
    super(writer);
  }

  /**
   * Six flag bits 000001 precede the coordinates, whose shared width goes in 5 bits.
   */
  public void moveTo(int x, int y) {
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(true, false);
    int bits = BitStreamWriter.bitsNeeded(new int[] { x, y });
    getBitWriter().writeBitField(bits, 5, false);
    getBitWriter().writeSignedValue(x, bits, false);
    getBitWriter().writeSignedValue(y, bits, false);
    this.currentX = x;
    this.currentY = y;
  }

  /**
   * Flags 10. The width is stored minus 2 in 4 bits, so it must be 2-17. The position moves by
   * both deltas, e.g. x1 3 and x2 4 add 7.
   */
  public void curveTo(int x1, int y1, int x2, int y2) {
    getBitWriter().writeBit(true, false);
    getBitWriter().writeBit(false, false);
    int bits = BitStreamWriter.bitsNeeded(new int[] { x1, y1, x2, y2 });
    getBitWriter().writeBitField(bits - 2, 4, false);
    getBitWriter().writeSignedValue(x1, bits, false);
    getBitWriter().writeSignedValue(y1, bits, false);
    getBitWriter().writeSignedValue(x2, bits, false);
    getBitWriter().writeSignedValue(y2, bits, false);
    this.currentX += x1 + x2;
    this.currentY += y1 + y2;
  }

  /**
   * A zero delta writes nothing. Flags 11, then a diagonal bit, then a vertical bit only when not
   * diagonal. Only nonzero components are written, e.g. (0, 5) writes y alone.
   */
  public void lineTo(int x, int y) {
    if (x == 0 && y == 0)
      return;
    getBitWriter().writeBit(true, false);
    getBitWriter().writeBit(true, false);
    int bits = BitStreamWriter.bitsNeeded(new int[] { x, y });
    getBitWriter().writeBitField(bits - 2, 4, false);
    boolean diagonal = (x != 0 && y != 0);
    boolean vertical = (x == 0);
    getBitWriter().writeBit(diagonal, false);
    if (!diagonal)
      getBitWriter().writeBit(vertical, false);
    if (x != 0)
      getBitWriter().writeSignedValue(x, bits, false);
    if (y != 0)
      getBitWriter().writeSignedValue(y, bits, false);
    this.currentX += x;
    this.currentY += y;
  }

  /**
   * Six zero bits, then padding to a byte boundary.
   */
  public void closePath() {
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBitField(0, 5, true);
  }

  /**
   * Flag bits 001000 then a 1 bit; the current position is unchanged.
   */
  public void stroke() {
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(true, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBitField(1, 1, false);
  }

  /**
   * Flag bits 000010 then a 1 bit; the current position is unchanged.
   */
  public void fill() {
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBit(true, false);
    getBitWriter().writeBit(false, false);
    getBitWriter().writeBitField(1, 1, false);
  }

  public int getCurrentX() {
    return this.currentX;
  }

  public int getCurrentY() {
    return this.currentY;
  }
}

/*
 * Encodes path commands as bit-packed records on the writer's BitStreamWriter and tracks the pen
 * position. moveTo sets the position absolutely, while lineTo and curveTo add deltas to it. Edges
 * begin with bit 1; moveTo, stroke, fill and closePath begin with 0 followed by five flag bits.
 */
package pdf;

class PathEncoder extends PathWriter {
  private int currentX;
  private int currentY;

  public PathEncoder(SwfWriter writer) {
    super(writer);
  }

  public void moveTo(int x, int y) {
    // Only the fifth flag is set, then come a 5-bit width and both coordinates at that width.
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(true, false);
    int bits = BitStreamWriter.bitsNeeded(new int[] { x, y });
    getOutput().writeBitField(bits, 5, false);
    getOutput().writeSignedValue(x, bits, false);
    getOutput().writeSignedValue(y, bits, false);
    this.currentX = x;
    this.currentY = y;
  }

  public void curveTo(int x1, int y1, int x2, int y2) {
    getOutput().writeBit(true, false);
    getOutput().writeBit(false, false);
    int bits = BitStreamWriter.bitsNeeded(new int[] { x1, y1, x2, y2 });
    // The 4-bit field stores bits − 2, so widths from 2 to 17 fit.
    getOutput().writeBitField(bits - 2, 4, false);
    getOutput().writeSignedValue(x1, bits, false);
    getOutput().writeSignedValue(y1, bits, false);
    getOutput().writeSignedValue(x2, bits, false);
    getOutput().writeSignedValue(y2, bits, false);
    // The position advances by the control delta plus the anchor delta.
    this.currentX += x1 + x2;
    this.currentY += y1 + y2;
  }

  public void lineTo(int x, int y) {
    if (x == 0 && y == 0)
      return;
    getOutput().writeBit(true, false);
    getOutput().writeBit(true, false);
    int bits = BitStreamWriter.bitsNeeded(new int[] { x, y });
    getOutput().writeBitField(bits - 2, 4, false);
    // A diagonal writes both deltas. Otherwise a flag marks vertical and only the non-zero delta
    // follows: (0, 5) writes 0, then 1, then 5.
    boolean diagonal = (x != 0 && y != 0);
    boolean vertical = (x == 0);
    getOutput().writeBit(diagonal, false);
    if (!diagonal)
      getOutput().writeBit(vertical, false);
    if (x != 0)
      getOutput().writeSignedValue(x, bits, false);
    if (y != 0)
      getOutput().writeSignedValue(y, bits, false);
    this.currentX += x;
    this.currentY += y;
  }

  public void closePath() {
    getOutput().writeBit(false, false);
    getOutput().writeBitField(0, 5, true);
  }

  public void stroke() {
    // Only the second flag is set, followed by a one-bit field holding 1. fill sets the fourth
    // flag instead.
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(true, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBitField(1, 1, false);
  }

  public void fill() {
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(true, false);
    getOutput().writeBit(false, false);
    getOutput().writeBitField(1, 1, false);
  }

  public int getCurrentX() {
    return this.currentX;
  }

  public int getCurrentY() {
    return this.currentY;
  }
}

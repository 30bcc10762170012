/*
 * Writes a pen record in a fixed order: the byte 1, the rounded opacity, a 16-bit run of flag
 * fields holding the mapped start cap, line join and end cap, and an optional miter limit. It ends
 * with the brush, written by a ShapeRecordWriter on the same SwfWriter.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ParagraphWriter extends PathWriter {
  public ParagraphWriter(SwfWriter writer) {
    super(writer);
  }

  /**
   * Cap constants 2 and 18 map to 0, and 1 and 17 map to 2. Any other value, 0 included, maps to
   * 1.
   */
  private static int mapJustify(int documentSideConstant) {
    switch (documentSideConstant) {
      case 2:
      case 18:
        return 0;
      case 1:
      case 17:
        return 2;
    }
    return 1;
  }

  private static int mapVertical(int constant) {
    switch (constant) {
      case 0:
      case 3:
        return 2;
      case 1:
        return 1;
      case 2:
        return 0;
    }
    return 1;
  }

  public void write(DashedPen pen) throws IOException, IllegalAccessException,
      InstantiationException, NoSuchMethodException, InvocationTargetException {
    getOutput().writeByte(1);
    getOutput().writeShort((short) StringUtil.round(pen.getOpacity()));
    getOutput().writeBitField(mapJustify(pen.getStartCap()), 2, false);
    int vertical = mapVertical(pen.getLineJoin());
    getOutput().writeBitField(vertical, 2, false);
    getOutput().writeBit(true, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    getOutput().writeBit(false, false);
    // These fixed bits place the end cap in the last two bits of the flag run: 2+2+1+3+5+1+2 adds
    // up to 16.
    getOutput().writeBitField(0, 5, false);
    getOutput().writeBit(false, false);
    getOutput().writeBitField(mapJustify(pen.getEndCap()), 2, false);
    // The miter limit is present only when the vertical value is 2, i.e. for line join 0 or 3.
    if (vertical == 2)
      getOutput().writeShort((short) StringUtil.round(pen.getMiterLimit()));

    ShapeRecordWriter shaper = new ShapeRecordWriter(getSwfWriter());
    shaper.writeRecordContent(pen.getBrush());
  }
}

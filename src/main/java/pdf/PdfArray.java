/*
 * Writes its elements, each cast to String, between brackets with a space after each, so "1" and
 * "2" give [1 2 ].
 */
package pdf;

import java.util.ArrayList;

/**
 * Represents a PDF array.
 */
class PdfArray extends ArrayList {
  void writeTo(PdfWriter2 writer) {
    writer.writeRaw("[");
    for (int i = 0; i < super.size(); i++) {
      writer.writeRaw((String) get(i));
      writer.writeRaw(" ");
    }
    writer.writeRaw("]");
  }
}

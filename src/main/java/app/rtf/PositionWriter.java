/*
 * Writes a named element with two integer children through the given ElementWriter, as either an
 * x/y position or a cx/cy centre. Each call opens the element, writes both children and closes it.
 */
package app.rtf;

class PositionWriter {
   static void writePosition(String n, int x, int y, ElementWriter writer) {
      writer.startElement(n);
      writer.writeIntElement("x", x);
      writer.writeIntElement("y", y);
      writer.endElement();
   }

   static void writeCenter(String n, int cx, int cy, ElementWriter writer) {
      writer.startElement(n);
      writer.writeIntElement("cx", cx);
      writer.writeIntElement("cy", cy);
      writer.endElement();
   }
}

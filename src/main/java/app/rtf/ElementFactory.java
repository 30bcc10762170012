/*
 * A Plcf whose readItem reads each item from the reader as a Point16.
 */
package app.rtf;

import pdf.BinaryReader;

class ElementFactory extends Plcf {
    ElementFactory() {
        super(4);
    }

    @Override
    protected Object readItem(BinaryReader reader) {
        return new Point16(reader);
    }
}

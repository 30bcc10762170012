/*
 * Plcf reader, built with the argument 6, that reads each item as a PaletteEntry.
 */
package app.rtf;

import pdf.BinaryReader;

class ObjectFactory2 extends Plcf {

    ObjectFactory2() {
        super(6);
    }

    @Override
    protected Object readItem(BinaryReader in) {
        return new PaletteEntry(in);
    }
}

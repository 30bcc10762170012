/*
 * A ScoreArray created with 8 that reads each item as a Measure from a BinaryReader; dispatch
 * passes itself to computeSlack.
 */
package app.rtf;

import pdf.BinaryReader;

class ValueFactory extends ScoreArray {

    ValueFactory() {
        super(8);
    }

    @Override
    protected Object readItem(BinaryReader reader) {
        return new Measure(reader);
    }

    void dispatch(RtfDocumentBuilder listTable) {
        super.computeSlack(listTable, this);
    }

}

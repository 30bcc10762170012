/*
 * Holds ImageRecord items and moves them to and from binary streams. runAll writes each record in
 * order and returns the number of bytes written. fillFrom reads records up to the given length and
 * appends each non-null one.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

class RecordList3 extends ArrayList {
    int runAll(pdf.BinaryWriter writer) throws Exception {
        long start = writer.getOutput().getPosition();
        
        for(Iterator iterator = iterator(); iterator.hasNext(); ((ImageRecord)iterator.next()).writeRecord(writer)) {
        }

        return (int)(writer.getOutput().getPosition() - start);
    }

    void fillFrom(pdf.BinaryReader reader, int length) {
        // The end is capped at the stream length, so an overlong length stops reading at the
        // stream's end.
        long end = Math.min(reader.getStream().getPosition() + (long)length, reader.getStream().getLength());
        while (reader.getStream().getPosition() < end) {
            ImageRecord record = RecordFactory.readRecord(reader);
            if (record != null) {
                pdf.ListUtils.append(this, record);
            }
        }
    }

    public ImageRecord getItem(int index) {
        return (ImageRecord)super.get(index);
    }

    @Override
    public Object get(int index) {
        return this.getItem(index);
    }
}

package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

class RecordList3 extends ArrayList {
    int runAll(common.RecordWriter writer) throws Exception {
        // Returns the number of bytes written, measured from the stream position before and after.
        long start = writer.getStream().getPosition();
        
        for(Iterator iterator = iterator(); iterator.hasNext(); ((BaseRecord)iterator.next()).write(writer)) {
        }

        return (int)(writer.getStream().getPosition() - start);
    }

    void fillFrom(common.RecordReader reader, int length) {
        // The end is clamped to the stream length, so a length past the end stops at the end of
        // the stream. Null records are dropped.
        long end = Math.min(reader.getStream().getPosition() + (long)length, reader.getStream().getLength());
        while (reader.getStream().getPosition() < end) {
            BaseRecord record = RecordFactory.readRecord(reader);
            if (record != null) {
                pdf.ListUtils.append(this, record);
            }
        }
    }

    public BaseRecord getItem(int index) {
        return (BaseRecord)super.get(index);
    }

    @Override
    public Object get(int index) {
        return this.getItem(index);
    }
}

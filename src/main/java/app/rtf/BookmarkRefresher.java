/*
 * Numbers sequence fields (type 12) and reports each one with its number to a ResourceIndex. The
 * constructor groups the error-free fields that carry a bookmark argument by sequence name. emit
 * numbers the other error-free ones and keeps the latest number for each sequence name in
 * positions. run sends this visitor through the document. visit, on a named object, registers
 * every grouped field under that name with whatever number its sequence holds at that moment.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pdf.CaseInsensitiveMaps;
import pdf.ListUtils;

class BookmarkRefresher extends TreeBuilder {
    /**
     * The map is case-insensitive, so visit finds a group whatever the case of the named object's
     * name. Each value is a list of SequenceField.
     */
    private Map fieldsByKey = CaseInsensitiveMaps.caseInsensitiveMap();
    private Document2 root;
    private HashMap positions = new HashMap();
    private ResourceIndex sink;

    void run() throws Exception {
        this.root.accept(this);
    }

    BookmarkRefresher(Document2 document2, ResourceIndex resourceIndex) {
        this.root = document2;
        this.sink = resourceIndex;
        collectFields();
    }

    @Override
    public int visit(NamedObject namedObject) {
        ArrayList arrayList = (ArrayList) this.fieldsByKey.get(namedObject.getName());
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                SequenceField sequenceField = (SequenceField) it.next();
                this.sink.register(sequenceField, lookupPosition(sequenceField));
            }
        }
        return 0;
    }

    private void collectFields() {
        // Only error-free type-12 fields with hasBookmarkArgument true are grouped here; emit
        // handles the error-free ones where it is false, so the two sets never overlap.
        for (Field next : (Iterable<Field>) TreeBuilder.buildDefault(this.root)) {
            if (next.getFieldType() == 12) {
                SequenceField sequenceField = (SequenceField) next;
                if (sequenceField.hasBookmarkArgument() && !sequenceField.hasError()) {
                    ArrayList arrayList = (ArrayList) this.fieldsByKey.get(sequenceField.getSequenceName());
                    if (arrayList == null) {
                        arrayList = new ArrayList();
                        this.fieldsByKey.put(sequenceField.getSequenceName(), arrayList);
                    }
                    ListUtils.append(arrayList, sequenceField);
                }
            }
        }
    }

    /**
     * A sequence that emit has not numbered yet gives 0, so its first field is numbered by
     * computeNumber(0).
     */
    private int lookupPosition(SequenceField sequenceField) {
        Object obj = this.positions.get(sequenceField.getSequenceName());
        return obj != null ? ((Integer) obj).intValue() : 0;
    }

    @Override
    protected void emit(Field field) {
        if (field.getFieldType() == 12) {
            SequenceField sequenceField = (SequenceField) field;
            if (!sequenceField.hasError() && !sequenceField.hasBookmarkArgument()) {
                // Each number is computed from the last one stored for the same sequence name and
                // then stored, so later fields and visit see it.
                int lookupPosition = sequenceField.computeNumber(lookupPosition(sequenceField));
                this.positions.put(sequenceField.getSequenceName(), Integer.valueOf(lookupPosition));
                this.sink.register(sequenceField, lookupPosition);
            }
        }
    }
}

/*
 * Reads the field tables of seven text types from a binary stream into one map per type index,
 * then looks up an entry by type index and position. The constructor reads every table at once.
 * initPlcf makes a fresh map, registers it, seeks the shared stream to the table's offset and
 * hands the stream to ArrayPairWalker, which calls visit back for each entry. visit writes to
 * whichever map initPlcf made last, so the tables have to be read one after another.
 */
package app.rtf;

import java.util.HashMap;

import pdf.BinaryReader;
import pdf.ColorModels;

class FieldPlcfMap implements CellVisitor {

    /**
     * Các bản đồ trường theo loại văn bản.
     */
    private HashMap<Integer, HashMap> mapsByType;

    /**
     * Bản đồ hiện tại.
     */
    private HashMap currentMap;

    /**
     * Nguồn dữ liệu để đọc các PLCF trường.
     */
    private BinaryReader sourceStream;

    FieldPlcfMap (FileInformationBlock target, BinaryReader sourceStream) {
        this.mapsByType = new HashMap<Integer, HashMap>();
        this.sourceStream = sourceStream;

        initPlcf(0, target.mainFieldsOffset, target.mainFieldsLength, "PlcfFldMom");
        initPlcf(2, target.headerFieldsOffset, target.headerFieldsLength, "PlcfFldHdr");
        initPlcf(1, target.footnoteFieldsOffset, target.footnoteFieldsLength, "PlcfFldFtn");
        initPlcf(3, target.commentFieldsOffset, target.commentFieldsLength, "PlcfFldAtn");
        initPlcf(4, target.endnoteFieldsOffset, target.endnoteFieldsLength, "PlcfFldEdn");
        initPlcf(5, target.textboxFieldsOffset, target.textboxFieldsLength, "PlcfFldTxbx");
        initPlcf(6, target.headerTextboxFieldsOffset, target.headerTextboxFieldsLength, "PlcfFldHdrTxtbx");

    }

    /**
     * Đọc một PLCF trường vào một bản đồ mới.
     */
    private void initPlcf (int typeIndex, int offset, int length, String mapName) {
        currentMap = new HashMap<Integer, BorderFlags>();

        mapsByType.put(typeIndex, currentMap);

        // tìm kiếm
        sourceStream.getStream().seek(offset, 0);
        ArrayPairWalker.walkPairsWithStep(sourceStream, length, 2, this, mapName);
    }

    BorderFlags getField (int typeIndex, int position) {
        return (BorderFlags) ColorModels.tryCast(mapsByType.get(typeIndex), HashMap.class).get(position);
    }

    @Override
    public void visit(BinaryReader sr, int d1, int d2) {
        BorderFlags r = new BorderFlags(sr);
        // Entries are keyed by d1, so a repeated d1 within one table replaces the earlier
        // BorderFlags.
        currentMap.put(d1, r);
    }
}

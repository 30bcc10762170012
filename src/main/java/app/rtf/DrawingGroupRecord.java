/*
 * Reads and writes the body of an image record that carries four integers followed by a list of
 * ShapeIdPair cluster entries. readBody and writeBody use the same field order: maxShapeId, the
 * cluster count, shapeCount, drawingCount, then the entries. The cluster count is stored as one
 * more than the number of entries, so the two methods adjust it in opposite directions. The
 * setters and getFidclEntries let other code fill the record before it is written.
 */
package app.rtf;

import pdf.ListUtils;
import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.StringBuilderUtil;

/**
 * Represents the OfficeArtFDGGBlock record.
 */
class DrawingGroupRecord extends ImageRecord {

    /**
     * Initializes a new instance of the DrawingGroupRecord class with default
     * property values.
     */
    DrawingGroupRecord() {
        super(0xF006, 0);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        maxShapeId = reader.readInt();
        // The stored value is one more than the number of entries that follow; a stored 3 reads
        // two ShapeIdPair entries, and a stored 0 or 1 makes the loop below run zero times.
        int numIdClusters = reader.readInt() - 1;
        shapeCount = reader.readInt();
        drawingCount = reader.readInt();
        for (int i = 0; i < numIdClusters; i++) {
            ListUtils.append(fidclEntries, new ShapeIdPair(reader));
        }
    }

    /**
     * Number of in-use FDG records in the file.
     */
    int getDrawingCount() {
        return drawingCount;
    }

    void setShapeCount(int value) {
        shapeCount = value;
    }

    @Override
    protected void writeBody(BinaryWriter writer) {
        writer.writeInt(maxShapeId);
        // Writes the entry count plus one, matching the minus one in readBody, so three entries
        // are written as 4.
        writer.writeInt(fidclEntries.size() + 1);
        writer.writeInt(shapeCount);
        writer.writeInt(drawingCount);

        for (int i = 0; i < fidclEntries.size(); i++)
            ((ShapeIdPair)fidclEntries.get(i)).write(writer);

    }

    /**
     * List of ID cluster entries.
     */
    ArrayList getFidclEntries() {
        return fidclEntries;
    }

    void setMaxShapeId(int value) {
        maxShapeId = value;
    }

    void setDrawingCount(int value) {
        drawingCount = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilderUtil.appendFormat(sb, "{0}\n", super.toString());
        // SpidMax is printed in hexadecimal; the other counts are printed in decimal.
        StringBuilderUtil.appendFormat(sb,
                "SpidMax:{0:X}, FidclCount:{1}, ShapeCount:{2}, DrawingCount:{3}\n",
                maxShapeId,
                fidclEntries.size(),
                shapeCount,
                drawingCount);

        for (int i = 0; i < fidclEntries.size(); i++)
            StringBuilderUtil.appendFormat(sb, "{0}\n",
                    fidclEntries.get(i).toString());

        return sb.toString();
    }

    private int maxShapeId;
    private int shapeCount;
    private int drawingCount;
    private ArrayList fidclEntries = new ArrayList();
}

/*
 * Pairs a drawing group id with a shape id, stored as two ints in that order and given a formatted
 * toString.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.MessageFormatter;

class ShapeIdPair 
{
    int drawingGroupId;
    int shapeId;

    ShapeIdPair( int drawingGroupId, int shapeId ) {
        this.drawingGroupId = drawingGroupId;
        this.shapeId = shapeId;
    }

    /**
     * Reads the two ints in the same order that write() uses.
     */
    ShapeIdPair( BinaryReader reader ) {
        this.drawingGroupId = reader.readInt();
        this.shapeId = reader.readInt();
    }

    void write( BinaryWriter writer ) {
        writer.writeInt( drawingGroupId );
        writer.writeInt( shapeId );
    }

    @Override
    public String toString() {
        return MessageFormatter.format( "Fidcl, dgid:{0}, cspidCur:{1}", new Object[] { drawingGroupId, shapeId } );
    }
}

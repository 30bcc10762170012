/*
 * Holds the piece entries (ListLevelInfo) that map document text to positions. Without a stored
 * piece table it holds a single entry covering the main text. Otherwise the constructor reads
 * records from the stream: type-1 records add keys to pieceIndex, and the type-2 record reads the
 * PLCF, whose pairs arrive through visit. Every entry built there is resolved against pieceIndex,
 * so all type-1 records must come before the type-2 record. write emits only the type-2 record.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

class PieceTable implements CellVisitor {

   private ArrayList entries;
   private ByteArrayKeyList pieceIndex;
   private BinaryReader source;


   PieceTable() {
      super();
      this.entries = new ArrayList();
      this.pieceIndex = new ByteArrayKeyList();
   }

   PieceTable( FileInformationBlock fib, BinaryReader reader ) {
      super();
      this.entries = new ArrayList();
      this.pieceIndex = new ByteArrayKeyList();
      // With no piece table, one entry spans position 0 to mainTextLength at textStart.
      if( fib.pieceTableLength <= 0 ) {
         ListUtils.append( this.entries, new ListLevelInfo( 0, fib.mainTextLength, fib.textStart, false ) );
      } else {
         this.source = reader;
         reader.getStream().seek( fib.pieceTableOffset, 0 );

         while( true ) {
            // Masking with 255 reads the record type as an unsigned byte.
            int entryType = reader.readByte() & 255;
            switch( entryType ) {
               case 1:
                  short size = reader.readShort();
                  ListUtils.append( this.pieceIndex, new ByteArrayKey( reader, size ) );
                  break;
               case 2:
                  // The PLCF ends the table, so the loop stops at the first type-2 record.
                  this.readPlcf();
                  return;
               default:
                  throw new IllegalStateException( "Unknown format of the piece table." );
            }
         }
      }
   }

   private void readPlcf() {
      int size = this.source.readInt();
      // The walker reads size bytes of position pairs and data with this table as visitor. It
      // calls visit once per piece.
      ArrayPairWalker.walkPairsWithStep( this.source, size, ListLevelInfo.defaultSize, this, "PlcfPcd" );
   }

   int size() {
      return this.entries.size();
   }

   /**
    * Linear scan that returns the first entry whose range contains the position, or -1 if no entry
    * does.
    */
   int findPiece( int position ) {
      for( int i = 0; i < this.entries.size(); ++i ) {
         ListLevelInfo entry = this.getEntry( i );
         SpanRange range = entry.getGeometry();
         if( range.contains( position ) ) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Appends the entry rather than searching for it; the result is whatever ListUtils.append
    * returns.
    */
   int indexOf( ListLevelInfo entry ) {
      return ListUtils.append( this.entries, entry );
   }

   @Override
   public void visit( BinaryReader reader, int start, int end ) {
      ListLevelInfo entry = new ListLevelInfo( reader, start, end, this.pieceIndex );
      ListUtils.append( this.entries, entry );
   }

   /**
    * pieceIndex is not written back. The output is the type-2 marker, the data size, then the
    * PLCF.
    */
   void write( BinaryWriter writer ) {
      Plcf plcf = new Plcf( ListLevelInfo.defaultSize );

      for( ListLevelInfo entry: ( ArrayList<ListLevelInfo> )this.entries ) {
         plcf.insertEntry( entry.getGeometry().getStart(), entry.getGeometry().getEnd(), entry );
      }

      writer.writeByte( (byte)2 );
      writer.writeLowInt( (long)plcf.getDataSize() );
      plcf.write( writer );
   }

   ListLevelInfo getEntry( int index ) {
      return (ListLevelInfo)this.entries.get( index );
   }
}

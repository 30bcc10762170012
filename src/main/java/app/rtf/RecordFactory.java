/*
 * Reads one record from a binary stream: it parses the header, clamps the stated length to the
 * bytes left, builds a record object for the type and lets that object read itself. BlipRecord
 * calls back into readRecord for records nested in its body.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.ByteStream;

class RecordFactory {
   static ImageRecord readRecord(BinaryReader reader) {
      EscherHeader header = new EscherHeader(reader);
      ByteStream s = reader.getStream();
      // A negative length, or one that runs past the available bytes, is clamped to what remains.
      // For example, getOffset 100, getLength 150 and length 80 gives length 50.
      if (header.getRecordLength() < 0 || s.getOffset() + (long)header.getRecordLength() > s.getLength()) {
         header.setRecordLength((int)(s.getLength() - s.getOffset()));
      }

      // The record receives the possibly clamped header, so the body length it sees never exceeds
      // the bytes left in the stream.
      ImageRecord record = createRecord(header);
      record.readRecord(header, reader);
      return record;
   }

   /**
    * Several type ids share one class: 61451 and 61730; 61466 to 61468; and 61469 to 61471
    * together with 61482. Any unlisted type gets RawDataRecord instead of an exception.
    */
   static ImageRecord createRecord(EscherHeader header) {
      switch(header.getRecordType()) {
      case 61440:
         return new ShapeContainer2();
      case 61441:
         return new ContentList();
      case 61442:
         return new LayoutNode();
      case 61443:
         return new ContainerRecord();
      case 61444:
         return new ShapeContainer3();
      case 61445:
         return new ShapeIdListRecord();
      case 61446:
         return new DrawingGroupRecord();
      case 61447:
         return new BlipRecord();
      case 61448:
         return new ShapeCountRecord();
      case 61449:
         return new ShapeBoundsRecord();
      case 61450:
         return new ShapeStyleRecord();
      case 61451:
      case 61730:
         return new ListRecord();
      case 61453:
         return new DrawingRecord2();
      case 61455:
         return new RectRecord();
      case 61456:
         return new DrawingRecord();
      case 61457:
         return new EscherIntRecord();
      case 61458:
         return new LayoutRecord();
      case 61460:
         return new IntPairRecord();
      case 61463:
         return new ShapeInfoRecord();
      case 61466:
      case 61467:
      case 61468:
         return new MetafileImage();
      case 61469:
      case 61470:
      case 61471:
         return new CompressedPicture();
      case 61482:
         return new CompressedPicture();
      case 61720:
      case 61722:
         return new RawDataRecord();
      case 61725:
         return new RawDataRecord();
      case 61726:
         return new IntArrayRecord();
      default:
         return new RawDataRecord();
      }
   }

}

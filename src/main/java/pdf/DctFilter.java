package pdf;

/**
 * This class contains the filter needed for JPEG (DCT) encoded data.
 */
class DctFilter extends PdfStage {
   /**
    * Returns the simple delegate of the stream.
    */
   @Override
   ByteStream transform(ByteStream in) {
      // The data passes through unchanged; only the /Filter entry below tells readers how to
      // decode it.
      return new DelegatingStream(in);
   }

   /**
    * Writes the filter information to the destination.
    */
   @Override
   void write(PdfXrefTable table) {
      // DCTDecode is the PDF filter name for JPEG data.
      table.writeKeyValue("/Filter", "/DCTDecode");
   }
}

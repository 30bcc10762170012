package pdf;

/**
 * Writes content of a TrueType (FontFile2) font stream part.
 */
class FontFile2Stream extends AbstractNamedObject
{
   FontFile2Stream(DocumentContext ctx)
   {
      super(ctx);
   }

   /**
    * A TrueType program carries its unfiltered length as /Length1.
    */
   @Override
   void beforeWrite(PdfXrefTable xref)
   {
      xref.writeNamedInt("/Length1", (int) getBuffer().getLength());
   }

   @Override
   String getResourceName2()
   {
      return "/FontFile2";
   }
}

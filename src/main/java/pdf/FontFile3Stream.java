package pdf;

/**
 * Writes content of a Type1C or OpenType (FontFile3) font stream part.
 *
 */
class FontFile3Stream extends AbstractNamedObject
{
   // How the font program is formatted.
   private String _subtype;

   FontFile3Stream(
         DocumentContext ctx,
         String subtype)
   {
      super(ctx);
      _subtype = subtype;
   }

   @Override
   void beforeWrite(PdfXrefTable xref)
   {
      xref.writeKeyValue("/Subtype", _subtype);
   }

   @Override
   String getResourceName2()
   {
      return "/FontFile3";
   }
}

package pdf;

public interface LineFormatFactory
{
   /**
    * Implementations build one LineFormat from the given reader.
    */
   public LineFormat create(XmlCursor reader);
}

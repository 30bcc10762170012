package pdf;

public interface ElementFactory2
{
   /**
    * Implementations build one LineFormat from the given reader.
    */
   public LineFormat create(XmlCursor reader);
}

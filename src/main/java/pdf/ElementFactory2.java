package pdf;

public interface ElementFactory2
{
   /**
    * Implementations build one GradientPaint from the given reader.
    */
   public GradientPaint create(XmlCursor reader);
}

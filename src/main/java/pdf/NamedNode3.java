package pdf;

/**
 * Exception carrying a message and a SourceInfo location through ParseException2.
 */
public class NamedNode3 extends ParseException2
{    
    public NamedNode3(String source, String message, SourceInfo location)
    {
        super(message, location);    
    }
  
}

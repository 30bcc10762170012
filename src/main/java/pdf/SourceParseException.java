/*
 * Parse error carrying a location; the source argument is not passed to the base, only the message
 * and location are.
 */
package pdf;

public class SourceParseException extends ParseException2
{    
    public SourceParseException(String source, String message, SourceInfo location)
    {
        super(message, location);    
    }
  
}

/*
 * Abstract text producer whose format collects a subclass's appendTo output into a fresh buffer
 * and returns it as a string.
 */
package pdf;

public abstract class TextRenderer
{
    protected TextRenderer(){}
      
  
    public final String format(String data)
    {
        StringBuffer buff = new StringBuffer();
        appendTo(buff, data);
        return buff.toString();
    }
 
    
    public abstract void appendTo(StringBuffer buff, String line);
    
    public abstract boolean isEmpty();
    
    public abstract boolean matches(StyleKey skey);

    
    @Override
    public final String toString()
    {
        // Formats with ", " passed as the data.
        return format(", ");
    }
    
}

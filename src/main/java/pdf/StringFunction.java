/*
 * Implements the XPath string() function. evaluate picks the argument, either the context node set
 * or the single parameter, and stringValue converts it. Nodes are turned into text through the
 * navigator according to their kind, while strings, booleans and numbers are converted directly.
 * Numbers go through one shared DecimalFormat that the static block configures once, and it is
 * used under a lock because DecimalFormat is not thread-safe.
 */
package pdf;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StringFunction implements Function
{
    private static DecimalFormat formatter = (DecimalFormat)
        NumberFormat.getInstance(Locale.ENGLISH);


   

    /**
     * With no grouping and up to 32 fraction digits, numbers stay plain: 1000000.0 formats as
     * "1000000" and 1.5 as "1.5", while NaN and the infinities use the words set here.
     */
    static
	{
        DecimalFormatSymbols symbols = 
            new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setNaN("NaN");
        symbols.setInfinity("Infinity");
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(32);
        formatter.setDecimalFormatSymbols(symbols);
    }


	private static String formatNumber(double number)
	{
		// Both 0.0 and -0.0 compare equal to 0, so negative zero also yields "0".
		if (number == 0)
			return "0";
    
        synchronized (formatter)
        {   // avoid concurrent access to the shared resource:
            return formatter.format(number);
        }
	}
	
	
    public static String stringValue(Object argument, Navigator2 navigator)
    {
        try 
        {
           if ((navigator != null) && navigator.isNamespace(argument))
               return navigator.getNamespaceUri(argument);           
           
           // A node set is reduced to its first node, and an empty set gives the empty string.
           if (argument instanceof List)
           {
               List nodeset = (List) argument;
               if (nodeset.isEmpty())
                   return "";
               argument = nodeset.get(0);
           }

           // Without a navigator, every node check is skipped and only the plain value types below
           // are recognized.
           if (navigator != null)
           {
               if (navigator.isElement(argument))              
                   return navigator.getNodeStringValue(argument);
               
               if (navigator.isAttribute(argument))
                   return navigator.getAttributeValue(argument);                                 
               
               // For a document, the first element found by the navigator's preceding-sibling
               // iterator supplies the text. If no element is found, control falls through to the
               // type checks below.
               if (navigator.isDocument(argument))
               {
                   for (Iterator children = navigator.getPrecedingSiblingAxisIterator(argument); children.hasNext();)
                   {
                       Object node = children.next();
                       
                       if (navigator.isElement(node))                          
                           return navigator.getNodeStringValue(node);                    
                   }
               }
               else if (navigator.isProcessingInstruction(argument))                   
                   return navigator.getProcessingInstructionData(argument);                
               else if (navigator.isComment(argument))
                   return navigator.getCommentString(argument);               
               else if (navigator.isNamespace(argument))
                   return navigator.getNamespaceUri(argument);               
               else if (navigator.isText(argument))
                   return navigator.getTextValue(argument);                                                                    
           }

           if (argument instanceof String)
               return (String) argument;                         
           if (argument instanceof Boolean)
               return booleanToString(((Boolean) argument).booleanValue());                  
           // Any Number subclass is converted through its double value, so an Integer 5 formats as
           // "5".
           if (argument instanceof Number)
               return formatNumber(((Number) argument).doubleValue());                

           //fallback
           return ""; 
        }  
        catch (UnsupportedAxisException ex)
        {
            throw new XPathRuntimeException(ex);    
        }       
    }


    private static String booleanToString(boolean value)
    {
        return value ? "true" : "false";
    }




	@Override
	public Object evaluate(CallContext context, List params) throws XPathException
	{   
        Object argument;
        // No parameter means the context node set, one parameter is used as given, and more than
        // one is an error.
        switch (params.size())
        {
        case 0:
            argument = context.getNodeSet();
            break;
        case 1:
            argument = params.get(0);
            break;
        default:
            throw new XPathException("string() takes at most " + 
                "argument.");
        }
        return stringValue(argument, context.getNavigator());
	}

	

}

/*
 * Runtime wrapper that keeps a ParseException2, chains it via Errors.chainCause, and prefixes both
 * getMessage and toString with the bracketed class name.
 */
package pdf;

public class XmlWriterException extends RuntimeException
{
    final ParseException2 cause;

    // ctor

    public XmlWriterException(ParseException2 cause)
    {
        // The superclass message is unprefixed; only the overridden getMessage adds the bracketed
        // prefix.
        super(cause.getMessage());
        this.cause = cause;
        Errors.chainCause(this, cause);
    }

    public static void throwWrapped(ParseException2 e)
    {throw new XmlWriterException(e);}

    // methods

    public String getMessage()
    {return ("[" + XmlWriterException.class.getName() + "] " + cause.getMessage());}

    public String toString()
    {return ("[" + XmlWriterException.class.getName() + "] " + cause.toString());}

}

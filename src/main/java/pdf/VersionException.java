package pdf;

/**
 * Exception type that also records the version of the running Java platform.
 */
public class VersionException extends XPathErrorBase
{
    static double javaVersion = 1.4;
    static
    {
        try
        {
            // Keeps only the first three characters, e.g. "1.8.0_292" gives 1.8; any failure here
            // leaves the default 1.4.
            javaVersion = Double.valueOf(System.getProperty("java.version").substring(0, 3));
        }
        catch (RuntimeException ex)
        {
        }
    }

    public VersionException(String message)
    {
        super(message);
    }

    public VersionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public VersionException(Throwable cause)
    {
        super(cause);
    }
}

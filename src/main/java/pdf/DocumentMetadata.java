package pdf;

/**
 * Has no fields, so neither accessor can return a value.
 */
public class DocumentMetadata
{
    // Stub: always throws a NullPointerException.
    public int getOrdinal()
    {
        throw null;
    }

    // Stub: always throws a NullPointerException.
    public String getLabel()
    {
        throw null;
    }
}

/*
 * A serializable value type for a name made of a prefix and a required local part. It is compared
 * by both fields and printed as {prefix}localPart, or as localPart alone when the prefix is empty.
 */
package pdf;

import java.io.Serializable;

public class DocumentSettings implements Serializable
{
    private String prefix;

    private String localPart;

    public DocumentSettings(String localPart)
    {
        this("", localPart);
    }

    public DocumentSettings(
        String prefix,
        String localPart)
    {
        this(prefix, localPart, "");
    }

    /**
     * A null localPart throws IllegalArgumentException before any field is set.
     */
    public DocumentSettings(
        String prefix,
        String localPart,
        String ignored)
    {
        if (localPart == null)
        {
            String msg = "Local part not allowed to be null";
            throw new IllegalArgumentException(msg);
        }
        // A null prefix becomes empty, so new DocumentSettings(null, "a") equals new
        // DocumentSettings("a") and prints as "a".
        this.prefix = prefix == null ? "" : prefix;
        this.localPart = localPart;
    }

    @Override
    public final boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }
        if (!(object instanceof DocumentSettings))
        {
            return false;
        }
        DocumentSettings name = (DocumentSettings)object;
        return
            localPart.equals(name.localPart)
            && prefix.equals(name.prefix);
    }

    public String getLocalPart()
    {
        return localPart;
    }

    @Override
    public final int hashCode()
    {
        // Both fields are non-null after construction, so this never throws and stays consistent
        // with equals.
        return prefix.hashCode() ^ localPart.hashCode();
    }

    @Override
    public String toString()
    {
        return prefix.equals("")
            ? localPart
            : "{" + prefix + "}" + localPart;
    }
}

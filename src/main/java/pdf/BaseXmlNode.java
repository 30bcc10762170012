/*
 * Resolves namespace prefixes. The empty prefix returns the default URI. Any other prefix is tried
 * in the local scope and then handed up the parent chain, giving null when no level binds it.
 */
package pdf;

public abstract class BaseXmlNode implements NamespaceResolver
{
    protected Lookup scope;

    protected String defaultUri;

    protected NamespaceResolver parent;

    protected BaseXmlNode()
    {
        scope = null;
        defaultUri = "";
        parent = null;
    }

    /**
     * Copies defaultUri and parent from copyOf but takes the scope passed in.
     */
    protected BaseXmlNode(
        BaseXmlNode copyOf, Lookup scope
    )
    {
        this.scope = scope;
        defaultUri = copyOf.defaultUri;
        parent = copyOf.parent;
    }

    protected void copyFrom(BaseXmlNode copyOf)
    {
        scope = copyOf.scope;
        defaultUri = copyOf.defaultUri;
        parent = copyOf.parent;
    }

    @Override
    public final String getNamespaceURI(String prefix)
    {
        // A null prefix throws NullPointerException here.
        if (prefix.length() == 0)
        {
            return defaultUri;
        }
        String uri = null;
        if (scope != null)
        {
            uri = scope.lookup(prefix);
            if (uri != null)
            {
                return uri;
            }
        }
        uri = parent != null ? parent.getNamespaceURI(prefix) : null;
        return uri;
    }
}

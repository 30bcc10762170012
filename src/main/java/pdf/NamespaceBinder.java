package pdf;

/**
 * Adds setting the default namespace to NamespaceResolver; that call can throw parse errors.
 */
public interface NamespaceBinder extends NamespaceResolver {
    void setDefaultNamespace(String paramString) throws LocatedParseException, XPathErrorBase;
}

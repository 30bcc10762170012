package pdf;

/**
 * Adds setting the default namespace to NamespaceContext; that call can throw parse errors.
 */
public interface NamespaceBinder extends NamespaceContext {
    void setDefaultNamespace(String paramString) throws LocatedParseException, XPathErrorBase;
}

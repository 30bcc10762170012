package pdf;

/**
 * A qualified name that also exposes the base URI of its node.
 */
public interface BaseUriHolder extends QualifiedName {
    /// <summary>
    /// Gets the base URI of the node.
    /// </summary>
    /// <value>The base URI of the node.</value>
    String getBaseURI();
}

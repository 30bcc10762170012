package pdf;

/// <summary>
/// An interface for resolving a function based on a given namespace and localized name.
/// </summary>
public interface NamespaceResolver2 {
    /// <summary>
    /// Returns the function in the given namespace and with the given local name.
    /// </summary>
    /// <param name="namespaceUri">The namespace URI of the element.</param>
    /// <param name="localName">The local name for the element.</param>
    /// <param name="prefix">The namespace prefix as encountered in the source document.</param>
    /// <returns>A function, or <b>null</b> if no function can be resolved.</returns>
    Function resolve(String namespaceUri, String localName, String prefix) throws RangeException;

}

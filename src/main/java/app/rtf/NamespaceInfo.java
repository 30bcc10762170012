/*
 * Exposes an element's namespace URI, prefix and local name as strings.
 */
package app.rtf;

interface NamespaceInfo {
    String getNamespaceUri();

    String getPrefix();

    String getLocalName();
}

package pdf;

/**
 * Maps a namespace prefix to its URI; null means the prefix is not bound.
 */
public interface NamespaceResolver {
    String getNamespaceURI(String prefix);
}

package pdf;

/**
 * A declared entity: its name parts, the base URI it was declared under and its public and system
 * ids.
 */
public interface EntityNode {
    String getLocalName();

    String getNamespaceUri();

    String getBaseURI();

    String getPrefix();

    String getPublicId();

    String getSystemId();
}

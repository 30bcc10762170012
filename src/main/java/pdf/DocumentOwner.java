package pdf;

/**
 * The PDF document being written, as its objects see it: the parts of it they refer to or add
 * themselves to.
 */
interface DocumentOwner
{
    DocumentInfo getDocumentInfo();

    EncryptionDictionary getEncryptionDictionary();

    /**
     * Receives the link annotations, which are written once all destinations are known.
     */
    EventDispatcher getEventDispatcher();

    FormResources getFormResources();

    Outlines getOutlines();

    PagesNode getPagesNode();

    ResourceDictionary getResourceDictionary();
}

package app.rtf;

/**
 * Called for each part a document split into several parts is saved to (HTML and EPUB output): it
 * may rename the part and give it a stream of its own.
 */
public interface PartSavingCallback
{
    void onNamedStream(NamedStream part);
}

/*
 * Base for RTF control-word handlers: every hook is a no-op, matchControl returns null and
 * isHandled returns false, so a subclass overrides only the calls it needs.
 */
package app.rtf;

abstract class ControlWordHandler
{
    protected ExportContext host;

    ControlWordHandler(ExportContext host)
    {
        this.host = host;
    }

    ControlWordHandler matchControl(NameCountPair pair)
    {
        return null;
    }

    void onBegin(RtfLexer lexer)
    {
    }

    void onValue(RtfLexer lexer)
    {
    }

    void onParam(RtfLexer lexer)
    {
    }

    boolean isHandled()
    {
        return false;
    }

    void onEnd()
    {
    }

    void onCancel()
    {
    }

    /**
     * Reads the word from the group state on top of the host's char map stack, so it reflects the
     * innermost group at the time of the call.
     */
    protected NameCountPair getCurrentWord()
    {
        return this.getFactory().getRtfSpec();
    }

    NodeBuilder getDocumentRoot()
    {
        return this.host.getFieldWriter();
    }

    RtfGroupState getFactory()
    {
        return this.host.getCharMap().top();
    }

    void onComplete()
    {
    }

    Document2 getDocument()
    {
        return this.host.getDocument();
    }
}

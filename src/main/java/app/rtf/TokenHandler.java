package app.rtf;

/**
 * Base for the handlers of destinations that hold body content (the document itself, headers and
 * footers, footnotes, comments, shape text, field results). Their text goes straight into the
 * tree through the node builder, and the structure words (\par, \sect, \cell, \row) end
 * paragraphs, sections, cells and rows; words that a subclass does not claim come here.
 */
abstract class TokenHandler extends ControlWordHandler
{
    /** The paragraph, character, section and table property words of this destination. */
    private final ElementHandlerChain elements;

    TokenHandler(ExportContext host)
    {
        super(host);
        this.elements = new ElementHandlerChain(host);
    }

    /**
     * Body text is not buffered up to a semicolon as table entries are: each text token is
     * passed on as it comes, so it lands before the structure word that follows it.
     */
    @Override
    boolean isHandled()
    {
        return true;
    }

    @Override
    void onValue(RtfLexer token)
    {
        getDocumentRoot().addText(token.getControlText());
    }

    @Override
    void onParam(RtfLexer token)
    {
        if (!new TokenDispatcher(this.host).dispatch(token))
        {
            this.elements.handle(token);
        }
    }
}

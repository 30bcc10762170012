/*
 * Routes each lexer token to one of seven handlers that share one export context, and remembers
 * which handler accepted last. The current handler gets the first try. Otherwise the others are
 * asked in a fixed order, paragraph first and document settings last, and the first to accept
 * becomes current. The paragraph handler starts as current.
 */
package app.rtf;

class ElementHandlerChain {
    private TokenMatcher currentHandler;
    private DocumentSettingsHandler documentHandler;
    private SectionWriter5 sectionHandler;
    private RtfBorderHandler borderHandler;
    private ControlWordHandler2 characterHandler;
    private RtfParagraphParser paragraphHandler;
    private RtfTableHandler cellHandler;
    private TableRowHandler rowHandler;

    ElementHandlerChain(ExportContext context) {
        this.documentHandler = new DocumentSettingsHandler(context);
        this.sectionHandler = new SectionWriter5(context);
        this.paragraphHandler = new RtfParagraphParser(context);
        this.characterHandler = new ControlWordHandler2(context);
        this.cellHandler = new RtfTableHandler(context);
        this.rowHandler = new TableRowHandler(context);
        this.borderHandler = new RtfBorderHandler(context);
        this.currentHandler = this.paragraphHandler;
    }

    /**
     * Skips the current handler, since handle has already asked it, so no handler is asked twice
     * for the same token.
     */
    private boolean tryHandler(TokenMatcher handler, RtfLexer lexer) {
        if (handler == this.currentHandler) {
            return false;
        }
        if (!handler.accepts(lexer)) {
            return false;
        }
        this.currentHandler = handler;
        return true;
    }

    boolean handle(RtfLexer lexer) {
        if (this.currentHandler.accepts(lexer)) {
            return true;
        }
        if (tryHandler(this.paragraphHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.characterHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.rowHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.cellHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.borderHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.sectionHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.documentHandler, lexer)) {
            return true;
        }
        // No handler accepted, and the current handler stays as it was.
        return false;
    }
}

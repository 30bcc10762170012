package app.rtf;

/**
 * Keeps the last accepting handler current. When it refuses a token, the others are tried in a
 * fixed order and the first to accept becomes current.
 */
class ElementHandlerChain {
    private TokenMatcher currentHandler;
    private DocumentSettingsHandler lineHandler;
    private SectionWriter5 tableHandler;
    private RtfBorderHandler imageHandler;
    private ControlWordHandler2 rowHandler;
    private RtfParagraphParser paragraphHandler;
    private RtfTableHandler sectionHandler;
    private TableRowHandler fieldHandler;

    ElementHandlerChain(ExportContext context) {
        this.lineHandler = new DocumentSettingsHandler(context);
        this.tableHandler = new SectionWriter5(context);
        this.paragraphHandler = new RtfParagraphParser(context);
        this.rowHandler = new ControlWordHandler2(context);
        this.sectionHandler = new RtfTableHandler(context);
        this.fieldHandler = new TableRowHandler(context);
        this.imageHandler = new RtfBorderHandler(context);
        this.currentHandler = this.paragraphHandler;
    }

    /**
     * The current handler has already refused this token, so it is skipped. The current handler
     * only changes on acceptance.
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

    /**
     * Returns false when no handler accepts, leaving the current handler unchanged.
     */
    boolean handle(RtfLexer lexer) {
        if (this.currentHandler.accepts(lexer)) {
            return true;
        }
        if (tryHandler(this.paragraphHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.rowHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.fieldHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.sectionHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.imageHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.tableHandler, lexer)) {
            return true;
        }
        if (tryHandler(this.lineHandler, lexer)) {
            return true;
        }
        return false;
    }
}

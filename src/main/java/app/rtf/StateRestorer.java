package app.rtf;

/**
 * Captures the end paragraph's paragraph and character formatting at construction. restoreHandlers writes them back, undoing
 * any change made in between.
 */
class StateRestorer {
    private Field host;
    private SectionProperties2 savedHandler;
    private FormatProperties savedContext;

    StateRestorer(Field host) {
        this.host = host;
        this.savedHandler = host.getEnd().getParagraphElement().getParaProps();
        this.savedContext = host.getEnd().getParagraphElement().getCharProps();
    }

    void restoreHandlers() {
        this.host.getEnd().getParagraphElement().setParaProps(this.savedHandler);
        this.host.getEnd().getParagraphElement().setCharProps(this.savedContext);
    }
}

package app.rtf;

/**
 * Captures both document-store slots at construction. restoreHandlers writes them back, undoing
 * any change made in between.
 */
class StateRestorer {
    private Field host;
    private SectionProperties2 savedHandler;
    private FormatProperties savedContext;

    StateRestorer(Field host) {
        this.host = host;
        this.savedHandler = (SectionProperties2)host.getEnd().getDocumentStore().getSectionSlot().getValue();
        this.savedContext = (FormatProperties)host.getEnd().getDocumentStore().getFormatSlot().getValue();
    }

    void restoreHandlers() {
        this.host.getEnd().getDocumentStore().setSectionSlot(this.savedHandler);
        this.host.getEnd().getDocumentStore().setFormatSlot(this.savedContext);
    }
}

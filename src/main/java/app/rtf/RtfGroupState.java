/*
 * Models one level of nested RTF groups. Each state links to its parent and lazily takes
 * character, paragraph and list properties by cloning the nearest ancestor's copy on first access,
 * so a child edits its own object. A root state starts with the \rtf keyword spec and a document
 * handler. A child either gets a handler from the parent's matchControl for its own keyword, or
 * inherits both the spec and the handler. The list id is copied from the parent at creation and
 * can later be set, assigned from the encoder, or cleared to -1.
 */
package app.rtf;

class RtfGroupState implements ResourceProvider {
    private RtfGroupState parent;
    private ParityTracker propBag;
    private int listId;
    private FormatProperties charProps;
    private SectionProperties2 paraProps;
    private PrintSettings listProps;
    private NameCountPair rtfSpec;
    private ControlWordHandler handler;
    private ExportContext doc;

    RtfGroupState(ExportContext doc) {
        this.propBag = new ParityTracker();
        this.listId = -1;
        this.doc = doc;
        this.rtfSpec = RtfKeywords.lookup("\\rtf");
        this.handler = new RtfDocumentHandler(doc);
    }

    RtfGroupState(ExportContext doc, RtfGroupState parent, NameCountPair rtfSpec) {
        this.propBag = new ParityTracker();
        this.listId = -1;
        this.doc = doc;
        this.parent = parent;
        // This replaces the -1 set above with the parent's list id.
        this.listId = parent.getListId();
        ControlWordHandler handler;
        // A null spec, or one whose count is 99 or 100, does not start a new context, so the child
        // keeps the parent's spec and handler.
        if (isValidSection(rtfSpec)) {
            this.rtfSpec = rtfSpec;
            handler = this.parent.getHandler().matchControl(this.rtfSpec);
        } else {
            this.rtfSpec = this.parent.getRtfSpec();
            handler = this.parent.getHandler();
        }
        this.handler = handler;
    }

    private static boolean isValidSection(NameCountPair rtfSpec) {
        if (rtfSpec == null) {
            return false;
        } else {
            int count = rtfSpec.getCount();
            return count != 99 && count != 100;
        }
    }

    /**
     * Walks up the parent chain to the nearest state that already holds character properties,
     * returning null if none does; the two finders below work the same way.
     */
    private FormatProperties findCharProps() {
        if (this.charProps != null) {
            return this.charProps;
        } else {
            return this.parent != null ? this.parent.findCharProps() : null;
        }
    }

    private SectionProperties2 findParaProps() {
        if (this.paraProps != null) {
            return this.paraProps;
        } else {
            return this.parent != null ? this.parent.findParaProps() : null;
        }
    }

    private PrintSettings findListProps() {
        if (this.listProps != null) {
            return this.listProps;
        } else {
            return this.parent != null ? this.parent.findListProps() : null;
        }
    }

    private Document2 getRenderCtx() {
        return this.doc.getDocument();
    }

    @Override
    public FormatProperties getStyle() {
        // The copy is made only on the first call, and later calls return the same object.
        if (this.charProps == null) {
            NodeAttributes source = findCharProps();
            if (source != null) {
                this.charProps = (FormatProperties) source.cloneAttrs();
                // An inherited copy drops the right-to-left run flag (265); fresh defaults never
                // have it.
                this.charProps.removeAttr(265);
            } else {
                // When no ancestor has character properties, the defaults set attributes 190 and
                // 350 to 24.
                this.charProps = new FormatProperties();
                this.charProps.setAttr(190, 24);
                this.charProps.setAttr(350, 24);
            }
        }
        return this.charProps;
    }

    void setListId(int listId) {
        this.listId = listId;
    }

    @Override
    public SectionProperties2 getLayout() {
        if (this.paraProps == null) {
            NodeAttributes source = findParaProps();
            if (source != null) {
                this.paraProps = (SectionProperties2) source.cloneAttrs();
            } else {
                this.paraProps = new SectionProperties2();
            }
        }
        return this.paraProps;
    }

    PrintSettings getListProps() {
        if (this.listProps == null) {
            NodeAttributes source = findListProps();
            if (source != null) {
                this.listProps = (PrintSettings) source.cloneAttrs();
            } else {
                this.listProps = new PrintSettings();
            }
        }
        return this.listProps;
    }

    NameCountPair getRtfSpec() {
        return this.rtfSpec;
    }

    void assignListId() {
        // The id comes from the encoder's getLeftPadding, and the symbol for it becomes this
        // group's font name. This call also materialises the group's character properties.
        this.listId = this.doc.getEncoder().getLeftPadding();
        getStyle().setFontName(this.doc.getSymbol(this.listId));
    }

    void clearListId() {
        this.listId = -1;
    }

    FormatProperties buildCharSpacing() {
        // Clones the current character properties and copies in the character props of the style
        // chosen by getColumnCount, with fallback 10, except attribute 50.
        FormatProperties style = (FormatProperties) getStyle().cloneAttrs();
        style.copyAttrsExcept(getRenderCtx().getBulletStyles().getStyleOrFallback(getStyle().getColumnCount(), 10).getCharacterProps(), 50);
        return style;
    }

    FormatProperties buildParaSpacing() {
        // Applies the same first step as buildCharSpacing, then the character props of the style
        // chosen by the layout's getColumns with fallback 0, again skipping attribute 50.
        FormatProperties style = (FormatProperties) getStyle().cloneAttrs();
        style.copyAttrsExcept(getRenderCtx().getBulletStyles().getStyleOrFallback(getStyle().getColumnCount(), 10).getCharacterProps(), 50);
        style.copyAttrsExcept(getRenderCtx().getBulletStyles().getStyleOrFallback(getLayout().getColumns(), 0).getCharacterProps(), 50);
        return style;
    }

    SectionProperties2 buildPosition() {
        // Clones the paragraph properties and copies in the looked-up style's paragraph props,
        // except id 1000.
        Style p = getRenderCtx().getBulletStyles().getStyleOrFallback(getLayout().getColumns(), 0);
        SectionProperties2 layout = (SectionProperties2) getLayout().cloneAttrs();
        layout.copyAttrsExcept(p.getParagraphProps(), 1000);
        return layout;
    }

    ControlWordHandler getHandler() {
        return this.handler;
    }

    boolean isOverridden() {
        // True for the root, or when this group's spec or handler is a different object from its
        // parent's.
        return this.parent == null || this.rtfSpec != this.parent.getRtfSpec() || this.handler != this.parent.getHandler();
    }

    ParityTracker getPropBag() {
        return this.propBag;
    }

    int getListId() {
        return this.listId;
    }

    RtfGroupState getParent() {
        return this.parent;
    }
}

/*
 * Holds the state shared by one RTF write: the list builder and visitor it was given, an RtfWriter
 * built from the owner and the document's context, four handlers, a type index, an author list, an
 * index cache, and three mutable counters. The constructor creates every object, and each getter
 * returns the same instance every time. indexOf forwards to the root document's text styles, and
 * translate forwards to the type index.
 */
package app.rtf;

import pdf.ArgbColor;

/**
 * Shared state of one parse: the writer, the lookup tables and the
 * handlers, which all receive this context.
 */
class ParseContext {
    private ListBuilder document;
    private RtfVisitor lexer;

    private RtfWriter styleStack;
    private AuthorList attributes;
    private IndexCache stateMachine;
    private TypeIndex converter;

    private NumberFormatter textHandler;
    private ParagraphWriter controlHandler;
    private FormFieldWriter groupHandler;
    private ShapeWriter2 imageHandler;

    private int groupLevel;
    private int tokenIndex;
    private boolean closed;

    /**
     * Each handler receives this context while the constructor is still running, before converter,
     * attributes and stateMachine are assigned. A handler constructor that read those through the
     * getters would get null.
     */
    ParseContext(ListBuilder document, RtfVisitor lexer, AbstractRtfWriter owner) {
        this.document = document;
        this.lexer = lexer;
        this.styleStack = new RtfWriter(owner, document.context);
        this.textHandler = new NumberFormatter(this);
        this.controlHandler = new ParagraphWriter(this);
        this.groupHandler = new FormFieldWriter(this);
        this.imageHandler = new ShapeWriter2(this);
        this.converter = new TypeIndex(true);
        this.attributes = new AuthorList(true);
        this.stateMachine = new IndexCache();
    }

    int indexOf(String s) {
        return document.owner.getTextStyles().indexOf(s);
    }

    int translate(ArgbColor c) {
        return getConverter().indexOf(c);
    }

    RtfWriter getStyleStack() {
        return this.styleStack;
    }

    AuthorList getAttributes() {
        return this.attributes;
    }

    IndexCache getStateMachine() {
        return this.stateMachine;
    }

    TypeIndex getConverter() {
        return this.converter;
    }

    NumberFormatter getTextHandler() {
        return this.textHandler;
    }

    ParagraphWriter getControlHandler() {
        return this.controlHandler;
    }

    FormFieldWriter getGroupHandler() {
        return this.groupHandler;
    }

    ShapeWriter2 getImageHandler() {
        return this.imageHandler;
    }

    /**
     * Casts the document's context to ViewOptions; a context of any other type throws
     * ClassCastException.
     */
    ViewOptions getDocumentPart() {
        return (ViewOptions) this.document.context;
    }

    Document2 getRootDocument() {
        return this.document.owner;
    }

    ListBuilder getDocument() {
        return this.document;
    }

    RtfVisitor getLexer() {
        return this.lexer;
    }

    int getGroupLevel() {
        return this.groupLevel;
    }

    /**
     * groupLevel, tokenIndex and closed start at 0, 0 and false, and in this class they change
     * only through these setters.
     */
    void setGroupLevel(int level) {
        this.groupLevel = level;
    }

    int getTokenIndex() {
        return this.tokenIndex;
    }

    void setTokenIndex(int index) {
        this.tokenIndex = index;
    }

    boolean isClosed() {
        return this.closed;
    }

    void setClosed(boolean closed) {
        this.closed = closed;
    }
}

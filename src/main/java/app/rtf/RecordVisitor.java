/*
 * Base visitor for the document tree, with one visit overload per node type and visitLeave,
 * visitEnter or visitExit overloads for some of them. Every default does nothing and returns 0, so
 * a subclass overrides only the node types it handles. A depth counter, raised by enter and
 * lowered by exit, lets a visitor tell through isNested whether it is inside an entered scope.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class RecordVisitor {
    /**
     * Number of enter calls not yet matched by exit; it is never negative.
     */
    private int depth;

    protected RecordVisitor() {
    }

    /**
     * Default visit hooks: each returns 0 without touching the node or the depth counter.
     */
    public int visit(TextRunNode documentText) {
        return 0;
    }

    public int visit(ParagraphElement ds) throws Exception {
        return 0;
    }

    public int visit(Footnote dse) {
        return 0;
    }

    public int visit(NamedObject element) throws Exception {
        return 0;
    }

    public int visit(Document2 host) throws Exception {
        return 0;
    }

    public int visit(StartElement startElement) throws Exception {
        return 0;
    }

    public int visit(FormField command) {
        return 0;
    }

    public int visit(TableElement table) throws Exception {
        return 0;
    }

    public int visit(ListLevelDefinition tabs) throws Exception {
        return 0;
    }

    public int visit(DocumentEntry bounds) {
        return 0;
    }

    public int visit(GroupShape entry) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return 0;
    }

    public int visit(ContentNode dc) {
        return 0;
    }

    public int visit(ElementNode parent) {
        return 0;
    }

    public int visit(PictureDrawing pictureDrawing) throws Exception {
        return 0;
    }

    public int visit(TextNode documentText) throws Exception {
        return 0;
    }

    public int visit(Comment attachment) {
        return 0;
    }

    public int visit(IntValueRecord directive) {
        return 0;
    }

    public int visit(IndexedElement indexedElement) throws Exception {
        return 0;
    }

    public int visit(ToggleElement toggleElement) throws Exception {
        return 0;
    }

    public int visit(SectionNode body) throws Exception {
        return 0;
    }

    public int visit(WrapperNode wrappedControl) throws IOException {
        return 0;
    }

    public int visit(ShapeObject obj) throws Exception {
        return 0;
    }

    public int visit(FieldBeginChar mark) throws Exception {
        return 0;
    }

    public int visit(DocElement docElement) {
        return 0;
    }

    public int visit(SymbolRun symbolRun) throws Exception {
        return 0;
    }

    public int visit(RunElement run) {
        return 0;
    }

    public int visit(SectionNode2 node) {
        return 0;
    }

    /**
     * Leave hooks mirror the visit hooks and likewise return 0 by default; ListNode has a leave
     * hook here, but its entering hook is visitEnter further down rather than a visit overload.
     */
    public int visitLeave(TextRunNode documentText) {
        return 0;
    }

    public int visitLeave(ParagraphElement ds) throws Exception {
        return 0;
    }

    public int visitLeave(Footnote dse) throws Exception {
        return 0;
    }

    public int visitLeave(Document2 host) throws Exception {
        return 0;
    }

    public int visitLeave(TableElement table) {
        return 0;
    }

    public int visitLeave(ListLevelDefinition tabs) {
        return 0;
    }

    public int visitLeave(DocumentEntry bounds) throws Exception {
        return 0;
    }

    public int visitLeave(GroupShape entry) throws Exception {
        return 0;
    }

    public int visitLeave(ContentNode dc) {
        return 0;
    }

    public int visitLeave(ListNode listNode) {
        return 0;
    }

    public int visitLeave(ElementNode parent) {
        return 0;
    }

    public int visitLeave(Comment attachment) {
        return 0;
    }

    public int visitLeave(SectionNode body) {
        return 0;
    }

    public int visitLeave(ShapeObject obj) throws Exception {
        return 0;
    }

    public int visitLeave(DocElement docElement) {
        return 0;
    }

    public int visitLeave(RunElement run) {
        return 0;
    }

    public int visitLeave(SectionNode2 node) {
        return 0;
    }

    /**
     * ListNode and CustomXmlNode use visitEnter instead of a visit overload, and CustomXmlNode
     * pairs it with visitExit rather than visitLeave.
     */
    public int visitEnter(ListNode listNode) {
        return 0;
    }

    public int visitEnter(CustomXmlNode node) {
        return 0;
    }

    public int visitExit(CustomXmlNode node) {
        return 0;
    }

    /**
     * Returns true in this base class; subclasses in the same package can override it.
     */
    boolean shouldVisit() {
        return true;
    }

    /**
     * True while at least one enter call is still unmatched by exit.
     */
    boolean isNested() {
        return this.depth > 0;
    }

    void enter() {
        this.depth++;
    }

    void exit() {
        // The guard keeps depth at zero when exit is called more often than enter, so extra exits
        // are ignored rather than driving the count negative.
        if (this.depth > 0) {
            this.depth--;
        }
    }
}

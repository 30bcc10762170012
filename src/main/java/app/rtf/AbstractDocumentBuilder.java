/*
 * Builds a node tree by tracking a current container node. addNode appends content to it when the
 * container can hold the node, and otherwise parks the node in a pending list. A composite node
 * becomes the new current node until endNodeOfType climbs back to its parent. Parked nodes move
 * into a paragraph through flushPending, either the current paragraph via finishPending or the
 * end-marker paragraph of a type 3 node when that node is closed. The builder also keeps shapes by
 * name, integer indexes by key, and byte arrays interned by a content key, and it sorts the shapes
 * collected by delete in flushDeferred.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import pdf.Md5Guid;
import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.Guid;

abstract class AbstractDocumentBuilder implements IntPairVisitor, DocumentStore {
    /**
     * Nodes the current container could not hold, kept in arrival order until flushPending appends
     * them to a paragraph.
     */
    private ArrayList pendingNodes;
    /**
     * Shapes passed to delete while the header/footer flag is set; footerNodes receives them when
     * the flag is clear.
     */
    private ArrayList headerNodes;
    private ArrayList footerNodes;
    private HashMap nodesByName;
    /**
     * Integer indexes stored by putIndex and read back through visit, which falls back to the
     * caller's default for keys never stored.
     */
    private HashMap valueByKey;
    private DocumentBase docContext;
    /**
     * The node where addNode and appendNode put content. It starts at the document itself, moves
     * down to each composite node added, and moves back up on endNodeOfType.
     */
    private ParentNode currentNode;
    private Visitor listener;
    private boolean inHeaderFooter;
    private HashMap sectionMap;
    private HashMap pageMap;
    /**
     * Maps the key computed by Md5Guid.fromBytes to the first array stored under that key.
     */
    private HashMap byteCache;
    /**
     * When set, each RtfNode inserted through insertNode gets endMarker as its header and
     * startMarker as its footer.
     */
    TypedValue startMarker;
    TypedValue endMarker;

    protected AbstractDocumentBuilder(DocumentBase docContext, Visitor listener) {
        this.pendingNodes = new ArrayList();
        this.headerNodes = new ArrayList();
        this.footerNodes = new ArrayList();
        this.nodesByName = new HashMap();
        this.valueByKey = new HashMap();
        this.sectionMap = new HashMap();
        this.pageMap = new HashMap();
        this.byteCache = new HashMap();
        this.docContext = docContext;
        this.currentNode = docContext;
        this.listener = listener;
    }

    /**
     * Appends every pending node to the paragraph in the order it was parked, then empties the
     * list so that no node is added twice.
     */
    void flushPending(ParagraphElement paragraph) {
        Iterator iterator = this.pendingNodes.iterator();

        while (iterator.hasNext()) {
            Attribute2 node = (Attribute2) iterator.next();
            paragraph.appendChild(node);
        }

        this.pendingNodes.clear();
    }

    private void insertNode(ParentNode parent, Attribute2 node, Attribute2 reference, boolean before) {
        // As the callers mean them, insertBefore puts the node after the reference and insertAfter
        // before it (a form field's data ahead of the separator, as the .doc reader places it).
        if (before) {
            // Inserting after the last child is the same as appending, so that case uses
            // appendChild.
            if (reference == parent.getLastChild2()) {
                parent.appendChild(node);
            } else {
                parent.insertAfter(node, reference);
            }
        } else {
            parent.insertBefore(node, reference);
        }

        RtfNode rtfNode = ColorModels.tryCast(node, RtfNode.class);
        if (rtfNode != null) {
            FormatProperties props = rtfNode.getProperties();
            if (this.endMarker != null) {
                props.setHeader(this.endMarker);
            }

            if (this.startMarker != null) {
                props.setFooter(this.startMarker);
            }
        }

    }

    /**
     * Sorts the shapes with PositionComparator, then writes each shape's list position into its
     * order index, so the first shape gets 0, the next 1, and so on; an empty list is left
     * untouched.
     */
    private static void sortByIndex(ArrayList list) {
        if (list.size() != 0) {
            Collections.sort(list, new PositionComparator());

            for (int i = 0; i < list.size(); ++i) {
                DrawingShape shape = (DrawingShape) list.get(i);
                shape.setOrderIndex(i);
            }

        }
    }

    @Override
    public int visit(Object key, int defaultValue) {
        Object value = this.valueByKey.get(key);
        return value != null ? ((Integer) value).intValue() : defaultValue;
    }

    abstract Footnote getFootnote(int startIndex, int endIndex);

    public DocumentBase getDocumentContext() {
        return this.docContext;
    }

    /**
     * The document the content is built into, as the shape readers ask for it. Only a main
     * document qualifies; building into any other document kind throws.
     */
    @Override
    public Document2 getStyles() {
        return this.docContext.getMainDocument();
    }

    abstract Comment getComment(int index);

    @Override
    public abstract String resolvePath(String path);

    void sendEvent(int code, String text) {
        if (this.listener != null) {
            this.listener.accept(new ValueToken(code, text));
        }

    }

    /**
     * A container node (table, row, cell, paragraph, custom markup ...) then becomes the current
     * node, as with changeCurrent, and is closed later with endNodeOfType.
     */
    void addNode(Attribute2 node) {
        // A node the container cannot hold is parked rather than dropped, and flushPending adds it
        // to a paragraph later.
        if (this.currentNode.canContain(node)) {
            this.appendNode(node);
        } else {
            ListUtils.append(this.pendingNodes, node);
        }

        // A composite node becomes current even when it was parked, so the content that follows
        // goes into it either way.
        if (node.isComposite()) {
            this.currentNode = (ParentNode) node;
        }
    }

    /**
     * Unlike addNode, this appends without the canContain check and without the marker handling
     * done in insertNode.
     */
    void changeCurrent(ParentNode node) {
        this.currentNode.appendChild(node);
        this.currentNode = node;
    }

    void insertAfter(ParentNode parent, Attribute2 node, Attribute2 reference) {
        this.insertNode(parent, node, reference, false);
    }

    @Override
    public void put(String name, DrawingShape shape) {
        this.nodesByName.put(name, shape);
    }

    void setHeaderFooter(boolean inHeaderFooter) {
        this.inHeaderFooter = inHeaderFooter;
    }

    /**
     * True when the document being read is Office Open XML. WordprocessingML 2003 documents are
     * read through a WordmlNamespace reader, which is how the two are told apart.
     */
    boolean isOoxml() {
        return !(getSettings() instanceof WordmlNamespace);
    }

    // Returns a previously stored array with the same key, so equal data is shared.
    byte[] internBytes(byte[] bytes) {
        // The key is computed from the content, so two arrays that give the same key are treated
        // as the same data.
        Guid key = Md5Guid.fromBytes(bytes);
        if (!this.byteCache.containsKey(key)) {
            this.byteCache.put(key, bytes);
            return bytes;
        } else {
            return (byte[]) this.byteCache.get(key);
        }
    }

    @Override
    public abstract RtfReader getSettings();

    void endNodeOfType(int nodeType) {
        // Opening and closing calls must pair up by type: endNodeOfType(8) while the current node
        // has type 3 throws "Expected 8 but got 3".
        if (this.currentNode.getNodeType() != nodeType) {
            throw new IllegalStateException(MessageFormatter.format("End of node is out of sync. Expected {0} but got {1}.", new Object[]{Integer.valueOf(nodeType), Integer.valueOf(this.currentNode.getNodeType())}));
        } else {
            // Pending nodes are moved into the last paragraph of a type 3 node before it is left, so
            // they land inside it.
            if (this.currentNode.getNodeType() == 3) {
                this.flushPending(((TextRunNode) this.currentNode).getEndMarker());
            }

            // Moving to the parent makes the enclosing container receive the content that follows.
            this.currentNode = this.currentNode.getParentNode();
        }
    }

    /**
     * Inserting relative to the current last child goes through insertNode's append path, which
     * also applies the header and footer markers.
     */
    void appendNode(Attribute2 node) {
        ParentNode current = this.currentNode;
        this.insertBefore(current, node, current.getLastChild2());
    }

    void setCurrentNode(ParentNode node) {
        this.currentNode = node;
    }

    void insertBefore(ParentNode parent, Attribute2 node, Attribute2 reference) {
        this.insertNode(parent, node, reference, true);
    }

    @Override
    public void delete(DrawingShape shape) {
        // The header/footer flag picks the list: when set, shapes go to headerNodes; when clear,
        // to footerNodes.
        ListUtils.append(this.inHeaderFooter ? this.headerNodes : this.footerNodes, shape);
    }

    public void putIndex(Object key, int index) {
        this.valueByKey.put(key, Integer.valueOf(index));
    }

    @Override
    public abstract void flush();

    abstract boolean isOpen();

    @Override
    public DrawingShape getDocument(String name) {
        return (DrawingShape) this.nodesByName.get(name);
    }

    abstract boolean isFinished();

    abstract RelationshipReader getCurrentList();

    abstract RelationshipReader getListByName(String name);

    void reportError(String message) {
        this.sendEvent(99, message);
    }

    abstract boolean hasPending();

    /**
     * Renumbering covers only the shapes collected so far; a shape added after this call gets no
     * order index from it.
     */
    protected void flushDeferred() {
        sortByIndex(this.headerNodes);
        sortByIndex(this.footerNodes);
    }

    /**
     * The current node must be a paragraph at this point, or the cast throws a ClassCastException.
     */
    void finishPending() {
        this.flushPending((ParagraphElement) this.currentNode);
    }

    ParentNode getCurrentNode() {
        return this.currentNode;
    }

    HashMap getSectionMap() {
        return this.sectionMap;
    }

    HashMap getPageMap() {
        return this.pageMap;
    }
}

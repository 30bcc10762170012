/*
 * Base class for the nodes of a document tree. Each node stores only its parent and one forward
 * sibling link, and ParentNode owns the child list. Forward moves follow that link. Backward moves
 * such as getPreviousSibling and getPreviousSiblingOrLeaf rescan from the parent's first child or
 * leaf, so their cost grows with the number of siblings. On these primitives the class builds
 * document-order traversal, ordering tests through ancestor stacks, ancestor searches by type or
 * class, and leaf walks that step through drawing shapes as if their children sat in the enclosing
 * block.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ColorModels;

public abstract class Attribute2 implements Cloneable
{
    /**
     * Raw parent reference. getParentNode hides it when its type is 31, but getDocument follows it
     * regardless.
     */
    private Attribute2 parentNode;
    /**
     * Forward link to the next node. getNextSibling returns it only when this node is not its
     * parent's last child, and getNextLeaf also follows it into drawing shapes.
     */
    private Attribute2 siblingLink;

    protected Attribute2()
    {
    }

    /**
     * A node created for a document starts parented to that document's root node rather than to
     * any block.
     */
    protected Attribute2(DocumentBase document)
    {
        attachTo(document);
    }

    /**
     * Action codes 0 and 1 mean continue and 2 means stop; any other value throws
     * IllegalStateException.
     */
    protected static boolean isContinueAction(int action)
    {
        boolean ret;

        switch (action)
        {
            case 2:
                ret = false;
                break;
            case 0:
            case 1:
                ret = true;
                break;
            default:
                throw new java.lang.IllegalStateException("Unknown visitor action.");
        }

        return ret;
    }

    /**
     * Both stacks hold a root on top, so equal tops are shared ancestors, and popping them in
     * pairs leaves the deepest shared one as the result. If the tops differ at once, the nodes lie
     * in separate trees and null comes back. The loop also stops as soon as either stack empties,
     * which happens when one node is the other or an ancestor of it.
     */
    private static Object popCommon(java.util.Stack<Attribute2> stack1, java.util.Stack<Attribute2> stack2)
    {
        Object result = null;
        while (stack1.peek() == stack2.peek())
        {
            result = stack1.pop();
            stack2.pop();
            if (stack1.size() == 0 || stack2.size() == 0)
            {
                break;
            }
        }
        return result;
    }

    /**
     * Tells whether node1 comes before node2 in document order. For children A and B of one
     * paragraph, in that order, the common ancestor is the paragraph and its child scan meets A
     * first, so the result is true. An ancestor counts as preceding its descendants, while a null
     * argument, nodes in separate trees or the same node twice give false.
     */
    static boolean isPrecedingOf(Attribute2 node1, Attribute2 node2)
    {
        if (node1 == null || node2 == null)
        {
            return false;
        }
        java.util.Stack<Attribute2> stack1 = ancestorStack(node1);
        java.util.Stack<Attribute2> stack2 = ancestorStack(node2);
        // locate the deepest common ancestor
        Attribute2 common = (Attribute2) popCommon(stack1, stack2);
        if (common == null)
        {
            return false;
        }

        // When both stacks are empty the two arguments are the same node, and the result is false.
        if (stack1.size() == 0 || stack2.size() == 0)
        {
            // one node was an ancestor of the other
            return stack2.size() > 0;
        }

        // determine the order of subtree nodes in the common ancestor
        Object subNodeA = stack1.peek();
        // The stack tops are now the two distinct children of the common ancestor that lead to
        // each node; whichever one the child scan meets first decides the order.
        Object subNodeB = stack2.peek();
        NodeList2<Attribute2> commonChildren = ((ParentNode)common).childNodes();
        Iterator<Attribute2> iter = commonChildren.iterator();
        while (iter.hasNext())
        {
            Attribute2 node = iter.next();
            if (node == subNodeA)
            {
                return true;
            }
            else
            {
                if (node == subNodeB)
                {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Pushes the node and then each ancestor through getParentNode, so the argument sits at the
     * bottom and the root on top. A type-31 parent is left out because getParentNode reports it as
     * absent.
     */
    private static java.util.Stack<Attribute2> ancestorStack(Attribute2 node)
    {
        java.util.Stack<Attribute2> stack1 = new java.util.Stack<Attribute2>();
        while (node != null)
        {
            stack1.push(node);
            node = node.getParentNode();
        }

        return stack1;
    }

    /**
     * Walks backwards through the preceding siblings via getPreviousSibling and returns the first one
     * of the given type, or null.
     */
    Attribute2 findPreviousSiblingOfType(int nodeType)
    {
        Attribute2 sibling;
        // Each step calls getPreviousSibling, which itself rescans the parent from its first
        // child, so every step costs a pass over the earlier siblings.
        for (sibling = this.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling())
        {
            if (nodeType != sibling.getType())
            {
            }
            else
            {
                break;
            }
        }
        return sibling;
    }

    /**
     * Walks up from the parent, not down. A picture-type ancestor ends the search: it is returned
     * when nodeType is 0, otherwise the result is null.
     */
    Attribute2 findEnclosingOfType(int nodeType)
    {
        Attribute2 ancestor = this.getParentNode();
        while (ancestor != null)
        {
            // The type match is tested before the picture test, so a picture ancestor whose type
            // equals nodeType is returned for any nodeType.
            if (ancestor.getType() == nodeType)
            {
                return ancestor;
            }

            if (!ShapeUtil.isPictureType(ancestor))
            {
                ancestor = ancestor.getParentNode();
            }
            else if (nodeType == 0)
            {
                return ancestor;
            }
            else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Finds the next leaf within the enclosing block, treating drawing shapes as transparent. The
     * last child of a drawing shape continues with the shape's own next leaf. A following drawing
     * shape is entered at its first leaf when it has children and is skipped when it has none. A
     * parentless node has no next leaf.
     */
    Attribute2 getNextLeaf()
    {
        if (this.getParentNode() == null)
        {
            return null;
        }
        if (this.isLastInParent() && ShapeUtil.isDrawingShape(this.getParentNode()))
        {
            return this.getParentNode().getNextLeaf();
        }
        if (ShapeUtil.isDrawingShape(this.siblingLink))
        {
            ParentNode shape = (ParentNode) this.siblingLink;
            if (shape.hasLastChild())
            {
                return shape.getFirstLeaf();
            }
            return shape.getNextLeaf();
        }
        // Unlike getNextSibling, this returns the link even for a last child; getNextSiblingOrLeaf
        // guards that case by comparing with the block's last leaf.
        return this.siblingLink;
    }

    boolean isLastInParent()
    {
        return ((this.getParentNode() == null) || this == this.getParentNode().getLastChild2());
    }

    Attribute2 getSiblingLink()
    {
        return this.siblingLink;
    }

    /**
     * Groups node types into kinds 0 to 5: type 1 gives 0, type 2 gives 1, and types 3 and 4 give
     * 2. Any other type is split by the ShapeUtil flip tests, the type-two test first, into 3, 4
     * or 5. For example, a type-7 node that passes only isFlipTypeOne yields 4.
     */
    int getNodeKind()
    {
        int ret;
        if (this.getType() == 1)
        {
            ret = 0;
        }
        else if (this.getType() == 2)
        {
            ret = 1;
        }
        else
        {
            if (this.getType() == 3 || this.getType() == 4)
            {
                return 2;
            }
            if (ShapeUtil.isFlipTypeTwo(this))
            {
                ret = 3;
            }
            else if (ShapeUtil.isFlipTypeOne(this))
            {
                ret = 4;
            }
            else
            {
                ret = 5;
            }
        }
    
        return ret;
    }

    /**
     * Position just before this node: the end of the previous sibling, or the start of the parent
     * when this is the first child.
     */
    NodeRange getStartRange()
    {
        NodeRange range;
        Attribute2 previous = this.getPreviousSibling();
        if (previous != null)
        {
            range = NodeRange.endingAt(previous);
        }
        else
        {
            range = NodeRange.startingAt(this.getParentNode());
        }
        return range;
    }

    /**
     * Position just after this node: the start of the next sibling, or the end of the parent when
     * this is the last child.
     */
    NodeRange getEndRange()
    {
        NodeRange range;
        Attribute2 next = this.getNextSibling();
        if (next != null)
        {
            range = NodeRange.startingAt(next);
        }
        else
        {
            range = NodeRange.endingAt(this.getParentNode());
        }
        return range;
    }

    /**
     * A document is its own document. Any other node recurses through the raw parent field, so the
     * walk passes a type-31 parent and returns null at a detached node.
     */
    public DocumentBase getDocument()
    {
        DocumentBase document1 = ColorModels.tryCast(this, DocumentBase.class);
        if (document1 != null)
        {
            return document1;
        }
    
        Attribute2 node1 = this.parentNode;
        if (node1 == null)
        {
            return null;
        }

        return node1.getDocument();
    }

    public Attribute2 getNextSibling()
    {
        Attribute2 next = null;
        ParentNode parent = this.getParentNode();
        if (parent != null && this != parent.getLastChild2())
        {
            next = this.getSiblingLink();
        }
        return next;
    }

    public abstract int getType();

    /**
     * The node type under the name most callers use; it is always getType.
     */
    public final int getNodeType()
    {
        return this.getType();
    }

    /**
     * A type-31 parent is reported as null, so every upward walk built on this method stops below
     * it, including ancestor searches, ancestorStack and isDescendantOf.
     */
    public ParentNode getParentNode()
    {
        Attribute2 parent = this.parentNode;
        if (parent == null)
        {
            return null;
        }
        if (parent.getType() == 31)
        {
            return null;
        }
        return (ParentNode)this.parentNode;
    }

    /**
     * Scans the parent's children from the first until one is followed by this node. The first
     * child, a parentless node, or a node missing from the list yields null.
     */
    public Attribute2 getPreviousSibling()
    {
        Attribute2 previous = null;
        ParentNode parent = this.getParentNode();
        if (parent != null)
        {
            Attribute2 child;
            for (child = parent.getFirstChild2(); child != null; child = child.getNextSibling())
            {
                if (child.getNextSibling() == this)
                {
                    previous = child;
                    break;
                }
            }
            // After a break, child holds the match, and after a full scan it is null, so this
            // assignment is correct in both cases.
            previous = child;
        }

        return previous;
    }
    
    public NoteCollection createIterator()
    {
        return new NoteCollection(this);
    }

    /// <summary>
    /// Gets the text of the node; empty by default.
    /// </summary>
    public String getText()
    {
        return "";
    }

    int getTextLength()
    {
        return this.getText().length();
    }

    public boolean isComposite()
    {
        return false;
    }

    boolean isFirstChild()
    {
        return this.getParentNode() == null || this == this.getParentNode().getFirstChild2();
    }

    /**
     * Copies the fields with Object.clone. Since the class implements Cloneable, the checked
     * exception is only rewrapped as IllegalStateException.
     */
    protected Object copyObject()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException exception1)
        {
            throw new java.lang.IllegalStateException(exception1);
        }
    }

    /**
     * Returns the nearest proper ancestor whose class is type or a subclass of it; the node itself
     * is not tested.
     */
    public Attribute2 getAncestor(Class type)
    {
        for (Attribute2 parent = this.getParentNode(); parent != null; parent = parent.getParentNode())
        {
            Class localClass = parent.getClass();
            if (type.isAssignableFrom(localClass))
            {
                return parent;
            }
        }
        return null;
    }

    /**
     * The copy shares every field value with the original except the two links. An attached
     * original gives a copy parented to the document root, and the sibling link is cleared so the
     * copy does not point into the original's sibling chain.
     */
    public Attribute2 deepClone(boolean deep)
    {
        Attribute2 result = (Attribute2)this.copyObject();
        // an attached node's clone is parented to the document's root node
        if (this.parentNode != null)
        {
            result.parentNode = this.getDocument().getRootNode();
        }

        result.siblingLink = null;

        return result;
    }

    void attachTo(DocumentBase doc)
    {
       this.parentNode = doc != null ? doc.getRootNode() : null;
    }

    void setSiblingLink(Attribute2 value)
    {
        this.siblingLink = value;
    }

    public abstract boolean accept(RecordVisitor visitor) throws java.lang.Exception;

    /**
     * Removal goes through the parent's removeChild, so a node under a type-31 parent also throws
     * here.
     */
    public void remove()
    {
        if (this.getParentNode() == null)
        {
            throw new java.lang.IllegalStateException("Cannot remove because there is no parent.");
        }
        this.getParentNode().removeChild(this);
    }

    /**
     * Null is replaced by the current document's root node, which requires the node to already
     * reach a document through getDocument.
     */
    void setParent(Attribute2 node)
    {
        this.parentNode = node == null ? this.getDocument().getRootNode() : node;
    }

    public String exportText() throws java.lang.Exception
    {
        return Document2.exportFragment(this, 70);
    }

    /**
     * Starts from the parent, so a node is never its own descendant. The parent != this test ends
     * the walk if the chain leads back to this node.
     */
    boolean isDescendantOf(Attribute2 ancestor)
    {
        if (ancestor == null)
        {
            throw new java.lang.IllegalArgumentException("node");
        }
        for (Attribute2 parent = this.getParentNode(); parent != null && parent != this; parent = parent.getParentNode())
        {
            if (parent == ancestor)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Two nodes share a tree when ancestorStack finds the same topmost node for both; a null
     * argument gives false.
     */
    boolean isSameTreeAs(Attribute2 node)
    {
        return node != null && ancestorStack(this).peek() == ancestorStack(node).peek();
    }
    
    /// <summary>
    /// Gets the next node that follows the current node in document order,
    /// or null when the traversal reaches <paramref name="filterNode"/>.
    /// </summary>
    public Attribute2 getNextNode(Attribute2 filterNode)
    {
        // Pre-order step: a composite node moves to its first child; otherwise the walk climbs
        // until some node has a next sibling and moves there. For paragraph P with runs R1 and R2,
        // followed by paragraph Q, the step from R2 climbs to P and returns Q. Reaching filterNode
        // at any point gives null, so passing a subtree root keeps the walk inside it.
        Attribute2 next = null;
        if (this.isComposite())
        {
            next = ((ParentNode)this).getFirstChild2();
        }
        if (next == null)
        {
            next = this;
            while (next != null && next != filterNode && next.getNextSibling() == null)
            {
                next = next.getParentNode();
            }
            if (next != null && next != filterNode)
            {
                next = next.getNextSibling();
            }
        }

        if (next == filterNode)
        {
            next = null;
        }

        return next;
    }

    /// <summary>
    /// Gets the previous node that comes before the current node in
    /// document order, or null when that node is <paramref name="filterNode"/>.
    /// </summary>
    public Attribute2 getPreviousNode(Attribute2 filterNode)
    {
        Attribute2 prev;
        Attribute2 next;
        // Reverse pre-order step: from the previous sibling the loop descends along last children
        // to the deepest one. For R2 after R1 in P, the result is R1's deepest last descendant, or
        // R1 itself. The step from R1 gives P.
        for (prev = this.getPreviousSibling(); prev != null; prev = next)
        {
            next = prev.isComposite() ? ((ParentNode)prev).getLastChild2() : null;
            if (next == null)
            {
                break;
            }
        }

        if (prev == null)
        {
            prev = this.getParentNode();
        }

        if (prev == filterNode)
        {
            prev = null;
        }

        return prev;
    }

    Document2 getMainDocument()
    {
        // Also throws when the node is detached, because getDocument then returns null.
        Document2 topLevel = ColorModels.tryCast(this.getDocument(), Document2.class);
        if (topLevel == null)
        {
            throw new java.lang.IllegalStateException("This operation requires the node to be inside the main document.");
        }

        return topLevel;
    }

    /**
     * Skips any chain of drawing-shape parents, so leaf navigation treats shape content as part of
     * the surrounding block.
     */
    ParentNode getParentBlock()
    {
        if (ShapeUtil.isDrawingShape(this.getParentNode()))
        {
            return this.getParentNode().getParentBlock();
        }
        return this.getParentNode();
    }

    Attribute2 getPreviousSiblingOrLeaf()
    {
        Attribute2 previous = null;
        // Rescans from the block's first leaf. The first leaf, or a node never reached, gets null.
        ParentNode parent = this.getParentBlock();
        if (parent != null)
        {
            Attribute2 leaf;
            for (leaf = parent.getFirstLeaf(); leaf != null; leaf = leaf.getNextSiblingOrLeaf())
            {
                if (leaf.getNextSiblingOrLeaf() == this)
                {
                    previous = leaf;
                    break;
                }
            }
            previous = leaf;
        }

        return previous;
    }

    /// <summary>
    /// Gets the first ancestor (parent, grandparent and so on) of the current node that
    /// matches the provided <paramref name="nodeType"/> node type.
    /// </summary>
    /// <remarks>
    /// If no ancestor matches, null is returned.
    /// </remarks>
    public Attribute2 getAncestorOfType(int nodeType)
    {
        // Unlike findEnclosingOfType, this climbs through picture ancestors.
        Attribute2 parent = this.getParentNode();
        while (parent != null)
        {
            if (parent.getType() == nodeType)
            {
                return parent;
            }
            parent = parent.getParentNode();
        }
        return null;
    }

    Attribute2 getNextSiblingOrLeaf()
    {
        Attribute2 next = null;
        ParentNode parent = this.getParentBlock();
        // Null at the block's last leaf or without a block; otherwise drawing shapes are entered
        // as in getNextLeaf.
        if (parent != null && this != parent.getLastLeaf())
        {
            next = this.getNextLeaf();
        }
        return next;
    }

    Attribute2 findSiblingOfType(int nodeType)
    {
        Attribute2 sibling;
        // Forward counterpart of findPreviousSiblingOfType; gives null when no later sibling has
        // the type.
        for (sibling = this.getNextSibling(); sibling != null; sibling = sibling.getNextSibling())
        {
            if (nodeType != sibling.getType())
            {
            }
            else
            {
                break;
            }
        }
        return sibling;
    }
}

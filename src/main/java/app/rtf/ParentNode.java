/*
 * Base for tree nodes that own children. The children form a ring in which only the last child is
 * stored and its sibling link leads to the first. insertBefore, insertAfter, appendChild and
 * prependChild all go through the private insertBefore, which checks the new child, detaches it
 * from any old parent, notifies the document before and after, and splices it into the ring;
 * removeChild undoes this with the same pair of notifications. Text, lookup and visiting walk the
 * children from getFirstChild2 through getNextSibling, and subclasses decide allowed children
 * through canContain and hook traversal through visitBefore and visitAfter.
 */
package app.rtf;

import java.util.Iterator;

public abstract class ParentNode<T extends Attribute2> extends Attribute2 implements Iterable<T> {
	// children form a circular list; the last child links to the first
	private Attribute2 lastChild;

	protected ParentNode() {
	}

	protected ParentNode(DocumentBase document) {
	  super(document);
	}

	/**
	 * With flag set, newChild goes after refChild (a null refChild makes it the first child);
	 * otherwise it goes before refChild (a null refChild makes it the last child).
	 */
	private Attribute2 insertBefore(Attribute2 newChild, Attribute2 refChild, boolean flag) {
	  if (refChild != null && refChild.getParentNode() != this) {
	    throw new IllegalArgumentException("The reference node is not a child of this node.");
	  } else if (newChild == null) {
	    throw new IllegalArgumentException("Cannot insert a null node.");
	  } else if (newChild == this) {
	    throw new IllegalArgumentException("Cannot add a node to self.");
	  } else if (this.isDescendantOf(newChild)) {
	    throw new IllegalArgumentException("The newChild is an ancestor of this node.");
	  } else {
	    DocumentBase document = this.getDocument();
	    if (newChild.getDocument() != document) {
	      throw new IllegalArgumentException("The newChild was created from a different document than the one that created this node.");
	    } else if (newChild.getNodeType() != 30 && !this.canContain(newChild)) {
	      throw new IllegalArgumentException("Cannot insert a node of this type at this location.");
	    } else {
	      // A node that already has a parent is removed from it first, which fires that parent's
	      // removal notifications before this insertion's.
	      if (newChild.getParentNode() != null) {
	        newChild.getParentNode().removeChild(newChild);
	      }

	      // removeChild calls createNode with the old parent and 1; here the new parent and 0 are
	      // passed. A null info means no notifications are sent for this insertion.
	      LayoutInfo info = document.createNode(newChild, null, this, 0);
	      if (info != null) {
	        document.notifyNodeChanged(info);
	      }

	      if (this.getLastChild2() != null) {
	        if (flag) {
	          if (refChild != null) {
	            linkSiblings(newChild, refChild);
	            // Inserting after the last child makes newChild the new last; for children A, B,
	            // C, inserting N after C gives A, B, C, N with lastChild N.
	            if (refChild == this.getLastChild2()) {
	              this.lastChild = newChild;
	            }
	          } else {
	            // After a null refChild, newChild follows the last child in the ring, which makes
	            // it the first child while lastChild stays unchanged.
	            linkSiblings(newChild, this.getLastChild2());
	          }
	        } else if (refChild == null) {
	          // Before a null refChild, newChild follows the old last child and becomes the new
	          // last, that is, it is appended.
	          linkSiblings(newChild, this.getLastChild2());
	          this.lastChild = newChild;
	        } else {
	          Attribute2 previous = refChild.getPreviousSibling();
	          // A null previous sibling means refChild is the first child, so its predecessor in
	          // the ring is the last child.
	          if (previous == null) {
	            previous = this.getLastChild2();
	          }

	          linkSiblings(newChild, previous);
	        }
	      } else {
	        // The only child links to itself, closing a one-node ring.
	        newChild.setSiblingLink(newChild);
	        this.lastChild = newChild;
	      }

	      // The parent is set only after the ring is consistent, just before the after-change
	      // notification.
	      newChild.setParent(this);
	      if (info != null) {
	        document.notifyNodeEvent(info);
	      }

	      return newChild;
	    }
	  }
	}

	/**
	 * Splices node into the ring directly after previous: node first takes previous's successor,
	 * then previous points to node. Swapping the two lines would make node link to itself and cut
	 * the ring.
	 */
	private static void linkSiblings(Attribute2 node, Attribute2 previous) {
	  node.setSiblingLink(previous.getSiblingLink());
	  previous.setSiblingLink(node);
	}

	private StringBuilder buildText() {
	  StringBuilder builder = new StringBuilder();

	  for(Attribute2 child = this.getFirstChild2(); child != null; child = child.getNextSibling()) {
	    builder.append(child.getText());
	  }

	  return builder;
	}

	@Override
	public String getText() {
	  // The children's text comes first, followed by this node's own text, which is empty unless a
	  // subclass overrides getOwnText.
	  return this.buildText().append(this.getOwnText()).toString();
	}

	@Override
	int getTextLength() {
	  // Kept in step with getText: the sum of the children's lengths plus the length of the own
	  // text.
	  int length = 0;

	  Attribute2 child;
	  for(child = this.getFirstChild2(); child != null; child = child.getNextSibling()) {
	    length += child.getTextLength();
	  }

	  length += this.getOwnText().length();
	  return length;
	}

	@Override
	public boolean isComposite() {
	  return true;
	}

	public Attribute2 nodeAt(int nodeType, int index, boolean deep) {
	  // A non-negative index with deep false counts matching nodes among the direct children, or
	  // among leaves reached through drawing shapes for drawable types; type 0 matches every node.
	  // For example, index 1 with type 0 returns the second child, and null is returned when the
	  // count runs out. All other cases are handed to get on a non-live node list.
	  if (index >= 0 && !deep) {
	    int remaining = index + 1;
	    boolean drawable = ShapeUtil.isDrawable(nodeType);
	    Attribute2 node = drawable ? this.getFirstLeaf() : this.getFirstChild2();

	    while(node != null) {
	      if (node.getNodeType() == nodeType || nodeType == 0) {
	        --remaining;
	      }

	      if (remaining == 0) {
	        return node;
	      }

	      node = drawable ? node.getNextSiblingOrLeaf() : node.getNextSibling();
	    }

	    return null;
	  } else {
	    return this.nodesOfType(nodeType, deep, false).get(index);
	  }
	}

	public Attribute2 selectNode(String expression) {
	  return ExpressionAdapter.evaluate(this, expression);
	}

	@Override
	public Attribute2 deepClone(boolean deep) {
	  // The clone must not share the original's ring, so its lastChild is cleared; a shallow clone
	  // therefore has no children, while a deep clone gets deep copies attached through
	  // appendChildUnchecked.
	  ParentNode clone = (ParentNode)super.deepClone(deep);
	  clone.lastChild = null;
	  if (deep) {
	    Attribute2 child;
	    for(child = this.getFirstChild2(); child != null; child = child.getNextSibling()) {
	      clone.appendChildUnchecked(child.deepClone(true));
	    }
	  }

	  return clone;
	}

	public NodeList2 nodesOfType(int nodeType, boolean deep) {
	  // This overload always asks for a live list.
	  return this.nodesOfType(nodeType, deep, true);
	}

	public NodeList2 nodesOfType(int nodeType, boolean deep, boolean live) {
	  return new NodeList2(this, nodeType, deep, live);
	}

	void moveNodes(Attribute2 start, Attribute2 end, Attribute2 target) {
	  // Moves start up to but not including end so they follow target in the same order, each
	  // moved node becoming the reference for the next. A null end moves through the last sibling;
	  // target must be a child of this node or null, since insertAfter rejects anything else.
	  if (end != null && end.getParentNode() != start.getParentNode()) {
	    throw new IllegalArgumentException("The start and end nodes should have the same parent.");
	  } else {
	    Attribute2 reference = target;

	    Attribute2 next;
	    for(Attribute2 node = start; node != end; node = next) {
	      // next is read before the move because insertAfter relinks node's sibling pointers.
	      next = node.getNextSibling();
	      this.insertAfter(node, reference);
	      reference = node;
	    }

	  }
	}

	/**
	 * Called before the children. RecordVisitor's start callback for a node is visitLeave (visitEnter
	 * for list and custom XML nodes), and its end callback is visit.
	 */
	abstract int visitBefore(RecordVisitor visitor) throws Exception;

	public Attribute2 insertBefore(Attribute2 newChild, Attribute2 refChild) {
	  this.insertBefore(newChild, refChild, false);
	  return newChild;
	}

	public Attribute2 insertAfter(Attribute2 newChild, Attribute2 refChild) {
	  this.insertBefore(newChild, refChild, true);
	  return newChild;
	}

	protected boolean acceptChildren(RecordVisitor visitor) throws Exception {
	  Attribute2 child = this.getFirstChild2();

	  while(child != null) {
	    // next is read before accept so a visitor that moves or removes the current child does not
	    // derail the walk.
	    Attribute2 next = child.getNextSibling();
	    if (!child.accept(visitor)) {
	      return false;
	    }

	    child = next;
	  }

	  return true;
	}

	public NodeList2 childNodes() {
	  return this.nodesOfType(0, false);
	}

	protected boolean visitChildren(RecordVisitor visitor) throws Exception {
	  // A visitBefore result of 1 skips the children but keeps traversing, 2 stops the whole
	  // traversal, and any other value visits the children and then lets visitAfter decide through
	  // isContinueAction.
	  int action = this.visitBefore(visitor);
	  switch(action) {
	  case 1:
	    return true;
	  case 2:
	    return false;
	  default:
	    if (!this.acceptChildren(visitor)) {
	      return false;
	    } else {
	      action = this.visitAfter(visitor);
	      return Attribute2.isContinueAction(action);
	    }
	  }
	}

	public Attribute2 getFirstChild2() {
	  // The first child is the last child's successor in the ring; an empty node yields null.
	  return this.getLastChild2() != null ? this.getLastChild2().getSiblingLink() : null;
	}

	abstract int visitAfter(RecordVisitor visitor) throws Exception;

	public Attribute2 getLastChild2() {
	  return this.lastChild;
	}

	public boolean hasLastChild() {
	  return this.getLastChild2() != null;
	}

	public Attribute2 appendChild(Attribute2 node) {
	  // On an empty node the reference is null, which inserts newChild as the sole child.
	  this.insertAfter(node, this.getLastChild2());
	  return node;
	}

	public void removeAllChildren() {
	  NodeRemover.deleteBetween(this.getFirstChild2(), null);
	}

	abstract boolean canContain(Attribute2 node);

	boolean containsTextNode() {
	  // Drawing shapes are searched recursively; any other child counts as found, so a node whose
	  // only children are drawing shapes without such children yields false.
	  if (!this.hasLastChild()) {
	    return false;
	  } else {
	    boolean found = false;

	    for(Attribute2 child = this.getFirstChild2(); child != null; child = child.getNextSibling()) {
	      if (ShapeUtil.isDrawingShape(child)) {
	        found = ((ParentNode)child).containsTextNode();
	      } else {
	        found = true;
	      }

	      if (found) {
	        break;
	      }
	    }

	    return found;
	  }
	}

	/**
	 * Appends with no parent check, no detaching from an old parent and no document notifications;
	 * deepClone relies on it for freshly cloned children.
	 */
	Attribute2 appendChildUnchecked(Attribute2 node) {
	  if (this.getLastChild2() == null) {
	    node.setSiblingLink(node);
	  } else {
	    node.setSiblingLink(this.getLastChild2().getSiblingLink());
	    this.getLastChild2().setSiblingLink(node);
	  }

	  this.lastChild = node;
	  node.setParent(this);
	  return node;
	}

	boolean hasSingleChild() {
	  // In a one-node ring the first and last child are the same node.
	  return this.hasLastChild() && this.getFirstChild2() == this.getLastChild2();
	}

	@Override
	public Iterator<T> iterator() {
	  return new NodeIterator2(this);
	}

	public Attribute2 prependChild(Attribute2 node) {
	  // On an empty node getFirstChild2 is null, and inserting before null appends, so the node
	  // still becomes the only child.
	  this.insertBefore(node, this.getFirstChild2());
	  return node;
	}

	boolean containsMarker() {
	  for(Attribute2 child = this.getFirstChild2(); child != null; child = child.getNextSibling()) {
	    if (child instanceof RtfNode) {
	      return true;
	    }
	  }

	  return false;
	}

	public Attribute2 removeChild(Attribute2 oldChild) {
	  if (oldChild == null) {
	    throw new IllegalArgumentException("oldChild");
	  } else if (oldChild.getParentNode() != this) {
	    throw new IllegalArgumentException("This node is not a parent of the oldChild node.");
	  } else {
	    DocumentBase document = this.getDocument();
	    LayoutInfo info = document.createNode(oldChild, this, null, 1);
	    if (info != null) {
	      document.notifyNodeChanged(info);
	    }

	    Attribute2 previous;
	    // Removing the first child: if the last child links to itself the ring held one node and
	    // becomes empty; otherwise the last child is relinked past the removed node.
	    if (oldChild == this.getFirstChild2()) {
	      if (this.getLastChild2().getSiblingLink() == this.getLastChild2()) {
	        this.lastChild = null;
	      } else {
	        this.getLastChild2().setSiblingLink(oldChild.getSiblingLink());
	      }
	    } else {
	      // Here the child's previous sibling serves as its predecessor in the ring.
	      previous = oldChild.getPreviousSibling();
	      previous.setSiblingLink(oldChild.getSiblingLink());
	      // Removing the last child makes its predecessor the new last child.
	      if (oldChild == this.getLastChild2()) {
	        this.lastChild = previous;
	      }
	    }

	    // The removed node is left with no sibling link and no parent, so it can be inserted
	    // elsewhere.
	    oldChild.setSiblingLink((Attribute2)null);
	    oldChild.setParent(null);
	    if (info != null) {
	      document.notifyNodeEvent(info);
	    }

	    return oldChild;
	  }
	}

	Attribute2 getFirstLeaf() {
	  // Descends while the first child is a drawing shape and returns the first child that is not
	  // one.
	  return ShapeUtil.isDrawingShape(this.getFirstChild2()) ? ((ParentNode)this.getFirstChild2()).getFirstLeaf() : this.getFirstChild2();
	}

	Attribute2 getLastLeaf() {
	  return ShapeUtil.isDrawingShape(this.getLastChild2()) ? ((ParentNode)this.getLastChild2()).getLastLeaf() : this.getLastChild2();
	}

	String getOwnText() {
	  return "";
	}

	String getInnerText() {
	  // Only the children's text, without the own text that getText appends.
	  return this.buildText().toString();
	}
}

/*
 * Represents the begin, separator and end marks of an RTF field in the layout tree, telling them
 * apart by their record type (16, 17, 18) and rendering them as "[", "|" and "]". insertLeft and
 * insertRight link the three nodes so that the type-18 node holds links to both others; after
 * that, getLeftmost, getRightmost and getPrevious reach the type-16, type-17 and type-18 node from
 * any of them. resolveSpec builds and caches a Field from the three node kinds. apply and onAsync
 * both work from the type-16 node: they compute the field result and swap it into the content list
 * between boundary boxes, marking inserted boxes floating so that a later pass can find them.
 * getCount derives page and section numbers for the numbered field types from the page cursor and
 * section properties.
 */
package app.rtf;

import java.util.HashMap;

class RtfLayoutNode extends IndentedBase {

	/**
	 * Its getType() value (16, 17 or 18) decides every role-dependent switch in this class, and
	 * its getIndex() on the type-16 node gives the field type.
	 */
	private CountedRecord nodeKind;

	/** Set once the field result has been built. */
	private boolean flagged;

	/**
	 * resolveSpec builds it lazily, and copyInto shares it with copies.
	 */
	private Field cachedSpec;

	private String label;

	/**
	 * After linking, the type-17 and type-18 nodes point at each other through this link.
	 */
	private RtfLayoutNode leftChild;

	/**
	 * After linking, the type-16 and type-18 nodes point at each other through this link;
	 * onBoxAdded also sets it.
	 */
	private RtfLayoutNode rightChild;

	RtfLayoutNode(CountedRecord nodeType) {
		super(0);
		this.nodeKind = nodeType;
	}

	/**
	 * Gives the page number of the block's page, or -1 when the block, its style node or its owner
	 * node is missing. When the section has its own page number start, it counts blocks from the
	 * section's left block: a start of 3 with the block two steps after the left block gives 5.
	 */
	static int positionOf(TableBlock tableBlock) {
		if (tableBlock == null || tableBlock.getStyleNode() == null || tableBlock.getOwnerNode() == null) {
			return -1;
		}
		NodeCursor listCursor = tableBlock.getBounds().getParagraphLayout().getPageCursor().copy();
		LayoutTreeNode parent = tableBlock.getStyleNode();
		int pos = parent.getShapeProperties().getPageNumberStart();
		if (pos < 0) {
			int offset = 0;
			// Without an own start index, the nearest earlier section with one sets the offset. Example:
			// page number start 5, earlier section's left block at index 9, block at index 12:
			// 5 - 10 + 13 = 8. With no such earlier section the result is getIndex() + 1.
			while ((parent = parent.nextLayout()) != null) {
				// Sections without their own start are skipped, and the first one that has a start
				// fixes the offset.
				if (parent.getShapeProperties().getPageNumberStart() < 0) continue;
				listCursor.moveTo(parent.getLeftBlock());
				offset = parent.getShapeProperties().getPageNumberStart() - (listCursor.getIndex() + 1);
				break;
			}
			listCursor.moveTo(tableBlock);
			return offset + (listCursor.getIndex() + 1);
		}
		listCursor.moveTo(parent.getLeftBlock());
		// Relies on tableBlock lying after the left block in cursor order; each step adds one
		// page.
		while (listCursor.peekCurrent() != tableBlock) {
			++pos;
			listCursor.moveNext();
		}
		return pos;
	}

	/**
	 * Walks the boxes that NodeWalker produces for the context starting from after, registers each
	 * with the document's tracker through recordAnchor, and returns the first box, or null for an
	 * empty context. Only the first box's frame gets this node's content as parent.
	 */
	private LayoutBox2 appendRange(PositionRange context, LayoutBox2 after, boolean newLine) {
		if (context.isEmpty()) {
			return null;
		}
		LayoutBox2 first = null;
		NodeWalker walker = new NodeWalker(context, after);
		while (walker.run()) {
			if (first == null) {
				walker.getFrame().parent = getContent();
				first = walker.getCurrent();
			}
			// The floating mark identifies inserted field-result boxes, and findEndpoints later
			// looks for it to find the run to replace.
			if (newLine) {
				walker.getCurrent().setFloating(true);
			}
			getBounds().getDocument().recordAnchor(walker.getFrame(), walker.getCurrent());
		}
		return first;
	}

	/**
	 * Returns the first new box. The removal step does nothing when before is null, which is what
	 * findBoundary gives for an empty range.
	 */
	private LayoutBox2 placeRange(LayoutBox2 after, LayoutBox2 before, PositionRange context, boolean newLine) {
		LayoutBox2 first = this.appendRange(context, after, newLine);
		RtfLayoutNode.advanceTo(after, before);
		return first;
	}

	/**
	 * Starting at after, hands the box at the cursor to the tracker's removeBox, and stops once
	 * the box handed over is before. A null before removes nothing, and it throws when after is
	 * not in its content list.
	 */
	private static void advanceTo(LayoutBox2 after, LayoutBox2 before) {
		LayoutBox2 stopAt;
		boolean isLast;
		if (before == null) {
			return;
		}
		TrackedChangeTracker tracker = after.getBounds().getDocument();
		NodeCursor cursor = after.getContent().getCursor().copy();
		if (!cursor.moveTo(after)) {
			throw new IllegalStateException();
		}
		isLast = false;
		while (!isLast) {
			isLast = cursor.peekCurrent() == before;
			stopAt = (LayoutBox2) cursor.peekCurrent();
			tracker.removeBox(stopAt);
		}
	}

	/**
	 * Finds the run of floating boxes right after the type-18 node, which an earlier floating
	 * placement left there. results[0] is the first box after that node and results[1] is the last
	 * floating box, or null when the first box is not floating. Throws if the node cannot be found
	 * or if the run reaches the end of the list.
	 */
	private void findEndpoints(LayoutBox2[] results) {
		NodeCursor cursor = getContent().getCursor().copy();
		if (!cursor.moveTo(this.getPrevious()) || !cursor.moveNext()) {
			throw new IllegalStateException();
		}
		LayoutBox2 start = (LayoutBox2) cursor.peekCurrent();
		LayoutBox2 end = null;
		while (((LayoutBox2) cursor.peekCurrent()).isFloating()) {
			end = (LayoutBox2) cursor.peekCurrent();
			if (cursor.moveNext()) continue;
			throw new IllegalStateException();
		}
		results[0] = start;
		results[1] = end;
	}

	/**
	 * Finds the boxes strictly between the type-17 and type-18 nodes: results[0] is the box after
	 * the type-17 node and results[1] is the box before the type-18 node. When the two nodes are
	 * adjacent, results[1] is null, so advanceTo removes nothing.
	 */
	private void findBoundary(LayoutBox2[] results) {
		NodeCursor cursor = getContent().getCursor().copy();
		if (!cursor.moveTo(this.getRightmost()) || !cursor.moveNext()) {
			throw new IllegalStateException();
		}
		LayoutBox2 begin = (LayoutBox2) cursor.peekCurrent();
		if (begin == this.getPrevious()) {
			results[0] = begin;
			results[1] = null;
			return;
		}
		if (!cursor.moveTo(this.getPrevious()) || !cursor.movePrevious()) {
			throw new IllegalStateException();
		}
		LayoutBox2 end = (LayoutBox2) cursor.peekCurrent();
		results[0] = begin;
		results[1] = end;
	}

	/**
	 * Page number of the page holding the element's anchor box, or -1 when no positioned box is
	 * found.
	 */
	private static int indexOfOwner(LayoutBox2 element) {
		LayoutPart owner = RtfLayoutNode.findAnchor(element);
		return owner == null ? -1 : RtfLayoutNode.positionOf(owner.getParagraphProps());
	}

	/**
	 * The page number format of the section whose page holds the element, as indexOfOwner finds
	 * that page.
	 */
	static int pageNumberStyleOf(LayoutBox2 element) {
		// findAnchor's result is used without a null check, so the element's list must contain a
		// positioned box.
		return RtfLayoutNode.findAnchor(element).getParagraphProps().getStyleNode().getShapeProperties()
				.getPageNumberStyle();
	}

	/**
	 * Counts the section's left block plus the directly preceding blocks that share its style
	 * node: with two such blocks before it, the result is 3. Returns -1 when there is no anchor.
	 */
	private static int countSiblings(LayoutBox2 element) {
		int count;
		LayoutPart owner = RtfLayoutNode.findAnchor(element);
		if (owner == null) {
			return -1;
		}
		LayoutTreeNode parentStyleNode = owner.getParagraphProps().getStyleNode();
		TableBlock preceding = parentStyleNode.getLeftBlock().previousBlock();
		for (count = 1; preceding != null && preceding.getStyleNode() == parentStyleNode; preceding = preceding.previousBlock()) {
			++count;
		}
		return count;
	}

	/**
	 * Returns the element itself when it is positioned; otherwise the nearest positioned box
	 * before it, then one after it, and null if none exists.
	 */
	private static LayoutBox2 findAnchor(LayoutBox2 element) {
		if (element.isPositioned()) {
			return element;
		}
		NodeCursor cursor = element.getContent().getCursor().copy();
		if (!cursor.moveTo(element)) {
			throw new IllegalStateException("Cannot move.");
		}
		while (cursor.movePrevious()) {
			element = (LayoutBox2) cursor.getCurrent();
			if (!element.isPositioned()) continue;
			return element;
		}
		cursor = element.getContent().getCursor().copy();
		while (cursor.moveNext()) {
			element = (LayoutBox2) cursor.getCurrent();
			if (!element.isPositioned()) continue;
			return element;
		}
		return null;
	}

	/**
	 * Number of entries in the page cursor's list.
	 */
	private int countItems() {
		NodeCursor listCursor = getBounds().getParagraphLayout().getPageCursor().copy();
		return listCursor.size();
	}

	/**
	 * Finds the bookmark named by the page-reference field and numbers the page that holds it, or
	 * returns -1 when no bookmark has that name.
	 */
	private int lookupPosition() {
		PageRefField field = (PageRefField) this.resolveSpec();
		DocumentNodeWrapper bookmark = (DocumentNodeWrapper) getBounds().getBookmarks().get(field.getBookmarkName());
		return bookmark == null ? -1 : RtfLayoutNode.indexOfOwner(bookmark);
	}

	/**
	 * Tells whether a field type is one that getCount can number.
	 *
	 * @param code the field type
	 * @return true for the numbered field types
	 */
	static boolean isTerminalType(int code) {
		// Keep these cases in step with getCount's switch, which numbers the same four types.
		switch (code) {
			case 26: 
			case 33: 
			case 37: 
			case 66: {
				return true;
			}
		}
		return false;
	}

	@Override
	int getSpan() {
		return 1;
	}

	@Override
	String getText() {
		// Any type other than the three field marks shows as a single space.
		switch (this.getNodeType().getType()) {
			case 16: {
				return "[";
			}
			case 17: {
				return "|";
			}
			case 18: {
				return "]";
			}
		}
		return " ";
	}

	/**
	 * Runs only on the type-16 node, and other nodes forward the call to it. The offset of the
	 * computed result chooses what gets replaced: 0 replaces the boxes between the type-17 and
	 * type-18 nodes, 1 the boxes from the type-16 node to the type-18 node, and 2 the floating run
	 * after the type-18 node, in which case the new boxes are marked floating too. A null result
	 * leaves the layout untouched.
	 */
	void apply(Field spec) throws Exception {
		if (this.getLayoutType() != 2) {
			this.getLeftmost().apply(spec);
			return;
		}
		// A null spec means the cached one from resolveSpec.
		Field fieldSpec = spec == null ? this.resolveSpec() : spec;
		IndexedNode pending = fieldSpec.computeResult(new ShapeIndex(this));
		if (pending == null) {
			return;
		}
		switch (pending.getOffset()) {
			case 0: {
				LayoutBox2[] startingPoints = new LayoutBox2[2];
				this.findBoundary(startingPoints);
				LayoutBox2 first = startingPoints[0];
				LayoutBox2 last = startingPoints[1];
				this.placeRange(first, last, pending.getNode(), false);
				break;
			}
			case 1: {
				LayoutBox2 first = this.getLeftmost();
				LayoutBox2 last = this.getPrevious();
				this.placeRange(first, last, pending.getNode(), false);
				break;
			}
			case 2: {
				LayoutBox2[] foundEndpoints = new LayoutBox2[2];
				this.findEndpoints(foundEndpoints);
				LayoutBox2 first = foundEndpoints[0];
				LayoutBox2 last = foundEndpoints[1];
				this.placeRange(first, last, pending.getNode(), true);
			}
		}
		LayoutBox2 change = this;
		TrackedChangeTracker trackedChangeInserter = change.getBounds().getDocument();
		// The cache is cleared only after a result was placed; the early return for a null result
		// skips this step.
		trackedChangeInserter.clearCache();
	}

	/**
	 * The box added on the right becomes rightChild, the link that getLeftmost, getPrevious and
	 * getLinkedBox follow.
	 */
	@Override
	void onBoxAdded(LayoutBox2 right) {
		this.rightChild = (RtfLayoutNode) right;
	}

	/**
	 * Valid only on a type-17 or type-18 node. On type 18, node and this point at each other
	 * through rightChild. On type 17, the call goes to the type-18 node first, and then node's
	 * rightChild is set to that same node.
	 */
	void insertLeft(RtfLayoutNode node) {
		CountedRecord t = this.nodeKind;
		switch (t.getType()) {
			case 17: {
				this.getPrevious().insertLeft(node);
				node.rightChild = this.getPrevious();
				break;
			}
			case 18: {
				this.rightChild = node;
				node.rightChild = this;
				break;
			}
			default: {
				throw new IllegalStateException("Unexpected node type.");
			}
		}
	}

	/**
	 * objs maps source boxes to their copies. Only the leftChild link is carried over, and only
	 * when the linked node was copied too; the copy and its partner then point at each other.
	 */
	@Override
	void copyLinks(HashMap objs, LayoutBox2 source) {
		super.copyLinks(objs, source);
		RtfLayoutNode nextRtfNode = ((RtfLayoutNode) source).leftChild;
		if (nextRtfNode == null) {
			return;
		}
		nextRtfNode = (RtfLayoutNode) objs.get(nextRtfNode);
		if (nextRtfNode == null) {
			return;
		}
		this.leftChild = nextRtfNode;
		nextRtfNode.leftChild = this;
	}

	/**
	 * Once the nodes are linked, each of the three returns the type-18 node: either itself, or
	 * through leftChild or rightChild.
	 */
	RtfLayoutNode getPrevious() {
		CountedRecord t = this.nodeKind;
		switch (t.getType()) {
			case 17: {
				return this.leftChild;
			}
			case 18: {
				return this;
			}
			case 16: {
				return this.rightChild;
			}
		}
		throw new IllegalStateException("Unexpected node type.");
	}

	/**
	 * Copies share cachedSpec, so a copy does not rebuild the field; copyLinks handles the links.
	 */
	@Override
	LayoutBox2 copyInto(LayoutBox2 element) {
		if (element == null) {
			element = new RtfLayoutNode(this.nodeKind);
		}
		((RtfLayoutNode) element).label = this.label;
		((RtfLayoutNode) element).cachedSpec = this.cachedSpec;
		return super.copyInto(element);
	}

	/**
	 * Mirrors insertLeft through leftChild. On type 18, node and this point at each other. On type
	 * 16, the call goes to the type-18 node and node's leftChild is set to it. Any other type
	 * throws.
	 */
	void insertRight(RtfLayoutNode node) {
		CountedRecord t = this.nodeKind;
		switch (t.getType()) {
			case 18: {
				this.leftChild = node;
				node.leftChild = this;
				break;
			}
			case 16: {
				this.getPrevious().insertRight(node);
				node.leftChild = this.getPrevious();
				break;
			}
			default: {
				throw new IllegalStateException("Unexpected node type.");
			}
		}
	}

	CountedRecord getNodeType() {
		return this.nodeKind;
	}

	/**
	 * Types 3 and 72 yield "#" plus the bookmark name, type 88 yields the hyperlink's full URL,
	 * and every other type yields an empty string.
	 */
	String getPrefix() {
		switch (this.getFieldType()) {
			case 3: {
				CrossReferenceField context = (CrossReferenceField) this.resolveSpec();
				return "#" + context.getBookmarkName();
			}
			case 72: {
				NoteRefField context = (NoteRefField) this.resolveSpec();
				return "#" + context.getBookmarkName();
			}
			case 88: {
				HyperlinkFieldNode context = (HyperlinkFieldNode) this.resolveSpec();
				return context.getFullUrl();
			}
		}
		return "";
	}

	/**
	 * Returns -1 for any type that isTerminalType rejects, and also when the counting helper finds
	 * no anchor or bookmark.
	 */
	int getCount() {
		switch (this.getFieldType()) {
			case 37: {
				return this.lookupPosition();
			}
			case 66: {
				return RtfLayoutNode.countSiblings(this);
			}
			case 33: {
				return RtfLayoutNode.indexOfOwner(this);
			}
			case 26: {
				return this.countItems();
			}
		}
		return -1;
	}

	/**
	 * Resolves to the type-16 node from any of the three linked nodes.
	 */
	RtfLayoutNode getLeftmost() {
		CountedRecord t = this.nodeKind;
		switch (t.getType()) {
			case 16: {
				return this;
			}
			case 18: {
				return this.rightChild;
			}
			case 17: {
				return this.getPrevious().getLeftmost();
			}
		}
		throw new IllegalStateException("Unexpected node type.");
	}

	/**
	 * Resolves to the type-17 node from any linked node: type 18 reaches it through leftChild, and
	 * type 16 by way of the type-18 node.
	 */
	RtfLayoutNode getRightmost() {
		CountedRecord t = this.nodeKind;
		switch (t.getType()) {
			case 16: {
				return this.getPrevious().getRightmost();
			}
			case 18: {
				return this.leftChild;
			}
			case 17: {
				return this;
			}
		}
		throw new IllegalStateException("Unexpected node type.");
	}

	/**
	 * Builds the field description from the begin, separator and end nodes, once they are all linked.
	 *
	 * @return the field description, or null while nodes are missing
	 */
	Field resolveSpec() {
		// The field is built only while the cache is null, so a null result is retried on later
		// calls until the links are complete.
		if (this.cachedSpec == null) {
			WrapperNode end = null;
			switch (this.getLayoutType()) {
				case 2: {
					if (this.getPrevious() == null) {
						return null;
					}
					break;
				}
				case 1: {
					if (this.getPrevious() == null || this.getLeftmost() == null) {
						return null;
					}
					break;
				}
				case 3: {
					if (this.getLeftmost() == null) {
						return null;
					}
					break;
				}
			}
			FieldBeginChar begin = (FieldBeginChar) this.getLeftmost().nodeKind;
			ToggleElement separator = (ToggleElement) this.getPrevious().nodeKind;
			// The WrapperNode part is optional, and create receives null for it when getRightmost
			// is null.
			if (this.getRightmost() != null) {
				end = (WrapperNode) this.getRightmost().nodeKind;
			}
			this.cachedSpec = ElementFactory2.create(begin, end, separator);
		}
		return this.cachedSpec;
	}

	/**
	 * The field type comes from the type-16 node's record index, whichever node asks.
	 */
	int getFieldType() {
		return this.getLeftmost().getNodeType().getIndex();
	}

	void applyDefault() throws Exception {
		this.apply(null);
	}

	/**
	 * Reacts only to event flag 1 on the type-16 node, and only the first time. flagged is set
	 * before any work, so a null pending result is not retried on later events.
	 */
	@Override
	void onAsync(Object origin, FunctionCall call) {
		int event = call.getFlags();
		try {
			if (event == 1 && this.getLayoutType() == 2) {
				if (this.flagged) {
					return;
				}
				this.flagged = true;
				// For a set field, the boxes between the type-17 and type-18 nodes are removed
				// when there are any, and nothing is placed.
				if (FieldCodeTypes.isSetField(this.getNodeType().getIndex())) {
					LayoutBox2[] boundaries = new LayoutBox2[2];
					this.findBoundary(boundaries);
					LayoutBox2 first = boundaries[0];
					LayoutBox2 last = boundaries[1];
					RtfLayoutNode.advanceTo(first, last);
				} else {
					// Otherwise, the pending result replaces the floating run after the type-18
					// node, and the new boxes are floating as well.
					PositionRange context = this.resolveSpec().getPendingResult();
					if (context == null) {
						return;
					}
					LayoutBox2[] endpoints = new LayoutBox2[2];
					this.findEndpoints(endpoints);
					LayoutBox2 first = endpoints[0];
					LayoutBox2 last = endpoints[1];
					this.placeRange(first, last, context, true);
				}
				LayoutBox2 change = this;
				TrackedChangeTracker trackedChangeInserter = change.getBounds().getDocument();
				trackedChangeInserter.clearCache();
			}
		} catch (Exception ex) {
			// Checked exceptions from the field code are rethrown unchecked.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Maps node types 16, 17 and 18 to layout types 2, 1 and 3; any other type throws.
	 */
	@Override
	int getLayoutType() {
		CountedRecord t = this.nodeKind;
		switch (t.getType()) {
			case 16: {
				return 2;
			}
			case 17: {
				return 1;
			}
			case 18: {
				return 3;
			}
		}
		throw new IllegalStateException("Unexpected node type.");
	}

	@Override
	LayoutBox2 getLinkedBox() {
		return this.rightChild;
	}
}

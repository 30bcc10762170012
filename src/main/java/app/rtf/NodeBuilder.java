/*
 * Builds a document node tree from calls made while input is read. nodeStack holds the path from
 * the document to the node that takes the next child: composite nodes are pushed as they are
 * appended, and the close and finish methods pop them, with closeNode opening paragraphs, rows and
 * runs on demand. Field characters wait on markStack until addFieldStart closes the range, checks
 * its separator and lets some field types rewrite their result. The layout state from the export
 * context tracks depth, and its push and pop calls pair with node pushes for notes and items.
 */
package app.rtf;

import java.util.Stack;
import pdf.ColorModels;
import pdf.StringUtil;

class NodeBuilder {

    /**
     * Static, so one FormatProperties instance is shared by every builder and handed to every
     * WrapperNode, FieldBeginChar and ToggleElement created here.
     */
    private static FormatProperties sharedCache = new FormatProperties();

    /**
     * Open nodes, with the document pushed by the constructor at the bottom; peekNode reads the
     * top.
     */
    private Stack nodeStack = new Stack();
    /**
     * Field characters waiting for their range: addFieldEnd pushes a FieldBeginChar and
     * addFieldBegin a WrapperNode, and buildMarks pops them as start and separator.
     */
    private Stack markStack = new Stack();
    /**
     * Sizes of nodeStack recorded by beginNested and consumed by endNested.
     */
    private Stack nestedDepths = new Stack();
    /**
     * Pairs marks opened in addBookmark with their close in resolveChild; its changes reach the
     * document in finishDocument.
     */
    private RevisionTracker fieldTracker = new RevisionTracker();

    private ExportContext context;
    /**
     * Never appended: closeNode uses it only as a probe, so that a container able to hold text is
     * open.
     */
    private TextNode layoutBuilder;

    /**
     * While true, closeFieldGroup does not open a paragraph just to close it. It is set by
     * finishField, finishSection and setRenderFlag, and cleared when text, a span or a list
     * begins.
     */
    private boolean pending;

    NodeBuilder(ExportContext context) {
        this.context = context;
        this.layoutBuilder = new TextNode(context.getDocument());
        // The document is the first entry, so every container opened later sits above it.
        this.pushNode(this.rootContext());
    }

    private void flushParagraphs() {
        // Opens one item per missing level; each endItem call pushes a layout level.
        while (this.getLayoutState().isBelowDepth()) {
            this.endItem();
        }
    }

    private void finishRuns() {
        // Closes type-5 nodes one by one; endRun also finishes a row or element left open inside
        // them.
        while (this.currentType() == 5) {
            this.endRun();
        }
    }

    private void closeSection() {
        // Ensures a type-6 ContentNode is on top. From a type-5 node the row is appended at once;
        // otherwise missing items are opened first.
        if (this.currentType() != 6) {
            if (this.currentType() != 5) {
                flushParagraphs();
            }
            appendNode((ParentNode)new ContentNode(this.rootContext(), null));
        }
    }

    private void applyNestedFields() {
        if (this.currentType() == 5) {
            return;
        }
        StyleProperties props = this.getLayoutState().currentProps();
        // When the current properties carry a cell list and an ElementNode is on top, surplus
        // cells are cut from its row and the stack is unwound to that row, so finishCells can
        // finish it.
        if (props.getCellList() != null) {
            ElementNode element = ColorModels.tryCast(this.peekNode(), ElementNode.class);
            if (element != null) {
                trimExtraCells(element.getParentRow());
                while (this.currentType() != 6) {
                    this.popNode();
                }
            }
        }
    }

    private void startParagraph() {
        // Ensures a type-7 ElementNode is on top, opening a row for it when needed.
        if (this.currentType() != 7) {
            this.closeSection();
            appendNode((ParentNode)new ElementNode(this.rootContext(), null));
        }
    }

    private int currentType() {
        return this.peekNode().getType();
    }

    private Document2 rootContext() {
        return this.context.getDocument();
    }

    private FieldRange buildMarks(ToggleElement end) {
        FieldRange range = new FieldRange();
        range.setEnd(end);
        // A separator sits above the start on markStack, so it is popped first. For a field
        // without a separator the start is on top.
        if (this.hasMark(17)) {
            range.setSeparator((WrapperNode)this.markStack.pop());
        }
        if (this.hasMark(16)) {
            range.setStart((FieldBeginChar)this.markStack.pop());
        }
        return range;
    }

    private static ShapeObject findTableOf(WrapperNode separator) {
        // A field's shape is the node right after its separator.
        return ColorModels.cast(separator.getNextSibling(), ShapeObject.class);
    }

    private static void fillCells(ContentNode line) {
        // Pairs cells and properties by position. With three cells and two properties, the third
        // cell onward is deleted; with more properties than cells, the extra properties go unused.
        NodeList cells = line.buildText().getCellList();
        ElementNode ancestor = line.getFirstCell();
        int index = 0;
        while (ancestor != null && index < cells.size()) {
            ancestor.setAttributes(cells.nodeAt(index));
            ancestor = ancestor.getNextCell();
            ++index;
        }
        if (ancestor != null) {
            NodeRemover.deleteBetween(ancestor, null);
        }
    }

    // Removes the nodes of the field range, keeping node types 11 and 12.
    private static void dropCollapsedNodes(FieldRange range) {
        Attribute2 node = range.getStart();
        // Stopping after the end's next sibling makes the walk include the end node itself.
        Attribute2 stop = range.getEnd().getNextSibling();
        while (node != stop) {
            // The next sibling is read before remove, so the walk goes on after the node has left
            // the tree.
            Attribute2 nxt = node.getNextSibling();
            switch(node.getType()) {
                default: {
                    node.remove();
                    break;
                }
                case 11: 
                case 12: {
                    break;
                }
            }
            node = nxt;
        }
    }

    private static void setTableStyleIndex(FieldRange range, int styleIndex) {
        // Gives the result shape the requested shape type, takes its source from the separator's
        // extra data and its title from the code parsed as an embed field, then drops the field
        // characters.
        ShapeObject shape = findTableOf(range.getSeparator());
        shape.setShapeType(styleIndex);
        shape.getShapeProps().setSource(range.getSeparator().getExtra());
        EmbedField embed = EmbedField.parseCode(range.getCodeText());
        shape.getShapeProps().setTitle(embed.getCode());
        dropCollapsedNodes(range);
    }

    private void appendNode(ParentNode node) {
        // The appended node also becomes the top, so later children go into it.
        this.peekNode().appendChild(node);
        this.pushNode(node);
    }

    private static void bindCellProps(ContentNode line) {
        // A row whose text has no children keeps its revision state unchanged.
        if (!line.buildText().hasChildren()) {
            return;
        }
        TrackedRevision tracked = line.buildText().getRootState();
        NodeList cells = ((StyleProperties)tracked.getRevisionProps()).getCellList();
        // Without cell properties, the row's root revision state is cleared instead of being
        // spread over the cells.
        if (cells == null) {
            line.buildText().clearRootState();
            return;
        }
        int index2 = 0;
        ElementNode ancestor = line.getFirstCell();
        while (ancestor != null) {
            ParagraphProperties properties = cells.nodeAt(index2);
            // Each cell gets a revision holding its own properties, with the author and date of
            // the row's revision.
            TrackedRevision revision = new TrackedRevision(properties, tracked.getAuthor(), tracked.getDateInfo());
            ancestor.getAttributes().setRootState(revision);
            ++index2;
            ancestor = ancestor.getNextCell();
        }
        // The loop runs over cells, so a property list longer than the row is caught here.
        if (index2 != cells.size()) {
            throw new IllegalStateException("Number of cells does not match the number of cells properties.");
        }
    }

    private static void applyShapeProps(FieldRange range) {
        Attribute2 shape = range.getSeparator().getNextSibling();
        // Acts only when exactly one drawing shape stands between separator and end; any other
        // result is left as it is, with its field characters.
        if (shape instanceof DrawingShape && shape.getNextSibling() == range.getEnd()) {
            DrawingShape u = (DrawingShape)shape;
            HyperlinkField link = HyperlinkField.parse(range.getCodeText());
            u.setNameText(link.getFullUrl());
            // Tooltip and target are set only when the parsed field has text for them.
            if (StringUtil.hasText(link.getTooltip())) {
                u.setScreenTip(link.getTooltip());
            }
            if (StringUtil.hasText(link.getFrameName())) {
                u.setTarget(link.getFrameName());
            }
            dropCollapsedNodes(range);
        }
    }

    private void pushNode(ParentNode node) {
        this.nodeStack.push(node);
    }

    private void attachCell(ContentNode line) {
        StyleProperties props = this.getLayoutState().topProps();
        // The row format is updated before it becomes the model, and bindCellProps reads the
        // revision state before resetRevision runs.
        NodeFinalizer.updateRowFormat(props);
        line.setModel(props);
        // Explicit cell properties fill the cells; without them, the cell layout of an earlier row
        // with the same cell count is reused.
        if (props.getCellList() != null) {
            NodeBuilder.fillCells(line);
        } else {
            NodeBuilder.inheritCellSpans(line);
        }
        NodeBuilder.bindCellProps(line);
        line.buildText().resetRevision();
    }

    private static void clearTableWidth(FieldRange range) {
        // The z-order is zeroed only when a drawing shape follows the separator, but the field
        // characters are dropped in every case.
        Attribute2 shape = range.getSeparator().getNextSibling();
        if (shape instanceof DrawingShape) {
            ((DrawingShape)shape).setZOrder(0);
        }
        dropCollapsedNodes(range);
    }

    private void closeNode(Attribute2 node) {
        ParagraphElement paragraph;
        // When the current top can hold the node, a new paragraph is started only while the
        // layout state is below its depth.
        if (node != null && this.peekNode().canContain(node)) {
            if (!this.getLayoutState().isBelowDepth()) {
                return;
            }
            this.closeFieldGroup();
            this.flushParagraphs();
            this.startParagraph();
            paragraph = new ParagraphElement(this.rootContext());
        } else {
            // With no depth, a row on top gets a paragraph opened inside it, and open type-5 nodes
            // are closed.
            if (!this.getLayoutState().hasDepth()) {
                if (this.currentType() == 6) {
                    this.startParagraph();
                } else if (this.currentType() == 5) {
                    this.finishRuns();
                }
            }
            // With depth, the missing items and a type-7 element are opened; without depth,
            // beginSpan ensures a section and run.
            if (this.getLayoutState().hasDepth()) {
                this.flushParagraphs();
                this.startParagraph();
            } else {
                this.beginSpan();
            }
            paragraph = new ParagraphElement(this.rootContext());
        }
        // Both branches end with a new ParagraphElement on top to take the node.
        this.appendNode((ParentNode)paragraph);
    }

    private boolean hasMark(int type) {
        // An empty mark stack never matches.
        if (this.markStack.size() == 0) {
            return false;
        }
        return ((Attribute2)this.markStack.peek()).getType() == type;
    }

    private void trimExtraCells(ContentNode line) {
        // Deletes cells from the end until the row holds no more than the cell list. With five
        // cells and three properties, index is 2, so the cells at positions 4 and 3 are deleted.
        if (line.getChildren().getCount() > this.getLayoutState().currentProps().getCellList().size()) {
            int index = this.getLayoutState().currentProps().getCellList().size() - 1;
            int index2 = line.getChildren().getCount() - 1;
            while (index2 > index) {
                ElementNode element = line.getChildren().get(index2);
                element.buildText();
                element.remove();
                --index2;
            }
        }
    }

    private static void applyIncludePicture(FieldRange range) {
        ShapeObject picture = null;
        // Walks the result after the separator. Types 9 and 10 are skipped, type 11 means the
        // picture is the next sibling, type 12 is the picture itself, and type 18 gets a new shape
        // inserted before the separator; any other type throws.
        Attribute2 shape = range.getSeparator().getNextSibling();
        while (shape != null && picture == null) {
            switch(shape.getType()) {
                default: {
                    throw new IllegalStateException("Unknown structure of an INCLUDEPICTURE field.");
                }
                case 9: 
                case 10: {
                    shape = shape.getNextSibling();
                    break;
                }
                case 11: {
                    picture = (ShapeObject)shape.getNextSibling();
                    break;
                }
                case 12: {
                    picture = (ShapeObject)shape;
                    break;
                }
                case 18: {
                    picture = new ShapeObject(range.getSeparator().getParentNode().getDocument(), 75);
                    picture.setWidthRelative(1.0);
                    picture.setHeightChecked(1.0);
                    picture.setZOrder(0);
                    range.getSeparator().getParentNode().insertBefore(picture, range.getSeparator());
                }
            }
        }
        // If the walk runs out of siblings first, no picture gets the text, but the field
        // characters are still dropped.
        if (picture != null) {
            FieldSwitch q = FieldSwitch.parse(range.getCodeText());
            picture.getTextBox().setValue(q.getText());
        }
        dropCollapsedNodes(range);
    }

    private void addNode(Attribute2 node) {
        this.closeNode(node);
        // Composite nodes become the top and collect what follows; leaves are appended without
        // changing the stack.
        if (node.isComposite()) {
            this.appendNode((ParentNode)node);
        } else {
            this.peekNode().appendChild(node);
        }
    }

    // Copies the cell layout of the nearest earlier row with as many cells, or gives every cell
    // default properties.
    private static void inheritCellSpans(ContentNode line) {
        TextRangeList cells = line.getChildren();
        boolean done;
        // Walks back through earlier rows and stops at the first one with the same child count.
        for (ContentNode previous = line.getPrevious(); ; previous = previous.getPrevious()) {
            if (previous == null) {
                done = false;
                break;
            }
            if (previous.getChildren().getCount() == cells.getCount()) {
                previous.applyChildFormats(cells);
                done = true;
                break;
            }
        }
        if (!done) {
            for (ElementNode element : line) {
                element.setAttributes(new ParagraphProperties());
            }
        }
    }

    private static void applyTableProps(FieldRange range) {
        ShapeObject shape = NodeBuilder.findTableOf(range.getSeparator());
        // Without a shape after the separator, the field is left untouched, including its
        // characters.
        if (shape == null) {
            return;
        }
        shape.setShapeType(-2);
        shape.getShapeProps().setSource(range.getSeparator().getExtra());
        // Each part of the parsed link code is stored in a shape property; alt text is set only
        // when the suffix has text.
        RtfLinkInfo linkInfo = RtfLinkInfo.parse(range.getCodeText());
        ObjectProperties props = shape.getShapeProps();
        props.setTitle(linkInfo.getPrefix());
        props.setDescription(linkInfo.getPath());
        props.setFlagsValue(linkInfo.getNumber());
        props.setHidden(linkInfo.isHidden());
        props.setShapeId(linkInfo.getWidth());
        if (StringUtil.hasText(linkInfo.getSuffix())) {
            props.setAltText(linkInfo.getSuffix());
        }
        dropCollapsedNodes(range);
    }

    private void beginSpan() {
        // Content follows, so pending is cleared. A type-2 node on top gets a TextRunNode pushed
        // into it.
        this.pending = false;
        this.startFirstRun();
        if (this.currentType() == 2) {
            this.appendNode((ParentNode)new TextRunNode(this.rootContext()));
        }
    }

    private void handleStop() {
        // With depth, or a type-5 node on top, the type-5 nodes are closed; otherwise the open
        // paragraph is. A type-3 node left on top is then popped.
        if (this.getLayoutState().hasDepth() || this.currentType() == 5) {
            this.finishRuns();
        } else {
            this.closeFieldGroup();
        }
        if (this.currentType() == 3) {
            this.popNode();
        }
    }

    private void endItem() {
        // Opens the container an item needs, then pushes a TableElement together with one layout
        // level, which endRun pops.
        if (this.currentType() != 6 && this.currentType() != 5) {
            this.beginSpan();
        } else {
            this.startParagraph();
        }
        this.appendNode((ParentNode)new TableElement(this.rootContext()));
        this.getLayoutState().push();
    }

    private void popNode() {
        this.nodeStack.pop();
    }

    private RtfGroupState currentChain() {
        return this.context.getCharMap().top();
    }

    private void startFirstRun() {
        // Under a type-1 node, a SectionNode is opened with list properties cloned from the
        // current group state.
        if (this.currentType() == 1) {
            this.appendNode((ParentNode)new SectionNode(this.rootContext(), (PrintSettings)this.currentChain().getListProps().cloneAttrs()));
        }
    }

    private boolean isCellEnd() {
        // True only when a row is on top outside deep layout and already holds as many cells as
        // the current cell list. Text arriving then is dropped by addText, and leaves go to the
        // last cell.
        if (this.currentType() != 6) {
            return false;
        }
        if (this.getLayoutState().isDeep()) {
            return false;
        }
        ParentNode row = (ContentNode)this.peekNode();
        return this.getLayoutState().currentProps().getCellList() != null && row.childNodes().getCount() == this.getLayoutState().currentProps().getCellList().size();
    }

    private StateStack2 getLayoutState() {
        return this.context.getBookmarks();
    }

    void skipAll() {
    }

    void addChar(char c) {
        // Each character becomes a SymbolRun carrying the current character spacing.
        SymbolRun symbolRun = new SymbolRun(this.rootContext(), c, this.currentChain().buildCharSpacing());
        this.addNode(symbolRun);
    }

    void addFieldCode(int code) {
        SectionNode section;
        this.pending = false;
        if (this.currentType() == 1) {
            this.startFirstRun();
        }
        // The list goes under the top node if that node is type 2, otherwise under the nearest
        // type-2 ancestor.
        section = this.currentType() == 2 ? (SectionNode)this.peekNode() : (SectionNode)this.peekNode().getAncestorOfType(2);
        ListNode list = new ListNode(this.rootContext(), code);
        // The list is always pushed as the top, but it is appended to the section only when the
        // section has no child of the encoded type. A duplicate is therefore filled but stays
        // detached.
        this.pushNode(list);
        this.getLayoutState().reset();
        if (section.findByType(FieldEscaper.encode(code)) == null) {
            section.appendChild(list);
        }
    }

    void addElement(Footnote footnote) {
        this.getLayoutState().reset();
        this.addNode(footnote);
    }

    void addParagraph(ParentNode n) {
        this.getLayoutState().reset();
        // Under a type-5 node the paragraph goes straight into the last row, without closeNode.
        if (this.currentType() != 5) {
            this.closeNode(n);
            this.appendNode((ParentNode)n);
            return;
        }
        ((TableElement)this.peekNode()).getLastRow().appendChild(n);
        this.pushNode(n);
    }

    void addLeaf(Attribute2 node) {
        this.addNode(node);
    }

    void addDrawing(DrawingShape u) {
        // A type-11 node on top takes the shape as its child and new top; otherwise addNode places
        // it.
        if (this.currentType() != 11) {
            this.addNode(u);
        } else {
            this.appendNode((ParentNode)u);
        }
        // Every drawing gets the current character spacing and wrap type 0.
        u.setFormatProperties(this.currentChain().buildCharSpacing());
        u.setWrapType(0);
    }

    // Adds a shape whose content is read next, such as an object's picture, and keeps it as the
    // current node until popShape.
    void pushShape(ShapeObject shape) {
        this.addDrawing(shape);
        // addDrawing may already have pushed the shape, so it is pushed only when it is not on
        // top, keeping one stack entry per shape.
        if (this.peekNode() != shape) {
            this.pushNode(shape);
        }
    }

    // Closes a shape opened by pushShape; nothing happens when it is no longer the current node.
    void popShape(ShapeObject shape) {
        if (this.peekNode() == shape) {
            this.popNode();
        }
    }

    void addComment(Comment v) {
        this.addNode(v);
    }

    void addFootnote(DocumentSettings2 w) {
        this.addNode(new FormField(this.rootContext(), w, this.currentChain().buildCharSpacing()));
    }

    void addBookmark(CustomXmlNode x) {
        // A section and run are ensured and a container able to hold text is opened. The node
        // enters the tree only when the tracker does not take it as an open mark.
        if (this.currentType() == 1) {
            this.beginSpan();
        }
        this.closeNode(this.layoutBuilder);
        if (!this.fieldTracker.openMark(x, this.peekNode())) {
            this.addNode(x);
        }
    }

    void addFieldBegin(OleEmbedding xc) {
        WrapperNode t = new WrapperNode(this.rootContext(), sharedCache, 0, xc);
        this.addNode(t);
        // buildMarks later pops it as the range's separator.
        this.markStack.push(t);
    }

    void addText(String s) {
        // Text is dropped once a row holds all its cells.
        if (!this.isCellEnd()) {
            this.pending = false;
            this.addNode(new TextNode(this.rootContext(), s, this.currentChain().buildCharSpacing()));
        }
    }

    void setRenderFlag(boolean flag) {
        // Clearing the flag on a type-4 node (a header or footer) inserts the section mark as text
        // instead of closing anything.
        if (this.currentType() == 4 && !flag) {
            this.addText(FieldTags.SECTION_MARK);
        } else if (this.currentType() != 1) {
            // Otherwise the flag decides whether closing may open an empty paragraph, and pending
            // keeps that value afterwards; handleStop then runs and a type-2 node on top is
            // popped.
            this.pending = flag;
            this.handleStop();
            if (this.currentType() == 2) {
                this.popNode();
            }
        }
    }

    void finishField() {
        // pending stays true while closing, so no paragraph is opened just to be closed. A type-4
        // node is then closed together with its layout level.
        this.pending = true;
        if (this.getLayoutState().isAboveDepth()) {
            this.drainAll();
        } else {
            this.closeFieldGroup();
        }
        if (this.currentType() == 4) {
            this.getLayoutState().pop();
            this.popNode();
        }
        this.pending = false;
    }

    void registerBookmark(int n) {
        // Pushes two entries: the document, then a new FieldNode that is also stored under n in
        // the note separators. endGroup pops two.
        this.pushNode(this.rootContext());
        FieldNode field = new FieldNode(this.rootContext(), n);
        this.rootContext().getNoteSeparators().put(n, field);
        this.pushNode(field);
    }

    void appendLeaf(Attribute2 node) {
        if (this.isCellEnd()) {
            // When the row is full, the leaf joins the first child of the last cell instead of
            // starting a new cell.
            ContentNode line = (ContentNode)this.peekNode();
            ((ParagraphElement)line.getLastCell().getFirstChild2()).appendChild(node);
        } else {
            this.addNode(node);
        }
    }

    void endDrawing(DrawingShape u) {
        this.popNode();
        // Group-type shapes are popped and also taken out of the tree.
        if (u.isGroupType()) {
            u.remove();
        }
    }

    void endGroup() {
        this.popNode();
        this.popNode();
    }

    // Nested shape content (control word 90) is read as a unit: beginNested notes how many nodes
    // are open, and endNested closes whatever the nested content left open past that point.
    void beginNested() {
        this.nestedDepths.push(Integer.valueOf(this.nodeStack.size()));
    }

    void endNested() {
        // An endNested call without a matching beginNested does nothing.
        if (this.nestedDepths.isEmpty()) {
            return;
        }
        int depth = ((Integer) this.nestedDepths.pop()).intValue();
        while (this.nodeStack.size() > depth) {
            this.popNode();
        }
    }

    // Footnotes, endnotes and comments hold a story of their own: the note is added and becomes
    // the current node, and a layout level is pushed that endFootnote, endEndnote and endComment
    // pop again.
    void add(BaseContainer note) {
        this.addNode(note);
        this.getLayoutState().push();
    }

    void endComment() {
        // The open paragraph is finished before the note is popped.
        this.closeFieldGroup();
        this.popNode();
        this.getLayoutState().pop();
    }

    void endFootnote() {
        this.closeFieldGroup();
        this.popNode();
        this.getLayoutState().pop();
    }

    void endEndnote() {
        this.closeFieldGroup();
        this.popNode();
        this.getLayoutState().pop();
    }

    void endRun() {
        // Pops an open type-7 element, finishes a row on top, then pops a type-5 node together
        // with its layout level.
        if (this.currentType() == 7) {
            this.popNode();
        }
        this.finishCells();
        if (this.currentType() == 5) {
            this.popNode();
            this.getLayoutState().pop();
        }
    }

    ParentNode peekNode() {
        return (ParentNode)this.nodeStack.peek();
    }

    void finishDocument() {
        // A type-8 node still open marks the document dirty. setRenderFlag(true) then closes
        // without opening a paragraph, and tracked marks are applied last.
        if (this.currentType() == 8) {
            this.rootContext().setDirty(true);
        }
        this.setRenderFlag(true);
        this.fieldTracker.applyChanges(this.context.getDocument());
    }

    void closeFieldGroup() {
        // A type-21 node is resolved first. A paragraph is opened only when none is open and
        // nothing is pending; the type-8 paragraph then takes position and spacing from the
        // current group and is popped.
        if (this.currentType() == 21) {
            this.resolveChild();
        }
        if (this.currentType() != 8 && !this.pending) {
            this.closeNode(null);
        }
        if (this.currentType() == 8) {
            ParagraphElement paragraph = (ParagraphElement)this.peekNode();
            // Cleared tab stops are dropped before the paragraph takes its final position and
            // spacing.
            this.currentChain().getLayout().flushFootnote();
            paragraph.setParaProps(this.currentChain().buildPosition());
            paragraph.setCharProps(this.currentChain().buildParaSpacing());
            this.popNode();
        }
    }

    FieldBeginChar addFieldEnd() {
        FieldBeginChar b = new FieldBeginChar(this.rootContext(), sharedCache, 0);
        this.addNode(b);
        this.markStack.push(b);
        return b;
    }

    ToggleElement addFieldStart() {
        ToggleElement flagRun = new ToggleElement(this.rootContext(), sharedCache, 0, false);
        this.addNode(flagRun);
        // The new ToggleElement is the range end, and buildMarks pops any separator and start.
        FieldRange range = this.buildMarks(flagRun);
        range.setFlags(FieldCodeTypes.idOf(range.readText()));
        // Types that classify as nonzero need a separator, and one is inserted before the end when
        // missing. For other types, an existing separator is deleted along with everything up to
        // the end.
        boolean isForehandInstr = FieldCodeTypes.classify(range.getStartIndex()) != 0;
        if (isForehandInstr && range.getSeparator() == null) {
            range.setSeparator(new WrapperNode(this.rootContext(), sharedCache, range.getStartIndex()));
            this.peekNode().insertBefore(range.getSeparator(), range.getEnd());
        } else if (!isForehandInstr && range.getSeparator() != null) {
            NodeRemover.deleteBetween(range.getSeparator(), range.getEnd());
            range.setSeparator(null);
        }
        // The end is enabled exactly when a separator remains.
        range.getEnd().setEnabled(range.getSeparator() != null);
        // The first type-15 sibling of the start lends its run properties to each field character,
        // each one getting its own clone.
        TextNode codeLine = (TextNode)ColorModels.cast(range.getStart().findSiblingOfType(15), TextNode.class);
        if (codeLine != null) {
            range.getStart().assignProps((FormatProperties)codeLine.getRunProps().cloneAttrs());
            range.getEnd().assignProps((FormatProperties)codeLine.getRunProps().cloneAttrs());
            if (range.getSeparator() != null) {
                range.getSeparator().assignProps((FormatProperties)codeLine.getRunProps().cloneAttrs());
            }
        }
        // Field types 67, 56, 58, 87, 95 and 88 rewrite their result; all others keep it.
        switch(range.getStartIndex()) {
            case 67: {
                NodeBuilder.applyIncludePicture(range);
                break;
            }
            case 56: {
                NodeBuilder.applyTableProps(range);
                break;
            }
            case 58: {
                NodeBuilder.setTableStyleIndex(range, -2);
                break;
            }
            case 87: {
                NodeBuilder.setTableStyleIndex(range, 201);
                break;
            }
            case 95: {
                NodeBuilder.clearTableWidth(range);
                break;
            }
            case 88: {
                NodeBuilder.applyShapeProps(range);
            }
        }
        return flagRun;
    }

    void markLayout() {
        this.getLayoutState().reset();
    }

    void finishSection() {
        this.pending = true;
        // pending is held true while closing so that no paragraph is opened, and one layout level
        // is popped in every case.
        if (this.getLayoutState().hasDepth() || this.currentType() == 5) {
            this.finishRuns();
        } else {
            this.closeFieldGroup();
        }
        this.getLayoutState().pop();
        this.pending = false;
    }

    void drainAll() {
        while (this.getLayoutState().isAboveDepth()) {
            this.endRun();
        }
    }

    void finishCells() {
        this.applyNestedFields();
        // Only a row on top is finished: it receives its cell properties, the depth is cleared and
        // the row is popped.
        if (this.currentType() != 6) {
            return;
        }
        this.attachCell((ContentNode)this.peekNode());
        this.getLayoutState().clearDepth();
        this.popNode();
    }

    void closeContainers() {
        // Closes type-5 nodes and the open paragraph, then any type-7 element.
        if (this.currentType() == 5) {
            this.drainAll();
        }
        this.closeFieldGroup();
        if (this.currentType() == 7) {
            this.popNode();
        }
    }

    void resolveChild() {
        // With pending starts and no type-21 node on top, a text container is ensured and the top
        // is popped unless closeMark returns true. Otherwise only a drawing shape on top is
        // popped.
        if (this.currentType() != 21 && this.fieldTracker.hasPendingStarts()) {
            this.closeNode(this.layoutBuilder);
            if (this.fieldTracker.closeMark(this.peekNode())) {
                return;
            }
        } else if (!ShapeUtil.isDrawingShape(this.peekNode())) {
            return;
        }
        this.popNode();
    }

    void addPieces() {
        Attribute2[] pieces = FieldFactory.createFields(this.rootContext(), this.currentChain().buildCharSpacing());
        // The first piece decides which container is opened; all pieces are then appended as
        // leaves to that node, and none becomes the top.
        this.closeNode(pieces[0]);
        for (Attribute2 piece : pieces) {
            this.peekNode().appendChild(piece);
        }
    }
}

/*
 * Walks the steps of a RangeCursor2 and turns them into LayoutBox2 nodes, one node per call of
 * advance or run. run dispatches on each step's node kind to a handler. A handler that returns
 * true has stored a new node through saveCurrent and moved the cursor. One that returns false has
 * moved the cursor through stopWithFlag, and the loop goes on. frameStack saves and restores the
 * link state (currentLink, previousLink, nodeType) around groups and markers. operandStack carries
 * kind 16 and 17 nodes until a kind 18 step combines them, and pendingList hands out split spans
 * one per call. init must run before the first walk, and both constructors call it.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Walks the nodes of a document range and builds one layout box per step.
 * <p>
 * Group nodes push a frame holding the current links and node type, which is
 * popped again when the group is complete.
 * </p>
 */
class NodeWalker {

   /**
    * Kind of the current frame. pushFrame and popFrame save and restore it, and values 2 to 4
    * select parts in linkTracker.
    */
   private int nodeType;

   /**
    * Nodes built for kinds 16 and 17, held until handleCombine pops them.
    */
   private Stack operandStack = new Stack();
   private Stack frameStack = new Stack();

   /**
    * Link state captured by saveCurrent when the current node was built; getFrame returns it.
    */
   private AnchorRecord currentFrame;
   /**
    * Set by pushFrame for any frame kind except 1, so that the next resetLink keeps the
    * currentLink that pushFrame chose.
    */
   private boolean pendingFlag;
   /**
    * Node produced by the latest successful step; getCurrent returns it.
    */
   private LayoutBox2 lastNode;

   private LayoutBox2 currentLink;
   private LayoutBox2 previousLink;
   /**
    * Name-to-node map shared with the caller: handleInsert adds entries and handleRef reads them.
    */
   private HashMap bindings;

   /**
    * Pieces from splitSpans not yet returned; null when none are left.
    */
   private ArrayList pendingList;

   /**
    * Set by handleWrap and used as previousLink when handleJump starts inside a group.
    */
   private LayoutBox2 anchorLink;

   private boolean inGroup;

   private Document2 context;
   private TextFormatting options;
   private InternTables styles;
   /**
    * False once the cursor has no further step, and run then returns false.
    */
   private boolean hasNext;

   private SpanGenerator builder;

   private RangeCursor2 cursor;

   private StoryPartCache linkTracker;

   NodeWalker(Document2 context, TextFormatting options, InternTables styles, HashMap bindings) {
      this.context = context;
      this.options = options;
      this.styles = styles;
      this.bindings = bindings;

      builder = new SpanGenerator(this.context, this.options, this.styles);

      linkTracker = new StoryPartCache(null);
      this.cursor = new RangeCursor2(new PositionRange(context, context));
      init();
   }

   /** Creates a walker that continues from <code>startNode</code> within
    * <code>stepContext</code>.
    * @throws IllegalStateException if <code>startNode</code> cannot be removed
    * from its content.
    */
   NodeWalker(PositionRange stepContext, LayoutBox2 startNode) {
      this.context = stepContext.getStart().getNode().getMainDocument();
      this.options = startNode.getBounds().getDefaultSettings();
      this.styles = startNode.getBounds().getInternTables();
      this.bindings = startNode.getBounds().getFontMap();

      builder = new SpanGenerator(this.context, this.options, this.styles);
      linkTracker = new StoryPartCache(startNode);

      this.cursor = new RangeCursor2(stepContext);
      init();

      NodeCursor cursor = startNode.getContent().getCursor();

      // startNode is taken out of its content, and the node before it, if any, becomes lastNode so
      // the walk continues from there.
      if (!cursor.remove(startNode)) {
         throw new IllegalStateException("Cannot move.");
      } else {
         lastNode = cursor.movePrevious() ? ((LayoutBox2) cursor.peekCurrent())
               : null;
      }

      // A HeaderFooterNode content means the walk starts inside a group, which changes how kinds
      // 2, 3 and 4 behave.
      inGroup = startNode.getContent() instanceof HeaderFooterNode;

      setCurrent(startNode);

      builder.setEnabled(startNode.findNodeOfType(false, new int[] { 13 }) != null);
   }

   private boolean handleLookup() {
      if (currentStep().isAtStart()) {
         return stopWithFlag();
      } else {
         return applyOne(this.builder
               .createSpan(currentStep().getNode()));
      }
   }

   private boolean hasPendingMove() {
      return stopWithFlag();
   }

   private boolean handleSkip() {
      return stopWithFlag();
   }

   private boolean handleRef() {
      NamedObject element = (NamedObject) currentStep().getNode();

      // A kind 10 step needs a node bound earlier by a kind 9 step under the same name; an unknown
      // name is skipped.
      LayoutBox2 node = (LayoutBox2) bindings.get(element.getName());

      if (node == null) {
         return stopWithFlag();
      } else {
         LayoutBox2 current = (DocumentNodeWrapper) builder
               .createNode(element);
         current.onBoxAdded(node);

         // link both nodes to each other
         node.onBoxAdded(current);

         return applyOne(current);
      }
   }

   private boolean handleInsert() {
      // Example: two kind 9 steps named x both produce nodes, but bindings keeps the first one, so
      // later kind 10 steps link to it.
      DocumentNodeWrapper current = (DocumentNodeWrapper) builder
            .createNode(currentStep().getNode());

      // only the first node of a name is bound
      if (!bindings.containsKey(current.text()))
         bindings.put(current.text(), current);

      return applyOne(current);
   }

   private boolean handleSpaceOne() {
      return handleMarker(4);
   }

   private boolean handleSpace() {
      Footnote element = (Footnote) currentStep().getNode();
      return handleMarker(element.getReferenceStyle());
   }

   private boolean handleCombine() {
      RtfLayoutNode node = (RtfLayoutNode) builder
            .createNode(currentStep().getNode());

      // The pops rely on earlier kind 16 or 17 steps having pushed the operands;
      // java.util.Stack.pop throws EmptyStackException on an empty stack.
      RtfLayoutNode operand = (RtfLayoutNode) operandStack.pop();

      // an operand of kind 17 goes to the right, the next one to the left
      if (operand.getNodeType().getType() == 17) {
         node.insertRight(operand);

         operand = (RtfLayoutNode) operandStack.pop();
      }

      node.insertLeft(operand);

      // The builder is switched off when the left operand has kind 13, while handleBegin switches
      // it on for a type 16 node of index 13.
      if (operand.getKind() == 13)
         builder.setEnabled(false);

      return applyOne(node);
   }

   private boolean handleBeginA() {
      return handleBegin(true);
   }

   private boolean handleBeginB() {
      return handleBegin(false);
   }

   private boolean handleEndSelect() {
      return applyOne((BulletLevel) this.builder
            .createNode(currentStep().getNode()));
   }

   private boolean handleIfA() {
      return handleGroup(true);
   }

   private boolean handleIfB() {
      return handleGroup(false);
   }

   private boolean handleFallback() {
      return handleGroup(false);
   }

   private boolean handleRedo() {
      return stopWithFlag();
   }

   private boolean handleNoop1() {
      return stopWithFlag();
   }

   private boolean handleNoop2() {
      return stopWithFlag();
   }

   private boolean handleNoop3() {
      return stopWithFlag();
   }

   private boolean handleNoop4() {
      return stopWithFlag();
   }

   private boolean handleNoop5() {
      return stopWithFlag();
   }

   private boolean handleNoop6() {
      return stopWithFlag();
   }

   private boolean handleFetchFalse() {
      return handleFetch(false);
   }

   private boolean handleFetchTrue() {
      return handleFetch(true);
   }

   /** Builds a block for the current node.
    * @return <code>false</code> if no block could be built.
    */
   private boolean handleCheck() {
      ParagraphElement element = (ParagraphElement) currentStep().getNode();
      // A null block returns false without moving the cursor; handleWrap, the only caller, then
      // advances with stopWithFlag.
      FallbackTextLayer node = builder.createBlock(currentStep().getNode());

      if (node == null) {
         return false;
      } else {
         return applyOne(node);
      }
   }

   /** Takes the next node from the pending list, if any. */
   private boolean drainPending() {
      if (pendingList == null)
         return false;

      saveCurrent((LayoutBox2) pendingList.get(0));

      // The last item sets the list to null. A list of three is returned over three calls, and the
      // fourth call falls through to the walk.
      if (1 == pendingList.size())
         pendingList = null;
      else
         pendingList.remove(0);

      return true;
   }

   /** Advances the cursor and tells the caller to go on walking. */
   private boolean stopWithFlag() {
      // The false result keeps run's loop going, and hasNext records whether a further step
      // exists.
      hasNext = cursor.advance(true);
      return false;
   }

   private void popFrame() {
      // Restores what pushFrame saved: the node that opened the frame becomes currentLink again,
      // and the earlier previousLink and nodeType come back.
      AnchorRecord frame = ((AnchorRecord) frameStack
            .pop());

      currentLink = frame.from;
      previousLink = frame.to;
      this.nodeType = frame.depth;
   }

   private NodeRange currentStep() {
      return cursor.getCurrentRange();
   }

   /** Takes the node type and the previous link from the content of
    * <code>startNode</code>. */
   private void setCurrent(LayoutBox2 startNode) {
      nodeType = startNode.getContent().newNodeList();

      LayoutBox2 previous;

      // Type 1 has no previous link, types 2 to 4 use the node's linked box, type 5 the section's
      // shape, and any other type the previous token of the owner style's last line.
      switch (nodeType) {
         case 1:
            previous = null;
            break;

         case 2:
         case 3:
         case 4:
            previous = startNode.getLinkedBox();
            break;

         default:
            if (nodeType != 5) {
               previous = (((LineNode) (((HeaderFooterNode) startNode
                     .getContent()).getOwnerStyleNode().lastChild().lastChildNode()))
                     .findPrevToken());
            } else {
               previous = ((ContentSection) startNode.getContent())
                     .getShape();
            }
            break;
      }

      this.previousLink = previous;
   }

   /** Builds the node of an active step and pushes a frame of
    * <code>value</code> if the builder makes a node for it; pops the frame
    * when the step is not active. */
   private boolean handleMarker(int value) {
      // The start visit pushes a frame and returns the node, and the end visit pops the frame.
      // When no node is built, the step jumps to its end before the cursor moves on.
      if (currentStep().isAtStart()) {
         LayoutBox2 node = this.builder.createNode(currentStep()
               .getNode());

         if (node != null)
            return applyMove(node, value);

         currentStep().toEnd();
      } else
         popFrame();

      return stopWithFlag();
   }

   /** Makes <code>node</code> current and pushes a frame of
    * <code>nodeType</code>. */
   private boolean applyMove(LayoutBox2 node, int nodeType) {
      saveCurrent(node);
      pushFrame(nodeType);

      // saveCurrent runs before pushFrame, so currentFrame holds the links from before the push.
      hasNext = cursor.advance(false);

      return true;
   }

   private boolean handleFetch(boolean firstHint) {
      // The cursor moves past the run before the first piece is handed out; the remaining pieces
      // come from drainPending on later calls.
      pendingList = this.builder
            .splitSpans((RunContainer) currentStep().getNode(), -1, -1);

      if (pendingList == null)
         return stopWithFlag();

      hasNext = cursor.advance(true);

      return drainPending();
   }

   private void pushFrame(int nodeType) {
      // Saves lastNode, nodeType and previousLink. lastNode then becomes previousLink inside the
      // new frame.
      AnchorRecord previous = new AnchorRecord(lastNode,
            this.nodeType, this.previousLink);

      frameStack.push(previous);

      this.previousLink = lastNode;
      this.nodeType = nodeType;

      pendingFlag = this.nodeType != 1;

      switch (this.nodeType) {
         case 2:
         case 3:
         case 4:
            // Frame kinds 2 to 4 start from the part linkTracker holds for that kind and previous
            // link; other kinds start with no current link.
            currentLink = linkTracker.getPart(this.nodeType, (IndentedBase) this.previousLink);
            break;

         default:
            currentLink = null;
            break;
      }
   }

   private boolean applyOne(LayoutBox2 node) {
      saveCurrent(node);

      hasNext = cursor.advance(false);

      return true;
   }

   /** Makes <code>node</code> current and records the current links. */
   private void saveCurrent(LayoutBox2 node) {
      this.lastNode = node;
      this.currentFrame = new AnchorRecord(currentLink,
            this.nodeType, previousLink);
   }

   /** Keeps the last node as current link unless a frame was just pushed. */
   private void resetLink() {
      // Runs at the start of each run call. Normally the node returned last time becomes
      // currentLink, but right after a push the value chosen by pushFrame is kept once.
      if (pendingFlag)
         pendingFlag = false;
      else
         currentLink = lastNode;
   }

   /** Builds an operand node and pushes it on the operand stack. */
   private boolean handleBegin(boolean flag) {
      RtfLayoutNode node = null;

      node = (RtfLayoutNode) this.builder.createNode(currentStep()
            .getNode());

      // A type 16 node of index 13 switches the builder on; handleCombine switches it off for a
      // kind 13 left operand.
      if (node.getNodeType().getType() == 16
            && node.getNodeType().getIndex() == 13) {
         this.builder.setEnabled(true);
      }

      operandStack.push(node);

      return applyOne(node);
   }

   /** Builds the node of a group; a group holding text pushes a frame of
    * type 5 that is popped when the group is complete. */
   private boolean handleGroup(boolean flag) {
      // Only groups that contain text get a kind 5 frame. The end visit pops it under the same
      // test, so each push has its pop.
      boolean condition = currentStep().getNode() instanceof ParentNode
            && ((ParentNode) currentStep().getNode()).containsTextNode();
      LayoutBox2 current = null;

      if (currentStep().isAtEnd()) {
         if (condition)
            popFrame();

         return stopWithFlag();
      }

      current = ((ShapeElement) this.builder
            .createNode(currentStep().getNode()));

      return condition ? applyMove(current, 5)
            : applyOne(current);
   }

   private boolean handleEnd() {
      // At its end a kind 1 step returns true without moving the cursor, and run then reports
      // false. Later calls stop at the same step.
      return currentStep().isAtEnd() ? true : stopWithFlag();
   }

   /** Opens a group on its first visit and closes it on the second. */
   private boolean handleStart() {
      // Only end visits act here. The first one pushes a kind 1 frame and resets the step so it is
      // met again, and that second end visit pops the frame and clears inGroup.
      if (currentStep().isAtEnd()) {
         if (inGroup) {
            popFrame();
            inGroup = false;
         } else {
            pushFrame(1);
            inGroup = true;

            // visit the same node again
            currentStep().reset();
         }
      }

      return stopWithFlag();
   }

   private boolean handleJump() {
      ListNode element = (ListNode) currentStep().getNode();
      int nodeType = element.getDepth();

      // Inside a group the start visit takes the list's depth as nodeType and anchorLink as
      // previous link; outside a group the step jumps to its end. The end visit resets to kind 1
      // with no links.
      if (currentStep().isAtStart()) {
         if (inGroup) {
            currentLink = null;
            this.nodeType = nodeType;
            this.previousLink = anchorLink;
         } else
            currentStep().toEnd();
      } else {
         currentLink = null;
         this.nodeType = 1;
         this.previousLink = null;
      }

      return stopWithFlag();
   }

   private boolean handleTail() {
      // Inside a group the start visit skips to the step's end; outside one it resets to kind 1
      // with no previous link. End visits only advance.
      if (currentStep().isAtStart()) {
         if (inGroup)
            currentStep().toEnd();
         else {
            this.nodeType = 1;
            this.previousLink = null;
         }
      }

      return stopWithFlag();
   }

   /** Builds a block for an active step, otherwise a field node that is
    * chained to the previous link. */
   private boolean handleWrap() {
      ParagraphElement node = (ParagraphElement) currentStep().getNode();

      // The start visit tries to build a block and otherwise moves on; the end visit builds a
      // span.
      if (currentStep().isAtStart()) {
         if (handleCheck())
            return true;

         return stopWithFlag();
      } else {
         BreakCharacter node2 = builder.createSpan(node);

         if (node.isBeforeBookmark() || node.isInLastSection())
            anchorLink = node2;

         // Footnote and comment owners are linked both ways with previousLink. For frame kinds 2
         // to 4 they are also stored in linkTracker for later frames of that kind.
         if (node.isFootnoteOwner() || node.isCommentOwner()) {
            if (nodeType == 2
            		|| nodeType == 3
            		|| nodeType == 4)
            {
               this.linkTracker.setPart(nodeType, node2);
            }

            node2.onBoxAdded(previousLink);
            previousLink.onBoxAdded(node2);
         }

         return applyOne(node2);
      }
   }

   /** Moves to the next node.
    * @return Returns <code>true</code> if a current node has been fetched.
    */
   boolean advance() {
      return run();
   }

   public LayoutBox2 getCurrent() {
      return this.lastNode;
   }

   public AnchorRecord getFrame() {
      return this.currentFrame;
   }

   /** Walks the steps until one of them yields a node.
    * @throws IllegalStateException on an unknown node kind.
    */
   boolean run() {
      boolean doContinue = true;
      boolean terminate = false;
      boolean status = false;

      // The link update happens before pending pieces are drained, so drained pieces also move
      // currentLink.
      resetLink();

      if (drainPending())
         return true;

      while (!terminate) {
         if (!hasNext) {
            return status;
         }

         // Apart from kind 1, a handler returning true has stored a node and moved the cursor, and
         // one returning false has already moved the cursor.
         switch (currentStep().getNode().getType()) {
            case 30:
               terminate = handleNoop6();
               break;

            case 29:
               terminate = handleNoop5();
               break;

            case 21:
               terminate = handleRedo();
               break;

            case 22:
               terminate = handleNoop4();
               break;

            case 23:
               terminate = handleNoop3();
               break;

            case 12:
               terminate = handleIfB();
               break;

            case 11:
               terminate = handleIfA();
               break;

            case 15:
               terminate = handleFetchFalse();
               break;

            case 27:
               terminate = handleNoop2();
               break;

            case 26:
               terminate = handleNoop1();
               break;

            case 19:
               terminate = handleEndSelect();
               break;

            case 9:
               terminate = handleInsert();
               break;

            case 10:
               terminate = handleRef();
               break;

            case 18:
               terminate = handleCombine();
               break;

            case 16:
               terminate = handleBeginA();
               break;

            case 17:
               terminate = handleBeginB();
               break;

            case 1:
               terminate = handleEnd();
               doContinue = !terminate;
               break;

            case 2:
               terminate = handleStart();
               break;

            case 3:
               terminate = handleTail();
               break;

            case 4:
               terminate = handleJump();
               break;

            case 6:
               terminate = handleLookup();
               break;

            case 7:
               terminate = handleSkip();
               break;

            case 5:
               terminate = hasPendingMove();
               break;

            case 28:
               terminate = handleFallback();
               break;

            case 20:
               terminate = handleFetchTrue();
               break;

            case 13:
               terminate = handleSpaceOne();
               break;

            case 14:
               terminate = handleSpace();
               break;

            case 8:
               terminate = handleWrap();
               break;

            default:
               // Every step kind needs a case here; a kind with no case throws.
               throw new IllegalStateException("Unrecognized node type.");
         }
      }

      status = doContinue;

      return status;
   }

   /** Resets the cursor and moves it to the first step. */
   void init() {
      // An empty range leaves hasNext false, so the first run returns false.
      cursor.reset();
      hasNext = cursor.advanceNext();
   }
}

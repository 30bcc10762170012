/*
 * Builds a layout for a whole document and answers lookups on it. create runs the document through
 * a node walker, recording an anchor in a tracker for each step. It then walks the page blocks to
 * record a visibility flag for each header or footer story and to link those stories anew, and
 * wraps the finished layout. findLayoutNode maps a drawing shape to its layout info through a map
 * built on first use, while findShape, nodeAt, getShapes and getShapeCount read the layout
 * directly. collectBlocks groups nested field-like nodes and descends into text boxes.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.ListUtils;
import pdf.Node2;

class ShapeLayout2 extends FrameRenderer
{
	private DocumentLayout layout;
	private HashMap shapeMap;

 private Document2 document;

 private ShapeLayout2(Document2 document, DocumentLayout layout) {
  super(layout.getParagraphLayout().getFirstBlock());
  this.document = document;
  this.layout = layout;
 }

 static ShapeLayout2 create(Document2 document, TextFormatting settings) throws Exception {
  ContentVisitor2 visitor = new ContentVisitor2();
  ListBuilder builder = new ListBuilder(document, null, null, new ParagraphStyle3());
  visitor.initialize(builder);
  // The outline flag is on only when the builder ended up neither dirty nor linked.
  settings.setOutline(builder.dirty || builder.linked ? false : true);
  TrackedChangeTracker tracker = new TrackedChangeTracker();
  DocumentLayout layout = tracker.getLayout();
  layout.setDefaultSettings(settings);
  layout.setDocumentSettings(document.getFillSettings());
  NodeWalker walker = new NodeWalker(document, layout.getDefaultSettings(), layout.getInternTables(), layout.getFontMap());
  layout.addEntry(3, "TODO MF Remove this test warning.");
  // Every walker step records its frame and current node as an anchor before tracking is switched
  // on.
  while (walker.advance()) {
   tracker.recordAnchor(walker.getFrame(), walker.getCurrent());
  }
  tracker.setTrackingEnabled(true);
  indexShapes(tracker);
  ShapeLayout2 shape = new ShapeLayout2(document, layout);
  visitor.finish();
  return shape;
 }

 private static void recordVisibility(LayoutPart part, HashMap map) throws Exception {
  if (part == null) {
   return;
  }
  HeaderFooterNode story = StoryTable.findStory(part.getParagraphProps().getStyleNode(), part.getContent().newNodeList(), false);
  Object visible = map.get(story);
  // The first part of a story stores the negated result. Later parts only run the check again
  // while the stored flag is false, and so run applyDefault on their groups.
  if (visible == null) {
   map.put(story, !hasVisibleContent(part.getContent()));
  } else if (!((Boolean) visible).booleanValue()) {
   hasVisibleContent(part.getContent());
  }
 }

 private static void indexShapes(TrackedChangeTracker tracker) throws Exception {
  HashMap map = new HashMap();
  // Blocks are followed through previousBlock from the first block until it returns null, and each
  // one contributes both its left and right line parts.
  for (TableBlock block = tracker.getLayout().getParagraphLayout().getFirstBlock(); block != null; block = block.previousBlock()) {
   recordVisibility(block.getLeftLine(), map);
   recordVisibility(block.getRightLine(), map);
   // Their fields now hold this page's results (a PAGE field its number): both are laid out anew.
   HeaderFooterNode.linkStory(block, true);
   HeaderFooterNode.linkStory(block, false);
  }
  tracker.setTrackingEnabled(true);
 }

 private static void indexRange(NodeCursor cursor, HashMap map) {
  cursor.reset();
  while (cursor.moveNext()) {
   LayoutBox2 element = (LayoutBox2) cursor.peekCurrent();
   // The first qualifying element for each source wins, so later layout elements of the same shape
   // do not replace it.
   if (!element.isHidden() && !element.isLastInLine2() && element.getBoxType() == 25604) {
    Attribute2 source = ((ShapeElement) element).getSource();
    if (!map.containsKey(source)) {
     map.put(source, element);
    }
   }
  }
 }

 private static boolean hasVisibleContent(StoryLayout content) throws Exception {
  boolean visible = false;
  if (content != null && !content.isDetached() && !content.getCursor().isEmpty()) {
   ArrayList list = collectBlocks(content);
   for (int i = 0; i < list.size(); i++) {
    ArrayList group = (ArrayList) list.get(i);
    ((RtfLayoutNode) group.get(group.size() - 1)).applyDefault();
   }
   if (list.size() > 0) {
    visible = true;
   }
  }
  return visible;
 }

 static ArrayList collectBlocks(StoryLayout content) {
  NodeCursor cursor = content.getCursor().copy();
  cursor.reset();
  ArrayList list = new ArrayList();
  ContextTracker tracker = new ContextTracker();
  ArrayList group = null;
  int depth = 0;
  while (cursor.moveNext()) {
   LayoutBox2 element = (LayoutBox2) cursor.peekCurrent();
   tracker.update(element);
   // Text boxes the tracker is not entering are read as their own sections, and their groups are
   // appended in place, after the groups already closed here.
   if (element instanceof ShapeElement && ((ShapeElement) element).isTextBox() && !tracker.isEntering()) {
    ContentSection section = element.asSection(false);
    if (section != null) {
     ArrayList nested = collectBlocks(section);
     if (nested.size() > 0) {
      ListUtils.appendAll(list, nested);
     }
    }
   } else if (element instanceof RtfLayoutNode) {
    RtfLayoutNode node = (RtfLayoutNode) element;
    switch (node.getLayoutType()) {
    // Only an opening at depth 0 starts a new group, so nested openings join the outer one, and
    // only terminal field types are stored. For example, open, open, close, close gives one group,
    // closed by the outer close.
    case 2:
     if (depth == 0) {
      group = new ArrayList();
     }
     depth++;
     if (RtfLayoutNode.isTerminalType(node.getFieldType())) {
      ListUtils.append(group, node);
     }
     break;
    case 3:
     depth--;
     if (depth == 0) {
      // add the field start only if it does not already close the group
      if (group.size() <= 0 || group.get(group.size() - 1) != node.getLeftmost()) {
       ListUtils.append(group, node.getLeftmost());
      }
      ListUtils.append(list, group);
     }
     break;
    }
   }
  }
  return list;
 }

 private TableBlock firstNode() {
  return layout.getParagraphLayout().getFirstBlock();
 }

 @Override
 float getScaleY() {
  throw new IllegalStateException();
 }

 Node2 findLayoutNode(DrawingShape shapeBase) {
  if (shapeBase == null) {
   throw new IllegalArgumentException("shapeBase");
  }
  if (shapeBase.getDocument() != document) {
   throw new IllegalArgumentException("Shape is not from the document used to build this layout.\r\nParameter name: shapeBase");
  }
  // Built once, on the first call, from the paragraph, section and table cursors and from each
  // block's left and right lines; later calls reuse it.
  if (shapeMap == null) {
   shapeMap = new HashMap();
   indexRange(layout.getParagraphLayout().getCursor().copy(), shapeMap);
   indexRange(layout.getSectionLayout().getCursor().copy(), shapeMap);
   indexRange(layout.getTableLayout().getCursor().copy(), shapeMap);
   TableBlock currentBlock = firstNode();
   while (currentBlock != null) {
    if (currentBlock.getLeftLine() != null) {
     indexRange(currentBlock.getLeftLine().getContent().getCursor().copy(), shapeMap);
    }
    if (currentBlock.getRightLine() != null) {
     indexRange(currentBlock.getRightLine().getContent().getCursor().copy(), shapeMap);
    }
    currentBlock = currentBlock.previousBlock();
   }
  }
  // A shape with no entry gives null rather than an error.
  ShapeElement node = (ShapeElement) shapeMap.get(shapeBase);
  if (node != null) {
   return node.getLayoutInfo();
  }
  return null;
 }

 RtfLayoutNode findShape(FieldBeginChar fieldStart) {
  return (RtfLayoutNode) layout.getBookmarks().get(fieldStart);
 }

 ParagraphNode nodeAt(int index) {
  TableBlock block = firstNode();
  // Index 0 uses the first block directly. Any other index is looked up in the page list.
  if (index != 0) {
   block = (TableBlock) layout.getParagraphLayout().getPageCursor().get(index);
  }
  return new ParagraphNode(document, block);
 }

 @Override
 float getScaleX() {
  throw new IllegalStateException();
 }

 ArrayList getShapes() {
  return layout.getItems();
 }

 void markLayoutDirty() {
  layout.getParagraphLayout().deactivate();
 }

 int getShapeCount() {
  return layout.getParagraphLayout().getPageCursor().size();
 }
}

/*
 * Collects layout changes per story and applies them in batches. Each story gets one lazily
 * created RangeEditor in storyCache; recordChange and recordAnchor hand insertions to it,
 * removeBox hands removals, and both keep the layout's bookmark map in step for type-2
 * RtfLayoutNode boxes. clearCache flushes the paragraph-layout story's editor before the others
 * and drops the cache, and setTrackingEnabled does this before running the paragraph layout's
 * changes. The DocumentLayout is created on first use with this tracker, and pushState and flush
 * push and pop integer states on a ReflowStack.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import pdf.ListUtils;
import pdf.StringUtil;

class TrackedChangeTracker {
	private DocumentLayout layout;
	private HashMap storyCache;
	private ReflowStack listeners;

	TrackedChangeTracker() {
	  this.listeners = new ReflowStack();
	}

	private StoryLayout storyFor(AnchorRecord anchor) {
	  LayoutBox2 from = anchor.from;
	  // A box's own content story takes priority; otherwise anchor.depth selects it: 1 to 4 are
	  // the layout's paragraph, section, table and frame layouts, 5 asks anchor.to for its
	  // section, and 6 to 11 use getOrCreate on the break character's shape info for that depth.
	  // Depths 5 to 11 require anchor.to to be non-null, and any other depth throws.
	  if (from != null && from.getContent() != null) {
	    return anchor.from.getContent();
	  } else {
	    switch(anchor.depth) {
	    case 1:
	      return this.getLayout().getParagraphLayout();
	    case 2:
	      return this.getLayout().getSectionLayout();
	    case 3:
	      return this.getLayout().getTableLayout();
	    case 4:
	      return this.getLayout().getFrameLayout();
	    case 5:
	      StringUtil.requireNonNull(anchor.to, "position");
	      return anchor.to.asSection(true);
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	      StringUtil.requireNonNull(anchor.to, "position");
	      return ((BreakCharacter)anchor.to).getShapeInfo().getOrCreate(this.getLayout(), anchor.depth, true);
	    default:
	      throw new IllegalStateException("Unexpected story type.");
	    }
	  }
	}

	private RangeEditor cacheFor(StoryLayout story) {
	  // The map is created on first use; a story keeps the same editor until clearCache drops the
	  // map.
	  if (this.storyCache == null) {
	    this.storyCache = new HashMap();
	  }

	  RangeEditor editor = (RangeEditor)this.storyCache.get(story);
	  if (editor == null) {
	    editor = new RangeEditor(story);
	    this.storyCache.put(story, editor);
	  }

	  return editor;
	}

	private static ArrayList collectRevisions(ShapeElement shape) {
	  // Gathers the node types of terminal-field nodes in every block of the shape's section; a
	  // shape with no section yields an empty list.
	  ContentSection section = shape.asSection(false);
	  ArrayList result = new ArrayList();
	  if (section != null) {
	    ArrayList blocks = ShapeLayout2.collectBlocks(section);

	    for(int i = 0; i < blocks.size(); ++i) {
	      ArrayList block = (ArrayList)blocks.get(i);

	      for(int j = 0; j < block.size(); ++j) {
	        RtfLayoutNode node = (RtfLayoutNode)block.get(j);
	        if (RtfLayoutNode.isTerminalType(node.getFieldType())) {
	          ListUtils.append(result, node.getNodeType());
	        }
	      }
	    }
	  }

	  return result;
	}

	private static void moveToFront(StoryNode story) {
	  // A failed removal of the head's last run throws. Otherwise boxes are collected backwards
	  // from the cursor until there is no previous box or a paragraph-level box is reached, which
	  // is not collected, and they are replayed oldest first into a new editor.
	  NodeCursor cursor = story.asBlock().getCursor();
	  if (!cursor.remove(((RunStyle)story.getHead()).getLast())) {
	    throw new IllegalStateException("Cannot move.");
	  } else {
	    ArrayList boxes = new ArrayList();

	    while(true) {
	      ListUtils.append(boxes, cursor.peekCurrent());
	      if (!cursor.movePrevious() || CharClasses.isParagraphOrLater(((LayoutBox2)cursor.peekCurrent()).getBoxType())) {
	        RangeEditor editor = new RangeEditor(story.asBlock());

	        for(int i = boxes.size() - 1; i >= 0; --i) {
	          editor.processNode((LayoutBox2)boxes.get(i));
	        }

	        return;
	      }
	    }
	  }
	}

	private static void removeFields(LayoutTreeNode node) {
	  // Walks page blocks backwards from the node's left block, clearing both lines on blocks
	  // styled by this node and stopping at the first block styled by the node's parent.
	  for(TableBlock block = node.getLeftBlock(); block != null; block = block.previousBlock()) {
	    if (block.getStyleNode() == node) {
	      block.setLeftLine((HeaderFooterLayout)null);
	      block.setRightLine(null);
	    } else if (block.getStyleNode() == node.parentNode()) {
	      break;
	    }
	  }

	}

	private void clearStyle(int partType) {
	  LayoutNode7 part = this.getLayout().getPart(partType, false);
	  if (part != null) {
	    // Only parts that already exist are touched, since getPart is called with false.
	    part.setActive(true);
	  }

	}

	/**
	 * The section layout node of the page block that holds a placed box.
	 */
	private static LayoutTreeNode sectionNodeOf(LayoutBox2 box) {
	  return ((TableBlock)box.findAncestorWithType(1)).getStyleNode();
	}

	private static boolean isInMainStory(LayoutBox2 box) {
	  // walks up through nested content sections until a non-section story is reached
	  while(true) {
	    StoryLayout story = box.getContent();
	    if (story instanceof ContentSection) {
	      box = ((ContentSection)story).getShape();
	    } else if (story instanceof HeaderFooterNode) {
	      return true;
	    } else {
	      return false;
	    }
	  }
	}

	private boolean hasCache() {
	  return this.storyCache != null;
	}

	DocumentLayout getLayout() {
	  if (this.layout == null) {
	    this.layout = new DocumentLayout(this);
	  }

	  return this.layout;
	}

	void pushState(int state) {
	  this.listeners.push(state);
	}

	void recordAnchor(AnchorRecord anchor, LayoutBox2 box) {
	  StoryLayout story = anchor.parent;
	  // The resolved story is stored on the anchor, so later calls for the same anchor skip
	  // storyFor.
	  if (story == null) {
	    story = this.storyFor(anchor);
	    anchor.parent = story;
	  }

	  this.recordChange(story, anchor.from, box);
	}

	void removeBox(LayoutBox2 box) {
	  RangeEditor editor = this.cacheFor(box.getContent());
	  // A type-2 RtfLayoutNode's bookmark entry is removed by its node type; a shape also removes
	  // the entries of every terminal field in its section.
	  if (box instanceof RtfLayoutNode && box.getLayoutType() == 2) {
	    this.getLayout().getBookmarks().remove(((RtfLayoutNode)box).getNodeType());
	  }

	  int i;
	  if (box instanceof ShapeElement) {
	    ArrayList revisions = collectRevisions((ShapeElement)box);

	    for(i = 0; i < revisions.size(); ++i) {
	      this.getLayout().getBookmarks().remove(revisions.get(i));
	    }
	  }

	  // Only positioned boxes in a numbered story matter: page-number fields and content wrappers
	  // always clear their section node's fields, break characters only when they are section
	  // breaks.
	  if (box.getContent().isNumbered() && box.isPositioned()) {
	    if (!(box instanceof PageNumberField) && !(box instanceof ContentWrapper)) {
	      if (box instanceof BreakCharacter && CharClasses.isSectionBreak(box.getBoxType())) {
	        removeFields(sectionNodeOf(box));
	      }
	    } else {
	      removeFields(sectionNodeOf(box));
	    }
	  }

	  editor.processNode(box);
	}

	void recordChange(StoryLayout story, LayoutBox2 after, LayoutBox2 box) {
	  // SpacerNode stories take no changes; a type-2 RtfLayoutNode registers a bookmark only when
	  // isInMainStory returns false for it.
	  if (!(story instanceof SpacerNode)) {
	    this.cacheFor(story).insertAfter(after, box);
	    if (box instanceof RtfLayoutNode && box.getLayoutType() == 2 && !isInMainStory(box)) {
	      this.getLayout().getBookmarks().put(((RtfLayoutNode)box).getNodeType(), box);
	    }
	  }

	}

	void setTrackingEnabled(boolean enabled) {
	  // Pending editors are flushed and dropped before the paragraph layout runs, and afterwards
	  // setActive(true) is called on parts 2, 3 and 4 where they exist.
	  this.clearCache();
	  // The main story lays out the flushed content (repeating while changes are pending).
	  this.getLayout().getParagraphLayout().runChanges(enabled);
	  this.clearStyle(2);
	  this.clearStyle(3);
	  this.clearStyle(4);
	}

	ReflowStack getListeners() {
	  return this.listeners;
	}

	void flush() {
	  this.listeners.pop();
	}

	void clearCache() {
	  if (this.hasCache()) {
	    // the main story's editor is flushed first
	    RangeEditor mainEditor = (RangeEditor)this.storyCache.get(this.getLayout().getParagraphLayout());
	    if (mainEditor != null) {
	      mainEditor.flush();
	    }

	    Iterator iterator = this.storyCache.values().iterator();

	    while(iterator.hasNext()) {
	      RangeEditor editor = (RangeEditor)iterator.next();
	      // The main editor is skipped here because it was already flushed above; null values are
	      // skipped too.
	      if (editor != null && mainEditor != editor) {
	        editor.flush();
	      }
	    }

	    // Dropping the map means the next change builds fresh editors.
	    this.storyCache = null;
	  }
	}
}

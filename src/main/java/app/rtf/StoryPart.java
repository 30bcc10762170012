/*
 * Base for story nodes in the layout tree: forType builds the concrete subclass for a story type
 * number, and every story reports kind 2. Parent and sibling stories come from the handler and the
 * previous node, cast to StoryPart. Item roots are resolved through the story's content. firstItem
 * and lastItem are set only by the onAdded and onItemDetached callbacks.
 */
package app.rtf;

abstract class StoryPart extends LinkedNodeList
{
    private LayoutNode3 firstItem;
    private LayoutNode3 lastItem;
    
    /**
     * Types 6 to 11 all make a PageFootnotePart (a header or footer story); any other value throws
     * IllegalArgumentException.
     */
    static StoryPart forType(final int n) {
        // Types 1 to 5 each map to their own subclass; for example forType(4) returns a new
        // ParagraphBuilder, while 0 or 12 throws.
        switch (n) {
            case 1: {
                return new LayoutTreeNode();
            }
            case 2: {
                return new FrameFinder();
            }
            case 3: {
                return new LayoutResolver();
            }
            case 4: {
                return new ParagraphBuilder();
            }
            case 5: {
                return new ShapeContainer();
            }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                return new PageFootnotePart();
            }
            default: {
                throw new IllegalArgumentException("Parameter name: storyType");
            }
        }
    }
    
    @Override
    int getKind() {
        return 2;
    }
    
    @Override
    LayoutPart getFirstItem() {
        return this.firstItem;
    }
    
    @Override
    LayoutPart getLastItem() {
        return this.lastItem;
    }
    
    StoryPart getParentStory() {
        return (StoryPart)this.getHandler();
    }
    
    StoryLayout getEditContext() {
        return this.getContent();
    }
    
    StoryPart getSiblingStory() {
        return (StoryPart)this.getPrev();
    }
    
    @Override
    void onAdded(final LayoutPart layoutPart) {
        this.firstItem = (LayoutNode3)layoutPart;
    }
    
    @Override
    void onItemDetached(final LayoutPart layoutPart) {
        this.lastItem = (LayoutNode3)layoutPart;
    }
    
    @Override
    LayoutNode3 getItemRoot(final LayoutPart layoutPart) {
        return this.getContent().getItemRoot(layoutPart);
    }
}

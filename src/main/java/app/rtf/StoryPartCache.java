package app.rtf;

/**
 * Caches, per story type 2 to 4, the BreakCharacter found for an owner. The sentinel unset means not
 * looked up yet, while null means looked up and nothing found, so a failed lookup is not repeated.
 */
class StoryPartCache {
    private BreakCharacter[] cache;
    private LayoutBox2 owner;
    private static BreakCharacter unset = new BreakCharacter(21514);

    /**
     * Maps story types 2, 3, 4 to slots 0, 1, 2; any other value throws.
     */
    private static int storyIndex(int storyType) {
        if (storyType != 2 && storyType != 3 && storyType != 4) {
            throw new IllegalArgumentException("Parameter name: storyType");
        } else {
            return storyType - 2;
        }
    }

    /**
     * Walks back through the main story from the node, or from the owner when the node has no
     * content, and returns the nearest earlier element with the requested story type.
     */
    private BreakCharacter findPart(int storyType, IndentedBase node) {
        LayoutBox2 start = node;
        if (null == node.getContent()) {
            StoryLayout story = this.owner.getBounds().getPart(storyType, false);
            if (null == story || story.getCursor().size() <= 0) {
                return null;
            }
            if (storyTypeOf(this.owner) == storyType) {
                return (BreakCharacter) this.owner.getLinkedBox();
            }
            start = this.owner;
        }

        NodeCursor cursor = this.owner.getBounds().getParagraphLayout().getCursor().copy();
        if (!cursor.remove(start)) {
            throw new IllegalStateException("Cannot move.");
        }

        while (cursor.movePrevious()) {
            LayoutBox2 element = (LayoutBox2) cursor.peekCurrent();
            if (storyTypeOf(element) == storyType) {
                return (BreakCharacter) element.getLinkedBox();
            }
        }

        return null;
    }

    /**
     * The story type (StoryLayout.newNodeList) of the story that holds the box linked to this one,
     * such as the note a reference mark leads to; 0 when the box has no linked box in a story.
     */
    private static int storyTypeOf(LayoutBox2 element) {
        LayoutBox2 linked = element.getLinkedBox();
        return linked == null || linked.getContent() == null ? 0 : linked.getContent().newNodeList();
    }

    BreakCharacter getPart(int storyType, IndentedBase node) {
        int index = storyIndex(storyType);
        BreakCharacter part = this.cache[index];
        if (part == unset) {
            part = this.findPart(storyType, node);
            this.cache[index] = part;
        }

        return part;
    }

    /**
     * Overrides the cache, including with null, so later getPart calls never search.
     */
    void setPart(int storyType, BreakCharacter part) {
        int index = storyIndex(storyType);
        this.cache[index] = part;
    }

    StoryPartCache(LayoutBox2 owner) {
        BreakCharacter[] parts = new BreakCharacter[3];
        parts[0] = unset;
        parts[1] = unset;
        parts[2] = unset;
        this.cache = parts;
        this.owner = owner;
        // Without an owner there is nothing to look up, so every slot starts out empty.
        if (this.owner == null) {
            for (int i = 0; i < this.cache.length; ++i) {
                this.cache[i] = null;
            }
        }
    }
}

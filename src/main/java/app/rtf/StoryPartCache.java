package app.rtf;

/**
 * Caches, per story type 2 to 4, the TextRun found for an owner. The sentinel unset means not
 * looked up yet, while null means looked up and nothing found, so a failed lookup is not repeated.
 */
class StoryPartCache {
    private TextRun[] cache;
    private LayoutBox2 owner;
    private static TextRun unset = new TextRun(21514);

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
    private TextRun findPart(int storyType, IndentedBase node) {
        LayoutBox2 start = node;
        if (null == node.getContent()) {
            LayoutNode6 story = this.owner.getContent().findStory(storyType, false);
            if (null == story || story.getRange().size() <= 0) {
                return null;
            }
            if (this.owner.getStoryType() == storyType) {
                return (TextRun) this.owner.getStoryPart();
            }
            start = this.owner;
        }

        NodeCursor cursor = this.owner.getContent().getMainStory().getRange().copy();
        if (!cursor.remove(start)) {
            throw new IllegalStateException("Cannot move.");
        }

        while (cursor.movePrevious()) {
            LayoutBox2 element = (LayoutBox2) cursor.peekCurrent();
            if (element.getStoryType() == storyType) {
                return (TextRun) element.getStoryPart();
            }
        }

        return null;
    }

    TextRun getPart(int storyType, IndentedBase node) {
        int index = storyIndex(storyType);
        TextRun part = this.cache[index];
        if (part == unset) {
            part = this.findPart(storyType, node);
            this.cache[index] = part;
        }

        return part;
    }

    /**
     * Overrides the cache, including with null, so later getPart calls never search.
     */
    void setPart(int storyType, TextRun part) {
        int index = storyIndex(storyType);
        this.cache[index] = part;
    }

    StoryPartCache(LayoutBox2 owner) {
        TextRun[] parts = new TextRun[3];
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

/*
 * Finds the layout holder that follows a given part for a layout box. With a part it takes the
 * part's next peer. The peer is returned only when the story handler of type 2 above it is ready
 * or is the box itself. Without a part, the search starts from the last child of the lower border
 * of the adjacent story of kind 3. When there is no such story, it takes the first item under the
 * head of the owner's lower-border list.
 */
package app.rtf;

class LayoutResolver extends StoryNode {

    static LayoutHolder resolve(LayoutPart part, LayoutBox box) {
        if (part == null) {
            LayoutBox adjacent = StoryNode.findAdjacentStory(box, 3);
            if (adjacent == null) {
                LinkedNodeList headNode = (StoryNode) 
                        box.getOwner().getLowerBorderFactory().getHead();
                if (headNode == null) {
                    return null;
                }
                LayoutPart h;
                // Kind 4 is a table node, so the item is taken from its first child; kind 32 gives
                // its first item directly.
                switch (headNode.getHead().getKind()) {
                    case 4:
                        h = ((TableLayoutNode) headNode.getHead())
                                .getFirstChild().getFirstItem();
                        break;
                    case 32:
                        h = headNode.getHead().getFirstItem();
                        break;
                    default:
                        // Only head kinds 4 and 32 are expected here; any other kind is a state
                        // error.
                        throw new IllegalStateException("Unexpected layout type.");
                }
                return (LayoutHolder) h;
            }
            // The adjacent story's last lower-border node becomes the part, so its next peer is
            // the one checked below.
            part = adjacent.getLowerBorder().lastChildNode();
        }
        LayoutHolder holder = part.findNextPeer();
        if (holder == null) {
            return null;
        }
        AsyncHandler handler = 
                StoryNode.getStoryFor(holder).findAncestorWithType(2);
        // A peer whose handler is not ready is still returned when that handler is the box the
        // caller passed in.
        if (handler.isReady() || handler == box) {
            return holder;
        }
        return null;
    }

    @Override
    LayoutNode7 getLeftPart() {
        return new LayoutResolver();
    }
}

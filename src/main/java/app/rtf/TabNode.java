package app.rtf;

/**
 * A hidden node of depth 1 and kind 4. It takes no span when its floating flag is set and one unit
 * otherwise.
 */
class TabNode extends IndentedBase {

    private Comment owner;

    private StoryNode parentStyle;

    TabNode(Comment owner){
        super(0);
        this.owner = owner;
    }

    @Override
    int getSpan(){
        return isFloating() ? 0 : 1;
    }

    @Override
    void setStory(StoryNode story){
        parentStyle = story;
    }

    @Override
    LayoutBox2 copyInto(LayoutBox2 e){
        // A new copy shares the same owner. The parent style is set before the base class copies
        // the rest.
        if (e == null)
            e = new TabNode(owner);
        e.setStory(getStory());
        return super.copyInto(e);
    }

    //-- Interface ----

    @Override
    boolean isHidden(){
        return true;
    }

    int getDepth(){
        return 1;
    }

    @Override
    int getKind(){
        return 4;
    }

    @Override
    StoryNode getStory(){
        // Resolved from the owner node's story ancestor and cached. It stays null until the owner
        // node and its story exist.
        if (parentStyle == null && getOwnerNode() != null)
            if (getOwnerNode().findStoryAncestor() != null){
                parentStyle = (StoryNode) getOwnerNode()
                    .findStoryAncestor();
        }

        return parentStyle;
    }

} // End class

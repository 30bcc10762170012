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
        return isFloatingFlag() ? 0 : 1;
    }

    @Override
    void setStyle(StoryNode story){
        parentStyle = story;
    }

    @Override
    LayoutBox2 copyInto(LayoutBox2 e){
        // A new copy shares the same owner. The parent style is set before the base class copies
        // the rest.
        if (e == null)
            e = new TabNode(owner);
        e.setStory(getParentStyle());
        return super.copyInto(e);
    }

    //-- Interface ----

    @Override
    boolean isHidden(){
        return true;
    }

    @Override
    int getDepth(){
        return 1;
    }

    @Override
    int getKind(){
        return 4;
    }

    @Override
    StoryNode getParentStyle(){
        // Resolved from the owner node's story ref and cached. It stays null until both refs
        // exist.
        if (parentStyle == null && getStoryRef() != null)
            if (getOwnerNode() != null && getOwnerNode().getStoryRef() != null){
                parentStyle = (StoryNode) getOwnerNode()
                    .getStoryRef().getStoryKey();
        }

        return parentStyle;
    }

} // End class

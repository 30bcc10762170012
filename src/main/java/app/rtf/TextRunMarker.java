package app.rtf;

class TextRunMarker extends IndentedBase {
    private Attribute2 parentRun;
    private int kind;

    TextRunMarker(Attribute2 o) {
        super(9217);
        this.parentRun = o;
        // kind is 4 under an ancestor of kind code 13. Under kind code 14 it is 2 when the
        // footnote type is 0, else 3. Otherwise it stays 0.
        Attribute2 o1 = o.getAncestor(BaseContainer.class);
        if (o1 != null) {
            switch (o1.getType()) {
                case 13:
                    kind = 4;
                    break;
                case 14:
                    kind = ((Footnote) o1).getFootnoteType() == 0 ? 2 : 3;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    int getSpan() {
        return 1;
    }

    @Override
    String getText() {
        // Kinds 2 and 3 (a note's own mark, in the note's text) read as the reference mark that
        // their note's story is tied to (StoryNode.getCachedStory), so they show its number.
        // Every other marker reads as a single space.
        if ((getKind() == 2 || getKind() == 3) && getOwnerNode() != null) {
            return ((LayoutBox2) ((StoryNode) getOwnerNode().findStoryAncestor()).getCachedStory()).getText();
        }
        return " ";
    }

    @Override
    LayoutBox2 copyInto(LayoutBox2 om1) {
        // A null target gets a fresh marker for the same parent run, so the wrapped copy keeps its
        // context.
        if (om1 == null) {
            om1 = new TextRunMarker(this.parentRun);
        }
        return super.copyInto(om1);
    }

    @Override
    int getType() {
        return 1024;
    }

    @Override
    int getKind() {
        return this.kind;
    }
}

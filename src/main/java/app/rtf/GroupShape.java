package app.rtf;

/**
 * A group of drawing shapes. Its children are shapes and further groups, placed in the group's
 * own coordinate space (getLocalWidth by getLocalHeight), which the group's size scales onto the
 * page.
 */
public class GroupShape extends DrawingShape {
    GroupShape(DocumentBase document) {
        super(document);
    }

    /**
     * Node type 11: a shape whose parent has this type is part of a group, not standalone.
     */
    @Override
    public int getType() {
        return 11;
    }

    /**
     * Only shapes and groups go into a group.
     */
    @Override
    boolean canContain(Attribute2 node) {
        return node instanceof DrawingShape;
    }

    void addShape(DrawingShape shape) {
        // ParentNode.appendChild links the node after the last child.
        this.appendChild(shape);
    }

    @Override
    int visitAfter(RecordVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int visitBefore(RecordVisitor visitor) throws Exception {
        return visitor.visitLeave(this);
    }

    /**
     * The visitor sees the group, then its children unless it answered 1 (skip the children), then
     * the group's end; 2 stops the walk.
     */
    @Override
    public boolean accept(RecordVisitor visitor) throws Exception {
        int action = this.visitBefore(visitor);
        if (action == 2) {
            return false;
        }
        if (action == 0 && !this.acceptChildren(visitor)) {
            return false;
        }
        return Attribute2.isContinueAction(this.visitAfter(visitor));
    }
}

package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A group of nodes drawn together under one transform, optionally clipped by a path, with a
 * drawing behind them and a link. The visitor gets visitForm, then the children, then endForm.
 */
public class ContentNode extends ContainerNode implements Drawable {

    private AffineMatrix transform;
    private DrawingElement clipPath;
    private DrawingElement drawing;
    private FontSpec link;

    public ContentNode() {
    }

    public void add(Node2 child) {
        addChild(child);
    }

    public void insert(int index, Node2 child) {
        insertChild(index, child);
    }

    public int size() {
        return getChildCount();
    }

    public AffineMatrix getTransform() {
        return transform;
    }

    public void setTransform(AffineMatrix transform) {
        this.transform = transform;
    }

    public AffineMatrix getMatrix() {
        return transform;
    }

    public void setMatrix(AffineMatrix transform) {
        this.transform = transform;
    }

    @Override
    public AffineMatrix getPosition() {
        return transform;
    }

    public DrawingElement getClipPath() {
        return clipPath;
    }

    public void setClipPath(DrawingElement clipPath) {
        this.clipPath = clipPath;
    }

    public void setClip(DrawingElement clipPath) {
        this.clipPath = clipPath;
    }

    @Override
    public DrawingElement getPaint() {
        return clipPath;
    }

    public DrawingElement getDrawing() {
        return drawing;
    }

    public void setDrawing(DrawingElement drawing) {
        this.drawing = drawing;
    }

    public FontSpec getLink() {
        return link;
    }

    public void setLink(FontSpec link) {
        this.link = link;
    }

    /**
     * A node that draws what this one draws: the same children, clip path, drawing and link, under
     * its own copy of the transform. A cached graphic hands such a node out, so the caller may move
     * or clear its transform, or add it to a tree, without changing the cached node.
     */
    public ContentNode getTarget() {
        ContentNode target = new ContentNode();
        target.transform = transform == null ? null : transform.copy();
        target.clipPath = clipPath;
        target.drawing = drawing;
        target.link = link;
        for (int i = 0; i < getChildCount(); i++) {
            target.addChild(getChild(i));
        }
        return target;
    }

    @Override
    public void execute(PdfVisitor visitor) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visitForm(this);
        super.execute(visitor);
        visitor.endForm(this);
    }
}

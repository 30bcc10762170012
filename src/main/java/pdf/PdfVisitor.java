/*
 * Base visitor for the node tree with an empty method for each visit and end event, so subclasses
 * override only what they handle. Paths, forms, pages and lines have both a visit and an end
 * method. Several methods declare IO and reflection checked exceptions so that overriding visitors
 * may throw them.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PdfVisitor {
    public void visitPath(DrawingElement path) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visitShading(TextLabel shading) {
    }

    public void visitSegment(QuadShape segment) {
    }

    public void visitFont(NamedEntry font) {
    }

    public void visitForm(ContentNode form) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visitPattern(FieldWidget pattern) {
    }

    public void visitXObject(ListField xobject) {
    }

    public void visitText(TextElement text) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visitImage(ContentStream image) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visitMarker(ImageItem marker) {
    }

    public void visitPage(GroupItem page) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visitLine(Clip line) {
    }

    public void visitClose(PointList close) {
    }

    /**
     * Returns true for every group unless a subclass overrides it.
     */
    public boolean shouldVisit(ConditionalGroup group) {
        return true;
    }

    public void endPath(DrawingElement path) {
    }

    public void endForm(ContentNode form) {
    }

    public void endPage(GroupItem page) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void endLine(Clip line) {
    }
}

/*
 * Tracks where drawing output goes: a current container, a stack of the containers it replaced, an
 * origin added to positions, and a color mapper for nested shading. Each push adds the new
 * container as a child of the current one and makes it current, and popContainer restores the one
 * before, so pushes and pops must pair. Shading is pushed and popped separately through the color
 * mapper, which transform(ArgbColor) also uses to map colors.
 */
package app.rtf;

import java.util.Stack;
import pdf.AffineMatrix;
import pdf.ArgbColor;
import pdf.ConditionalGroup;
import pdf.ContainerNode;
import pdf.ContentNode;
import pdf.DashedPen;
import pdf.DrawingElement;
import pdf.FloatPoint;
import pdf.Node2;
import pdf.Rectangle2;

class GraphicsStateStack {
    private ColorMapper transformStack = new ColorMapper();
    /**
     * Raw Stack of the parents to return to, so popContainer casts what it pops.
     */
    private Stack stateStack = new Stack();
    /**
     * Used only by offsetByOrigin and transformPosition; the translated groups opened below do not
     * read it.
     */
    private FloatPoint origin = FloatPoint.ORIGIN;
    private ContainerNode currentContainer;
    private TextFormatting context;

    GraphicsStateStack(ContainerNode container, TextFormatting context) {
        this.currentContainer = container;
        this.context = context;
    }

    /**
     * Identity scale with the offset as translation, so an offset of (10, 5) shifts content by 10
     * in x and 5 in y.
     */
    private static AffineMatrix createTranslation(FloatPoint offset) {
        return new AffineMatrix(1.0F,
            0.0F,
            0.0F,
            1.0F,
            offset.getX(),
            offset.getY());
    }

    ArgbColor transform(ArgbColor color) {
        return transformStack.resolveBackground(color);
    }

    /**
     * Opens a group moved by offset and makes it the current container, so what follows is drawn
     * relative to offset; the matching popContainer closes it.
     */
    ContainerNode transform(FloatPoint offset) {
        ContentNode group = new ContentNode();
        group.setTransform(createTranslation(offset));
        return pushContainer(group);
    }

    /** Opens a translated group as the current container; the matching popContainer closes it. */
    ContentNode beginTranslatedGroup(FloatPoint point) {
        ContentNode group = new ContentNode();
        group.setTransform(createTranslation(point));
        pushContainer(group);

        return group;
    }

    ContainerNode pushContainer(ContainerNode container) {
        // The parent is saved before the switch so popContainer can return to it; a pop with an
        // empty stack throws EmptyStackException.
        stateStack.push(currentContainer);
        currentContainer.addChild(container);
        currentContainer = container;

        return currentContainer;
    }

    /**
     * Opens an element group as the current container; the matching popContainer closes it. A
     * zero value adds no ignored value to the group.
     */
    ConditionalGroup beginElement(int value) {
        ConditionalGroup group = new ConditionalGroup();
        if (value != 0) {
            group.ignoreValue(Integer.valueOf(value));
        }

        pushContainer(group);
        return group;
    }

    /**
     * Only the location is shifted by the origin; the size is kept as given.
     */
    Rectangle2 transformPosition(Rectangle2 bounds) {
        return new Rectangle2(offsetByOrigin(bounds.getLocation()), bounds.getSize());
    }

    TextFormatting getContext() {
        return context;
    }

    void addElement(Node2 element) {
        currentContainer.addChild(element);
    }

    void addShape(Rectangle2 bounds, ArgbColor color) {
        DrawingElement dashedPen = DrawingElement.createRectangle(bounds);
        dashedPen.setPen(new DashedPen(color));
        addElement(dashedPen);
    }

    void pushStyle(ShadingSpec shading) {
        transformStack.pushShading(shading);
    }

    void popContainer() {
        currentContainer = (ContainerNode)stateStack.pop();
    }

    void popStyle(ShadingSpec shading) {
        transformStack.popShading(shading);
    }

    void setOrigin(FloatPoint point) {
        origin = point;
    }

    ContainerNode getContainer() {
        return currentContainer;
    }

    /**
     * For example, origin (100, 50) and point (5, 5) give (105, 55).
     */
    FloatPoint offsetByOrigin(FloatPoint point) {
        return new FloatPoint(origin.getX() + point.getX(),
            origin.getY() + point.getY());
    }
}

/*
 * Lays out a header or footer area as a layout node whose content is a HeaderFooterNode. The owner
 * style node supplies the horizontal offset, width and shape properties, and isHeader chooses
 * between the header and footer cases. setupFootnotes gives the area a very large height.
 * layoutFrames measures its visible children and sets the final height and vertical offset.
 * getLayoutInfo builds the drawing shape from the height the node has the first time it is asked.
 */
package app.rtf;

import pdf.ContentNode;
import pdf.DrawingElement;
import pdf.Node2;
import pdf.Angles;

class HeaderFooterLayout extends LayoutNode2 {
    private HeaderFooterNode getPageContext() {
        return (HeaderFooterNode) getContent();
    }

    private LayoutTreeNode getStyleDefaults() {
        return getPageContext().getOwnerStyleNode();
    }

    private boolean isHeader() {
        return getPageContext().isHeader();
    }

    @Override
    Node2 getLayoutInfo() {
        // The shape is built once and cached. Its anchor rectangle uses the height at that first
        // call, so later height changes do not reach it.
        if (super.getLayoutInfo() == null) {
            ContentNode shape = ShapeBuilder.buildShape(this, false);

            // Add anchor data.
            shape.setDrawing(DrawingElement.createRectangle(Angles.toRect(ShapeBuilder.buildAnchor(this, 0, getHeight()))));

            super.setLayoutInfo(shape);
        }
        return super.getLayoutInfo();
    }

    @Override
    void detachFromParents() {
    }

    @Override
    int getKind() {
        return 1024;
    }

    @Override
    boolean processFlag(int flag) {
        if (super.processFlag(flag)) {
            return true;
        }
        FlagUpdater.updateLayer(flag, this);
        return false;
    }

    @Override
    LayoutNode3 getParentPart() {
        return getPageContext().getOwner();
    }

    @Override
    void onAsync(Object sender, FunctionCall call) {
        if (!hasParent()) {
            return;
        }
        // Only calls 4 (one PositionedBox) and 5 (an array of them) are handled, and both are
        // resolved into the paragraph side list with kind 1024. A node without a parent ignores
        // every call.
        switch (call.getFlags()) {
            case 4:
                resolveItem((PositionedBox) call.getArguments()[0], getParagraphProps().ensureSideList(), 1024);
                return;
            case 5:
                resolveItems((PositionedBox[]) call.getArguments()[0], getParagraphProps().ensureSideList(), 1024);
                return;
            default:
                return;
        }
    }

    void setupFootnotes() {
        setXOffset(getStyleDefaults().computeOffsetFor(getParagraphProps()).getX());
        setWidth(getStyleDefaults().spanWidth());
        setHeight(1073741823);
    }

    void layoutFrames() {
        ShapeProperties shape = getStyleDefaults().getShapeProperties();

        LayoutPart footnote = findNextVisible(null);
        int pageHeight;
        if (footnote == null) {
            pageHeight = 0;
        } else {
            pageHeight = Math.max(0, footnote.getYOffset() + footnote.getNextHeight());
        }

        int space = shape.computeSpace(isHeader());
        // Starting from the bottom of the first visible child, the loop walks siblings while the
        // measured bottom exceeds the space, taking each visited child's bottom as it goes.
        // Example: with space 300 and child bottoms 500 then 200, the measured value goes 500,
        // 500, 200, and the height becomes min(300, 200) = 200.
        while (footnote != null && pageHeight > space) {
            pageHeight = Math.max(0, footnote.getYOffset() + footnote.getNextHeight());
            footnote = findNextSibling(footnote);
        }

        setHeight(Math.min(space, pageHeight));
        setYOffset(shape.computeOffset(isHeader(), getHeight()));
    }
}

package app.rtf;

import java.util.Iterator;

import pdf.StringIndexMap;
import pdf.IntSize;
import pdf.XmlCursor;

class GraphicStyleProcessor {
    // the XML attribute names used in the OpenDocument format
    private static final StringIndexMap zIndexTransform =
        new StringIndexMap("z-index", "transform");

    // Reads the element's attributes, handling z-index and transform
    // after the style name and paragraph attributes are tried.
    private static void applyStyleAttributes(ImportContext ctx, GroupShape shape) {
        XmlCursor p = ctx.getParser();

        // Stays empty when there is no transform attribute. applyTransform is still called with
        // it.
        String trans = "";

        //
        //  Retrieve the drawing related properties
        //
        while (p.hasMoreAttributes()) {
            // Style name and paragraph attributes take precedence. z-index and transform are read
            // only when neither consumed the attribute.
            if (!ctx.parseStyleName(p) &&
                !ImportContext.parseFrameAnchor(ctx, shape.buildText())) {
                switch (zIndexTransform.indexOf(p.getLocalName())) {
                case 0:
                    // Property 4154 holds the z-index as an Integer.
                    shape.buildText().set(4154,
                        Integer.valueOf(p.getIntValue()));
                    break;
                case 1:
                    trans = p.getText();
                    break;
                }
            }
        }

        ImportContext.applyTransform(shape.buildText(), trans);
    }

    // Parses the child draw elements of the group element.
    private static void applyGraphicProps(ImportContext ctx, GroupShape shape,
            FormatProperties defaultProps) {
        XmlCursor p = ctx.getParser();

        // Each child draw element that parses successfully sets the context's in-document flag.
        while (p.findElementInScope("g", 7)) {
            if (ImportContext.parseDrawElement(ctx, shape, defaultProps, null)) {
                ctx.setInDocument(true);
            }
        }
    }

    // Parses the graphic element into the specified parent container element.
    static void parseGraphic(ImportContext ctx, ParentNode parent,
            FormatProperties defaultProps) {
        GroupShape shape = new GroupShape(ctx.getDocumentContext());

        applyStyleAttributes(ctx, shape);

        BoxFormat graphicStyle = (BoxFormat) ctx.getListStyles().findInList(
            ctx.getStyleNameValue(), "graphic",
            ctx.isInText(), true);

        if (graphicStyle != null) {
            StyleDefaults box = graphicStyle.getFrame();
            if (box != null) {
                box.copyAttrsTo(shape.buildText());
            }
        }

        if (defaultProps != null) {
            // The inherited defaults go onto the group's own properties, as for the other shapes.
            defaultProps.copyAttrsTo(shape.getProperties());
        }

        applyGraphicProps(ctx, shape, defaultProps);

        // An empty group is not added to a parent group.
        if (shape.childNodes().getCount() > 0 ||
            !(parent instanceof GroupShape)) {
            // Bounds are normalized before the group is attached, so the parent sees the final
            // position and size.
            normalizeBounds(shape);
            parent.appendChild(shape);
        }
    }

    // Normalize the bounds of a group shape by using the bounds of
    // the contained shapes.
    private static void normalizeBounds(GroupShape u) {
        if (u.childNodes().getCount() > 0) {
            Iterator it = u.childNodes().iterator();
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            // Equals -Double.MAX_VALUE, so any child edge replaces it.
            double right = -1.7976931348623157E308d;
            double bottom = -1.7976931348623157E308d;

            while (it.hasNext()) {
                DrawingShape child = (DrawingShape) it.next();
                left = Math.min(
                    child.getLeftOffset(),
                    left);
                top = Math.min(
                    child.getTopOffset(), top);
                right = Math.max(
                    child.getRightEdge(),
                    right);
                bottom = Math.max(
                    child.getBottomEdge(), bottom);
            }

            // Width and height are truncated to int. For example, left 10.6 and right 120.2 give
            // width 109. Size is applied only when both are positive.
            IntSize adjBounds = new IntSize((int) (right - left),
                (int) (bottom - top));
            if (adjBounds.getHeight() > 0 && adjBounds.getWidth() > 0) {
                u.setLocalSpaceSize(adjBounds);
                u.setWidthRelative(
                    (double) adjBounds.getWidth());
                u.setHeightChecked(adjBounds.getHeight());
            }

            // The group moves to the children's top-left corner even when its size is not updated.
            u.setLeftOffset((int) left);
            u.setTopOffset((int) top);
            u.setCenterX(u.getLeftPosition());
            u.setCenterY(u.getTopPosition());
        }
    }
}

package app.rtf;

import java.util.HashMap;
import pdf.Angles;
import pdf.ContentNode;
import pdf.Dimension;

/**
 * The render element of an inline or floating shape box (ShapeElement, or a float box of kind
 * 25604) that the page visitors enter. part is the box it renders; the page renderer draws it
 * through renderShape.
 */
class FormulaLayout extends StyledRun {
    LayoutPart part;

    FormulaLayout(LayoutPart part) {
        super(part);
        this.part = part;
    }

    /**
     * The part of the shape above the baseline, in points: the shape box's upper overhang (its
     * block height and padding less the leading margin). The renderer lifts the shape by it from
     * the run's origin on the baseline.
     */
    float getAscent() {
        return Angles.thousandthToFloat(this.getNode().leftOverhang());
    }

    @Override
    void visit(LayoutVisitor visitor) {
        visitor.enter(this);
    }

    /** The box's content as last measured; null before measure. */
    private FormulaBox result;

    /**
     * Lays the shape box's content out at the given width (thousandths) with an open height and
     * keeps its measured extent as the result. status[0] tells whether any content was laid out.
     */
    void measure(int width, boolean[] status) {
        ContentSection section = ((LayoutBox2) this.part).asSection(true);
        ParagraphBase root = section.resize(new pdf.Dimension(Angles.thousandthToFloat(width), Angles.thousandthToFloat(1073741823)));
        this.result = new FormulaBox(root);
        status[0] = root.firstChildNode() != null;
    }

    FormulaBox getResult() {
        return this.result;
    }

    /**
     * The drawing of the box's source in the renderer's formatting, at the origin. A drawing shape
     * is built by ContentRenderer2 at the box's size, the text of a text box laid out from the box's
     * content section (LayoutMeasurer); a DrawingML picture draws the content laid out in its
     * section. handled[0] is left false: nothing here places the content, so the renderer moves
     * it to the box.
     */
    ContentNode resolveContent(TextFormatting formatting, boolean[] handled) {
        ShapeElement box = (ShapeElement) this.part;
        ContentSection section = box.asSection(false);
        if (box.getSource() instanceof DrawingShape) {
            DrawingShape shape = (DrawingShape) box.getSource();
            HashMap sections = new HashMap();
            if (section != null) {
                sections.put(shape, section);
            }
            LayoutMeasurer measurer = new LayoutMeasurer(sections);
            measurer.setFormatting(formatting);
            Dimension size = new Dimension((float) box.getShapeAdapter().getWidth(), (float) box.getShapeAdapter().getHeight());
            return new ContentRenderer2(measurer, shape.getMainDocument().getDocumentVariables(), formatting.isVisible())
                    .renderElement(new ShapeStyle(shape, size));
        }
        ContentNode content = new ContentNode();
        if (section != null && section.getFirstItem() != null) {
            content.add(section.getFirstItem().getLayoutInfo());
        }
        return content;
    }
}

/*
 * Copies a drawing element's figures by visiting them: copyCell starts an empty DrawingElement and
 * lets the source call back. visitLine opens a new Clip with the same rule, adds it to the copy
 * and makes it the target, and visitSegment and visitClose add fresh segments and point lists to
 * that target, so they need a visitLine before them. Paint and fill carry over only when their
 * flags are set, else they are null.
 */
package app.rtf;

import pdf.Clip;
import pdf.DrawingElement;
import pdf.ListUtils;
import pdf.PdfVisitor;
import pdf.PointList;
import pdf.QuadShape;

class StyleCopier extends PdfVisitor {
    private DrawingElement copy;
    private Clip writer;

    DrawingElement copyCell(DrawingElement drawing, boolean copyPaint, boolean copyFill) {
        try {
            copy = new DrawingElement();
            drawing.accept(this);
            
            copy.setPaint(copyPaint ? drawing.getPaint() : null);
            
            copy.setFill(copyFill ? drawing.getFill() : null);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return copy;
    }

    @Override
    public void visitSegment(QuadShape segment) {
        QuadShape segmentCopy = new QuadShape(segment.getPath());
        this.writer.addSegment(segmentCopy);
    }
    
    @Override
    public void visitLine(Clip writer) {
        this.writer = new Clip();
        this.writer.setRule(writer.getRule());
        this.copy.addFigure(this.writer);
    }

    @Override
    public void visitClose(PointList pointList) {
        PointList pointListCopy = new PointList();
        ListUtils.appendAll(pointListCopy.getPoints(), pointList.getPoints());
        this.writer.addSegment(pointListCopy);
    }
}

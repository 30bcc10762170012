package pdf;

/**
 * Writes the figures of a drawing element as shape records: each figure starts with a move to
 * its first point, lines follow point lists, and curves go out as quadratic pieces. Points are
 * rounded to whole units and written as deltas from the encoder's current position.
 */
class PathRenderer extends PdfVisitor {
    private final PathEncoder encoder;
    private boolean figureStart;
    private int startX;
    private int startY;

    PathRenderer(PathEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void visitLine(Clip line) {
        figureStart = true;
    }

    @Override
    public void visitClose(PointList segment) {
        for (int i = 0; i < segment.getPoints().size(); i++) {
            to((FloatPoint) segment.getPoints().get(i));
        }
    }

    @Override
    public void visitSegment(QuadShape segment) {
        BezierCurve curve = segment.getPath();
        to(curve.getStart());
        UpPair[] pieces = curve.toSegments();
        for (UpPair piece : pieces) {
            int cx = Math.round(piece.getPrimary().getX());
            int cy = Math.round(piece.getPrimary().getY());
            int ax = Math.round(piece.getSecondary().getX());
            int ay = Math.round(piece.getSecondary().getY());
            encoder.curveTo(cx - encoder.getCurrentX(), cy - encoder.getCurrentY(), ax - cx, ay - cy);
        }
    }

    /**
     * A closed figure gets a line back to its first point.
     */
    @Override
    public void endLine(Clip line) {
        if (line.isClosed() && !figureStart) {
            encoder.lineTo(startX - encoder.getCurrentX(), startY - encoder.getCurrentY());
        }
    }

    private void to(FloatPoint point) {
        int x = Math.round(point.getX());
        int y = Math.round(point.getY());
        if (figureStart) {
            encoder.moveTo(x, y);
            startX = x;
            startY = y;
            figureStart = false;
        } else {
            encoder.lineTo(x - encoder.getCurrentX(), y - encoder.getCurrentY());
        }
    }
}

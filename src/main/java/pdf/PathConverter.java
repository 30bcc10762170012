package pdf;

class PathConverter {
  private GlyphPointList points;
  private GlyphPoint currentSegment;

  public PathConverter(int dpi) {
    // Scale is 1024 / dpi, e.g. 96 dpi gives about 10.67 and 128 gives 8. A dpi of 0 gives
    // infinity, not an exception.
    points = new GlyphPointList(1024f / dpi);
  }

  /**
   * Sets the segment that tracks the current location.
   * 
   * @param segment
   *          the new segment to track
   * @return the old segment/location
   */
  private GlyphPoint replaceCurrent(GlyphPoint segment) {
    // A null segment leaves the current one in place; the previous segment is returned either way.
    GlyphPoint old = currentSegment;
    if (segment != null) {
      this.currentSegment = segment;
      this.currentSegment.setVisited(true);
    }
    return old;
  }

  /**
   * Closes the clip, adds it to the drawing and returns a fresh empty clip.
   */
  private static Clip flushSegment(Clip current, DrawingElement drawing) {
    current.setClosed(true);
    drawing.addFigure(current);
    return new Clip();
  }

  /**
   * Converts the sequence of clip areas into a series of quads or point lists.
   * 
   * @return one or more clip areas
   */
  public DrawingElement convert() {
    DrawingElement drawing = new DrawingElement();
    Clip clip = new Clip();
    currentSegment = points.pointAt(0);
    currentSegment.setVisited(true);
    GlyphPoint last = currentSegment;
    GlyphPoint end, next = null;

    // Y values are negated throughout, and the path starts at segment 0.
    clip.addSegment(new PointList(new float[] {
        last.getX(),
        -currentSegment.getY()
    }));

    int i = 1; // offset
    while (i <= points.size()) {
      if ((i < points.size()) && !last.isEndOfContour())
        next = points.pointAt(i);
      else
        next = replaceCurrent(points.pointAt(i));
      if (!next.isOnCurve() && !next.isVisited()) {
        if (((i + 1) < points.size()) && !next.isEndOfContour())
          end = points.pointAt(i + 1); // lookahead
        else
          end = replaceCurrent(points.pointAt(i + 1));
        // An on-curve end point ends the curve. Last, next and end form a quadratic
        // shape, and i is advanced again so end is not visited twice.
        if (end.isOnCurve()) {
          QuadShape quad = new QuadShape(new FloatPoint(last.getX(), -last.getY()),
              new FloatPoint(next.getX(), -next.getY()), new FloatPoint(end.getX(),
                  -end.getY()));
          clip.addSegment(quad);
          i = i + 1; // advance again
        } else {
          // Otherwise the end is the on-curve point halfway from next to end, e.g. next
          // x 10 and end x 20 give dx 5.
          int dx = StringUtil.round((end.getX() - next.getX()) / 2f);
          int dy = StringUtil.round((end.getY() - next.getY()) / 2f);
          end = new GlyphPoint(dx, dy, next.getX() + dx, next.getY() + dy, true, false);
          QuadShape quad = new QuadShape(new FloatPoint(last.getX(), -last.getY()),
              new FloatPoint(next.getX(), -next.getY()), new FloatPoint(end.getX(),
                  -end.getY()));
          clip.addSegment(quad);
        }
      } else {
        clip.addSegment(new PointList(new float[] {
            next.getX(),
            -next.getY()
        }));
        // Any other segment becomes a straight point. Next is set to last, so the end-of-contour test
        // below checks last.
        end = next;
        next = last;
      }
      // A point that ends a contour closes the current clip and starts a new one.
      if (next.isEndOfContour()) {
        clip = flushSegment(clip, drawing);
        if (i < points.size())
          last = points.pointAt(i);
      } else {
        last = end;
      }
      i++;
    }
    if (currentSegment != null)
      clip.addSegment(new PointList(new float[] {
          currentSegment.getX(),
          -currentSegment.getY()
      }));
    // The fresh clip returned here is discarded.
    flushSegment(clip, drawing);
    return drawing;
  }

  public GlyphPointList getPoints() {
    return this.points;
  }
}

/*
 * Adds arrowheads to the open paths of a drawing element and pulls each path back so the line
 * stops short of its head. buildArrows copies the arrow settings into fields, then walks every
 * open, non-empty clip. It hands this visitor to the clip's first segment with reversed set and to
 * its last segment with reversed cleared; visitSegment handles curve segments and visitClose
 * handles polylines. Each callback pulls the end point back, works out the direction angle and
 * passes the original tip to drawArrowHead, which builds, transforms and stores the head outline.
 * The shared fields hold meaningful values only while a buildArrows call is running.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import pdf.Numbers;

class ArrowShapeVisitor extends pdf.PdfVisitor
{
   /**
    * Head outlines as flat coordinate lists read as x,y pairs. The short, medium and wide outlines
    * put the tip at the origin with the base toward positive y, and the cross path surrounds the
    * origin; drawArrowHead scales, rotates and moves them onto the line end.
    */
   private static float arrowShortPath[] = new float[] {-1.5f, 3.0f, 0, 0, 1.5f, 3.0f};
   private static float arrowMediumPath[] = new float[] {-1.5f, 3.0f, 0, 0, 1.5f, 3.0f, 0, 1.8000001f};
   private static float arrowWidePath[] = new float[] {-1.75f, 3.0f, 0, 0, 1.75f, 3.0f};
   private static float arrowCrossPath[] = new float[] {0, -1.5f, 1.5f, 0, 0, 1.5f, -1.5f, 0};
   /**
    * Scale factors picked by a length or width index of 0 to 2; any larger index throws
    * ArrayIndexOutOfBoundsException.
    */
   private static float arrowScales[] = new float[] {0.65f, 1.f, 1.68f};
   /**
    * Scale pairs used only for head kind 5, a 3 by 3 table addressed by two indices of 0 to 2.
    */
   private static pdf.Dimension arrowAnchors[][] =
   {
      { new pdf.Dimension(0.7f, 0.65f), new pdf.Dimension(0.7f, 1.f), new pdf.Dimension(0.7f, 1.5f) },
      { new pdf.Dimension(1.f, 0.65f), new pdf.Dimension(1.f, 1.f), new pdf.Dimension(1.f, 1.5f) },
      { new pdf.Dimension(1.42f, 0.65f), new pdf.Dimension(1.42f, 1.f), new pdf.Dimension(1.42f, 1.5f) }
   };
   /**
    * Arrow settings copied from LineStyleProperties by buildArrows; the visit methods read them
    * directly or through currentHead, currentLength and currentWidth, picking the start or finish
    * set by reversed.
    */
   private int shapeKind;
   private int startArrow;
   private int endArrow;
   private int endArrowLength;
   private int startArrowLength;
   private int startArrowWidth;
   private int endArrowWidth;
   private float arrowSize;
   /**
    * True while the first segment of a clip is visited (start end), false while the last segment
    * is visited (finish end).
    */
   private boolean reversed;
   /**
    * Receives the closed head outlines; arrowBounds receives the open kind 5 outline. Both are
    * created anew by each buildArrows call.
    */
   private pdf.DrawingElement arrowFill;
   private pdf.DrawingElement arrowBounds;

   private static double square(double x)
   {
      return x * x;
   }

   /**
    * Extra shift along y for the head. Only kind 5 gets one: the value buildArrows stored as the
    * stroke style's opacity, times 2.5 when length is 0 and width is 2. With arrowSize 1 the
    * stored value is 1, so the shift is 1 or 2.5; every other kind gets 0.
    */
   private float arrowSizeFor(int head, int length, int width)
   {
      switch (head) {
      case 5:
         return length == 0 && width == 2 ? arrowBounds.getStyle().getOpacity() * 2.5f : arrowBounds.getStyle().getOpacity();
      default:
         return 0.f;
      }
   }

/**
 * Head kind for the end being processed: startArrowLength for the start end, startArrow for the
 * finish end.
 */
private int currentHead()
{
   return this.reversed ? startArrowLength : startArrow;
}

   // Returns the point lying the given distance from start in the direction of end.
   private static pdf.FloatPoint extendPoint(pdf.FloatPoint start, pdf.FloatPoint end, float length)
   {
      double dx = end.getX() - start.getX(), dy = end.getY() - start.getY();
      // With start (0,0), end (3,4) and length 2, len is 5 and sc is 0.4, giving (1.2, 1.6). When
      // start and end coincide, sc is 0 and start comes back unchanged.
      double len = Math.sqrt(square(dx) + square(dy)),
      sc = len != 0 ? length / len : 0;
      dx *= sc;
      dy *= sc;
      return new pdf.FloatPoint((float)(start.getX() + dx), (float)(start.getY() + dy));
   }

   /**
    * Builds the outline for the current head kind as a clip, places it on point at the given angle
    * in degrees, and adds it to arrowFill or, for the open kind 5 outline, to arrowBounds. An
    * unknown kind adds nothing. length and width must be 0 to 2 because they index arrowScales and
    * arrowAnchors.
    */
   private void drawArrowHead(pdf.FloatPoint point, float angle, int length, int width)
   {
      int head = currentHead();
      pdf.Clip head_clip = new pdf.Clip();
      ArrayList<Object> head_contour = new ArrayList<Object>();
      float size = arrowSize;
      // Sizes at or below 2 are raised to 2, so a line width of 0.5 draws heads as if it were 2.
      if (size <= 2.0)
         size = 2;
      float x_scale, y_scale;
      head_clip.setClosed(true);
      x_scale = arrowScales[length];
      y_scale = arrowScales[width];
      switch (head) {
      // Kind 5 is the only open outline. It is stroked in arrowBounds, its size comes from the
      // stored stroke value, and its scales come from arrowAnchors rather than arrowScales (height
      // for x, width for y).
      case 5:
         {
            pdf.ListUtils.append(head_contour, new pdf.PointList(arrowWidePath));
            head_clip.setClosed(false);
            size = arrowBounds.getStyle().getOpacity();
            pdf.Dimension anchor = arrowAnchors[length][width];
            x_scale = anchor.getHeight();
            y_scale = anchor.getWidth();
         }
         break;
      case 1:
         pdf.ListUtils.append(head_contour, new pdf.PointList(arrowShortPath));
         break;
      case 4:
         // Kind 4 is a full circle of radius 3 centred at (-1.5, -1.5). It is split into Bezier
         // curves, and each curve becomes one segment.
         pdf.EllipticArc arc = new pdf.EllipticArc();
         arc.setCenter(new pdf.FloatPoint(-1.5f, -1.5f));
         arc.setRadius(new pdf.Dimension(3, 3));
         arc.setStartAngle(0.0);
         arc.setSweepAngle(360.0);
         pdf.BezierCurve[] curves = arc.toCurves();
         for (int i = 0; i < curves.length; i++) {
            pdf.QuadShape curve = new pdf.QuadShape();
            curve.setPath(curves[i]);
            pdf.ListUtils.append(head_contour, curve);
         }
         break;
      case 3:
         pdf.PointList path = new pdf.PointList(arrowCrossPath);
         pdf.ListUtils.append(head_contour, path);
         break;
      case 2:
         pdf.PointList path1 = new pdf.PointList(arrowMediumPath);
         pdf.ListUtils.append(head_contour, path1);
         break;
      default:
         break;
      }
      // This kind has no outline, so nothing is drawn.
      if (head_contour.size() == 0)
         return;
      // The matrix combines scaling by the index scales times size, the arrowSizeFor shift along
      // y, rotation by angle and a final move to point. For kind 1 with both indices 1 and size 2,
      // the scaling alone maps the base corners (±1.5, 3) to (±3, 6).
      pdf.AffineMatrix matrix = new pdf.AffineMatrix();
      matrix.scale(x_scale * size, y_scale * size, 0);
      matrix.translate(0, arrowSizeFor(head, length, width), 1);
      matrix.rotate(angle, 1);
      matrix.translate(point.getX(), point.getY(), 1);
      for (int i = 0; i < head_contour.size(); i++) {
         // Each contour piece is transformed in place and then added to the clip as a segment;
         // both PointList and QuadShape pieces pass through this cast.
         pdf.StateVisitor component = (pdf.StateVisitor) head_contour.get(i);
         component.visit(matrix);
         head_clip.addSegment(pdf.ColorModels.cast(component, pdf.Node2.class));
      }
      // Closed outlines go to the filled element and the open kind 5 outline goes to the stroked
      // one.
      pdf.DrawingElement target = head_clip.isClosed() ? arrowFill : arrowBounds;
      target.addFigure(head_clip);
   }

   private int currentLength()
   {
      return this.reversed ? endArrowWidth : endArrowLength;
   }

   private int currentWidth()
   {
      return this.reversed ? startArrowWidth : endArrow;
   }

   /**
    * Handles a curve at the end chosen by reversed. For head kinds 1, 2 and 5 it replaces the
    * segment's curve with a copy whose start or end is pulled back arrowSize toward the nearest
    * control point. Kinds 3 and 4 leave the curve as it is, and any other kind returns without
    * drawing. The head is then drawn at the original end point, pointing away from that control
    * point.
    */
   @Override
   public void visitSegment(pdf.QuadShape segment)
   {
      int head = currentHead();
      float length;
      pdf.FloatPoint end, prev;
      int width, len;
      switch (head) {
      case 5:
         length = arrowSize;
         break;
      case 1:
      case 2:
         length = arrowSize;
         break;
      case 3:
      case 4:
         length = 0.f;
         break;
      default:
         return;
      }
      if (this.reversed) {
         // Start end: the tip is the curve start and the direction comes from control 1.
         end = segment.getPath().getStart();
         prev = segment.getPath().getControl1();
         if (length > 0) {
            pdf.BezierCurve curve = new pdf.BezierCurve();
            curve.setStart(extendPoint(end, prev, length));
            curve.setControl1(segment.getPath().getControl1());
            curve.setControl2(segment.getPath().getControl2());
            curve.setEnd(segment.getPath().getEnd());
            segment.setPath(curve);
         }
         width = startArrowWidth;
         len = endArrowWidth;
      } else {
         end = segment.getPath().getEnd();
         prev = segment.getPath().getControl2();
         if (length > 0) {
            pdf.BezierCurve curve = new pdf.BezierCurve();
            curve.setEnd(extendPoint(end, prev, length));
            curve.setControl1(segment.getPath().getControl1());
            curve.setControl2(segment.getPath().getControl2());
            curve.setStart(segment.getPath().getStart());
            segment.setPath(curve);
         }
         width = endArrow;
         len = endArrowLength;
      }
      pdf.FloatPoint direction = new pdf.FloatPoint(end.getX() - prev.getX(), end.getY() - prev.getY());
      // Angle in degrees, from acos of the negated y over the direction length. Direction (0,-1)
      // gives 0 and (1,0) gives 90; (-1,0) also gives 90, which the next line turns into 270. A
      // zero direction, where the tip and control point coincide, gives 0.
      float angle = direction.getX() != 0 || direction.getY() != 0 ? (float) Numbers.toDegrees(Math.acos(-direction.getY() / (float) Math.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY()))) : 0;
      drawArrowHead(end, direction.getX() < 0 ? 360 - angle : angle, width, len);
   }

   /**
    * Handles a polyline at the end chosen by reversed. It uses the first two points for the start
    * end and the last two for the finish end, so the polyline needs at least two points. The
    * pull-back length depends on the head kind: kind 5 uses arrowSize times the anchor width times
    * 2.5 or 1.3; kinds 1 and 2 use 1.5 times arrowSize times arrowScales[len2]; kinds 3 and 4 use
    * 0. Any other kind returns without changes.
    */
   @Override
   public void visitClose(pdf.PointList polyline)
   {
      float length;
      pdf.FloatPoint end, prev;
      int width, len;
      float angle;
      int head = currentHead(), width2 = currentWidth(), len2 = currentLength();
      switch (head) {
      case 5:
         {
            pdf.Dimension anchor = arrowAnchors[width2][len2];
            // With arrowSize 2 and both indices 1 the anchor is (1, 1), so length is 2 × 1 × 1.3 =
            // 2.6.
            length = arrowSize * anchor.getWidth();
            length *= len2 == 2 && width2 == 0 ? 2.5f : 1.3f;
         }
         break;
      case 1:
      case 2:
         {
            // With arrowSize 2 and len2 = 2, unit_size is 3 and length is 3 × 1.68 = 5.04.
            float unit_size = arrowSize * 1.5f;
            length = unit_size * arrowScales[len2];
         }
         break;
      case 3:
      case 4:
         length = 0.f;
         break;
      default:
         return;
      }
      int param1 = 0;
      int param2 = 1;
      if (this.reversed) {
         width = startArrowWidth;
         len = endArrowWidth;
      } else {
         param1 = polyline.getPoints().size() - 1;
         param2 = param1 - 1;
         width = endArrow;
         len = endArrowLength;
      }
      // end and prev are read before the list changes, so the angle below is still measured along
      // the original last stretch of the line.
      end = (pdf.FloatPoint) polyline.getPoints().get(param1);
      prev = (pdf.FloatPoint) polyline.getPoints().get(param2);
      // The line is shortened; the head is still drawn at the original end point.
      if (length > 0) {
         polyline.getPoints().set(param1, extendPoint(end, prev, length));
      }
      pdf.FloatPoint direction = new pdf.FloatPoint(end.getX() - prev.getX(), end.getY() - prev.getY());
      // Same angle rule as in visitSegment; a zero direction gives 0.
      if (direction.getX() != 0 || direction.getY() != 0) {
         angle = (float) Numbers.toDegrees(Math.acos(-direction.getY() / (float) Math.sqrt(direction.getX() * direction.getX() + direction.getY() * direction.getY())));
         angle = direction.getX() < 0 ? 360 - angle : angle;
      } else
         angle = 0;
      drawArrowHead(end, angle, width, len);
   }

   /**
    * Returns the filled and stroked head elements for g, or null when shapeKind is 2 and both
    * startArrowLength and startArrow are 0. The open clips of g are changed in place as their ends
    * are pulled back.
    */
   pdf.DrawingElement[] buildArrows(pdf.DrawingElement g, LineStyleProperties lineStyleProperties) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {
      shapeKind = lineStyleProperties.getStartArrowWidth();
      startArrow = lineStyleProperties.getStartArrowIndex();
      endArrow = lineStyleProperties.getEndArrowIndex();
      endArrowLength = lineStyleProperties.getJoinIndex();
      startArrowLength = lineStyleProperties.getArrowLengthIndex();
      startArrowWidth = lineStyleProperties.getArrowWidthIndex();
      endArrowWidth = lineStyleProperties.getLineBackgroundIndex();
      arrowSize = (float) lineStyleProperties.getLineWidthValue();
      if (shapeKind == 2 && startArrowLength == 0 && startArrow == 0)
         return null;
      arrowFill = new pdf.DrawingElement();
      arrowFill.setBrush(g.getStyle().getBrush());
      // The stroke element's opacity value is set to arrowSize, with a floor of 0.75, and later
      // serves as the kind 5 head size and shift. Dash style, line join and both caps are then
      // reset for the head strokes.
      arrowBounds = new pdf.DrawingElement(g.getStyle().copy());
      arrowBounds.getStyle().setOpacity(arrowSize <= 0.75f ? 0.75f : arrowSize);
      arrowBounds.getStyle().setDashStyle(0);
      arrowBounds.getStyle().setLineJoin(0);
      arrowBounds.getStyle().setEndCap(2);
      arrowBounds.getStyle().setStartCap(2);
      for (int i = 0; i < g.getChildCount(); i++) {
         pdf.Clip clip;
         clip = g.getChild(i);
         // Closed or empty clips get no arrows.
         if (clip.isClosed() || clip.getSegmentCount() == 0)
            continue;
         // reversed must be set before each execute, because the callbacks read it. A
         // single-segment clip is visited twice, and the second visit sees a curve whose start is
         // already pulled back.
         reversed = true;
         clip.getSegment(0).execute(this);
         reversed = false;
         clip.getSegment(clip.getSegmentCount() - 1).execute(this);
      }
      return new pdf.DrawingElement[] { arrowFill, arrowBounds };
   }
}

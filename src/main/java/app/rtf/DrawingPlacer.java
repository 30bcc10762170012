/*
 * Fits a parsed graphic frame to a picture drawing's size. computePlacement parses the drawing's
 * document with a GraphicFrameParser and builds a scale matrix from the drawing and frame sizes.
 * It applies that matrix to both the content's transform and the frame rectangle, then maps the
 * frame through a FrameConverter loaded from the scaled content. When parsing yields nothing, the
 * result is an empty ContentNode with Rectangle2.EMPTY.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import pdf.AffineMatrix;
import pdf.ContentNode;
import pdf.Dimension;
import pdf.FloatPoint;
import pdf.FrameConverter;
import pdf.GraphicFrameParser;
import pdf.PathPair;
import pdf.Rectangle2;
import pdf.Angles;

class DrawingPlacer {
  private static AffineMatrix scaleFor(Rectangle2 frame, PictureDrawing drawing) {
    // Each scale is a ratio of a drawing dimension, converted by toEmuFromPoints12700, to a frame
    // dimension: height over frame width for x, width over frame height for y. A converted height
    // of 200 over a width of 100 gives scaleX 2.
    double scaleX = Angles.toEmuFromPoints12700(drawing.getHeight()) / frame.getWidth() * 1.0;
    double scaleY = Angles.toEmuFromPoints12700(drawing.getWidth()) / frame.getHeight() * 1.0;
    return new AffineMatrix((float) scaleX, 0.0F, 0.0F, (float) scaleY, 0.0F, 0.0F);
  }

  private Rectangle2 convertFrame(ContentNode content, Rectangle2 frame) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    FrameConverter converter = new FrameConverter();
    converter.load(content, 12700, 1);
    return converter.convert(frame);
  }

  private Rectangle2 applyTransform(Rectangle2 frame, AffineMatrix matrix) {
    // Only the top-left and bottom-right corners are mapped, which is enough for the pure scale
    // matrix built here.
    FloatPoint[] points = {new FloatPoint(frame.getX(), frame.getY()), new FloatPoint(frame.getRight(), frame.getBottom())};
    matrix.transformPoints(points);
    float width = points[1].getX() - points[0].getX();
    float height = points[1].getY() - points[0].getY();
    return new Rectangle2(points[0], new Dimension(width, height));
  }

  FrameBounds computePlacement(PictureDrawing drawing) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    GraphicFrameParser container = new GraphicFrameParser(drawing.getParentSettings(), drawing.createDrawing());
    PathPair frameResult = container.parse(drawing.getDocument4());
    if (frameResult != null) {
      ContentNode content = frameResult.getSource();
      AffineMatrix scale = scaleFor(frameResult.getTarget(), drawing);
      // The scale goes into the content before convertFrame loads it, so the converter sees the
      // scaled transform.
      content.getTransform().multiply(scale, 1);
      Rectangle2 frame = applyTransform(frameResult.getTarget(), scale);
      frame = convertFrame(content, frame);
      return new FrameBounds(content, frame);
    }
    return new FrameBounds(new ContentNode(), Rectangle2.EMPTY);
  }
}

/*
 * Holds the lazily built drawing state for one shape. The constructor stores the style and its
 * shape, creates a ShapeLayout, picks the size and base size, creates an empty ContentNode for
 * drawings, and then calls PathLayout.applyGeometry(this). The pen, brush, drawing and clip are
 * each built on the first getter call and cached. getDrawing builds a DrawingElement from getPen
 * and getBrush and appends it to drawings, and getClip attaches a Clip figure to that drawing.
 * reset and resetFill clear the cached pieces so that the next getter calls rebuild them.
 */
package app.rtf;

import pdf.AffineMatrix;
import pdf.BrushSpec;
import pdf.Clip;
import pdf.ContentNode;
import pdf.DashedPen;
import pdf.DrawingElement;
import pdf.Dimension;
import pdf.FloatPoint;
import pdf.Node2;
import pdf.PathGeometry;
import pdf.Rectangle2;

class GraphicsState {

    private DrawingElement drawing;

    private DashedPen pen;

    private Object lineOpacity;

    private BrushSpec brush;

    private Clip clip;

    private FillProperties fillProperties;

    private ShapeObject shape;

    private ShapeLayout pathBuilder;

    private ShapeStyle context;

    private PathCommand[] runs;

    private FloatPoint[] borders;

    private Node2 parentNode;

    private ContentNode drawings;

    private Rectangle2 bounds = Rectangle2.EMPTY;

    private FloatPoint origin = FloatPoint.ORIGIN;

    private boolean enabled = true;

    private Dimension size;

    private Dimension baseSize;

    GraphicsState(ShapeStyle context, AffineMatrix matrix, float x, float y, float rotate){
        this.baseSize = size = Dimension.DEFAULT;
        this.context = context;
        this.shape = (ShapeObject)context.getShape();
        this.pathBuilder = new ShapeLayout(shape, context.getFillMode(), matrix, x, y, rotate);

        // A non-empty fill mode makes both sizes the shape's size point. An empty fill mode is
        // itself stored as the size and base size.
        if (!context.getFillMode().isEmpty()){
            size = context.getShape().getSizePoint();
            baseSize = context.getShape().getSizePoint();
        }else{
            size = context.getFillMode();
            baseSize = context.getFillMode();
        }

        // Init members.
        drawings = new ContentNode();

        // Load shape geometry.
        PathLayout.applyGeometry(this);
    }

    /**
     * Reads the line's fill flags. Codes 0 to 4 set an ascending array of positions from 0 to 1;
     * for example, code 3 gives {0, 0.2, 0.4, 1}. Any other code leaves the pen's array as it was.
     */
    private void applyStopPositions(LineStyleProperties line){
        int dashStyle = line.getFillFlags();

        switch (dashStyle){
            case 1:
                pen.setCompoundArray(new float[] {0, 1/3.0f, 2/3.0f, 1});
                break;
            case 2:
                pen.setCompoundArray(new float[] {0, 3/5.0f, 4/5.0f, 1});
                break;
            case 3:
                pen.setCompoundArray(new float[] {0, 1/5.0f, 2/5.0f, 1});
                break;
            case 4:
                pen.setCompoundArray(new float[] {0, 1/6.0f, 2/6.0f, 4/6.0f, 5/6.0f, 1});
                break;
            case 0:
                pen.setCompoundArray(new float[] {0, 1});
        }// End switch
    }

    /**
     * Code 5, negative codes and codes above 10 change nothing, so the pen keeps its default dash
     * setting.
     */
    private void applyDashStyle(LineStyleProperties line){
        int dashStyle = line.getEndCapIndex();

        // Codes 0-4 are predefined styles, 6-10 custom dash patterns.
        switch (dashStyle){
            case 0: pen.setDashStyle(0); break;
            case 1: pen.setDashStyle(1); break;
            case 2: pen.setDashStyle(2); break;
            case 3: pen.setDashStyle(3); break;
            case 4: pen.setDashStyle(4); break;
            case 6: pen.setDashPattern(new float[] {4, 3}); break;
            case 7: pen.setDashPattern(new float[] {8, 3}); break;
            case 8: pen.setDashPattern(new float[] {4, 3, 1, 3}); break;
            case 9: pen.setDashPattern(new float[] {8, 3, 1, 3}); break;
            case 10: pen.setDashPattern(new float[] {8, 3, 1, 3, 1, 3});
        }
    }

    /**
     * Building the drawing can trigger buildLine and buildFill. Each rebuild after reset() adds
     * another drawing to drawings.
     */
    private void buildDrawing(){
        // pen and brush may be null here, for an invisible line or for no fill.
        drawing = new DrawingElement();
        drawing.setPen(getPen());
        drawing.setBrush(getBrush());

        // Assign contents.
        drawings.add(drawing);
    }

    /**
     * Calling getDrawing here can build the drawing first. The clip starts disabled.
     */
    private void buildClip(){
        clip = new Clip();
        clip.setClosed(false);

        // Goes through getDrawing rather than the field, so a drawing is built first when none
        // exists yet.
        getDrawing().addFigure(clip);
    }

    /**
     * An invisible line leaves pen null, so getPen tries to build it again on every call
     * and returns null. Callers must handle null.
     */
    private void buildLine(){
        LineStyleProperties line = shape.getGeometry();
        if (!line.isVisible()){
            pen = null; return;
        }

        // Load line style.
        int style = line.getStyleIndex();
        // Styles 2 and 3 build the pen from path geometry decoded from the line's binary data.
        // Style 1 wraps a frame brush made from that data and the line colours. Any other style
        // gets a solid brush in the line colour at the line width.
        switch (style){
            case 2:
            case 3: {
                PathGeometry e = new PathGeometry(line.getBinaryData());
                pen = new DashedPen(e);
                break;
            }
            case 1: {
                BrushSpec e = GradientFactory.createFrame(line.getBinaryData(),
                    null, line.getLineColorValue(),
                    line.getLineColor());

                pen = new DashedPen(e);
                break;
            }
            default:
                BrushSpec e = GradientFactory.createSolid(line.getLineColorValue(),
                    line.getLineWidth());

                pen = new DashedPen(e);
        }

        pen.setLineJoin(LineStyleMapper.toLineJoin(line.getDashIndex()));
        // The opacity comes from getLineOpacity, which reads shape.getScale once and caches it.
        pen.setOpacity(getLineOpacity());
        applyStopPositions(line);
        applyDashStyle(line);

        // Set line end type.
        int endCap = LineStyleMapper.toEndCap(line.getStartArrowWidth());
        pen.setCapStyle(LineStyleMapper.toCapStyle(line.getStartArrowWidth()));
        pen.setStartCap(endCap);
        pen.setEndCap(endCap);
    }

    private void buildFill(){

        FillProperties fill = getFillProperties();
        // When there is no fill, brush stays null and getBrush rebuilds it on each call.
        if (!fill.isFilled()){
            brush = null; return;
        }

        // The shape's rotation is passed to the image and shape brushes only when the shape is
        // flipped. Otherwise the angle is 0.
        float angle = shape.isFlipped() ?
            (float)shape.getRotation() : 0;

        // Create line cap.
        int fillApplier = fill.getFillType();
        // Fill types 1 to 3 build frame, image and pattern brushes from the style's data. Types 4
        // to 8 build shape brushes. Any other type gets a solid brush from the stroke colour and
        // the fill opacity.
        switch (fillApplier){
            case 1:
                brush = GradientFactory.createFrame(fill.getPictureData(),
                    context.getData(),
                    fill.getStrokeColorValue(),
                    fill.getFillColorValue());
                break;
            case 2:
                brush = GradientFactory.createImage(fill, context.getData(), angle);
                break;
            case 3:
                brush = GradientFactory.createPatternImage(fill,
                    context.getData(), pathBuilder);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                FloatPoint offset = FloatPoint.ORIGIN;
                // The rectangle starts at the origin with the current size, so shape brushes are
                // laid out in the shape's local coordinates.
                Rectangle2 location = new Rectangle2(offset, size);
                brush = GradientFactory.createShape(fill, location, angle); break;
            }
            default:
                BrushSpec e = GradientFactory.createSolid(fill.getStrokeColorValue(), fill.getOpacity());
                brush = e;
        }
    }

    /**
     * Created on first use and never cleared by reset, so the same FillProperties serves every
     * rebuild.
     */
    private FillProperties getFillProperties(){
        if (fillProperties == null)
            fillProperties = new FillProperties(shape);
        return fillProperties;
    }

    //----- Interface methods ------

    ShapeObject getShapeObject(){
        return shape;
    }

    void setDrawings(ContentNode node){
        drawings = node;
    }

    void setParentNode(Node2 e){
        parentNode = e;
    }

    void setOrigin(FloatPoint value){
        origin = value;
    }

    void setBounds(Rectangle2 value){
        bounds = value;
    }

    void setEnabled(boolean flag){
        enabled = flag;
    }

    void setBorders(FloatPoint[] set){
        borders = set;
    }

    void setRuns(PathCommand[] set){
        runs = set;
    }

    /**
     * Clears only the cached drawing pieces plus what resetFill clears. Bounds, borders, runs,
     * drawings and the fill properties survive.
     */
    void reset(){
        drawing = null;
        pen = null;
        lineOpacity = null;
        brush = null;
        resetFill();
    }

    /**
     * Clears the clip, parentNode and the enabled flag, and sets origin back to its start value,
     * so that the next getClip creates a fresh clip.
     */
    void resetFill(){
        clip = null;
        origin = FloatPoint.ORIGIN;
        enabled = true;
        parentNode = null;
    }

    ShapeLayout getPathBuilder(){
        return pathBuilder;
    }

    PathCommand[] getRuns(){
        return runs;
    }

    FloatPoint[] getBorders(){
        return borders;
    }

    Clip getClip(){
        if (clip == null)
            buildClip();
        return clip;
    }

    DashedPen getPen(){
        if (pen == null)
            buildLine();
        return pen;
    }

    BrushSpec getBrush(){
        if (brush == null)
            buildFill();
        return brush;
    }

    FloatPoint getOrigin(){
        return origin;
    }

    boolean isEnabled(){
        return enabled;
    }

    Node2 getParentNode(){
        return parentNode;
    }

    float getLineOpacity(){
        if (lineOpacity == null)
            lineOpacity = shape.getScale();
        // The Object field uses null to mean the scale has not been read yet. The unboxing cast
        // assumes shape.getScale supplies a Float.
        return (Float)lineOpacity;
    }

    Rectangle2 getBounds(){
        return bounds;
    }

    Dimension getSize(){
        return size;
    }

    Dimension getBaseSize(){
        return baseSize;
    }

    DrawingElement getDrawing(){
        if (drawing == null)
            buildDrawing();
        return drawing;
    }

    ContentNode getDrawings(){
        return drawings;
    }

} // End class

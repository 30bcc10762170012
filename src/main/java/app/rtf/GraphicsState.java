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

/**
 * Builds the pen, brush, clip and drawing of one shape lazily on first access. reset() clears them
 * so the next access rebuilds them.
 */
class GraphicsState {

    private DrawingElement drawing;

    private DashedPen lineDash;

    private Object dashPhase;

    private BrushSpec lineCap;

    private Clip clip;

    private FillProperties shapeSource;

    private ShapeObject docSource;

    private ShapeLayout pathBuilder;

    private ShapeStyle context;

    private PathCommand[] runs;

    private FloatPoint[] borders;

    private Node2 parentNode;

    private ContentNode lineSettings;

    private Rectangle2 bounds = Rectangle2.EMPTY;

    private FloatPoint origin = FloatPoint.ORIGIN;

    private boolean enabled = true;

    private Dimension size;

    private Dimension baseSize;

    GraphicsState(ShapeStyle context, AffineMatrix matrix, float x, float y, float rotate){
        this.baseSize = size = Dimension.DEFAULT;
        this.context = context;
        this.docSource = (ShapeObject)context.getShape();
        this.pathBuilder = new ShapeLayout(docSource, context.getFillMode(), matrix, x, y, rotate);

        // When the fill mode is set, both sizes come from the shape. Otherwise the fill-mode
        // object itself serves as both sizes.
        if (!context.getFillMode().isEmpty()){
            size = context.getShape().getSizePoint();
            baseSize = context.getShape().getSizePoint();
        }else{
            size = context.getFillMode();
            baseSize = context.getFillMode();
        }

        // Init members.
        lineSettings = new ContentNode();

        // Load shape geometry.
        PathLayout.applyGeometry(this);
    }

    /**
     * Stop positions are fractions from 0 to 1. Code 1 splits the line into thirds {0, 1/3, 2/3,
     * 1}. Codes not listed leave the pattern unchanged.
     */
    private void applyStopPositions(LineStyleProperties line){
        int dashStyle = line.getFillFlags();

        switch (dashStyle){
            case 1:
                lineDash.checkDashPattern(new float[] {0, 1/3.0f, 2/3.0f, 1});
                break;
            case 2:
                lineDash.checkDashPattern(new float[] {0, 3/5.0f, 4/5.0f, 1});
                break;
            case 3:
                lineDash.checkDashPattern(new float[] {0, 1/5.0f, 2/5.0f, 1});
                break;
            case 4:
                lineDash.checkDashPattern(new float[] {0, 1/6.0f, 2/6.0f, 4/6.0f, 5/6.0f, 1});
                break;
            case 0:
                lineDash.checkDashPattern(new float[] {0, 1});
        }// End switch
    }

    /**
     * Code 5 and codes above 10 leave the dash settings unchanged.
     */
    private void applyDashStyle(LineStyleProperties line){
        int dashStyle = line.getEndCapIndex();

        // Codes 0-4 are predefined styles, 6-10 custom dash patterns.
        switch (dashStyle){
            case 0: lineDash.setDashStyle(0); break;
            case 1: lineDash.setDashStyle(1); break;
            case 2: lineDash.setDashStyle(2); break;
            case 3: lineDash.setDashStyle(3); break;
            case 4: lineDash.setDashStyle(4); break;
            case 6: lineDash.setDashPattern(new float[] {4, 3}); break;
            case 7: lineDash.setDashPattern(new float[] {8, 3}); break;
            case 8: lineDash.setDashPattern(new float[] {4, 3, 1, 3}); break;
            case 9: lineDash.setDashPattern(new float[] {8, 3, 1, 3}); break;
            case 10: lineDash.setDashPattern(new float[] {8, 3, 1, 3, 1, 3});
        }
    }

    /**
     * Building the drawing can trigger buildLine and buildFill. Each rebuild after reset() adds
     * another drawing to lineSettings.
     */
    private void buildDrawing(){
        drawing = new DrawingElement();
        drawing.setPen(getLineDash());
        drawing.setBrush(getLineCap());

        // Assign contents.
        lineSettings.add(drawing);
    }

    /**
     * Calling getShapeCache here can build the drawing first. The clip starts disabled.
     */
    private void buildClip(){
        clip = new Clip();
        clip.setClosed(false);

        getShapeCache().addFigure(clip);
    }

    /**
     * An invisible line leaves lineDash null, so getLineDash tries to build it again on every call
     * and returns null. Callers must handle null.
     */
    private void buildLine(){
        LineStyleProperties line = docSource.getGeometry();
        if (!line.isVisible()){
            lineDash = null; return;
        }

        // Load line style.
        int style = line.getStyleIndex();
        // Styles 2 and 3 build from binary geometry, style 1 builds a framed brush, and anything
        // else builds a solid brush.
        switch (style){
            case 2:
            case 3: {
                PathGeometry e = new PathGeometry(line.getBinaryData());
                lineDash = new DashedPen(e);
                break;
            }
            case 1: {
                BrushSpec e = GradientFactory.createFrame(line.getBinaryData(),
                    null, line.getLineColorValue(),
                    line.getLineColor());

                lineDash = new DashedPen(e);
                break;
            }
            default:
                BrushSpec e = GradientFactory.createSolid(line.getLineColorValue(),
                    line.getLineWidth());

                lineDash = new DashedPen(e);
        }

        lineDash.setAlignment(LineStyleMapper.toLineJoin(line.getDashIndex()));
        // The opacity comes from getDashPhase, which reads docSource.getScale once and caches it.
        lineDash.setOpacity(getDashPhase());
        applyStopPositions(line);
        applyDashStyle(line);

        // Set line end type.
        int endCap = LineStyleMapper.toEndCap(line.getStartArrowWidth());
        lineDash.setCapStyle(LineStyleMapper.toCapStyle(line.getStartArrowWidth()));
        lineDash.setEndCap(endCap);
        lineDash.setCompoundStyle(endCap);
    }

    private void buildFill(){

        FillProperties fill = getFillProperties();
        // When there is no fill, lineCap stays null and getLineCap rebuilds it on each call.
        if (!fill.isFilled()){
            lineCap = null; return;
        }

        // The angle is nonzero only for flipped shapes.
        float angle = docSource.isFlipped() ?
            (float)docSource.getRotation() : 0;

        // Create line cap.
        int fillApplier = fill.getFillType();
        switch (fillApplier){
            case 1:
                lineCap = GradientFactory.createFrame(fill.getPictureData(),
                    context.getData(),
                    fill.getStrokeColorValue(),
                    fill.getFillColorValue());
                break;
            case 2:
                lineCap = GradientFactory.createImage(fill, context.getData(), angle);
                break;
            case 3:
                lineCap = GradientFactory.createPatternImage(fill,
                    context.getData(), pathBuilder);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            // Shape fills use a rectangle of the current size placed at the origin.
            case 8: {
                FloatPoint offset = FloatPoint.ORIGIN;
                Rectangle2 location = new Rectangle2(offset, size);
                lineCap = GradientFactory.createShape(fill, location, angle); break;
            }
            default:
                BrushSpec e = GradientFactory.createSolid(fill.getStrokeColorValue(), fill.getOpacity());
                lineCap = e;
        }
    }

    /**
     * Created once and cached. reset() does not clear it.
     */
    private FillProperties getFillProperties(){
        if (shapeSource == null)
            shapeSource = new FillProperties(docSource);
        return shapeSource;
    }

    //----- Interface methods ------

    ShapeObject getShapeObject(){
        return docSource;
    }

    void setLineSettings(ContentNode node){
        lineSettings = node;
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
     * Bounds, borders, runs and the fill-properties cache survive both reset() and resetFill().
     */
    void reset(){
        drawing = null;
        lineDash = null;
        dashPhase = null;
        lineCap = null;
        resetFill();
    }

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

    DashedPen getLineDash(){
        if (lineDash == null)
            buildLine();
        return lineDash;
    }

    BrushSpec getLineCap(){
        if (lineCap == null)
            buildFill();
        return lineCap;
    }

    FloatPoint getShapeType(){
        return origin;
    }

    boolean isVisible(){
        return enabled;
    }

    Node2 getFillSource(){
        return parentNode;
    }

    /**
     * The cached value is unboxed as a Float, so getScale must yield a Float or the cast throws.
     */
    float getDashPhase(){
        if (dashPhase == null)
            dashPhase = docSource.getScale();
        return (Float)dashPhase;
    }

    Rectangle2 getRotation(){
        return bounds;
    }

    Dimension getAnchor(){
        return size;
    }

    Dimension getWrap(){
        return baseSize;
    }

    DrawingElement getShapeCache(){
        if (drawing == null)
            buildDrawing();
        return drawing;
    }

    ContentNode getLineSettings(){
        return lineSettings;
    }

} // End class

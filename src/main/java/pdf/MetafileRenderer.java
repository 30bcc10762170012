/*
 * Base for replaying a metafile into a ContentVisitor. createForType picks a subclass by type
 * code. start then builds the object table, a fresh page state, an empty save stack and default
 * bounds, resets the visitor's extent, runs the subclass's drawContent and finally passes flag to
 * the placeholder. During drawContent the protected helpers turn records into page-state changes,
 * object-table edits or visitor calls. saveState and restoreState must be paired, since they push
 * and pop bounds and state together.
 */
package pdf;

import java.util.Stack;

abstract class MetafileRenderer {

    private Metafile metafile;
    protected ContentVisitor visitor;
    private PageState state;
    /**
     * Holds bounds and state pushed in pairs by saveState; every restoreState needs an earlier
     * save, or pop throws EmptyStackException.
     */
    private Stack stateStack;
    private WmfObjectTable objectTable;
    /**
     * Protected so subclasses can set it; start reads it only after drawContent returns and passes
     * it to the placeholder.
     */
    protected boolean flag;
    /**
     * Viewport rectangle: setPosition replaces only its origin, setExtent only its size.
     */
    private Rectangle2 bounds = Rectangle2.EMPTY;
    private FloatPoint origin = FloatPoint.ORIGIN;

    /**
     * Codes 1 and 2 give the opcode interpreter and 3 to 5 the EMF recorder, the same grouping
     * start uses for the object table.
     */
    static MetafileRenderer createForType(int type0) {
        switch (type0) {
            case 1:
            case 2: return new OpcodeInterpreter();
            case 3:
            case 4:
            case 5: return new EmfRecorder();
            default: throw new IllegalStateException("Unknown metafile type.");
        }
    }

    protected abstract void drawContent();

    protected void selectObject(int value) {
        getState().setObjectIndex(value);
    }

    protected void setBackgroundColor(ArgbColor value) {
        getState().setBackgroundColor(value);
    }

    protected void setTextColor(ArgbColor value) {
        getState().setTextColor(value);
    }

    protected void excludeClipRect(Rectangle2 value) {
        // The rectangle is mapped through the current transform first, unlike drawRectangle, which
        // passes its rectangle unchanged.
        visitor.excludeClipRect(transformBounds(value));
    }

    protected void setWindowExt(Dimension value) {
        // Like every window, viewport and map-mode setter here, this calls flushPending right
        // after the change.
        getState().setWindowExtent(value);
        getState().flushPending();
    }

    /**
     * Sets the size in both the renderer's bounds and the page state's viewport extent;
     * setViewportExt updates only bounds.
     */
    protected void drawExtentFlush(Dimension size) {
        setExtent(size);
        getState().setViewportExtent(size);
        getState().flushPending();
    }

    protected void offsetClipRegion(Dimension size) {
        // Scales the offset by the current transform and moves the clip region by it. For example,
        // width 10 with ScaleX 2 moves it by 20.
        getState().getClipRegion().translate(size.getWidth() * getState().getTransform().getScaleX(), size.getHeight() * getState().getTransform().getScaleY());
    }

    protected void setViewportExt(Dimension extent) {
        setExtent(extent);
        getState().flushPending();
    }

    protected void setBackgroundMode(int mode) {
        getState().setBackgroundMode(mode);
    }

    protected void setMapMode(int value) {
        getState().setMapMode(value);
        getState().flushPending();
    }

    void start(Metafile metafile0, ContentVisitor visitor0, Placeholder placeholder) {
        this.metafile = metafile0;
        this.visitor = visitor0;
        switch (this.metafile.getMetafileType()) {
            case 1:
            case 2:
                // Types 1 and 2 start with getRecordCount null entries, none when the count is
                // zero.
                this.objectTable = new WmfObjectTable(false);
                this.addNullRecords();
                break;
            case 3:
            case 4:
            case 5:
                // Types 3 to 5 start with the twenty stock objects, at indices 0 to 19.
                this.objectTable = new WmfObjectTable(true);
                this.addStockObjects();
                break;
            default:
                throw new IllegalStateException("Unknown metafile type.");
        }
        // Recreated on each start, so no saved state carries over from an earlier run.
        this.state = new PageState(this);
        this.stateStack = new Stack();
        this.bounds = new Rectangle2(FloatPoint.ORIGIN, Metafile.defaultSize);
        ContentVisitor localVisitor = this.visitor;
        // resetExtent is skipped when no visitor was supplied.
        if (localVisitor != null) {
            localVisitor.resetExtent();
        }
        // Runs only after the object table, state and bounds are in place.
        this.drawContent();
        placeholder.setEnabled(this.isFlag());
    }

    /**
     * Sends the visitor a line from the current origin to the point, then makes the point the origin.
     */
    protected void lineTo(FloatPoint point) {
        visitor.lineTo(point);
        setOrigin(point);
    }

    protected void addRecord(Record obj) {
        getObjectTable().addObject(obj);
    }

    void setExtent(Dimension extent) {
        // Keeps the position and swaps the size, e.g. (5,5,100,100) with extent 20x30 becomes
        // (5,5,20,30).
        bounds = new Rectangle2(bounds.getX(), bounds.getY(), extent.getWidth(), extent.getHeight());
    }

    void saveState() {
        // Bounds goes on first so restoreState can pop state and then bounds. The working state
        // becomes state.copy(), and the pushed original is what a restore brings back.
        stateStack.push(bounds);
        stateStack.push(state);
        state = state.copy();
        visitor.saveState();
    }

    void setPosition(FloatPoint value) {
        bounds = new Rectangle2(value.getX(), value.getY(), bounds.getWidth(), bounds.getHeight());
    }

    void restoreState() {
        // The visitor restores first; the pops then mirror saveState's pushes in reverse.
        visitor.restoreState();
        state = (PageState)stateStack.pop();
        bounds = (Rectangle2)stateStack.pop();
    }

    protected void setWindowOrg(FloatPoint point) {
        getState().setWindowOrigin(point);
        getState().flushPending();
    }

    protected void setTextAlign(int value) {
        getState().setTextAlign(value);
    }

    protected void setViewportOrg(FloatPoint point) {
        // The viewport origin lives in bounds, not page state, e.g. (3,4) on (0,0,100,100) gives
        // (3,4,100,100).
        setPosition(point);
        getState().flushPending();
    }

    /**
     * Records the origin without drawing, and ends the open figure of a path being captured.
     */
    protected void updateOrigin(FloatPoint point) {
        setOrigin(point);
        visitor.finishPoints(false);
    }

    protected void intersectClipRect(Rectangle2 rect) {
        visitor.intersectClipRect(transformBounds(rect));
    }

    Metafile getMetafile() {
        return metafile;
    }

    protected void deleteObject(int index) {
        getObjectTable().removeObject(index);
    }

    protected void drawRectangle(Rectangle2 rect) {
        visitor.drawRectangle(rect);
    }

    PageState getState() {
        return state;
    }

    Rectangle2 getBounds() {
        return bounds;
    }

    void setOrigin(FloatPoint value) {
        origin = value;
    }

    FloatPoint getOrigin() {
        return origin;
    }

    WmfObjectTable getObjectTable() {
        return objectTable;
    }

    boolean isFlag() {
        return flag;
    }

    private void addFontName(String name) {
        FontNameRecord val = new FontNameRecord();
        val.setName(name);
        objectTable.addObject(val);
    }

    private void addBrush(ArgbColor color) {
        FillSpec spec = new FillSpec();
        // Transparent black becomes a brush of kind 1 with no start colour; any other colour is
        // set as the start colour.
        if (ArgbColor.sameColor(color, ArgbColor.TransparentBlack)) {
            spec.setKind(1);
        } else {
            spec.setStartColor(color);
        }
        objectTable.addObject(spec);
    }

    private Rectangle2 transformBounds(Rectangle2 rect) {
        // Only two opposite corners are mapped. With scale 2 and no offset, (1,1,3,4) has corners
        // (1,1) and (4,5), which map to (2,2) and (8,10), giving edges 2, 2, 8, 10.
        FloatPoint[] points = new FloatPoint[]{new FloatPoint(rect.getX(), rect.getY()), new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        getState().getTransform().transformPoints(points);
        return Rectangle2.fromEdges(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    private void addPen(ArgbColor color) {
        PenRecord pen = new PenRecord();
        // Transparent black becomes pen style 5; any other colour is set on the pen.
        if (ArgbColor.sameColor(color, ArgbColor.TransparentBlack)) {
            pen.setStyle(5);
        } else {
            pen.setColor(color);
        }
        objectTable.addObject(pen);
    }

    static int toGdiFillMode(int mode) {
        // Code 1 maps to 0 and 2 to 1; other codes throw with the value in the message.
        switch (mode) {
            case 1: return 0;
            case 2: return 1;
            default: throw new IllegalStateException(
                            MessageFormatter.format("Unknown GDI fill mode[{0}].", mode));
        }
    }

    private void addNullRecords() {
        for (long index = 0L; index < metafile.getRecordCount(); index++) {
            objectTable.addObject(null);
        }
    }

    private void addEmptyObject() {
        objectTable.addObject(new IntHolder());
    }

    /**
     * Insertion order fixes the indices: brushes 0 to 5, pens 6 to 9, fonts 10 to 14, clear 15,
     * fonts 16 and 17, empty objects 18 and 19. Reordering shifts every index after the change.
     */
    private void addStockObjects() {
        this.addBrush(ArgbColor.White);
        this.addBrush(new ArgbColor(192, 192, 192));
        this.addBrush(new ArgbColor(128, 128, 128));
        this.addBrush(new ArgbColor(64, 64, 64));
        this.addBrush(ArgbColor.Black);
        this.addBrush(ArgbColor.TransparentBlack);
        this.addPen(ArgbColor.White);
        this.addPen(ArgbColor.Black);
        this.addPen(ArgbColor.TransparentBlack);
        this.addPen(ArgbColor.TransparentBlack);
        this.addFontName("Microsoft Sans Serif");
        this.addFontName("Courier New");
        this.addFontName("Microsoft Sans Serif");
        this.addFontName("Tahoma");
        this.addFontName("Microsoft Sans Serif");
        this.objectTable.addObject(new ClearRecord());
        this.addFontName("Microsoft Sans Serif");
        this.addFontName("Microsoft Sans Serif");
        this.addEmptyObject();
        this.addEmptyObject();
    }
}

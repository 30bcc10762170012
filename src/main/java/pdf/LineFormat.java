package pdf;

/**
 * Line settings from which a DashedPen is created.
 *
 */
public class LineFormat implements Styleable, RenderableFactory {
  private RenderElement dash;
  private LineTailEnd tailEnd;
  private LineHeadEnd headEnd;
  private Shading fill;

  private double width;

  /**
   * The compound line type, 0 to 4: single, double, thick-thin, thin-thick, triple.
   */
  private int compoundType = 0;

  /**
   * The cap, 0 to 2: square, flat, round.
   */
  private int cap = 1;

  /**
   * The alignment: 0 centred, 1 inset.
   */
  private int alignment = 0;

  /**
   * Compound line tables chosen by compoundType: stripe edges running from 0.0 to 1.0.
   */
  private static float[] evenOffsets2 = {0.0f, 1.0f};
  private static float[] evenOffsets4 = {0.0f, 0.33333334f, 0.6666667f,
      1f};

  public LineFormat() {
  }

  /**
   * Create a DashedPen based on this. The paint and width fall back to
   * those of the line resolved from the passed-in environment.
   *
   * @param env the instance to work from.
   */
  @Override
  public DashedPen create(RenderContext env) {
    // map may be null. Color and width then come only from this object.
    RenderableFactory factory = env.getLayout().resolve(env);
    LineFormat map = ColorModels.cast(factory, LineFormat.class);
    BrushSpec paint;
    double lineWidth;
    DashedPen pen;

    paint = createPaint(env, map);
    lineWidth = resolveWidth(map);
    pen = new DashedPen(paint, (float) lineWidth);

    // Each apply step throws IllegalArgumentException when compoundType, cap or alignment is out

    // of range.
    applyCompoundType(pen);
    applyCap(pen);
    applyAlignment(pen);
    // getDash creates a DashedStroke on first use, so it is never null here.
    getDash().accept(pen);

    if (getHeadEnd() != null) {
      getHeadEnd().apply(pen);
    }

    if (getTailEnd() != null) {
      getTailEnd().apply(pen);
    }

    return pen;
  }

  // -------------------------------------------------------------
  public void setDash(RenderElement dash) {
    this.dash = dash;
  }

  public void setHeadEnd(LineHeadEnd headEnd) {
    this.headEnd = headEnd;
  }

  public void setWidth(double width) {
    this.width = width;
  }

  public void setCompoundType(int patternToken) {
    this.compoundType = patternToken;
  }

  public void setFill(Shading fill) {
    this.fill = fill;
  }

  public void setTailEnd(LineTailEnd tailEnd) {
    this.tailEnd = tailEnd;
  }

  @Override
  public void applyTo(DrawableFactory drawableFactory) {
    if (getFill() != null)
      getFill().setValue(drawableFactory);
  }

  public Shading getFill() {
    return fill;
  }

  public void setCap(int cap) {
    this.cap = cap;
  }

  public RenderableFactory copy() {
    LineFormat copy = new LineFormat();
    // fill, tailEnd and headEnd are optional.
    if (getFill() != null)
      copy.setFill(getFill().copy());
    copy.setWidth(getWidth());

    if (getTailEnd() != null)
      copy.setTailEnd((LineTailEnd) getTailEnd().copy());

    if (getHeadEnd() != null)
      copy.setHeadEnd((LineHeadEnd) getHeadEnd().copy());

    copy.setAlignment(getAlignment());
    copy.setCap(getCap());
    copy.setCompoundType(getCompoundType());
    // getDash may first create the default stroke on this object.
    copy.setDash(getDash().copy());

    return copy;
  }

  public void setAlignment(int index) {
    this.alignment = index;
  }

  public int getCompoundType() {
    return compoundType;
  }

  public int getCap() {
    return cap;
  }

  public int getAlignment() {
    return alignment;
  }

  public RenderElement getDash() {
    if (dash == null) {
      dash = new DashedStroke();
    }

    return dash;
  }

  public LineTailEnd getTailEnd() {
    return tailEnd;
  }

  public LineHeadEnd getHeadEnd() {
    return headEnd;
  }

  public double getWidth() {
    return width;
  }

  private static float[] skewedOffsets4 = new float[] {0.0f, 0.6f, 0.8f, 1.0f};
  private static float[] lowOffsets4 = new float[] {0.0f, 0.2f, 0.4f, 1.0f};
  private static float[] evenOffsets6 =
      {0.0f, 0.16666667f, 0.33333334f, 0.6666667f, 0.8333333f, 1.0f};

  private void applyCompoundType(DashedPen dest) {
    switch (getCompoundType()) {
      case 0:
        dest.setCompoundArray(evenOffsets2);
        break;
      case 1:
        dest.setCompoundArray(evenOffsets4);
        break;
      case 2:
        dest.setCompoundArray(skewedOffsets4);
        break;
      case 3:
        dest.setCompoundArray(lowOffsets4);
        break;
      case 4:
        dest.setCompoundArray(evenOffsets6);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  private void applyCap(DashedPen dest) {
    // Cap 1 is the default, and it sets all three values to 0.
    switch (getCap()) {
      case 0:
        dest.setStartCap(1);
        dest.setEndCap(1);
        dest.setCapStyle(0);
        break;
      case 1:
        dest.setStartCap(0);
        dest.setEndCap(0);
        dest.setCapStyle(0);
        break;
      case 2:
        dest.setStartCap(2);
        dest.setEndCap(2);
        dest.setCapStyle(2);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  private void applyAlignment(DashedPen dest) {
    switch (getAlignment()) {
      case 0:
        dest.setAlignment(0);
        break;
      case 1:
        dest.setAlignment(1);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  private BrushSpec createPaint(RenderContext env,
      LineFormat map) {
    Shading entry;

    entry = getFill();
    if ((entry == null) && (map != null)) {
      entry = map.getFill();
    }

    // With no fill here or on map, an EmptyStep brush is used.
    if (entry == null) {
      entry = new EmptyStep();
    }

    return entry.render(env);
  }

  private double resolveWidth(LineFormat map) {
    double val = getWidth();

    // 0.0 counts as unset. When map is non-null, an explicit zero is replaced by map's width.
    if (val == 0.0) {
      if (map != null) {
        val = map.getWidth();
      }
    }

    return val;
  }
}

package pdf;

/**
 * Line settings from which a DashedPen is created.
 *
 */
public class LineFormat implements Styleable, RenderableFactory {
  private RenderElement spec;
  private LineEndStyle shadow;
  private BlockElement effects;
  private Shading colorMap;

  private double opacity;

  /**
   * Selects the dash pattern, 0 to 4.
   */
  private int style = 0;

  /**
   * Selects the end cap and join settings, 0 to 2.
   */
  private int count = 1;

  /**
   * 0 or 1.
   */
  private int flags = 0;

  /**
   * Dash pattern tables chosen by style. Each one runs from 0.0 to 1.0.
   */
  private static float[] evenOffsets2 = {0.0f, 1.0f};
  private static float[] evenOffsets4 = {0.0f, 0.33333334f, 0.6666667f,
      1f};

  public LineFormat() {
  }

  /**
   * Create a DashedPen based on this. The paint and opacity fall back to
   * those of the style resolved from the passed-in environment.
   *
   * @param env the instance to work from.
   */
  @Override
  public DashedPen create(RenderContext env) {
    // map may be null. Color and opacity then come only from this object.
    RenderableFactory factory = env.getLayout().resolve(env);
    LineFormat map = ColorModels.cast(factory, LineFormat.class);
    BrushSpec paint;
    double mul;
    DashedPen pen;

    paint = createPaint(env, map);
    mul = resolveOpacity(map);
    pen = new DashedPen(paint, (float) mul);

    // Each apply step throws IllegalArgumentException when style, count or flags is out of range.
    applyStyle(pen);
    applyCount(pen);
    applyFlags(pen);
    // getSpec creates a DashedStroke on first use, so it is never null here.
    getSpec().accept(pen);

    if (getEffects() != null) {
      getEffects().write(pen);
    }

    if (getShadow() != null) {
      getShadow().apply(pen);
    }

    return pen;
  }

  // -------------------------------------------------------------
  public void setSpec(RenderElement spec) {
    this.spec = spec;
  }

  public void setEffects(BlockElement effects) {
    this.effects = effects;
  }

  public void setOpacity(double opacity) {
    this.opacity = opacity;
  }

  public void setStyle(int patternToken) {
    this.style = patternToken;
  }

  public void setColorMap(Shading colorMap) {
    this.colorMap = colorMap;
  }

  public void setShadow(LineEndStyle shadow) {
    this.shadow = shadow;
  }

  @Override
  public void applyTo(DrawableFactory drawableFactory) {
    if (getColorMap() != null)
      getColorMap().setValue(drawableFactory);
  }

  public Shading getColorMap() {
    return colorMap;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public RenderableFactory copy() {
    LineFormat copy = new LineFormat();
    // colorMap, shadow and effects are optional.
    if (getColorMap() != null)
      copy.setColorMap(getColorMap().copy());
    copy.setOpacity(getOpacity());

    if (getShadow() != null)
      copy.setShadow((LineEndStyle) getShadow().copy());

    if (getEffects() != null)
      copy.setEffects((BlockElement) getEffects().copy());

    copy.setFlags(getFlags());
    copy.setCount(getCount());
    copy.setStyle(getStyle());
    // getSpec may first create the default stroke on this object.
    copy.setSpec(getSpec().copy());

    return copy;
  }

  public void setFlags(int index) {
    this.flags = index;
  }

  public int getStyle() {
    return style;
  }

  public int getCount() {
    return count;
  }

  public int getFlags() {
    return flags;
  }

  public RenderElement getSpec() {
    if (spec == null) {
      spec = new DashedStroke();
    }

    return spec;
  }

  public LineEndStyle getShadow() {
    return shadow;
  }

  public BlockElement getEffects() {
    return effects;
  }

  public double getOpacity() {
    return opacity;
  }

  private static float[] skewedOffsets4 = new float[] {0.0f, 0.6f, 0.8f, 1.0f};
  private static float[] lowOffsets4 = new float[] {0.0f, 0.2f, 0.4f, 1.0f};
  private static float[] evenOffsets6 =
      {0.0f, 0.16666667f, 0.33333334f, 0.6666667f, 0.8333333f, 1.0f};

  private void applyStyle(DashedPen dest) {
    switch (getStyle()) {
      case 0:
        dest.checkDashPattern(evenOffsets2);
        break;
      case 1:
        dest.checkDashPattern(evenOffsets4);
        break;
      case 2:
        dest.checkDashPattern(skewedOffsets4);
        break;
      case 3:
        dest.checkDashPattern(lowOffsets4);
        break;
      case 4:
        dest.checkDashPattern(evenOffsets6);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  private void applyCount(DashedPen dest) {
    // Count 1 is the default, and it sets all three values to 0.
    switch (getCount()) {
      case 0:
        dest.setEndCap(1);
        dest.setCompoundStyle(1);
        dest.setCapStyle(0);
        break;
      case 1:
        dest.setEndCap(0);
        dest.setCompoundStyle(0);
        dest.setCapStyle(0);
        break;
      case 2:
        dest.setEndCap(2);
        dest.setCompoundStyle(2);
        dest.setCapStyle(2);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  private void applyFlags(DashedPen dest) {
    switch (getFlags()) {
      case 0:
        dest.setReserved(0);
        break;
      case 1:
        dest.setReserved(1);
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  private BrushSpec createPaint(RenderContext env,
      LineFormat map) {
    Shading entry;

    entry = getColorMap();
    if ((entry == null) && (map != null)) {
      entry = map.getColorMap();
    }

    // With no color map here or on map, an EmptyStep brush is used.
    if (entry == null) {
      entry = new EmptyStep();
    }

    return entry.render(env);
  }

  private double resolveOpacity(LineFormat map) {
    double val = getOpacity();

    // 0.0 counts as unset. When map is non-null, an explicit zero is replaced by map's opacity.
    if (val == 0.0) {
      if (map != null) {
        val = map.getOpacity();
      }
    }

    return val;
  }
}

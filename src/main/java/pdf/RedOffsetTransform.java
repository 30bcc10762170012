package pdf;

class RedOffsetTransform extends StyledTransform {
//~ Methods --------------------------------------------------------------

  @Override
  public ArgbColor transform(ArgbColor input) {
    // Adds level times 255 to red, and this code does not clamp, so red 200 with level 0.25 gives
    // 264.
    return new ArgbColor(input.getAlpha(),
            input.getRed()+(int)MathUtils.round(getStyle().toDouble()*255.0),
            input.getGreen(),
            input.getBlue());
  }
  @Override
  protected StyledTransform copy() {
    return new RedOffsetTransform();
  }
}

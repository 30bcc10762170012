package pdf;

class GreenTransform extends StyledTransform {
//~ Methods --------------------------------------------------------------

  @Override
  public ArgbColor transform(ArgbColor input) {
    // The third constructor argument is the style level scaled by 255, so a level of 1.0 gives
    // 255.
    return new ArgbColor(input.getAlpha(),input.getRed(),
            (int)MathUtils.round(getStyle().toDouble()*255.0),
            input.getBlue());
  }
  @Override
  protected StyledTransform copy() {
    return new GreenTransform();
  }
}

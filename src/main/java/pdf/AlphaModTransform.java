package pdf;

class AlphaModTransform extends StyledTransform {

    @Override
    public ArgbColor transform(ArgbColor lineStyle) {
        // Alpha is scaled by the style's real value, then rounded and cast to int.
        return new ArgbColor((int)(MathUtils.round(lineStyle.getAlpha() * getStyle().toDouble())), lineStyle);
    }

    @Override
    protected StyledTransform copy() {
        return new AlphaModTransform();
    }
}

package pdf;

class HorizontalScaler extends StyledTransform {

    @Override
    public LineStyle transform(LineStyle lineStyle) {
        // Alpha is scaled by the style's real value, then rounded and cast to int.
        return new LineStyle((int)(MathUtils.round(lineStyle.getAlpha() * getStyle().toDouble())), lineStyle);
    }

    @Override
    protected StyledTransform copy() {
        return new HorizontalScaler();
    }
}

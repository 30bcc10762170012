/*
 * Shifts a color's HSL lightness by the style value and converts back to RGB, keeping the original
 * alpha.
 */
package pdf;

class LuminanceOffsetTransform extends StyledTransform
{
    @Override 
    public ArgbColor transform(ArgbColor color)
    {
        HslColor hslColor = new HslColor(color);
        hslColor.setLightness(hslColor.getLightness() + getStyle().getValue());
        return new ArgbColor(color.getAlpha(), hslColor.toRgb());    
    }
    
    
    @Override 
    protected StyledTransform copy() 
    { 
        return new LuminanceOffsetTransform(); 
    }
}

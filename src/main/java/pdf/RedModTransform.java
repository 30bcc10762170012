/*
 * Scales the red channel by the style value and rounds it, keeping alpha, green and blue; red 200
 * at 0.5 gives 100.
 */
package pdf;

class RedModTransform extends StyledTransform
{ 
    @Override 
    public ArgbColor transform(ArgbColor color) 
    { 
        return new ArgbColor(color.getAlpha(), (int)MathUtils.round(
            color.getRed() * getStyle().getValue()), color.getGreen(), 
            color.getBlue());    
    }

    
    @Override 
    protected StyledTransform copy() 
    { 
        return new RedModTransform();    
    }
}

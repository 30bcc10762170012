/*
 * Converts a color to gray with weights 0.299, 0.587 and 0.114, truncating the result; pure red
 * 255 gives 76.
 */
package pdf;

class GrayscaleFilter extends BaseTransform
{  
    @Override 
    public Filter getInner() 
    {
        return new GrayscaleFilter();    
    }

    @Override 
    public ArgbColor transform(ArgbColor color)
    {         
        double weight = (color.getRed() * 
            .299 + color.getGreen() * .587 + color.getBlue() * .114);
        int i = (int)weight;
        return new ArgbColor(color.getAlpha(), i, i, i);    
    }
}

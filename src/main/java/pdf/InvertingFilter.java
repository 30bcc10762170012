/*
 * Replaces each RGB channel with 255 minus its value and keeps alpha, so (a, 10, 200, 255) becomes
 * (a, 245, 55, 0).
 */
package pdf;

class InvertingFilter extends BaseTransform
{
    @Override
    public Filter getInner() {
        return new InvertingFilter();
    }

    @Override
    public ArgbColor transform(ArgbColor originalColor)
    {
        return new ArgbColor(originalColor.getAlpha(), 255 - originalColor.getRed(), 255 - originalColor.getGreen(), 255 - originalColor.getBlue());
    }
}

/*
 * Converts between ArgbColor and hue, saturation and lightness, each kept in 0 to 1. The
 * constructor derives the three values from RGB; toRgb rebuilds RGB through hueToChannel. shift
 * chains the two conversions to move lightness while keeping alpha. The setters clamp rather than
 * wrap, so a hue of 1.1 is stored as 1, not 0.1.
 */
package pdf;

public class HslColor
{
    private double lightness;

    private double hue;

    private double saturation;

    public HslColor()
    {
    }

    public HslColor(ArgbColor color)
    {
        // The channels are scaled to 0 to 1, so max and min below are fractions; pure red gives
        // max 1 and min 0.
        double red = (double)(color.getRed()) / 255.0;
        double green = (double)(color.getGreen()) / 255.0;
        double blue = (double)(color.getBlue()) / 255.0;
        double max = Math.max(Math.max(red, green), blue);
        double min = Math.min(Math.min(red, green), blue);
        double step = max + min; //(max+min)

        lightness = step / 2.0;
        saturation = lightness;
        hue = lightness;

        double delta;
        // Grey input, where all channels are equal, has no hue. Both hue and saturation become 0,
        // and lightness alone carries the level.
        if (max == min)
        {
            hue = 0.0; // undefined
            saturation = 0.0;
        }
        else
        {
            delta = max - min;

            // Above half lightness the divisor is 2 - max - min, otherwise max + min. Pure red has
            // lightness 0.5, uses max + min = 1, and gets saturation 1.
            double mystery = lightness > 0.5 ? 2.0 - max - min : step;

            saturation = delta / mystery;
            // Red is tested first, then green, so a tie for the maximum resolves to red, then
            // green. Each branch adds 0, 2 or 4 to place the hue in its sixth of the 0 to 6 range.
            if (red == max)
            {
                // Adding 6 when green < blue keeps the result non-negative. Pure red gives 0, and
                // magenta (255,0,255) gives 5 before the division.
                hue = ((green - blue) / delta) + (green < blue ? 6 : 0);
            }
            else
            {
                if (green == max)
                {
                    hue = ((blue - red) / delta) + 2.0;
                }
                else
                {
                    if (blue == max)
                    {
                        hue = ((red - green) / delta) + 4.0;
                    }
                }
            }
        }

        // 0 to 6 domain -> 0 to 1 domain
        hue /= 6;
    }

    /**
     * Each sign check wraps h only once, so inputs from -1 to 2 end up in 0 to 1. This covers the
     * ±1/3 offsets toRgb passes. With m1 = 0, m2 = 1 and h = 1/12, the first branch returns 0.5.
     */
    private static double hueToChannel(double m1, double m2, double h)
    {
        if (h < 0)
        {
            h += 1;
        }
        if (h > 1)
        {
            h -= 1;
        }

        //   6h  if h < 1/6
        // 
        if (h < 1/6d)
        {
            return m1 + ((m2 - m1) * 6 * h);
        }

        // m2      if h < 1/2
        //
        if (h < 1/2d)
        {
            return (m2);
        }

        // (2/3 - h) * 6  if h < 2/3
        // 
        if (h < 2/3d)
        {
            return (m1 + (m2 - m1) * (2/3d - h) * 6);
        }

        // m1   otherwise
        return (m1);
    }

    public ArgbColor toRgb()
    {
        // 0 to RGB domain
        double red, green, blue;

        // Zero lightness is black whatever the hue or saturation.
        if (lightness == 0.0)
        {
            red = green = blue = 0;
        }
        else
        {
            //if saturation is 0 graycale 
            if (saturation == 0)
            {
                red = green = blue = lightness;
            }
            else
            {
                double m1, m2;
                double h = hue;
                // m2 is the top of the channel range and m1 mirrors it around lightness. Lightness
                // 0.5 with saturation 1 gives m2 = 1 and m1 = 0.
                if (lightness < .5)
                {
                    m2 = lightness * (1 + saturation);
                }
                else
                {
                    m2 = (lightness + saturation - (lightness * saturation));
                }
                m1 = 2 * lightness - m2;
                // The channels sample the hue at +1/3, 0 and -1/3. For hue 0, m1 = 0 and m2 = 1,
                // red reads h = 1/3 and gets 1. Green reads 0 and gets 0. Blue wraps -1/3 to 2/3,
                // falls through to m1 and gets 0, giving (255,0,0).
                red = hueToChannel(m1, m2, h + 1 / 3d);
                green = hueToChannel(m1, m2, h);
                blue = hueToChannel(m1, m2, h - 1 / 3d);
            }
        }

        // The cast truncates rather than rounds, so 0.999 * 255 becomes 254.
        return ArgbColor.fromRgb(
            (int)(red * 255), (int)(green * 255), (int)(blue * 255));
    }

    /**
     * The lightness on a 0 to 255 scale, rounded: black gives 0, white 255, pure red 128.
     */
    public int getLevel()
    {
        return (int) Math.round(lightness * 255.0);
    }

    /**
     * The colour with its lightness moved by delta on the 0 to 255 scale (clamped to that range);
     * hue, saturation and alpha are kept.
     */
    public static ArgbColor shift(ArgbColor color, int delta)
    {
        HslColor hsl = new HslColor(color);
        hsl.setLightness(hsl.getLightness() + delta / 255.0);
        ArgbColor rgb = hsl.toRgb();
        return new ArgbColor(color.getAlpha(), rgb);
    }

    public void setHue(double value)
    {
        // Clamping means 1.2 becomes 1 and -0.1 becomes 0.
        this.hue = Math.min(Math.max(value, 0), 1);
    }

    public double getHue()
    {
        return hue;
    }

    public void setSaturation(double value)
    {
        this.saturation = Math.min(Math.max(value, 0), 1);
    }

    public double getSaturation()
    {
        return saturation;
    }

    public void setLightness(double value)
    {
        this.lightness = Math.min(Math.max(value, 0), 1);
    }

    public double getLightness()
    {
        return lightness;
    }
}

/*
 * The constructor tests luminance and saturation against the range 0 to 1, but it stores none of
 * its arguments.
 */
package pdf;

/**
 * Tones
 */
public class ColorTone
{

	public ColorTone(int type, float luminance, float saturation)
	{
		if (luminance > 1.0f || Math.signum(luminance) < 0.0f)
		{
			// invalid luminance
		}
		
		if (saturation > 1.0f || Math.signum(saturation) < 0.0f)
		{
			// invalid saturation
		}
	}
	
	
}

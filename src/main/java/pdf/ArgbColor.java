/*
 * Holds a color as one packed 32-bit int with alpha in the top byte, then red, green and blue, and
 * offers named opaque constants plus two fully transparent ones. The channel constructors mask
 * each value to 8 bits and shift it into place, and the getters shift it back and mask it, so a
 * color built from channels reads back the masked channels. blend lays one color over another by
 * the first color's alpha and returns an opaque result. Equality and hashing both rest on the
 * packed int alone. Conversion to and from java.awt.Color is handed to ColorConverter.
 */
package pdf;

import java.awt.Color;

public class ArgbColor
{
	////////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////////
	
	public static ArgbColor AliceBlue = new ArgbColor(0xFFF0F8FF);
	/**
	 * Each named constant passes one packed 0xAARRGGBB int to the single-int constructor; every
	 * one down to YellowGreen has alpha 0xFF, fully opaque.
	 */
	public static ArgbColor AntiqueWhite = new ArgbColor(0xFFFAEBD7);
	public static ArgbColor Aqua = new ArgbColor(0xFF00FFFF);
	public static ArgbColor Aquamarine = new ArgbColor(0xFF7FFFD4);
	public static ArgbColor Azure = new ArgbColor(0xFFF0FFFF);
	public static ArgbColor Beige = new ArgbColor(0xFFF5F5DC);
	public static ArgbColor Bisque = new ArgbColor(0xFFFFE4C4);
	public static ArgbColor Black = new ArgbColor(0xFF000000);
	public static ArgbColor BlanchedAlmond = new ArgbColor(0xFFFFEBCD);
	public static ArgbColor Blue = new ArgbColor(0xFF0000FF);
	public static ArgbColor BlueViolet = new ArgbColor(0xFF8A2BE2);
	public static ArgbColor Brown = new ArgbColor(0xFFA52A2A);
	public static ArgbColor BurlyWood = new ArgbColor(0xFFDEB887);
	public static ArgbColor CadetBlue = new ArgbColor(0xFF5F9EA0);
	public static ArgbColor Chartreuse = new ArgbColor(0xFF7FFF00);
	public static ArgbColor Chocolate = new ArgbColor(0xFFD2691E);
	public static ArgbColor Coral = new ArgbColor(0xFFFF7F50);
	public static ArgbColor CornflowerBlue = new ArgbColor(0xFF6495ED);
	public static ArgbColor Cornsilk = new ArgbColor(0xFFFFF8DC);
	public static ArgbColor Crimson = new ArgbColor(0xFFDC143C);
	/**
	 * Cyan has the same packed value as Aqua, so equals and hashCode treat the two as one color;
	 * Magenta and Fuchsia pair the same way.
	 */
	public static ArgbColor Cyan = new ArgbColor(0xFF00FFFF);
	public static ArgbColor DarkBlue = new ArgbColor(0xFF00008B);
	public static ArgbColor DarkCyan = new ArgbColor(0xFF008B8B);
	public static ArgbColor DarkGoldenrod = new ArgbColor(0xFFB8860B);
	public static ArgbColor DarkGray = new ArgbColor(0xFFA9A9A9);
	public static ArgbColor DarkGreen = new ArgbColor(0xFF006400);
	public static ArgbColor DarkKhaki = new ArgbColor(0xFFBDB76B);
	public static ArgbColor DarkMagenta = new ArgbColor(0xFF8B008B);
	public static ArgbColor DarkOliveGreen = new ArgbColor(0xFF556B2F);
	public static ArgbColor DarkOrange = new ArgbColor(0xFFFF8C00);
	public static ArgbColor DarkOrchid = new ArgbColor(0xFF9932CC);
	public static ArgbColor DarkRed = new ArgbColor(0xFF8B0000);
	public static ArgbColor DarkSalmon = new ArgbColor(0xFFE9967A);
	public static ArgbColor DarkSeaGreen = new ArgbColor(0xFF8FBC8B);
	public static ArgbColor DarkSlateBlue = new ArgbColor(0xFF483D8B);
	public static ArgbColor DarkSlateGray = new ArgbColor(0xFF2F4F4F);
	public static ArgbColor DarkTurquoise = new ArgbColor(0xFF00CED1);
	public static ArgbColor DarkViolet = new ArgbColor(0xFF9400D3);
	public static ArgbColor DeepPink = new ArgbColor(0xFFFF1493);
	public static ArgbColor DeepSkyBlue = new ArgbColor(0xFF00BFFF);
	public static ArgbColor DimGray = new ArgbColor(0xFF696969);
	public static ArgbColor DodgerBlue = new ArgbColor(0xFF1E90FF);
	public static ArgbColor FireBrick = new ArgbColor(0xFFB22222);
	public static ArgbColor FloralWhite = new ArgbColor(0xFFFFFAF0);
	public static ArgbColor ForestGreen = new ArgbColor(0xFF228B22);
	public static ArgbColor Fuchsia = new ArgbColor(0xFFFF00FF);
	public static ArgbColor Gainsboro = new ArgbColor(0xFFDCDCDC);
	public static ArgbColor GhostWhite = new ArgbColor(0xFFF8F8FF);
	public static ArgbColor Gold = new ArgbColor(0xFFFFD700);
	public static ArgbColor Gray = new ArgbColor(0xFF808080);
	public static ArgbColor Green = new ArgbColor(0xFF008000);
	public static ArgbColor GreenYellow = new ArgbColor(0xFFADFF2F);
	public static ArgbColor Goldenrod = new ArgbColor(0xFFDAA520);
	public static ArgbColor Honeydew = new ArgbColor(0xFFF0FFF0);
	public static ArgbColor HotPink = new ArgbColor(0xFFFF69B4);
	public static ArgbColor IndianRed = new ArgbColor(0xFFCD5C5C);
	public static ArgbColor Indigo = new ArgbColor(0xFF4B0082);
	public static ArgbColor Ivory = new ArgbColor(0xFFFFFFF0);
	public static ArgbColor Khaki = new ArgbColor(0xFFF0E68C);
	public static ArgbColor Lavender = new ArgbColor(0xFFE6E6FA);
	public static ArgbColor LavenderBlush = new ArgbColor(0xFFFFF0F5);
	public static ArgbColor LawnGreen = new ArgbColor(0xFF7CFC00);
	public static ArgbColor LemonChiffon = new ArgbColor(0xFFFFFACD);
	public static ArgbColor LightBlue = new ArgbColor(0xFFADD8E6);
	public static ArgbColor LightCoral = new ArgbColor(0xFFF08080);
	public static ArgbColor LightCyan = new ArgbColor(0xFFE0FFFF);
	public static ArgbColor LightGoldenrodYellow = new ArgbColor(0xFFFAFAD2);
	public static ArgbColor LightGray = new ArgbColor(0xFFD3D3D3);
	public static ArgbColor LightGreen = new ArgbColor(0xFF90EE90);
	public static ArgbColor LightPink = new ArgbColor(0xFFFFB6C1);
	public static ArgbColor LightSalmon = new ArgbColor(0xFFFFA07A);
	public static ArgbColor LightSeaGreen = new ArgbColor(0xFF20B2AA);
	public static ArgbColor LightSkyBlue = new ArgbColor(0xFF87CEFA);
	public static ArgbColor LightSlateGray = new ArgbColor(0xFF778899);
	public static ArgbColor LightSteelBlue = new ArgbColor(0xFFB0C4DE);
	public static ArgbColor LightYellow = new ArgbColor(0xFFFFFFE0);
	public static ArgbColor Lime = new ArgbColor(0xFF00FF00);
	public static ArgbColor LimeGreen = new ArgbColor(0xFF32CD32);
	public static ArgbColor Linen = new ArgbColor(0xFFFAF0E6);
	public static ArgbColor Magenta = new ArgbColor(0xFFFF00FF);
	public static ArgbColor Maroon = new ArgbColor(0xFF800000);
	public static ArgbColor MediumAquamarine = new ArgbColor(0xFF66CDAA);
	public static ArgbColor MediumBlue = new ArgbColor(0xFF0000CD);
	public static ArgbColor MediumOrchid = new ArgbColor(0xFFBA55D3);
	public static ArgbColor MediumPurple = new ArgbColor(0xFF9370DB);
	public static ArgbColor MediumSeaGreen = new ArgbColor(0xFF3CB371);
	public static ArgbColor MediumSlateBlue = new ArgbColor(0xFF7B68EE);
	public static ArgbColor MediumSpringGreen = new ArgbColor(0xFF00FA9A);
	public static ArgbColor MediumTurquoise = new ArgbColor(0xFF48D1CC);
	public static ArgbColor MediumVioletRed = new ArgbColor(0xFFC71585);
	public static ArgbColor MidnightBlue = new ArgbColor(0xFF191970);
	public static ArgbColor MintCream = new ArgbColor(0xFFF5FFFA);
	public static ArgbColor MistyRose = new ArgbColor(0xFFFFE4E1);
	public static ArgbColor Moccasin = new ArgbColor(0xFFFFE4B5);
	public static ArgbColor NavajoWhite = new ArgbColor(0xFFFFDEAD);
	public static ArgbColor Navy = new ArgbColor(0xFF000080);
	public static ArgbColor OldLace = new ArgbColor(0xFFFDF5E6);
	public static ArgbColor Olive = new ArgbColor(0xFF808000);
	public static ArgbColor OliveDrab = new ArgbColor(0xFF6B8E23);
	public static ArgbColor Orange = new ArgbColor(0xFFFFA500);
	public static ArgbColor OrangeRed = new ArgbColor(0xFFFF4500);
	public static ArgbColor Orchid = new ArgbColor(0xFFDA70D6);
	public static ArgbColor PaleGoldenrod = new ArgbColor(0xFFEEE8AA);
	public static ArgbColor PaleGreen = new ArgbColor(0xFF98FB98);
	public static ArgbColor PaleTurquoise = new ArgbColor(0xFFAFEEEE);
	public static ArgbColor PaleVioletRed = new ArgbColor(0xFFDB7093);
	public static ArgbColor PapayaWhip = new ArgbColor(0xFFFFEFD5);
	public static ArgbColor PeachPuff = new ArgbColor(0xFFFFDAB9);
	public static ArgbColor Peru = new ArgbColor(0xFFCD853F);
	public static ArgbColor Pink = new ArgbColor(0xFFFFC0CB);
	public static ArgbColor Plum = new ArgbColor(0xFFDDA0DD);
	public static ArgbColor PowderBlue = new ArgbColor(0xFFB0E0E6);
	public static ArgbColor Purple = new ArgbColor(0xFF800080);
	public static ArgbColor Red = new ArgbColor(0xFFFF0000);
	public static ArgbColor RosyBrown = new ArgbColor(0xFFBC8F8F);
	public static ArgbColor RoyalBlue = new ArgbColor(0xFF4169E1);
	public static ArgbColor SaddleBrown = new ArgbColor(0xFF8B4513);
	public static ArgbColor Salmon = new ArgbColor(0xFFFA8072);
	public static ArgbColor SandyBrown = new ArgbColor(0xFFF4A460);
	public static ArgbColor SeaGreen = new ArgbColor(0xFF2E8B57);
	public static ArgbColor SeaShell = new ArgbColor(0xFFFFF5EE);
	public static ArgbColor Sienna = new ArgbColor(0xFFA0522D);
	public static ArgbColor Silver = new ArgbColor(0xFFC0C0C0);
	public static ArgbColor SkyBlue = new ArgbColor(0xFF87CEEB);
	public static ArgbColor SlateBlue = new ArgbColor(0xFF6A5ACD);
	public static ArgbColor SlateGray = new ArgbColor(0xFF708090);
	public static ArgbColor Snow = new ArgbColor(0xFFFFFAFA);
	public static ArgbColor SpringGreen = new ArgbColor(0xFF00FF7F);
	public static ArgbColor SteelBlue = new ArgbColor(0xFF4682B4);
	public static ArgbColor Tan = new ArgbColor(0xFFD2B48C);
	public static ArgbColor Teal = new ArgbColor(0xFF008080);
	public static ArgbColor Thistle = new ArgbColor(0xFFD8BFD8);
	public static ArgbColor Tomato = new ArgbColor(0xFFFF6347);
	public static ArgbColor Turquoise = new ArgbColor(0xFF40E0D0);
	public static ArgbColor Violet = new ArgbColor(0xFFEE82EE);
	public static ArgbColor Wheat = new ArgbColor(0xFFF5DEB3);
	public static ArgbColor White = new ArgbColor(0xFFFFFFFF);
	public static ArgbColor WhiteSmoke = new ArgbColor(0xFFF5F5F5);
	public static ArgbColor Yellow = new ArgbColor(0xFFFFFF00);
	public static ArgbColor YellowGreen = new ArgbColor(0xFF9ACD32);
	/**
	 * Alpha 0 with white channels; isTransparent still returns false for this one, because it
	 * tests for an all-zero int.
	 */
	public static ArgbColor TransparentWhite = new ArgbColor(0x00FFFFFF);
	public static ArgbColor TransparentBlack = new ArgbColor(0x00000000);
	
	/**
	 * Layout is alpha in bits 24 to 31, red in 16 to 23, green in 8 to 15 and blue in 0 to 7; the
	 * single-int constructor stores the value unchanged.
	 */
	private int argb;
	
	////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////
	
	public ArgbColor(int argb)
	{
		this.argb = argb;
	}
	
	/**
	 * Constructor
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public ArgbColor(int red, int green, int blue)
	{
		// Supplies alpha 0xFF, so every color built from three channels is fully opaque.
		this(0xFF, red, green, blue);
	}
	
	/**
	 * Constructor
	 * 
	 * @param aArg
	 * @param red
	 * @param green
	 * @param blue
	 */
	public ArgbColor(int aArg, int red, int green, int blue)
	{
		// Masking keeps only the low 8 bits, so out-of-range input wraps instead of throwing: 256
		// becomes 0, 300 becomes 44 and -1 becomes 255.
		int a = aArg & 0xFF;
		int r = red & 0xFF;
		int g = green & 0xFF;
		int b = blue & 0xFF;
		
		// Example: a=0x80, r=0x12, g=0x34, b=0x56 gives 0x80123456. Any alpha of 0x80 or more sets
		// the sign bit, so the stored int is negative; the getters mask after shifting and still
		// read the right bytes.
		this.argb =
			(a << 24) |
			(r << 16) |
			(g << 8) |
			(b << 0);
	}
	
	/**
	 * Constructor
	 */
	public ArgbColor(int alpha, ArgbColor value)
	{
		// Keeps the red, green and blue of value and replaces only its alpha; a null value throws
		// NullPointerException when the getters are called.
		this(alpha, value.getRed(), value.getGreen(), value.getBlue());
	}
	
	////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////
	
	public static ArgbColor fromRgb(int r, int g, int b)
	{
		// Same as the three-channel constructor, so the result is opaque.
		return new ArgbColor(r, g, b);
	}
	
	public static ArgbColor fromArgb(int a, int r, int g, int b)
	{
		return new ArgbColor(a, r, g, b);
	}
	
	/**
	 * Only the foreground alpha is used; the background's alpha is ignored and the result always
	 * has alpha 0xFF.
	 */
	public static ArgbColor blend(ArgbColor foreColor, ArgbColor backColor)
	{
		// Example: a foreground with alpha 128 and red 255 over a background with red 0 gives
		// alpha 128/255, beta 127/255, and red 255*128/255 + 0 = 128.
		double alpha = (double)foreColor.getAlpha() / 255.0;
		double beta = 1.0 - alpha;

		int r = (int)MathUtils.round(foreColor.getRed() * alpha + backColor.getRed() * beta);
		int g = (int)MathUtils.round(foreColor.getGreen() * alpha + backColor.getGreen() * beta);
		int b = (int)MathUtils.round(foreColor.getBlue() * alpha + backColor.getBlue() * beta);

		// Channels are masked again by the constructor, so a rounded value outside 0 to 255 would
		// wrap.
		return new ArgbColor(0xFF, r, g, b);
	}
	
	public static ArgbColor fromAwtColor(Color color)
	{
		return ColorConverter.toColorValue(color);
	}
	
	public static boolean sameColor(ArgbColor obj1, ArgbColor obj2)
	{
		// The reference check comes first, so a color always equals itself. After it, a null on
		// either side gives false. Otherwise the two packed ints are compared, so colors that
		// differ only in alpha are not equal.
		boolean result = true;
		
		if (Equality.isSameReference(obj1, obj2))
			return true;
		
		if (Equality.<ArgbColor>isSameReference(null, obj1))
			return false;
		
		if (Equality.<ArgbColor>isSameReference(null, obj2))
			return false;
		
		if (obj1.argb != obj2.argb)
			result = false;
		
		return result;
	}
	
	////////////////////////////////////////////////////////////////////
	// Properties 
	////////////////////////////////////////////////////////////////////
	
	public Color toAwtColor()
	{
		return ColorConverter.toAwtColor(this);
	}
	
	public int getAlpha()
	{
		// The shift is arithmetic and fills with the sign bit, so the mask is needed: 0xFF000000
		// >> 24 is -1, and -1 & 0xFF is 255.
		return (this.argb >> 24) & 0xFF;
	}
	
	public int getRed()
	{
		return (this.argb >> 16) & 0xFF;
	}
	
	public int getGreen()
	{
		return (this.argb >> 8) & 0xFF;
	}
	
	public int getBlue()
	{
		return (this.argb >> 0) & 0xFF;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false without calling sameColor.
		if (obj instanceof ArgbColor)
			return ArgbColor.sameColor(this, (ArgbColor)obj);
		else
			return false;
	}

	/**
	 * @return the color
	 */
	public int getArgb()
	{
		return argb;
	}
	
	public boolean isTransparent()
	{
		// Only the exact value 0x00000000 counts. A color with alpha 0 and any nonzero channel
		// returns false.
		return (argb == 0x00000000);
	}

	@Override
	public int hashCode()
	{
		// Returns the packed int, so two colors equal under sameColor always hash alike.
		return argb;
	}

	@Override
	public String toString()
	{
		// Puts the packed value, formatted by ValueFormats.formatHex8 with alpha included, inside
		// the DrColor [ ] text.
		return MessageFormatter.format("DrColor [{0}]", new Object[] { ValueFormats.formatHex8(this.argb) });
	}
}

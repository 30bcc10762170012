package pdf;

/**
 * Mapper for symbol characters
 */
public class SymbolFontUtil
{
	/**
	 * Removes the private use offset from a symbol char.
	 * 
	 * @param c
	 * @return
	 */
	public static char unmapSymbolChar(char c)
	{
		// Only chars in 0xF020..0xF0FF are shifted, e.g. 0xF041 becomes 0x41. All other chars pass
		// through unchanged.
		return SymbolFontUtil.isPrivateUseChar(c)? (char)(c - 0xF000) : c;
	}
	
	/**
	 * Check if this is a symbol font.
	 * 
	 * @param fontName
	 * @return
	 */
	public static boolean isSymbolFont(String fontName)
	{
		// Case-sensitive substring match, so "Wingdings 2" also counts. A null name throws.
		return
			fontName.indexOf("Symbol") >= 0 ||
			fontName.indexOf("Webdings") >= 0 ||
			fontName.indexOf("Wingdings") >= 0 ||
			fontName.indexOf("Dingbats") >= 0;
	}
	
	public static String mapFontName(String fontName)
	{
		if ("Helv".equals(fontName))
			return "Arial";
		
		else if ("Tms Rmn".equals(fontName))
			return "Times New Roman";
		
		else if ("MS Serif".equals(fontName))
			return "Times New Roman";
		
		else if ("MS Sans Serif".equals(fontName))
			return "Microsoft Sans Serif";
		
		else if ("Courier".equals(fontName))
			return "Courier New";
		
		return fontName;
	}
	
	/**
	 * Check if special character.
	 * 
	 * @param chr
	 * @return
	 */
	public static boolean isPrivateUseChar(char chr)
	{
		// The range starts at 0xF020, so 0xF000..0xF01F are not treated as symbol chars.
		return (chr >= 0xf020 && chr <= 0xf0ff);
	}
	
	/**
	 * Map char to private use char.
	 * 
	 * @param chr
	 * @return
	 */
	public static char mapToPrivateUse(char chr)
	{
		// No range check is done. Results above 0xFFFF wrap when cast to char.
		return (char)(chr + 0xF000);
	}
	
	/**
	 * Removes the private use offset from every symbol char of the string.
	 * 
	 * @param str
	 * @return
	 */
	public static String unmapSymbolString(String str)
	{
		StringBuilder buff = new StringBuilder(str.length());
		
		for (int i = 0; i < str.length(); i++)
		{
			char chr = str.charAt(i);
			buff.append(unmapSymbolChar(chr));
		}
		
		return buff.toString();
	}

	/**
	 * Moves every char of the string that a symbol font holds (0x20..0xFF) into the private use
	 * range, e.g. 0x41 becomes 0xF041; the reverse of unmapSymbolString. Other chars are kept.
	 */
	public static String mapStringToPrivateUse(String str)
	{
		StringBuilder buff = new StringBuilder(str.length());

		for (int i = 0; i < str.length(); i++)
		{
			char chr = str.charAt(i);
			buff.append(chr >= 0x20 && chr <= 0xff ? mapToPrivateUse(chr) : chr);
		}

		return buff.toString();
	}
}

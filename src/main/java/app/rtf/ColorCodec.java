/*
 * Converts WordML color strings to ArgbColor values and back. parseColor splits the input with one
 * regular expression and takes the first branch whose capture group has text. formatColor looks at
 * the color's alpha and channels to choose an output form. Both methods share the keyword table
 * and the alpha-239 form, in which red holds the mode keyword, green the operation and blue the
 * number, so a string such as fill darken(50) survives a round trip.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringBuilderUtil;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

/**
 * WordML <-------> ArgbColor conversions needed during import/export.
 */
class ColorCodec
{
	/**
	 * Alternatives are tried left to right, so a bare six-digit hex string is taken by group 6
	 * before the letters branch of groups 7 and 8 can claim it; group 2 wraps the mode, operation
	 * and number held in groups 3, 4 and 5.
	 */
	private static PatternReplacer colorPattern = new PatternReplacer("^((([a-z]+) ([a-z]+)\\((\\d+)\\))|([0-9a-f]{6})|(([a-z]+).*)|(#([0-9a-f]{6}).*)|(#([0-9a-f]{3}).*))$", 66);
	/**
	 * Positions 0 to 2 are mode keywords and 3 to 5 are operation keywords; both methods rely on
	 * these positions, so reordering the entries changes parsed colors.
	 */
	private static final StringIndexMap colorKeywords = new StringIndexMap("fill", "lineOrFill", "shadow", "darken", "lighten", "add");

	/**
	 * Interpret a WordML color description and return the corresponding color.
	 */
	static ArgbColor parseColor(String color)
	{
		int i;
		PathSegment colorPieces = colorPattern.match(color);
		String prefix = colorPieces.groups().group2(2).getText();
		String namedColor = colorPieces.groups().group2(8).getText();
		String hex6d = colorPieces.groups().group2(6).getText();
		String hex6b = colorPieces.groups().group2(10).getText();
		String hex3b = colorPieces.groups().group2(12).getText();
		if (StringUtil.hasText(prefix))
		{
			int mode;
			// For example fill darken(50) gives mode 240 here, operation 1 below and argument 50,
			// returning ArgbColor(239, 240, 1, 50); an operation word in the mode slot, or a mode
			// word in the operation slot, throws.
			switch (colorKeywords.indexOf(colorPieces.groups().group2(3).getText()))
			{
				case 0:
					mode = 240;
					break;
				case 1:
					mode = 241;
					break;
				case 2:
					mode = 243;
					break;
				default:
					throw new IllegalStateException(unknownImportMessage(color));
			}
			switch (colorKeywords.indexOf(colorPieces.groups().group2(4).getText()))
			{
				case 3:
					i = 1;
					break;
				case 4:
					i = 2;
					break;
				case 5:
					i = 3;
					break;
				default:
					throw new IllegalStateException(unknownImportMessage(color));
			}
			return new ArgbColor(239, mode, i, ValueFormats.parseIntTrimmed(colorPieces.groups().group2(5).getText()));
		}
		if (StringUtil.hasText(namedColor))
		{
			if ("window".equals(namedColor))
			{
				return new ArgbColor(239, 17, 0, 0);
			}
			if ("windowText".equals(namedColor))
			{
				return ArgbColor.Black;
			}
			if ("this".equals(namedColor))
			{
				return ArgbColor.TransparentBlack;
			}
			return ColorNameTable.fromName(namedColor);
		}
		if (StringUtil.hasText(hex6d))
		{
			return FormatUtils.parseColor(hex6d);
		}
		else if (StringUtil.hasText(hex6b))
		{
			return FormatUtils.parseColor(hex6b);
		}
		else if (StringUtil.hasText(hex3b))
		{
			StringBuilder sb = new StringBuilder(6);
			// Each digit is doubled, so abc becomes aabbcc before the six-digit parse.
			for (i = 0; i < hex3b.length(); ++i)
			{
				char c = hex3b.charAt(i);
				sb.append(c);
				sb.append(c);
			}
			return FormatUtils.parseColor(sb.toString());
		}
		throw new IllegalStateException(unknownImportMessage(color));
	}

	private static String toHex(int component)
	{
		return ValueFormats.formatLowerHex2(component);
	}

	static String toWordMl(ArgbColor color)
	{
		return formatColor(color, true, false);
	}

	/**
	 * Converts an ArgbColor to the corresponding WordML color description.
	 */
	static String formatColor(ArgbColor source, boolean allowHashShorthand, boolean allowUppercase)
	{
		if (source.isTransparent())
		{
			return "this";
		}
		else if (source.getAlpha() == 239)
		{
			StringBuilder sb = new StringBuilder();
			String modeName;
			switch (source.getRed())
			{
				case 240:
					modeName = "fill";
					break;
				case 241:
					modeName = "lineOrFill";
					break;
				case 243:
					modeName = "shadow";
					break;
				case 244:
					return null;
				case 247:
					return null;
				case 17:
					sb.append("window");
					return sb.toString();
				default:
					throw new IllegalStateException(unknownExportMessage(source));
			}
			sb.append(modeName).append(' ');
			switch (source.getGreen())
			{
				case 1:
					modeName = "darken";
					break;
				case 2:
					modeName = "lighten";
					break;
				case 3:
					modeName = "add";
					break;
				default:
					throw new IllegalStateException(unknownExportMessage(source));
			}
			sb.append(modeName);
			StringBuilderUtil.appendFormat(sb, "({0})", source.getBlue());
			return sb.toString();
		}

		String name = ColorNameTable.toName(source);
		if (!"".equals(name))
		{
			return name;
		}

		// Shorthand needs full alpha and each channel made of two equal hex digits; (255, 170,
		// 187, 204) passes because 170 is 10 times 16 plus 10, and it becomes #abc.
		if (allowHashShorthand && source.getAlpha() == 255 && isRepeatedHex(source.getRed()) && isRepeatedHex(source.getGreen()) && isRepeatedHex(source.getBlue()))
		{
			return MessageFormatter.format("#{0}{1}{2}", hexDigit(source.getRed()), hexDigit(source.getGreen()), hexDigit(source.getBlue()));
		}

		String color = MessageFormatter.format("#{0}{1}{2}", toHex(source.getRed()), toHex(source.getGreen()), toHex(source.getBlue()));
		if (allowUppercase)
		{
			return color.toUpperCase();
		}
		return color;
	}

	private static String hexDigit(int component)
	{
		return ValueFormats.formatLowerHex(component % 16);
	}

	private static String unknownExportMessage(ArgbColor color)
	{
		return MessageFormatter.format("Unknown color type encountered during WordML export - {0}.", color.toString());
	}

	private static String unknownImportMessage(String color)
	{
		return MessageFormatter.format("Unknown color type encountered during WordML import - {0}.", color);
	}

	/**
	 * Indicates whether all parts of a hex color value are repeated (i.e. "AA" or "BB", but
	 * not "AB").
	 */
	private static boolean isRepeatedHex(int value)
	{
		// For 170 the quotient and remainder are both 10, giving true; for 171 they are 10 and 11,
		// giving false.
		return value / 16 == value % 16;
	}
}

/*
 * Writes the document's styles as an RTF \stylesheet group, one nested group per style.
 * writeStylesheet stores the context for the private writers. Then, for each style, it writes the
 * type keyword with the unique id, the optional relation and flag keywords, the style's own
 * formatting, and its name followed by any aliases. Styles of type 4 and those with unique id 11
 * or 12 are left out.
 */
package app.rtf;

import pdf.StringUtil;

class StylesheetWriter
{

	private ParseContext context;

	/**
	 * Types 1, 2 and 3 map to the paragraph, character and table keywords; any other type throws.
	 */
	private static String styleTypeName(int type)
	{
		switch (type)
		{
		case 1:
			return "\\s";

		case 2:
			return "\\*\\cs";

		case 3:
			return "\\*\\ts";
		}
		throw new IllegalStateException("Unexpected style type.");
	}

	private void writeCharacterStyle(Style po)
	{
		FormatProperties p = po.buildCharacterProps(0);
		context.getTextHandler().writeWith(p, false);
	}

	/**
	 * Paragraph properties are written before character properties.
	 */
	private void writeParagraphStyle(Style po)
	{
		SectionProperties2 p = po.buildParagraphProps(2);
		context.getControlHandler().writeParagraph(p, false, false);
		FormatProperties c = po.buildCharacterProps(0);
		context.getTextHandler().writeWith(c, false);
	}

	/**
	 * Table styles get no formatting, only the keywords and name written by writeStylesheet.
	 */
	private void writeTableStyle(Style po)
	{
	}

	void writeStylesheet(ParseContext writer)
	{
		// Assigned before the loop because the private writers read context.
		context = writer;
		context.getStyleStack().newline();
		context.getStyleStack().openControl("\\stylesheet");
		StyleCollection styles = writer.getRootDocument().getBulletStyles();
		for (int i = 0; i < styles.getCount(); i++)
		{
			Style po = styles.get(i);
			// Skipped before styleTypeName is called, so type 4 never reaches the unexpected-type
			// exception.
			if (po.getType() == 4 || po.getUniqueId() == 12 || po.getUniqueId() == 11)
			{
				continue;
			}
			context.getStyleStack().newline();
			context.getStyleStack().openGroup();
			context.getStyleStack().writeNamedInt(styleTypeName(po.getType()), po.getUniqueId());
			if (po.getType() == 2)
			{
				context.getStyleStack().writeGroupText("\\additive");
			}
			// 4095 means no style, so \sbasedon, \snext and \slink are written only for other
			// values.
			if (po.getBaseIndex() != 4095)
			{
				context.getStyleStack().writeNamedInt("\\sbasedon", po.getBaseIndex());
			}
			if (po.getType() == 1 && po.getNextIndex() != 4095)
			{
				context.getStyleStack().writeNamedInt("\\snext", po.getNextIndex());
			}
			if (po.isHidden())
			{
				context.getStyleStack().writeGroupText("\\sautoupd");
			}
			if (po.isQuickStyleSet())
			{
				context.getStyleStack().writeGroupText("\\shidden");
			}
			if (po.getLinkIndex() != 4095)
			{
				context.getStyleStack().writeNamedInt("\\slink", po.getLinkIndex());
			}
			if (po.isSemiHidden())
			{
				context.getStyleStack().writeGroupText("\\slocked");
			}
			if (po.getKeepLines())
			{
				context.getStyleStack().writeGroupText("\\spersonal");
			}
			if (po.isQFormat())
			{
				context.getStyleStack().writeGroupText("\\scompose");
			}
			if (po.isPersonal())
			{
				context.getStyleStack().writeGroupText("\\sreply");
			}
			if (po.getIndent() != 0)
			{
				context.getStyleStack().writeNamedInt("\\styrsid", po.getIndent());
			}
			if (po.isLocked())
			{
				context.getStyleStack().writeGroupText("\\ssemihidden");
			}
			if (po.isUnhideWhenUsed())
			{
				context.getStyleStack().writeGroupText("\\sqformat");
			}
			// An outline level of 99 writes no \spriority.
			if (po.getOutlineLevel() != 99)
			{
				context.getStyleStack().writeNamedInt("\\spriority", po.getOutlineLevel());
			}
			if (po.isAutoRedefine())
			{
				context.getStyleStack().writeGroupText("\\sunhideused");
			}
			switch (po.getType())
			{
			case 1:
				writeParagraphStyle(po);
				break;

			case 2:
				writeCharacterStyle(po);
				break;

			case 3:
				writeTableStyle(po);
				break;

			default:
				throw new IllegalStateException("Unexpected style type.");
			}
			// The name comes from toTableStyleId, and aliases follow after a comma only when
			// buildNameList returns text (aliases "x" give name,x); endStatement then closes the
			// entry.
			context.getStyleStack().writeText(TableStyleMaps.toTableStyleId(po.getStyleCode(), po.getName()));
			String s1 = po.getDocument().buildNameList(po, false);
			if (StringUtil.hasText(s1))
			{
				context.getStyleStack().writeText(",");
				context.getStyleStack().writeText(s1);
			}
			context.getStyleStack().endStatement();
			context.getStyleStack().closeGroup();
		}

		context.getStyleStack().closeGroup();
		context.getStyleStack().newline();
	}
}

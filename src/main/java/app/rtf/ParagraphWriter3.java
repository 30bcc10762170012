/*
 * Writes a paragraph's formatting properties as a w:pPr element in one of two XML dialects, chosen
 * by writer.isOpen(): camel-case names such as w:numPr and w:firstLine, or hyphenated names such
 * as w:listPr and w:first-line. writeParagraph is the entry point. It hands the property set to
 * writePropertyElements, which gathers each known property id into a local slot and then writes
 * the slots in a fixed order, with tab stops written by writeTabs. When the paragraph carries a
 * revision, the properties are written twice around a w:pPrChange element.
 */
package app.rtf;

import pdf.StringUtil;

class ParagraphWriter3
{
	/**
	 * Writes nothing for a null or empty list. Otherwise it writes one w:tab per stop, in list
	 * order, inside w:tabs.
	 */
	private static void writeTabs(TabStopList tabs, XmlWriter2 writer)
	{
		if (tabs == null || tabs.size() == 0)
			return;

		ElementWriter main = writer.getWriter();
		main.startElement("w:tabs");

		for(int i = 0; i < tabs.size(); i++)
		{
			LengthValue tab = tabs.getTabStop(i);

			String leader = StyleValueMapper.leaderName(tab.getLeader(), writer.isOpen());
			// A leader that maps to "none" is passed as null instead of as the literal name.
			if ("none".equals(leader))
				leader = null;

			main.writeElementIfNotEmpty("w:tab", "w:val", StyleValueMapper.tabAlignmentName(tab.getAlignment(), 
					writer.isOpen()), "w:leader", leader, "w:pos", tab.getPosition());
		}
		main.endElement();
	}

	static void writeParagraphProperties(ContentContext paragraph, XmlWriter2 writer)
	{
		// On success writeParagraph returns with its outer w:pPr still open, so this close must
		// follow exactly when it returns true.
		if (writeParagraph(paragraph, writer))
			writer.getWriter().endElement();
	}

	/**
	 * Returns false without writing anything when no property counts. writeParent decides whether
	 * this method opens w:pPr itself, and writeInPrevious makes it leave out id 1125.
	 */
	private static boolean writePropertyElements(NodeAttributes content, boolean writeParent, XmlWriter2 writer, boolean writeInPrevious)
	{
		boolean useCamelCase = writer.isOpen();
		ElementWriter main = writer.getWriter();

		// Number of properties that produce output; unknown or suppressed ones are not counted.
		int styleIndex = 0;

		Object widowControl = null;
		String styleId = null;
		Object keepNext = null;
		Object keepLines = null;
		Object pageBreakBefore = null;

		String dropCapHorizontalAlign = null;
		String dropCapVerticalAlign = null;
		String dropCap = null;
		Object dropCapLines = null;
		Object dropCapWidth = null;
		Object dropCapHeight = null;
		String frameHRule = null;
		Object dropCapHorizontalSpacing = null;
		Object dropCapVerticalSpacing = null;
		String dropCapWrap = null;
		String dropCapVerticalAnchor = null;
		String dropCapHorizontalAnchor = null;
		Object dropCapHorizontalPosition = null;
		Object dropCapVerticalPosition = null;
		Object anchorLock = null;

		Object listLevel = null;
		Object listId = null;
		CellProperties rowNumber = null;

		LineStyle borderTop = null;
		LineStyle borderLeft = null;
		LineStyle borderBottom = null;
		LineStyle borderRight = null;
		LineStyle borderBetween = null;
		LineStyle borderBar = null;

		ShadingSpec shading = null;
		TabStopList spaces = null;

		Object suppressLineNumbers = null;
		Object suppressAutoHyphens = null;
		Object kinsoku = null;
		Object wordWrap = null;
		Object overflowPunct = null;
		Object topLinePunct = null;
		Object autoSpaceDE = null;
		Object autoSpaceDN = null;
		Object bidi = null;
		Object adjustRightInd = null;
		Object snapToGrid = null;

		Object spacingBefore = null;
		Object spacingBeforeAuto = null;
		Object spacingAfter = null;
		Object spacingAfterAuto = null;
		Object spacingLine = null;
		String lineRule = null;

		Object indentationLeftValue = null;
		Object indentationRightValue = null;
		Integer hangingIndentationValue = null;
		Object firstLineIndentationValue = null;

		Object contextualSpacing = null;
		Object suppressOverlap = null;
		String justification = null;
		String textDirection = null;
		String textAlignment = null;
		Integer outlineLevel = null;

		// Values are cast according to their id, so a value of the wrong type for its id raises a
		// ClassCastException.
		for(int i = 0; i < content.size(); i++)
		{
			int propertyId = content.getKeyAt(i);
			Object value = content.getValueAt(i);

			// Each entry is counted here and taken back out when it yields nothing. For ids 1000
			// with value 0, then 1020, then an unknown id, the count runs 1, 0, 1, 2, 1, so w:pPr
			// is written holding only w:jc.
			styleIndex++;
			switch(propertyId)
			{
				case 1000:
				{
					Integer styleIdValue = (Integer)value;
					if (styleIdValue.intValue() != 0)
						styleId = writer.getStringValue(styleIdValue.intValue());
					else
					{
						styleIndex--;
						styleId = null;
					}

					// A nonzero style id is still dropped when the bullet style at that index has
					// type 4 or the main writer is empty. The type is looked up only when a name
					// was found.
					if (styleId != null && (writer.getFormat().getBulletStyles().getStyleByIndex(
						styleIdValue.intValue(), false).getType() == 4 || main.isEmpty()))
					{
						styleIndex--;
						styleId = null;
					}
					break;
				}

				case 1020:
					justification = StyleValueMapper.justificationName(((Integer)value).intValue());
					break;

				case 1022:
					contextualSpacing = value;
					break;

				case 1030:
					suppressOverlap = value;
					break;

				case 1040:
					keepLines = value;
					break;

				case 1050:
					keepNext = value;
					break;

				case 1060:
					pageBreakBefore = value;
					break;

				case 1070:
					kinsoku = value;
					break;

				case 1080:
					wordWrap = value;
					break;

				case 1090:
					overflowPunct = value;
					break;

				case 1100:
					topLinePunct = value;
					break;

				case 1110:
					listLevel = value;
					break;

				case 1120:
					listId = value;
					break;

				case 1125:
					// In the nested revision write the value is ignored. Otherwise it is kept only
					// when it has formatting.
					if (!writeInPrevious)
					{
						rowNumber = (CellProperties)value;
						if (!rowNumber.hasFormatting())
						{
							styleIndex--;
							rowNumber = null;
						}
					}
					break;

				case 1130:
					suppressLineNumbers = value;
					break;

				case 1140:
					spaces = (TabStopList)value;
					break;

				case 1150:
					indentationRightValue = value;
					break;

				case 1160:
					indentationLeftValue = value;
					break;

				// For example, -360 is written as w:hanging 360 with no w:firstLine, while 360
				// goes to w:firstLine unchanged.
				case 1170:
					// A negative first-line indent is written as a hanging indent.
					if (((Integer)value).intValue() < 0)
						hangingIndentationValue = -((Integer)value).intValue();
					else
						firstLineIndentationValue = value;
					break;

				case 1180:
					spacingLine = value;
					break;

				case 1190:
					lineRule = StyleValueMapper.lineHeightRuleName(((Integer)value).intValue(), useCamelCase);
					break;

				case 1200:
					spacingBefore = value;
					break;

				case 1210:
					spacingBeforeAuto = value;
					break;

				case 1220:
					spacingAfter = value;
					break;

				case 1230:
					spacingAfterAuto = value;
					break;

				case 1240:
					autoSpaceDE = value;
					break;

				case 1250:
					autoSpaceDN = value;
					break;

				case 1260:
					snapToGrid = value;
					break;

				case 1270:
					adjustRightInd = value;
					break;

				case 1280:
					outlineLevel = (Integer)value;
					break;

				case 1290:
					dropCapHorizontalAlign = StyleValueMapper.horizontalPositionName(((Integer)value).intValue());
					break;

				case 1292:
					dropCapHorizontalPosition = value;
					break;

				case 1300:
					dropCapVerticalAlign = StyleValueMapper.verticalPositionName(((Integer)value).intValue());
					break;

				case 1302:
					dropCapVerticalPosition = value;
					break;

				case 1310:
					dropCapWidth = value;
					break;

				case 1320:
					dropCapHorizontalAnchor = StyleValueMapper.anchorName(((Integer)value).intValue());
					break;

				case 1330:
					dropCapVerticalAnchor = StyleValueMapper.verticalAnchorName(((Integer)value).intValue());
					break;

				case 1340:
					dropCapWrap = StyleValueMapper.wrapName(((Integer)value).intValue(), useCamelCase);
					break;

				case 1350:
					borderTop = (LineStyle)value;
					break;

				case 1360:
					borderLeft = (LineStyle)value;
					break;

				case 1370:
					borderBottom = (LineStyle)value;
					break;

				case 1380:
					borderRight = (LineStyle)value;
					break;

				case 1390:
					borderBetween = (LineStyle)value;
					break;

				case 1400:
					borderBar = (LineStyle)value;
					break;

				case 1410:
					suppressAutoHyphens = value;
					break;

				case 1420:
					dropCapHeight = value;
					break;

				case 1430:
					frameHRule = StyleValueMapper.heightRuleName(((Integer)value).intValue(), useCamelCase);
					break;

				case 1440:
					dropCap = StyleValueMapper.frameTypeName(((Integer)value).intValue());
					break;

				case 1450:
					dropCapLines = value;
					break;

				case 1460:
					shading = (ShadingSpec)value;
					break;

				case 1470:
					widowControl = value;
					break;

				case 1480:
					textDirection = TableStyleMaps.textDirectionName(((Integer)value).intValue(), 
						useCamelCase);
					break;

				case 1490:
					dropCapVerticalSpacing = value;
					break;

				case 1500:
					dropCapHorizontalSpacing = value;
					break;

				case 1510:
					textAlignment = StyleValueMapper.verticalAlignName(((Integer)value).intValue());
					break;

				case 1520:
					anchorLock = value;
					break;

				case 1560:
					bidi = value;
					break;

				default:
					styleIndex--;
					break;
			}
		}

		// With nothing counted, no w:pPr is opened, so the caller must not close one.
		if (styleIndex == 0)
			return false;

		if (writeParent)
			main.startElement("w:pPr");

		// The order of these calls fixes the child order in the output, so moving one changes the
		// XML produced.
		main.writeStringElement("w:pStyle", styleId);
		main.writeValue("w:keepNext", keepNext);
		main.writeValue("w:keepLines", keepLines);
		main.writeValue("w:pageBreakBefore", pageBreakBefore);

		// In both frame arrays an alignment replaces the absolute position: when xAlign or yAlign
		// has text, the matching w:x or w:y value is passed as null.
		Object[] frameArray;
		if (useCamelCase)
		{
			frameArray = new Object[] { "w:dropCap", dropCap, "w:lines",
					dropCapLines, "w:w", dropCapWidth, "w:h", dropCapHeight,
					"w:hRule", frameHRule, "w:hSpace", dropCapHorizontalSpacing,
					"w:vSpace", dropCapVerticalSpacing, "w:wrap",
					dropCapWrap, "w:vAnchor",
					dropCapVerticalAnchor, "w:hAnchor",
					dropCapHorizontalAnchor, "w:x",
					StringUtil.hasText(dropCapHorizontalAlign) ? 
					null : dropCapHorizontalPosition, "w:xAlign",
					dropCapHorizontalAlign, "w:y",
					StringUtil.hasText(dropCapVerticalAlign) ? 
					null : dropCapVerticalPosition, "w:yAlign",
					dropCapVerticalAlign, "w:anchorLock",
					anchorLock };
		}
		else
		{
			frameArray = new Object[] { "w:drop-cap", dropCap, "w:lines",
					dropCapLines, "w:w", dropCapWidth, "w:h", dropCapHeight,
					"w:h-rule", frameHRule, "w:hspace",
					dropCapHorizontalSpacing, "w:vspace",
					dropCapVerticalSpacing, "w:wrap", 
					dropCapWrap, "w:vanchor", dropCapVerticalAnchor,
					"w:hanchor", dropCapHorizontalAnchor, "w:x", 
					StringUtil.hasText(dropCapHorizontalAlign) ? 
					null : dropCapHorizontalPosition, "w:x-align", 
					dropCapHorizontalAlign, "w:y",
					StringUtil.hasText(dropCapVerticalAlign) ? 
					null : dropCapVerticalPosition, "w:y-align", 
					dropCapVerticalAlign, "w:anchor-lock",
					anchorLock };
		}
		main.writeElementIfNotEmpty("w:framePr", frameArray);

		main.writeValue("w:widowControl", widowControl);

		boolean hasListLevel = listLevel != null;
		boolean hasListId = listId != null;
		// Only reached outside OOXML, where the writer must be a WordMlWriter or the cast
		// fails.
		String fontName = useCamelCase ? null : ((WordMlWriter)writer).getListText();
		String fontId = useCamelCase ? null : ((WordMlWriter)writer).getListFont();
		boolean hasRowNumber = rowNumber != null && rowNumber.hasFormatting();

		// In the hyphenated dialect, list text or list font alone is enough to open the list
		// element, even with no level or id.
		if (hasListLevel || hasListId || hasRowNumber || fontName != null || fontId != null)
		{
			main.startElement(useCamelCase ? "w:numPr" : "w:listPr");

			if (hasListLevel)
				main.writeValue("w:ilvl", listLevel);

			// The list id goes to w:numId in the camel-case dialect and to w:ilfo in the
			// hyphenated one.
			if (hasListId)
				main.writeValue(useCamelCase ? "w:numId" : "w:ilfo", listId);

			if (fontName != null)
				main.writeStringElement("wx:t", fontName);

			if (fontId != null)
				main.writeStringElement("wx:font", fontId);

			if (hasRowNumber)
				main.writeSection(rowNumber, writer.getLevel());

			main.endElement();
		}

		main.writeValue(useCamelCase ? "w:suppressLineNumbers" : "w:supressLineNumbers", 
			suppressLineNumbers);

		main.writeChildElements("w:pBdr", "w:top", borderTop, "w:left", borderLeft,
		"w:bottom", borderBottom, "w:right", borderRight,
		"w:between", borderBetween, "w:bar", borderBar);

		main.writeFlag(shading);

		writeTabs(spaces, writer);

		main.writeValue("w:suppressAutoHyphens", suppressAutoHyphens);
		main.writeValue("w:kinsoku", kinsoku);
		main.writeValue("w:wordWrap", wordWrap);
		main.writeValue("w:overflowPunct", overflowPunct);
		main.writeValue("w:topLinePunct", topLinePunct);
		main.writeValue("w:autoSpaceDE", autoSpaceDE);
		main.writeValue("w:autoSpaceDN", autoSpaceDN);
		main.writeValue("w:bidi", bidi);
		main.writeValue("w:adjustRightInd", adjustRightInd);
		main.writeValue("w:snapToGrid", snapToGrid);

		main.writeElementIfNotEmpty("w:spacing", 
			"w:before", spacingBefore, 
			useCamelCase ? "w:beforeAutospacing" : "w:before-autospacing", spacingBeforeAuto, 
			"w:after", spacingAfter, 
			useCamelCase ? "w:afterAutospacing" : "w:after-autospacing", spacingAfterAuto, 
			"w:line", spacingLine, 
			useCamelCase ? "w:lineRule" : "w:line-rule", lineRule);

		// w:hanging and w:firstLine both come from id 1170, so at most one of them is set.
		main.writeElementIfNotEmpty("w:ind", 
			"w:left", indentationLeftValue, "w:right", indentationRightValue, 
			"w:hanging", hangingIndentationValue, 
			useCamelCase ? "w:firstLine" : "w:first-line", firstLineIndentationValue);

		main.writeValue("w:contextualSpacing", contextualSpacing);
		main.writeValue("w:suppressOverlap", suppressOverlap);
		main.writeStringElement("w:jc", justification);
		main.writeStringElement("w:textDirection", textDirection);
		main.writeStringElement("w:textAlignment", textAlignment);
		main.writeValue("w:outlineLvl", outlineLevel);

		return true;
	}

	static boolean writeParagraph(ContentContext paragraph, XmlWriter2 writer)
	{
		// A null or empty property set writes nothing and returns false.
		if (paragraph == null || paragraph.size() == 0)
			return false;

		ElementWriter main = writer.getWriter();
		if (paragraph.getRootState() != null)
		{
			// Properties with a revision are written twice: directly and inside w:pPrChange.
			main.startElement("w:pPr");

			// The reset clone supplies the directly written set. The paragraph itself supplies the
			// set inside the change element.
			NodeAttributes clone = paragraph.cloneAttrs();

			((ContentContext) clone).reset();

			// writeParent is false because w:pPr was opened just above. The return value is
			// ignored, so this path writes the element and returns true even when nothing counted.
			writePropertyElements(clone, false, writer, false);

			main.writeCellProperty(paragraph.getRootState(), "w:pPrChange", writer.getLevel());

			main.startElement("w:pPr");
			// writeInPrevious is true here, which leaves out id 1125. The inner w:pPr is closed by
			// name, while the outer one stays open for writeParagraphProperties to close.
			writePropertyElements(paragraph, false, writer, true);
			main.endElement("w:pPr");
			main.writeContent();
			return true;
		}

		// Without a revision, w:pPr is opened only if some property counts.
		return writePropertyElements(paragraph, true, writer, false);

	}
}

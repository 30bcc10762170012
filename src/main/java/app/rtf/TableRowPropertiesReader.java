/*
 * Reads the children of a trPr element, choosing each action by the local name's index in
 * rowPropertyNames, and stores the results on a StyleProperties. Names at indexes 0, 1 and 5 are
 * skipped whole, as are unknown names. gridBefore returns its value through the first slot of the
 * array, which is written only when that element appears.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;

class TableRowPropertiesReader
{
	private static final StringIndexMap rowPropertyNames = new StringIndexMap(
			"cnfStyle", "divId", "wBefore", "wAfter", "gridBefore",
			"gridAfter", "cantSplit", "trHeight",
			"tblHeader", "tblCellSpacing", "jc", "annotation",
			"h-rule", "val");

	static void readRowProperties(StyleProperties style, AbstractDocumentBuilder context, int[] gridBefore) throws IOException, ParserConfigurationException, SAXException
	{
		RtfReader rtfReader = context.getSettings();
		while (rtfReader.findElement("trPr"))
		{
			int attr;
			Object v;
			boolean flag = false;

			switch (rowPropertyNames.indexOf(rtfReader.getLocalName()))
			{
				case 2:
					style.setHeight(rtfReader.getMeasureInt());
					break;

				case 3:
					style.setMargin(rtfReader.getMeasureInt());
					break;

				// Index 4 writes gridBefore[0], so the array needs at least one slot.
				case 4:
					gridBefore[0] = rtfReader.getValInt();
					break;

				// The value is stored negated, so a true value sets the attribute to false.
				case 6:
					attr = 4360;
					flag = rtfReader.getValBoolean();
					v = !flag;
					style.setAttr(attr, v);
					break;

				case 7:
					readWidthElement(style, rtfReader);
					break;

				case 8:
					attr = 4040;
					flag = rtfReader.getValBoolean();
					v = flag;
					style.setAttr(attr, v);
					break;

				case 9:
					attr = 4290;
					v = rtfReader.readMeasure();
					style.setAttr(attr, v);
					break;

				case 10:
					style.setAlignment(ValueMapper.parseAlignment(rtfReader.getValAttribute()));
					break;

				case 11:
					AnnotationParser.parseBookmark(context);
					break;

				default:
					rtfReader.skipElement();
					break;
			}
		}
	}

	/**
	 * Reads the h-rule attribute into spacing and val into kerning, ignoring other attributes; val
	 * without h-rule resets spacing to 0.
	 */
	private static void readWidthElement(StyleProperties style, RtfReader rtfReader)
	{
		boolean hasType = false;
		boolean hasMeasure = false;

		while (rtfReader.hasMoreAttributes())
		{
			int index = rowPropertyNames.indexOf(rtfReader.getLocalName());
			switch (index)
			{
				case 12:
					int type = ValueMapper.parseWrapType(rtfReader.getText());
					style.setSpacing(type);
					hasType = true;
					break;
				case 13:
					int value = rtfReader.getIntValue();
					style.setKerning(value);
					hasMeasure = true;
					break;
			}
		}

		if (hasMeasure && !hasType)
		{
			style.setSpacing(0);
		}
	}
}

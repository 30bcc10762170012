/*
 * Writes a table cell's properties as a w:tcPr element. applyGridSpan decides whether anything is
 * written at all. When the properties carry a root revision state, it writes the original
 * properties by recursion before the tracked-change block. writeCellProps gathers each known
 * property by its key into a local, then emits the child elements in one fixed order and picks
 * element names by the writer's isOpen flag.
 */
package app.rtf;

import pdf.ValueFormats;
import pdf.StringUtil;

class CellPropsWriter {

	static void applyGridSpan(ParagraphProperties styles, int gridSpan,
			XmlWriter2 writer) {
		if (styles == null)
			return;
		if (gridSpan < 0)
			throw new IllegalArgumentException("Parameter name: gridSpan");
		// Nothing is written when there are no properties and the span covers at most one grid
		// column, so no empty w:tcPr appears.
		if (styles.size() == 0 && gridSpan <= 1)
			return;

		ElementWriter el = writer.getWriter();
		el.startElement("w:tcPr");
		if (styles.getRootState() != null) {
			ParagraphProperties oldStyles = (ParagraphProperties) styles.getOriginal();
			// Clearing the root state on the original makes the recursive call take the plain
			// branch, so the recursion stops after one level.
			oldStyles.clearRootState();
			applyGridSpan(oldStyles, gridSpan, writer);
			el.writeCellProperty(styles.getRootState(), "w:tcPrChange",
					writer.getLevel());
			// Only OOXML output (isOpen) wraps the changed properties in an inner w:tcPr.
			if (writer.isOpen())
				el.startElement("w:tcPr");
			writeCellProps((NodeAttributes) styles, gridSpan, writer);
			if (writer.isOpen())
				el.endElement();
			el.writeContent();
		} else {
			writeCellProps((NodeAttributes) styles, gridSpan, writer);
		}
		el.endElement();
	}

	private static void writeCellProps(NodeAttributes props, int gridSpan,
			XmlWriter2 writer) {
		boolean isWord2003 = writer.isOpen();
		ElementWriter writer2 = writer.getWriter();

		MeasureValue tcW = null;
		String hMerge = null;
		String vMerge = null;
		LineStyle top = null;
		LineStyle left = null;
		LineStyle bottom = null;
		LineStyle right = null;
		LineStyle insideH = null;
		LineStyle insideV = null;
		LineStyle tl2br = null;
		LineStyle tr2bl = null;
		ShadingSpec shading = null;
		Boolean noWrap = null;
		String topMargin = null;
		String bottomMargin = null;
		String leftMargin = null;
		String rightMargin = null;
		String textDirection = null;
		Boolean fitText = null;
		String vAlign = null;

		// Keys may come in any order but are only collected here; the writes after the loop fix
		// the output order, and a key seen twice keeps its last value.
		for (int j = 0; j < props.size(); j++) {
			int id = props.getKeyAt(j);
			Object value = props.getValueAt(j);
			switch (id) {
			case 3020:
				tcW = (MeasureValue) value;
				break;
			case 3030:
				vMerge = ValueMapper.vMergeName(((Integer) value).intValue());
				break;
			case 3040:
				hMerge = ValueMapper.vMergeName(((Integer) value).intValue());
				break;
			case 3050:
				// A zero text direction or vertical alignment produces no element.
				int temp = ((Integer) value).intValue();
				if (temp != 0)
					textDirection = TableStyleMaps.textDirectionName(temp,
							isWord2003);
				break;
			case 3060:
				temp = ((Integer) value).intValue();
				if (temp != 0)
					vAlign = ValueMapper.vAlignName(temp);
				break;
			case 3070:
				topMargin = ValueFormats.formatInt(((Integer) value)
						.intValue());
				break;
			case 3080:
				bottomMargin = ValueFormats.formatInt(((Integer) value)
						.intValue());
				break;
			case 3090:
				leftMargin = ValueFormats.formatInt(((Integer) value)
						.intValue());
				break;
			case 3100:
				rightMargin = ValueFormats.formatInt(((Integer) value)
						.intValue());
				break;
			case 3110:
				top = (LineStyle) value;
				break;
			case 3120:
				left = (LineStyle) value;
				break;
			case 3130:
				bottom = (LineStyle) value;
				break;
			case 3140:
				right = (LineStyle) value;
				break;
			case 3150:
				tl2br = (LineStyle) value;
				break;
			case 3160:
				tr2bl = (LineStyle) value;
				break;
			case 3170:
				shading = (ShadingSpec) value;
				break;
			case 3180:
				// The stored flag is inverted: a false wrap property yields w:noWrap, while a true
				// one writes nothing.
				if (!((Boolean) value).booleanValue())
					noWrap = Boolean.valueOf(true);
				break;
			case 3190:
				if (((Boolean) value).booleanValue())
					fitText = Boolean.valueOf(true);
				break;
			case 3200:
				insideH = (LineStyle) value;
				break;
			case 3210:
				insideV = (LineStyle) value;
				break;
			case 10010:
				TrackedRevision revision = (TrackedRevision) value;
				break;
			}
		}
		writer2.writeMeasureAttribute("w:tcW", tcW);
		// The span is written only when it is above one and no horizontal merge text is present;
		// for example, a span of 3 with hMerge "restart" writes the merge element but no
		// w:gridSpan.
		if (gridSpan > 1 && !StringUtil.hasText(hMerge)) {
			writer2.writeIntValue("w:gridSpan", gridSpan);
		}
		String hMerge_tag = isWord2003 ? "w:hMerge" : "w:hmerge";
		// A "continue" merge is written as an empty tag; any other merge value is written as an
		// element carrying that string.
		if ("continue".equals(hMerge))
			writer2.writeEmptyTag(hMerge_tag);
		else
			writer2.writeStringElement(hMerge_tag, hMerge);
		String vMerge_tag = isWord2003 ? "w:vMerge" : "w:vmerge";
		if ("continue".equals(vMerge))
			writer2.writeEmptyTag(vMerge_tag);
		else
			writer2.writeStringElement(vMerge_tag, vMerge);
		writer2.writeChildElements("w:tcBorders", "w:top", top, "w:left", left, "w:bottom",
				bottom, "w:right", right, "w:insideH", insideH, "w:insideV",
				insideV, "w:tl2br", tl2br, "w:tr2bl", tr2bl);
		writer2.writeFlag(shading);
		writer2.writeValue("w:noWrap", noWrap);
		writer2.writeBorderMargins("w:tcMar", topMargin, leftMargin,
				bottomMargin, rightMargin);
		// With isOpen set the tag is w:textDirection, otherwise w:textFlow, and the same flag
		// chooses the direction name.
		String textDirection_tag = isWord2003 ? "w:textDirection"
				: "w:textFlow";
		writer2.writeStringElement(textDirection_tag, textDirection);
		writer2.writeValue("w:tcFitText", fitText);
		writer2.writeStringElement("w:vAlign", vAlign);
	}

}

/*
 * Reads a shape's style attributes from the XML cursor into a StyleDefaults property set and the
 * BoxFormat. Each attribute goes first to the border, margin and spacing readers of ImportContext.
 * The rest are matched by their index in styleNames and are either stored at once or kept in
 * locals. After all attributes are read, the locals are resolved together: the vertical position
 * against the anchor, the dash and line-end style against a named list style, then the per-side
 * borders and sizes, the arrow sizes, and the fill against a named gradient.
 */
package app.rtf;

import pdf.XmlCursor;

import pdf.ColorModels;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.MessageFormatter;

class ShapeStyleParser {

	/**
	 * Each name's position is the case number used in the switches below, so new names may only be
	 * appended; "none" and "solid" are matched as stroke values, not attribute names.
	 */
	private static final StringIndexMap styleNames = new StringIndexMap("auto-grow-height", "auto-grow-width",
			"clip", "wrap", "horizontal-pos", "horizontal-rel", "vertical-pos", "vertical-rel", "stroke-width",
			"stroke-color", "stroke-opacity", "shadow-color", "shadow", "shadow-opacity", "shadow-offset-x",
			"shadow-offset-y", "run-through", "stroke", "stroke-dash", "marker-start", "marker-end",
			"background-color", "fill-color", "secondary-fill-color", "fill-gradient-name", "fill",
			"background-transparency", "opacity", "luminance", "contrast", "color-mode", "marker-start-width",
			"marker-end-width", "wrap-option", "stroke-dash-names", "marker-start-center", "marker-end-center",
			"none", "solid");

	static void parseShapeStyle(ImportContext context, BoxFormat box) {
		Object obj;
		XmlCursor reader = context.getParser();
		StyleDefaults props = new StyleDefaults();
		// Attributes whose meaning depends on other attributes are held here and applied after the
		// loop; an absent vertical position stays 0.
		int vPosition = 0;
		String markerStartWidth = "";
		String markerEndWidth = "";
		String strokeStyle = null;
		String fillTypeStr = null;
		String strokeDashName = null;
		String fillGradientName = null;
		while (reader.hasMoreAttributes()) {
			// attributes taken by the border, padding and wrap readers are skipped here
			if (!ImportContext.parseBorders(reader, box.getBorders())
					&& !ImportContext.parseMarginAttrs(reader, box.getShading())
					&& !ImportContext.parseSpacing(reader, box.getShadow())) {
				switch (styleNames.indexOf(reader.getLocalName())) {
				// Auto-grow height and auto-grow width both write the same key, so whichever comes
				// last wins; any text but "true" gives false.
				case 0:
				case 1:
					Boolean isAutoGrowHeight = "true".equals(reader.getText()) ? Boolean.valueOf(true) : Boolean.valueOf(false);
					props.set(190, isAutoGrowHeight);
					break;
				case 2:
					// Example: "rect(1cm, 2cm, 3cm, 4cm)" becomes "1cm 2cm 3cm 4cm", read as top,
					// left, bottom and right; fewer than four parts leave the box unchanged.
					String rectStr = reader.getText().replace("rect", "").replace("(", "").replace(")", "").replace(",", " ").replace("  ", " ");
					String[] strs = MessageFormatter.split(MessageFormatter.trim(rectStr, ' '), ' ');
					if (strs.length >= 4) {
						box.setTop(StyleNames.parseLengthToPoints(strs[0]));
						box.setLeft(StyleNames.parseLengthToPoints(strs[1]));
						box.setBottom(StyleNames.parseLengthToPoints(strs[2]));
						box.setRight(StyleNames.parseLengthToPoints(strs[3]));
					}
					break;
				case 3:
					props.set(4097, Integer.valueOf(StyleConverter.signOf(reader.getText())));
					props.set(4098, Integer.valueOf(StyleConverter.arrowHeadIdOf(reader.getText())));
					break;
				case 4:
					props.set(911, Integer.valueOf(StyleConverter.tabAlignmentOf(reader.getText())));
					break;
				case 5:
					props.set(912, Integer.valueOf(StyleConverter.anchorTypeId(reader.getText())));
					break;
				case 6:
					vPosition = StyleConverter.verticalPositionId(reader.getText());
					break;
				case 7:
					Integer tabStop = StyleConverter.anchorKindId(reader.getText());
					props.set(914, tabStop);
					break;
				case 8:
					props.set(459, Integer.valueOf(StyleNames.parseLengthToEmu(reader.getText())));
					break;
				case 9:
					props.set(448, StyleNames.parseColor(reader.getText()));
					break;
				case 10:
					props.set(449, Integer.valueOf(StyleNames.parseIntPercent(reader.getText())));
					break;
				case 11:
					props.set(513, StyleNames.parseColor(reader.getText()));
					break;
				case 12:
					// Only "visible" and "hidden" set the shadow flag; other values leave it
					// unset.
					if ("visible".equals(reader.getText())) {
						props.set(574, Boolean.valueOf(true));
						break;
					} else if ("hidden".equals(reader.getText())) {
						props.set(574, Boolean.valueOf(false));
						break;
					}
					break;
				case 13:
					props.set(516, Integer.valueOf(StyleNames.parseIntPercent(reader.getText())));
					break;
				case 14:
					props.set(517, Integer.valueOf(StyleNames.parseLengthToEmu(reader.getText())));
					break;
				case 15:
					props.set(518, Integer.valueOf(StyleNames.parseLengthToEmu(reader.getText())));
					break;
				case 16:
					props.set(954, "background".equals(reader.getText()) ? Boolean.valueOf(true) : Boolean.valueOf(false));
					break;
				case 17:
					strokeStyle = reader.getText();
					// The stroke value is matched against styleNames too: "none" stores false and
					// "solid" stores true, while other values are kept only for the dash style
					// resolved after the loop.
					switch (styleNames.indexOf(strokeStyle)) {
					case 37:
						props.set(508, Boolean.valueOf(false));
						break;
					case 38:
						props.set(508, Boolean.valueOf(true));
						break;
					}
					break;
				case 18:
					strokeDashName = StyleNames.decodeEscapes(reader.getText());
					break;
				case 19:
					StyleConverter.applyLinePattern(context, reader.getText(), props, true);
					break;
				case 20:
					StyleConverter.applyLinePattern(context, reader.getText(), props, false);
					break;
				case 21:
					// The background colour is only a fallback: fill-color overwrites the same key
					// whenever it appears, but background-color never replaces a value that is
					// already there.
					if (props.get(385) == null)
						props.set(385, StyleNames.parseColor(reader.getText()));
					break;
				case 22:
					props.set(385, StyleNames.parseColor(reader.getText()));
					break;
				case 23:
					props.set(647, StyleNames.parseColor(reader.getText()));
					break;
				case 24:
					fillGradientName = reader.getText();
					break;
				case 25:
					fillTypeStr = reader.getText();
					break;
				case 26:
					// background-transparency and opacity write the same key through different
					// parsers, so the later attribute wins.
					props.set(386, Integer.valueOf(StyleNames.parseInvertedPercent(reader.getText())));
					break;
				case 27:
					props.set(386, Integer.valueOf(StyleNames.parseIntPercent(reader.getText())));
					break;
				case 28:
					obj = Integer.valueOf(StyleNames.parseHalf(reader.getText()));
					props.set(265, obj);
					break;
				case 29:
					obj = Integer.valueOf(StyleNames.parseRoundedHalfUp(reader.getText()));
					props.set(264, obj);
					break;
				case 30:
					if ("greyscale".equals(reader.getText())) {
						props.set(317, Boolean.valueOf(true));
						break;
					} else if ("mono".equals(reader.getText())) {
						props.set(318, Boolean.valueOf(true));
						break;
					}
					break;
				case 31:
					markerStartWidth = reader.getText();
					break;
				case 32:
					markerEndWidth = reader.getText();
					break;
				case 33:
					// "no-wrap" stores 2, and any other wrap option stores 0.
					if ("no-wrap".equals(reader.getText()))
						props.set(133, Integer.valueOf(2));
					else
						props.set(133, Integer.valueOf(0));
					break;
				}
			}
		}
		// The vertical position is stored unless the anchor kind is 3; when vertical-pos was
		// absent, 0 is stored.
		Object anchorValue = props.get(914);
		if (anchorValue == null || ((Integer) anchorValue).intValue() != 3) {
			props.set(913, Integer.valueOf(vPosition));
		}
		// The dash name is looked up among the list styles; when it resolves, its label sets the
		// line-end key, with "round" giving 0 and any other non-empty label giving 2.
		TextProperties2 stroke = ColorModels.tryCast(context.getListStyles().findInList(strokeDashName, null, false, false),
				TextProperties2.class);
		int borderType = StyleConverter.dashStyleOf(strokeStyle, stroke);
		if (!(borderType == 0 || borderType == 0)) {
			props.set(462, Integer.valueOf(borderType));
		}
		if (stroke != null) {
			if ("round".equals(stroke.getLabel())) {
				props.set(471, Integer.valueOf(0));
			} else if (StringUtil.hasText(stroke.getLabel())) {
				props.set(471, Integer.valueOf(2));
			}
		}
		// A null stroke, meaning no stroke attribute was read, also counts as having a border, so
		// every side then gets a border entry.
		putShadowSpacing(props, box, !"none".equals(strokeStyle));
		putArrowProps(markerStartWidth, props, true);
		putArrowProps(markerEndWidth, props, false);
		FormatStyle fillStyle = ColorModels.tryCast(context.getListStyles().findInList(fillGradientName, null, false, false), FormatStyle.class);
		putFillProps(props, fillTypeStr, fillStyle);
		if (props.size() > 0) {
			box.setFrame(props);
		}
	}

	/**
	 * For each side, a border is stored when that side's slot has a non-zero style, when a border
	 * is wanted, or when its padding is non-zero, and the padding is passed on to createBorder.
	 * The four size keys are always set from the layout and styles dimensions through cmToEmu.
	 */
	private static void putShadowSpacing(StyleDefaults props, TextProperties2 shape, boolean hasBorder) {
		UnitSlots shadow = shape.getBorders();
		Insets padding = shape.getShadow();
		DocumentContext layout = shape.getShading();
		if ((shadow.getFirst() != null && shadow.getFirst().getStyle() != 0) || hasBorder || padding.getLeft() != 0.0d) {
			props.set(4106, Border.createBorder(shadow.getFirst(), padding.getLeft(), 0));
		}
		props.set(901, Integer.valueOf(StyleNames.cmToEmu(layout.getLayout().getWidth())));
		if ((shadow.getSecond() != null && shadow.getSecond().getStyle() != 0) || hasBorder || padding.getTop() != 0.0d) {
			props.set(4108, Border.createBorder(shadow.getSecond(), padding.getTop(), 0));
		}
		props.set(903, Integer.valueOf(StyleNames.cmToEmu(layout.getLayout().getHeight())));
		if ((shadow.getThird() != null && shadow.getThird().getStyle() != 0) || hasBorder || padding.getRight() != 0.0d) {
			props.set(4107, Border.createBorder(shadow.getThird(), padding.getRight(), 0));
		}
		props.set(900, Integer.valueOf(StyleNames.cmToEmu(layout.getStyles().getWidth())));
		if ((shadow.getFourth() != null && shadow.getFourth().getStyle() != 0) || hasBorder || padding.getBottom() != 0.0d) {
			props.set(4109, Border.createBorder(shadow.getFourth(), padding.getBottom(), 0));
		}
		props.set(902, Integer.valueOf(StyleNames.cmToEmu(layout.getStyles().getHeight())));
	}

	/**
	 * A null fill type leaves the fill keys untouched, and "none" turns the fill off. Any other
	 * type turns the fill on and stores its resolved fill type. Only "gradient" with a found style
	 * also copies the style's colour and percentage fields that have text, and "axial" or "linear"
	 * store -1 or 100 in one shared key.
	 */
	private static void putFillProps(StyleDefaults props, String value, FormatStyle styles) {
		if (value == null)
			return;
		if ("none".equals(value)) {
			props.set(443, Boolean.valueOf(false));
			return;
		}
		props.set(443, Boolean.valueOf(true));
		props.set(384, Integer.valueOf(StyleConverter.fillTypeOf(value, styles)));
		if ("gradient".equals(value) && styles != null) {
			if (StringUtil.hasText(styles.getTextColor()))
				props.set(385, StyleNames.parseColor(styles.getTextColor()));
			if (StringUtil.hasText(styles.getBackgroundColor()))
				props.set(387, StyleNames.parseColor(styles.getBackgroundColor()));
			if (StringUtil.hasText(styles.getFontFamily()))
				props.set(386, Integer.valueOf(StyleNames.parseIntPercent((styles.getFontFamily()))));
			if (StringUtil.hasText(styles.getAlignment()))
				props.set(388, Integer.valueOf(StyleNames.parseIntPercent(styles.getAlignment())));
			if (StringUtil.hasText(styles.getTitle()))
				props.set(397, Integer.valueOf(StyleNames.parseFractionInt(styles.getTitle())));
			if (StringUtil.hasText(styles.getDescription()))
				props.set(398, Integer.valueOf(StyleNames.parseFractionInt(styles.getDescription())));
			// The parsed value is divided by ten with integer division, so a parsed 455 is stored
			// as 45.
			if (StringUtil.hasText(styles.getLabel()))
				props.set(395, Integer.valueOf(StyleNames.parseRoundedInt(styles.getLabel()) / 10));
			if ("axial".equals(styles.getStyle()))
				props.set(396, Integer.valueOf(-1));
			if ("linear".equals(styles.getStyle()))
				props.set(396, Integer.valueOf(100));
		}
	}

	/**
	 * Only six marker widths, measured in twips, are recognised; any other size, or an empty
	 * value, returns without storing anything. Example: 315 twips gives width 1 plus length 5,
	 * while 210 gives width 1 and no length.
	 */
	private static void putArrowProps(String value, StyleDefaults props, boolean isStart) {
		if (!StringUtil.hasText(value))
			return;
		int size = StyleNames.parseLengthToTwips(value);
		int arrowWidthKey = isStart ? 466 : 468;
		int arrowLengthKey = isStart ? 464 : 465;
		Integer width = 0;
		switch (size) {
		case 140:
			width = Integer.valueOf(0);
			break;
		case 210:
			width = Integer.valueOf(1);
			break;
		case 245:
			width = Integer.valueOf(0);
			props.set(arrowLengthKey, Integer.valueOf(5));
			break;
		case 315:
			width = Integer.valueOf(1);
			props.set(arrowLengthKey, Integer.valueOf(5));
			break;
		case 350:
			width = Integer.valueOf(2);
			break;
		case 420:
			width = Integer.valueOf(2);
			props.set(arrowLengthKey, Integer.valueOf(5));
			break;
		default:
			return;
		}
		props.set(arrowWidthKey, width);
	}
}

/*
 * Converts a drawing shape's numbered properties into one ODF style:graphic-properties element.
 * convert creates a fresh GraphicStyleValues. convertProperties fills it from the shape's property
 * group and then derives defaults, borders, markers, dash styles, clipping and gradients.
 * writeStyle emits the attributes through the exporter's current section writer. The style's
 * counter tracks properties that lead to output, and writeStyle writes nothing unless it is
 * positive. The exporter context is shared state: gradient names use its note depth, dash indices
 * use its draw depth or style map, and new gradient and dash styles are added to its registries.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;

class ShapeStyleWriter {
	/**
	 * Values built for the current shape. convert replaces them on each call, while setStyle lets
	 * a caller supply them before calling writeStyle directly.
	 */
	private GraphicStyleValues style;
	private OdtExporter context;

	ShapeStyleWriter(OdtExporter context) {
		this.context = context;
	}

	/**
	 * Picks good when width is 5 and bad otherwise. With the type 2 pair, width 5 gives 0.741cm
	 * and width 4 gives 0.617cm.
	 */
	private static String formatLineWidth(int width, String good, String bad) {
		return MessageFormatter.format("0.{0}cm", new Object[] { width != 5 ? bad : good });
	}

	/**
	 * The width is read from the same attribute that holds the marker: 464 for start and 465 for
	 * end. If that attribute is absent, null is returned and no width is written. Types 2 and 1
	 * each have their own string pair, and every other type shares the third pair.
	 */
	private static String markerWidth(StyleDefaults group, int type, boolean isStart) {
		int markerKey = isStart ? 464 : 465;
		if (group.hasAttr(markerKey)) {
			int lineWidth = (Integer) group.getAttr(markerKey);
			String good;
			String bad;
			if (type == 2) {
				good = "741";
				bad = "617";
			} else if (type == 1) {
				good = "556";
				bad = "37";
			} else {
				good = "432";
				bad = "247";
			}

			return formatLineWidth(lineWidth, good, bad);
		} else {
			return null;
		}
	}

	/**
	 * Only the one listed code is replaced, with invertMode choosing between the two replacements.
	 * Every other code, including null, passes through unchanged.
	 */
	private static String remapColor(String code, boolean invertMode) {
		if ("#eff00266".equals(code)) {
			code = invertMode ? "#ff9999" : "#fbd8bb";
		}

		return code;
	}

	/**
	 * Acts only when the fill type is gradient. The gradient is named G followed by the exporter's
	 * note depth, and the depth is advanced so the next gradient gets a new name. The name is
	 * recorded for draw:fill-gradient-name, and the style is added to the frame styles.
	 */
	private void applyGradient(FormatStyle formatStyle, int rotationVal, int gradientAngleArg, boolean hasGradientAngle,
			boolean invertColors) {
		if ("gradient".equals(style.fillType)) {
			formatStyle.setName(MessageFormatter.format("G{0}", new Object[] { ValueFormats.formatInt(context.getNoteDepth()) }));
			context.setNoteDepth(context.getNoteDepth() + 1);
			style.fillGradientName = formatStyle.getName();
			context.getFrameStyles().indexOf(formatStyle, false, false);
			// Square gradients swap their two colours when the angle argument is positive or
			// exactly -100.
			if ("square".equals(formatStyle.getStyle()) && (gradientAngleArg > 0 || gradientAngleArg == -100)) {
				String textColor = formatStyle.getTextColor();
				formatStyle.setTextColor(formatStyle.getBackgroundColor());
				formatStyle.setBackgroundColor(textColor);
			}

			// Any angle argument that is not a multiple of 100 switches the style to axial, so 150
			// becomes axial and 200 stays linear. An argument from 0 to 99 swaps the colours and
			// the two percent values held in font family and alignment (from keys 386 and 388).
			// The swap needs either a non-negative rotation or no key 396 at all; for example, 50
			// with rotation 0 becomes axial and swaps.
			if ("linear".equals(formatStyle.getStyle())) {
				if (gradientAngleArg % 100 != 0) {
					formatStyle.setStyle("axial");
				}

				if (gradientAngleArg >= 0 && gradientAngleArg < 100 && (rotationVal >= 0 || !hasGradientAngle)) {
					String textColor = formatStyle.getTextColor();
					formatStyle.setTextColor(formatStyle.getBackgroundColor());
					formatStyle.setBackgroundColor(textColor);
					String fontFamily = formatStyle.getFontFamily();
					formatStyle.setFontFamily(formatStyle.getAlignment());
					formatStyle.setAlignment(fontFamily);
				}
			}

			// Remapping runs after any swaps, so it applies to whichever colour ended up in each
			// slot.
			formatStyle.setTextColor(remapColor(formatStyle.getTextColor(), invertColors));
			formatStyle.setBackgroundColor(remapColor(formatStyle.getBackgroundColor(), invertColors));
		}
	}

	/**
	 * A zero width produces no output, so it takes back the count the caller's loop added. Any
	 * other width is converted with emuIntToPoints and formatted as that side's margin.
	 */
	private void applyBorderValue(CellSpacing border, Object value) {
		int width = (Integer) value;
		if (width == 0) {
			--style.counter;
		} else {
			border.margin = StyleNames.formatMeasure(Angles.emuIntToPoints(width));
		}

	}

	/**
	 * Walks every property in the group, counting each non-null value and taking the count back
	 * for values that are ignored or stored without being written. It then fills defaults that
	 * writeStyle relies on. Marker types, dash details, rotation and gradient inputs are held in
	 * locals and resolved after the loop, because each needs more than one key; for example, a
	 * marker width needs both the marker key and its type key.
	 */
	private void convertProperties(DrawingShape shape) {
		// Shapes that are not groups and have a last child or type 202 start with wrap; key 133
		// can still override this.
		if ((shape.hasLastChild() || shape.getShapeType() == 202) && !shape.isGroupType()) {
			style.wrapOption = "wrap";
		}

		// Paragraph is the default anchor in both directions; keys 912 and 914 override it.
		style.horizontalRel = "paragraph";
		style.verticalRel = "paragraph";
		StyleDefaults group = shape.buildText();
		FormatStyle formatStyle = new FormatStyle();
		style.hasFill = true;
		// Unless the shape is a ShapeObject reporting flipped H, all four borders start as none
		// before any property is read, and resolveBorders is told which case applied.
		boolean isFlippedH = shape instanceof ShapeObject && ColorModels.<ShapeObject> cast(shape, ShapeObject.class).isFlippedH();
		if (!isFlippedH) {
			BorderSet2 borders = style.borders;
			borders.topBorder.border = "none";
			borders.bottomBorder.border = "none";
			borders.leftBorder.border = "none";
			borders.rightBorder.border = "none";
		}

		TextProperties2 dashStyle = null;
		String dashLabel = null;
		// Marker types default to 1 when keys 466 and 468 are absent. flipHFlag records whether
		// key 396 was seen and reaches applyGradient as hasGradientAngle.
		int markerStartType = 1;
		int markerEndType = 1;
		boolean flipHFlag = false;
		int rotationVal = 0;
		boolean invertFlag = false;
		int gradientAngleArg = 0;
		for (int i = 0; i < group.size(); ++i) {
			int key = group.keyAt(i);
			Object value = group.getValueAt(i);
			if (value != null) {
				// Every non-null value is counted up front. Cases that produce nothing decrement
				// the counter again, so only values that lead to output stay counted.
				++style.counter;
				switch (key) {
				case 133:
					int wrapMode = (Integer) value;
					// Wrap mode 2 gives no-wrap and 0 gives wrap. Other values keep the current
					// option but stay counted.
					if (wrapMode == 2) {
						style.wrapOption = "no-wrap";
					}

					if (wrapMode == 0) {
						style.wrapOption = "wrap";
					}
					break;
				case 190:
					style.autoGrow = (Boolean) value;
					break;
				case 256:
					style.clipTop = Angles.fromFixedPoint((Integer) value);
					break;
				case 257:
					style.clipBottom = Angles.fromFixedPoint((Integer) value);
					break;
				case 258:
					style.clipLeft = Angles.fromFixedPoint((Integer) value);
					break;
				case 259:
					style.clipRight = Angles.fromFixedPoint((Integer) value);
					break;
				default:
					// property not written: take back the count
					--style.counter;
					break;
				case 264:
					style.contrast = StyleNames.formatOffsetPercent((Integer) value);
					break;
				case 265:
					style.luminance = StyleNames.formatHalfAngle((Integer) value);
					break;
				case 317:
					// A false flag sets no colour mode, so the count is taken back.
					if (!(Boolean) value) {
						--style.counter;
						break;
					}

					style.colorMode = "greyscale";
					break;
				case 318:
					if (!(Boolean) value) {
						--style.counter;
						break;
					}

					style.colorMode = "mono";
					break;
				case 384:
					// The same integer sets both the draw:fill name and the gradient style name
					// that applyGradient later checks.
					Integer fillTypeValue = (Integer) value;
					style.fillType = StyleConverter.fillTypeName(fillTypeValue);
					formatStyle.setStyle(StyleConverter.gradientStyleName(fillTypeValue));
					break;
				case 385:
					// One colour fills the background, the fill colour and the gradient's first
					// colour, which is held in the text colour slot.
					style.backgroundColor = StyleNames.colorToString((ArgbColor) value);
					style.fillColor = style.backgroundColor;
					formatStyle.setTextColor(style.fillColor);
					break;
				case 386:
					// The same integer yields draw:opacity and the inverted background
					// transparency. The opacity string also goes into the gradient's font family
					// slot.
					style.opacity = StyleNames.formatPercentInt((Integer) value);
					style.backgroundTransparency = StyleNames.formatInvertedPercent((Integer) value);
					formatStyle.setFontFamily(style.opacity);
					break;
				case 387:
					formatStyle.setBackgroundColor(StyleNames.colorToString((ArgbColor) value));
					break;
				case 388:
					formatStyle.setAlignment(StyleNames.formatPercentInt((Integer) value));
					break;
				case 395:
					rotationVal = (Integer) value;
					formatStyle.setLabel(StyleNames.formatRotation(rotationVal));
					break;
				case 396:
					gradientAngleArg = (Integer) value;
					flipHFlag = true;
					break;
				case 397:
					formatStyle.setTitle(StyleNames.formatRotationAngle((Integer) value));
					break;
				case 398:
					formatStyle.setDescription(StyleNames.formatRotationAngle((Integer) value));
					break;
				case 412:
					// Only the exact value 1073741835 turns on colour inversion for remapColor;
					// any other value leaves it off.
					Integer opacityVal = (Integer) value;
					invertFlag = opacityVal == 1073741835;
					break;
				case 443:
					style.hasFill = (Boolean) value;
					break;
				case 448:
					// Transparent strokes, including transparent white, fall back to black. When
					// colorToString returns text, it prefixes the default border, so #ff0000 gives
					// "#ff0000 0.088cm solid" on all four sides.
					ArgbColor strokeColor = (ArgbColor) value;
					if (strokeColor.isTransparent() || ArgbColor.sameColor(strokeColor, ArgbColor.TransparentWhite)) {
						strokeColor = ArgbColor.Black;
					}

					String colorStr = StyleNames.colorToString(strokeColor);
					String defaultBorder = "0.088cm solid";
					if (StringUtil.hasText(colorStr)) {
						defaultBorder = MessageFormatter.format("{0} {1}", new Object[] { colorStr, defaultBorder });
					}

					style.borders.topBorder.border = defaultBorder;
					style.borders.bottomBorder.border = defaultBorder;
					style.borders.leftBorder.border = defaultBorder;
					style.borders.rightBorder.border = defaultBorder;
					style.strokeColor = colorStr;
					break;
				case 449:
					style.strokeOpacity = StyleNames.formatPercentInt((Integer) value);
					break;
				case 459:
					style.strokeWidth = StyleNames.formatCharIndex((Integer) value);
					break;
				case 464:
					// Marker names are registered with the exporter. Their widths are derived
					// after the loop, once the type keys are known.
					style.markerStart = context.registerStyle(group, (Integer) value, true);
					break;
				case 465:
					style.markerEnd = context.registerStyle(group, (Integer) value, false);
					break;
				case 466:
					markerStartType = (Integer) value;
					break;
				case 462:
					// A zero pattern sets no dash but stays counted. Shapes visible at start take
					// the style map's current count as the dash index; others take the draw depth
					// and advance it.
					int dashPattern = (Integer) value;
					if (dashPattern == 0 || dashPattern == 0) {
						break;
					}

					int dashIndex;
					if (shape.isVisibleAtStart()) {
						dashIndex = context.getStyleMap().count();
					} else {
						dashIndex = context.getDrawDepth();
						context.setDrawDepth(context.getDrawDepth() + 1);
					}

					dashStyle = StyleConverter.dashStyleFromDocument(shape, dashIndex);
					style.strokeDash = dashStyle.getName();
					style.stroke = "dash";
					break;
				case 468:
					markerEndType = (Integer) value;
					break;
				case 471:
					// 0 gives round and anything else gives rect. The label reaches the dash style
					// only after the loop.
					dashLabel = ((Integer) shape.buildText().getAttr(471)).intValue() == 0 ? "round" : "rect";
					break;
				case 508:
					// A dash stroke set earlier in the loop wins; in that case nothing is written
					// and the count is taken back. Otherwise true means solid and false means
					// none.
					if (!"dash".equals(style.stroke)) {
						style.stroke = (Boolean) value ? "solid" : "none";
						break;
					}

					--style.counter;
					break;
				case 513:
					style.shadowColor = StyleNames.colorToString((ArgbColor) value);
					break;
				case 574:
					style.shadow = (Boolean) value ? "visible" : "hidden";
					break;
				case 516:
					style.shadowOpacity = StyleNames.formatPercentInt((Integer) value);
					break;
				case 517:
					style.shadowOffsetX = StyleNames.formatCharIndex((Integer) value);
					break;
				case 518:
					style.shadowOffsetY = StyleNames.formatCharIndex((Integer) value);
					break;
				case 647:
					style.secondaryFillColor = StyleNames.colorToString((ArgbColor) value);
					break;
				case 954:
					style.runThrough = (Boolean) value ? "background" : "foreground";
					break;
				case 900:
					// Keys 900 to 903 set per-side widths; applyBorderValue handles the zero case.
					applyBorderValue(style.borders.leftBorder, value);
					break;
				case 901:
					applyBorderValue(style.borders.topBorder, value);
					break;
				case 902:
					applyBorderValue(style.borders.rightBorder, value);
					break;
				case 903:
					applyBorderValue(style.borders.bottomBorder, value);
					break;
				case 911:
					style.horizontalPos = StyleConverter.tabAlignmentName((Integer) value);
					break;
				case 912:
					style.horizontalRel = StyleConverter.anchorTypeName((Integer) value);
					break;
				case 913:
					int verticalPos = (Integer) value;
					style.verticalPos = StyleConverter.verticalPosName(verticalPos);
					break;
				case 914:
					style.verticalRel = StyleConverter.anchorKindName((Integer) value);
					break;
				// border line styles are stored but not counted
				case 4106:
					style.borders.topBorder.measure = (LineStyle) value;
					--style.counter;
					break;
				case 4107:
					style.borders.leftBorder.measure = (LineStyle) value;
					--style.counter;
					break;
				case 4108:
					style.borders.bottomBorder.measure = (LineStyle) value;
					--style.counter;
					break;
				case 4109:
					style.borders.rightBorder.measure = (LineStyle) value;
					--style.counter;
					break;
				// These char literals equal 4097 and 4098. The side and mode they set are combined
				// into style:wrap after the loop.
				case '\u1001':
					style.wrapSide = (Integer) value;
					break;
				case '\u1002':
					style.wrapMode = (Integer) value;
				}
			}
		}

		// With fill on, missing colours default to white, so both fill attributes have a value
		// when written.
		if (style.hasFill) {
			if (!StringUtil.hasText(style.fillColor)) {
				style.fillColor = "#ffffff";
			}

			if (!StringUtil.hasText(style.backgroundColor)) {
				style.backgroundColor = "#ffffff";
			}
		}

		// Border resolution adds one to the count when it reports output.
		if (style.borders.resolveBorders(isFlippedH, false)) {
			++style.counter;
		}

		String val;
		// A solid stroke needs visible borders, so any side that is still null or none gets a thin
		// black line.
		if ("solid".equals(style.stroke)) {
			val = style.borders.topBorder.border;
			if (val == null || "none".equals(val)) {
				style.borders.topBorder.border = "#000000 0.018cm solid";
			}

			val = style.borders.bottomBorder.border;
			if (val == null || "none".equals(val)) {
				style.borders.bottomBorder.border = "#000000 0.018cm solid";
			}

			val = style.borders.leftBorder.border;
			if (val == null || "none".equals(val)) {
				style.borders.leftBorder.border = "#000000 0.018cm solid";
			}

			val = style.borders.rightBorder.border;
			if (val == null || "none".equals(val)) {
				style.borders.rightBorder.border = "#000000 0.018cm solid";
			}
		}

		// Widths are derived only for markers that received a name.
		if (StringUtil.hasText(style.markerStart)) {
			style.markerStartWidth = markerWidth(group, markerStartType, true);
		}

		if (StringUtil.hasText(style.markerEnd)) {
			style.markerEndWidth = markerWidth(group, markerEndType, false);
		}

		// The dash style joins the style map only for shapes visible at start, and only when no
		// style of that name exists yet, so a shared name is registered once.
		if (dashStyle != null && shape.isVisibleAtStart()) {
			dashStyle.setLabel(dashLabel);
			if (context.getStyleMap().find(dashStyle.getName(), null) == null) {
				context.getStyleMap().indexOf(dashStyle, false, false);
			}
		}

		computeClipPath(shape);
		// A missing vertical position, or a line-relative one, becomes from-top.
		if (style.verticalPos == null || "line".equals(style.verticalRel)) {
			style.verticalPos = "from-top";
			if (style.verticalPos == null) {
				++style.counter;
			}
		}

		// from-top needs a reference, so an empty vertical rel falls back to paragraph.
		if ("from-top".equals(style.verticalPos) && !StringUtil.hasText(style.verticalRel)) {
			style.verticalRel = "paragraph";
		}

		// Defaults chosen here raise the counter because writeStyle will emit them.
		if (style.horizontalPos == null) {
			style.horizontalPos = "from-left";
			++style.counter;
		}

		// Wrap side and mode combine into one style:wrap value; a null result writes nothing and
		// is not counted.
		style.wrap = StyleConverter.horizontalAnchor(style.wrapSide, style.wrapMode);
		if (style.wrap != null) {
			++style.counter;
		}

		if (style.flowWithText == null) {
			style.flowWithText = "false";
			++style.counter;
		}

		// Gradient handling runs last because it needs the fill type, rotation, angle argument and
		// inversion flag gathered in the loop.
		applyGradient(formatStyle, rotationVal, gradientAngleArg, flipHFlag, invertFlag);
	}

	/**
	 * Applies only to ShapeObject pictures with a placeholder type, a valid image size and at
	 * least one non-zero clip value. Top and bottom are multiplied by the image's point height,
	 * and left and right by its point width; for example, clipTop 0.1 at height 200 gives 20
	 * before formatting. The rect lists top, right, bottom and left in that order.
	 */
	private void computeClipPath(DrawingShape shape) {
		if (shape.isPicture() && shape instanceof ShapeObject) {
			ShapeObject obj = (ShapeObject) shape;
			if (style.clipLeft != 0.0D || style.clipRight != 0.0D || style.clipTop != 0.0D || style.clipBottom != 0.0D) {
				if (obj.isPlaceholderType()) {
					ImageSize imageSize = obj.getTextBox().getShapeType();
					if (imageSize.isValid()) {
						style.clip = MessageFormatter.format("rect({0} {1} {2} {3})", new Object[] {
								StyleNames.formatMeasure(style.clipTop * imageSize.getPointHeight()),
								StyleNames.formatMeasure(style.clipRight * imageSize.getPointWidth()),
								StyleNames.formatMeasure(style.clipBottom * imageSize.getPointHeight()),
								StyleNames.formatMeasure(style.clipLeft * imageSize.getPointWidth()) });
						++style.counter;
					}
				}
			}
		}
	}

	/**
	 * Lets a caller supply prepared values and then call writeStyle directly, without running
	 * convertProperties.
	 */
	void setStyle(GraphicStyleValues styleRef) {
		style = styleRef;
	}

	/**
	 * Each call starts from a fresh GraphicStyleValues, so nothing carries over from one shape to
	 * the next.
	 */
	void convert(DrawingShape shape) {
		style = new GraphicStyleValues();
		convertProperties(shape);
		writeStyle(shape.isVisibleAtStart());
	}

	/**
	 * Nothing is written unless the counter is positive. draw:fill is written as none whenever
	 * hasFill is false, whatever the fill type.
	 */
	void writeStyle(boolean isVisibleAtStart) {
		if (style.counter > 0) {
			OdfDocumentWriter styleWriter = context.getCurrentSection();
			styleWriter.startElement("style:graphic-properties");
			styleWriter.writeNonEmptyString("draw:marker-start-width", style.markerStartWidth);
			styleWriter.writeNonEmptyString("draw:marker-end-width", style.markerEndWidth);
			styleWriter.writeNonEmptyString("draw:marker-start", style.markerStart);
			styleWriter.writeNonEmptyString("draw:marker-end", style.markerEnd);
			styleWriter.writeNonEmptyString("draw:stroke", style.stroke);
			styleWriter.writeNonEmptyString("draw:stroke-dash", style.strokeDash);
			styleWriter.writeNonEmptyString("svg:stroke-width", style.strokeWidth);
			styleWriter.writeNonEmptyString("svg:stroke-color", style.strokeColor);
			styleWriter.writeNonEmptyString("svg:stroke-opacity", style.strokeOpacity);
			styleWriter.writeNonEmptyString("draw:fill", style.hasFill ? style.fillType : "none");
			styleWriter.writeNonEmptyString("draw:fill-gradient-name", style.fillGradientName);
			styleWriter.writeNonEmptyString("draw:shadow-color", style.shadowColor);
			styleWriter.writeNonEmptyString("draw:shadow", style.shadow);
			styleWriter.writeNonEmptyString("draw:shadow-opacity", style.shadowOpacity);
			styleWriter.writeNonEmptyString("draw:shadow-offset-x", style.shadowOffsetX);
			styleWriter.writeNonEmptyString("draw:shadow-offset-y", style.shadowOffsetY);
			// Gradient fills leave out opacity, transparency and the plain fill colours, because
			// their colours travel in the gradient named in draw:fill-gradient-name.
			if (!"gradient".equals(style.fillType)) {
				styleWriter.writeNonEmptyString("draw:opacity", style.opacity);
				// Background transparency is written only when compatibility mode is off.
				if (!context.getSettings().isUseCompatibility()) {
					styleWriter.writeNonEmptyString("style:background-transparency", style.backgroundTransparency);
				}
				if (style.hasFill) {
					styleWriter.writeNonEmptyString("draw:fill-color", style.fillColor);
					styleWriter.writeNonEmptyString("fo:background-color", style.backgroundColor);
				}

			}

			styleWriter.writeNonEmptyString("draw:secondary-fill-color", style.secondaryFillColor);
			styleWriter.writeNonEmptyString("draw:luminance", style.luminance);
			styleWriter.writeNonEmptyString("draw:contrast", style.contrast);
			styleWriter.writeNonEmptyString("draw:color-mode", style.colorMode);
			style.borders.writeBorders(styleWriter);
			// Position and anchor attributes are written only for shapes that are not visible at
			// start.
			if (!isVisibleAtStart) {
				styleWriter.writeNonEmptyString("style:horizontal-pos", style.horizontalPos);
				styleWriter.writeNonEmptyString("style:horizontal-rel", style.horizontalRel);
				styleWriter.writeNonEmptyString("style:vertical-pos", style.verticalPos);
				styleWriter.writeNonEmptyString("style:vertical-rel", style.verticalRel);
			}

			styleWriter.writeNonEmptyString("fo:clip", style.clip);
			styleWriter.writeNonEmptyString("style:flow-with-text", style.flowWithText);
			styleWriter.writeNonEmptyString("style:wrap", style.wrap);
			styleWriter.writeNonEmptyString("style:run-through", style.runThrough);
			styleWriter.writeNonEmptyString("fo:wrap-option", style.wrapOption);
			// autoGrow drives both the height and width attributes, each written as true or false.
			styleWriter.writeNonEmptyString("draw:auto-grow-height", style.autoGrow ? "true" : "false");
			styleWriter.writeNonEmptyString("draw:auto-grow-width", style.autoGrow ? "true" : "false");
			styleWriter.endElement("style:graphic-properties");
		}
	}

}

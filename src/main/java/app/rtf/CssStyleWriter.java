/*
 * Abstract base for the HTML exporter's CSS output. It writes inline style attributes for shapes,
 * frames and section divs, and builds the document-level style element. It keeps a running current
 * font size so that subclasses can turn absolute sizes into ratios when font scaling is on. It
 * also holds the indent and line-break strings used while the stylesheet text is built.
 * writeStyleBlock sets those strings before it calls writeStyleSheet, which reads and updates
 * them. Subclasses supply the per-element writers and may add rules through writeExtraCss.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import pdf.MessageFormatter;
import pdf.StringBuilderUtil;
import pdf.StringUtil;
import pdf.Angles;
import pdf.XmlTextWriter;

abstract class CssStyleWriter
{
	/**
	 * Prefix written before the next stylesheet rule. It starts as the block indent, and after the
	 * first rule it is replaced by lineBreak, so every later rule begins on a new indented line.
	 */
	protected String indent;
	protected String lineBreak;
	private HtmlExporter context;
	private SaveOptions settings;
	private boolean autoIndent;
	private FontList pageStyles;
	private boolean fontScaling;
	private double defaultFontSize;
	private double currentFontSize;
	private int sectionCounter;

	/**
	 * Captures the settings once, so later changes to the save options do not affect this writer.
	 * pageStyles stays null unless text styling is enabled.
	 */
	CssStyleWriter(HtmlExporter context)
	{
		this.context = context;
		this.settings = context.getSaveOptions();
		this.autoIndent = getSettings().getPrettyFormat();
		this.sectionCounter = 0;
		this.pageStyles = getSettings().isTextStyled() ? context.getDocument().getTextStyles() : null;
		this.fontScaling = getSettings().isFontScaling();

		// The base size is the paragraph font size of the first bullet style. If that style is
		// null, it falls back to the raw default of property 190, converted with
		// Angles.halfToDouble. The current size starts equal to the base size.
		if (fontScaling)
		{
			Style first = context.getDocument().getBulletStyles().get(0);
			this.defaultFontSize = first != null ? first.getParagraphFormat().getFontSize()
					: Angles.halfToDouble(((Integer) FormatProperties.getProperty(190))
							.intValue());

			this.currentFontSize = defaultFontSize;
		}
	}

	/**
	 * Writes a border only when hasBorderSpec accepts the shape. A visible, non-transparent
	 * outline becomes a single LineStyle. Otherwise, for wrap type 0, the text box's edges are
	 * written. If neither produced a border and borderNone is set, it writes "border: none".
	 */
	private static void applyBorderStyle(ShapeObject shape, CssStyle style, boolean borderNone)
	{
		boolean applied = false;
		if (hasBorderSpec(shape))
		{
			LineStyleProperties geometry = shape.getGeometry();
			if (geometry.isVisible() && !geometry.getLineColorValue().isTransparent())
			{
				LineStyle lineStyle = new LineStyle();
				lineStyle.setStyle(ImageEncoder.getBitsForLevel(geometry.getEndCapIndex()));
				lineStyle.setLineWidth(geometry.getLineWidthValue());
				lineStyle.setLineCap(geometry.getLineColorValue());
				applied = BorderStyles.writeStyle(lineStyle, style);
			}
			else if (shape.getWrapType() == 0)
			{
				ShapeProperties2 textBox = shape.getTextBox();
				if (textBox != null)
				{
					applied = BorderStyles.writeBorders(textBox.getGraphHelper(), false, style);
				}
			}
		}
		if (!applied && borderNone)
			style.setRawText("border", "none");
	}

	private static void applyFrameStyle(DrawingShape frame, CssStyle style)
	{
		// Only wrap modes 2, 4, 5 and 3 add properties. Any other mode leaves the style unchanged.
		int wrapMode = frame.getWrapType();

		// Обтекаемые фреймы получают внешние отступы и сторону обтекания.
		if (wrapMode == 2
				|| wrapMode == 4
				|| wrapMode == 5)
		{
			// The four margin values are taken from the frame getters in the order passed here,
			// with unit 4.
			style.setComponents("margin", frame.getOpacityDegrees(), frame.getScaleDegrees(),
					frame.getRotationDegrees(), frame.getSkewDegrees(), 4);
			// Запоминаем, с какой стороны плавает блок.
			style.setRawText("float", frame.getWrapSide() == 3 ? "right" : "left");
		}
		// Иначе — абсолютное позиционирование с указанными смещениями:
		else if (wrapMode == 3)
		{
			style.setRawText("position", "absolute");
			style.setUnit("margin-left", frame.getLeftOffset(), 4);
			style.setUnit("margin-top", frame.getTopOffset(), 4);
			// The z-index starts from the layer index. A frame behind the text is shifted down by
			// 65535: layer 5 becomes -65530.
			int zIndex = frame.getLayerIndex();
			if (zIndex == 0 || frame.isBehindText())
			{
				if (frame.isBehindText())
				{
					zIndex = frame.getLayerIndex() - 0xffff;	// 65535
				}
				else
				{
					zIndex = frame.getLayerIndex();
				}
			}
			ParagraphElement para = frame.getParentParagraph();
			// A frame whose paragraph's section properties are a ListNode is pushed a further
			// 65536 lower. The behind-text layer 5 from above ends at -131066.
			if (para.getSectionProps() instanceof ListNode)
			{
				zIndex -= 0x10000;	// 65536
			}
			style.setNumber("z-index", zIndex);
		}
	}

	/**
	 * Returns true only for shape types that ImageEncoder.isRawFormat accepts. Such a shape
	 * qualifies if its outline is visible and not transparent. Failing that, with wrap type 0, it
	 * qualifies if any text-box edge has a style that BorderStyles.isValidStyle accepts.
	 */
	static boolean hasBorderSpec(ShapeObject shape)
	{
		boolean sawStyle = false;
		if (ImageEncoder.isRawFormat(shape.getShapeType()))
		{
			LineStyleProperties geometry = shape.getGeometry();
			if (geometry.isVisible() && !geometry.getLineColorValue().isTransparent())
			{
				sawStyle = true;
			}
			else if (shape.getWrapType() == 0)
			{
				ShapeProperties2 textBox = shape.getTextBox();
				if (textBox != null)
				{
					// The loop condition includes !sawStyle, so it stops at the first valid edge.
					for (Iterator it = textBox.getGraphHelper().iterator(); it.hasNext() && !sawStyle;)
					{
						LineStyle edge = (LineStyle) it.next();
						sawStyle = BorderStyles.isValidStyle(edge.getStyle());
					}
				}
			}
		}
		return sawStyle;
	}

	/**
	 * Rewrites an absolute font-size as a ratio to the current size. For example, 18 against a
	 * current 12 becomes 1.5 with unit 7. A size equal to the current one is dropped, because it
	 * adds nothing. commit decides whether the new size becomes the reference for later calls.
	 * Returns true only when a ratio was written.
	 */
	private boolean applyRelativeFontSize(CssStyle style, boolean commit)
	{
		CssValue fontSize = style.getValue("font-size");
		if (fontSize != null)
		{
			double scaleable = fontSize.convertTo(4);
			if (scaleable != currentFontSize)
			{
				double ratio = scaleable / currentFontSize;
				if (commit)
					currentFontSize = scaleable;
				style.setValue("font-size", CssValue.ofPixels(ratio, 7));
				return true;
			}
			else
			{
				style.remove("font-size");
			}
		}
		return false;
	}

	/**
	 * Restarts the scale from the document base size. If the style carried no differing font-size,
	 * the paragraph style's size becomes current. With writeInline, that size is also written as a
	 * ratio to the base: paragraph 12 against base 10 gives 1.2.
	 */
	private void updateFontSize(CssStyle style, ParagraphElement paragraph, boolean writeInline)
	{
		// The reset is required because applyRelativeFontSize measures against currentFontSize,
		// which an earlier paragraph may have changed.
		currentFontSize = defaultFontSize;
		if (!applyRelativeFontSize(style, true))
		{
			if (paragraph != null)
			{
				double fontSizePt = paragraph.getParagraphStyle().getParagraphFormat().getFontSize();
				if (writeInline)
				{
					style.setValue("font-size", CssValue.ofPixels(fontSizePt / currentFontSize,
							7));
				}
				currentFontSize = fontSizePt;
			}
		}
	}

	protected HtmlExporter getContext()
	{
		return context;
	}

	abstract void writeParagraph(ParagraphElement paragraph, SectionProperties2 sectionProps, boolean isFirst);

	abstract void writeTable(TableElement table, double panelWidth);

	abstract void writeFrame(ListLevel info, double panelWidth) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException;

	abstract void writeList(ContentNode container);

	void writeSectionHeader(SectionNode section)
	{
		if (getSettings().isSectionNumbered())
		{
			getWriter().writeAttribute("class", MessageFormatter.format("Section{0}", new Object[] {
			                                        Integer.valueOf(++sectionCounter)
			                                    }));
		}
	}

	abstract void writeHyperlink(PropertyHolder2 fmt);

	/**
	 * shape may be null, and then only frame placement is written. frame must not be null, because
	 * applyFrameStyle reads it directly. Nothing is written when no property was set.
	 */
	void writeShapeStyle(ShapeObject shape, DrawingShape frame, boolean noCaption)
	{
		CssStyle style = new CssStyle();
		if (shape != null)
		{
			applyBorderStyle(shape, style, noCaption);
		}
		applyFrameStyle(frame, style);
		if (style.count() > 0)
		{
			addStyleAttribute(style.toCssString(isAutoIndent()));
		}
	}

	abstract void writeBlock(TextProperties3 frame, int captionType, boolean imageOnly);

	/**
	 * Does not commit, so the running current size is left unchanged for later elements.
	 */
	protected void applyFontScale(CssStyle style)
	{
		if (fontScaling)
			applyRelativeFontSize(style, false);
	}

	protected void applyFontScaleFor(CssStyle style, ParagraphElement paragraph, boolean writeInline)
	{
		if (fontScaling)
			updateFontSize(style, paragraph, writeInline);
	}

	protected void addStyleAttribute(String styleText)
	{
		if (StringUtil.hasText(styleText))
			getWriter().writeAttribute("style", styleText);
	}

	protected void writeExtraCss(StringBuilder out) {}

	protected HtmlWriter getWriter()
	{
		return context.getWriter();
	}

	/**
	 * Unlike addStyleAttribute, this writes the attribute text itself and escapes only the value.
	 */
	protected void writeInlineStyle(String styleText)
	{
		if (StringUtil.hasText(styleText))
		{
			getWriter().write(" style=\"");
			getWriter().writeEscaped(styleText);
			getWriter().write("\"");
		}
	}

	protected void writeStyleSheet(StringBuilder builder) throws Exception
	{
		if (getSettings().getExportFonts())
		{
			for (CssStyle style : getContext().getFontWriter().getFontFaces(getContext().getDocument(),
			                 getContext().getSaveOptions()))
			{
				StringBuilderUtil.appendFormat(builder, "{0}@font-face {{ ", new Object[] {
				                                      indent
				                                  });
				// Every rule after the first starts on a fresh indented line.
				indent = lineBreak;
				style.appendTo(builder, isAutoIndent());
				builder.append(" }");
			}
		}
		writeExtraCss(builder);
		if (getSettings().isSectionNumbered())
		{
			SectionNode section = getContext().getDocument().getFirstMainStory();
			int sectionNum = 0;
			// Walks the main-story sections through getNextSibling, casting each sibling to
			// SectionNode.
			for (; section != null; section = (SectionNode) section.getNextSibling())
			{
				StringBuilderUtil.appendFormat(builder, "{0}@page Section{1} {{ ", new Object[] {
				                                      indent, Integer.valueOf(++sectionNum)
				                                  });
				indent = lineBreak;
				CssStyle style = new CssStyle();
				StyleMapper.applySize(section.getDocumentHolder(), style);
				style.appendTo(builder, isAutoIndent());
				StringBuilderUtil.appendFormat(builder, " }}{0}div.Section{1} {{ page:Section{1} }}", new Object[] {
				                                      indent, Integer.valueOf(sectionNum)
				                                  });
			}
		}
	}

	protected boolean isAutoIndent()
	{
		return autoIndent;
	}

	protected FontList getPageStyles()
	{
		return pageStyles;
	}

	protected SaveOptions getSettings()
	{
		return settings;
	}

	/**
	 * With pretty format and writer mode 1, an indent level of 2 with a space character gives a
	 * spacer of 4 spaces and an inner indent of 2. The rule prefix is then 6 spaces, and lineBreak
	 * is "\r\n" plus those 6 spaces. Without pretty format all of these are empty, and the CSS is
	 * written on one line.
	 */
	void writeStyleBlock()
			throws Exception
	{
		String spacer = "";
		String innerIndent = "";
		String breakText = "";
		if (isAutoIndent())
		{
			breakText = "\r\n";
			HtmlWriter xmlWriter = getWriter();
			if (xmlWriter.getMode() == 1)
			{
				char indentChar = xmlWriter.getIndentChar();
				int indentLevel = xmlWriter.getIndentation();
				int columnCapacity = indentLevel * 2;
				spacer = MessageFormatter.repeat(indentChar, columnCapacity);
				innerIndent = MessageFormatter.repeat(indentChar, indentLevel);
			}
		}
		// Must be set before writeStyleSheet, which reads indent and lineBreak for every rule.
		indent = spacer + innerIndent;
		lineBreak = breakText + indent;
		StringBuilder builder = new StringBuilder(1024);
		writeStyleSheet(builder);
		String body = builder.toString();
		// The style element is written only when some rule was produced.
		if (StringUtil.hasText(body))
		{
			boolean hasBlockIndent = StringUtil.hasText(innerIndent);
			boolean hasLineBreak = StringUtil.hasText(breakText);
			getWriter().startElement("style");
			getWriter().writeAttribute("type", "text/css");
			if (hasLineBreak)
			{
				getWriter().write(breakText);
			}
			getWriter().write(body);
			if (hasLineBreak)
			{
				getWriter().write(breakText);
			}
			// Puts the closing tag at the outer indentation.
			if (hasBlockIndent)
			{
				getWriter().write(spacer);
			}
			getWriter().endElement();
		}
	}
}

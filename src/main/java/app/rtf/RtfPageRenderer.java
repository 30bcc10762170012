package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.AffineMatrix;
import pdf.ArgbColor;
import pdf.ColorAttribute;
import pdf.ColorModels;
import pdf.ContentNode;
import pdf.DashedPen;
import pdf.Dimension;
import pdf.DrawingElement;
import pdf.FieldWidget;
import pdf.FloatPoint;
import pdf.FontInfo2;
import pdf.FontRegistry;
import pdf.FontSpec;
import pdf.HslColor;
import pdf.IntRect;
import pdf.ListField;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.NamedEntry;
import pdf.Node2;
import pdf.Rectangle2;
import pdf.StyledElement;
import pdf.SymbolChars;
import pdf.SymbolFontUtil;
import pdf.TextElement;
import pdf.TextLabel;
import pdf.Angles;

final class RtfPageRenderer
{
	private static float[] lineSpacingFactors = new float[] { 0.18F, 0.28F };

	private TextRunLayout currentParagraph;
	private ArrayList pendingShapes;
	private IntRect visibleRange = IntRect.EMPTY;
	private GraphicsStateStack canvas;
	private ContourBuilder borderPainter;
	private RunMerger fieldPainter;

	private static char tabLeaderChar(int type)
	{
		switch(type)
		{
			case 1:
				return '.';
			case 2:
				return '-';
			case 3:
			case 4:
				return '_';
			case 5:
				return 8729;
			default:
				return '\u0000';
		}
	}

	static float scaleOffset(float value)
	{
		return value * 0.042F;
	}

	static ArgbColor darken(ArgbColor color)
	{
		return ArgbColor.fromArgb(color.getAlpha(), (int)(color.getRed() * 0.6F), (int)(color.getGreen() * 0.6F), (int)(color.getBlue() * 0.6F));
	}

	private ArgbColor resolveColor(StyledRun run, ArgbColor fallback)
	{
		TextProperties3 props = run.getFormat();
		ArgbColor transparent = ArgbColor.TransparentBlack;
		if(props.isShadingEnabled())
		{
			if(props.isShadow())
			{
				fallback = getTextColor(run);
				if(fallback.isTransparent())
					fallback = ArgbColor.White;
			}
			else
			{
				fallback = transparent;
			}
		}
		return fallback;
	}

	private TextElement createTextElement(StyledRun run, ArgbColor fg, ArgbColor bg, FloatPoint pos, float offset, String text, AffineMatrix transform)
	{
		TextElement element = new TextElement(run.getFont(), fg, bg, new FloatPoint(pos.getX() + offset, pos.getY() + offset), text, new Dimension(run.getWidth(), run.getHeight()), (float)run.getFormat().getLetterSpacing());
		element.setPosition(transform);
		if(run.getWidth() > 0.0F)
			canvas.addElement(element);

		return element;
	}

	private String sanitizeText(String text)
	{
		if(!canvas.getContext().isSymbolMode())
			return text;
		return text.replace(SpecialChars.PLACEHOLDER, SymbolChars.FALLBACK);
	}

	private void drawBulletMark(FloatPoint pos)
	{
		drawLabel(pos, "\uf038", FontRegistry.getInstance().createFont("Wingdings 3", 12.0F, 0), ArgbColor.Black, ArgbColor.TransparentBlack);
	}

	private void drawMarker(FloatPoint pos, String text)
	{
		drawLabel(pos, text, FontRegistry.getInstance().createFont("Arial", 8.0F, 0), ArgbColor.Black, ArgbColor.TransparentBlack);
	}

	private void drawLabel(FloatPoint pos, String text, FontInfo2 font, ArgbColor fg, ArgbColor bg)
	{
		Dimension size = font.measure(text);
		TextElement element = new TextElement(font, fg, bg, canvas.offsetByOrigin(pos), text, size, 0.0F);
		canvas.addElement(element);
	}

	private void drawRule(StyledRun run, float y)
	{
		FloatPoint start = new FloatPoint(run.getOrigin().getX(), y);
		FloatPoint end = new FloatPoint(run.getOrigin().getX() + run.getWidth(), y);
		float thickness = run.getFormat().getScaledSize(true) * 0.05F;
		DrawingElement line = DrawingElement.createLine(canvas.offsetByOrigin(start), canvas.offsetByOrigin(end));
		line.setStroke(new DashedPen(canvas.transform(run.getFormat().getFillColorHolder()), thickness));
		canvas.addElement((Node2)line);
	}

	private void drawInlineText(StyledRun run, FloatPoint pos, String text, AffineMatrix transform)
	{
		ArgbColor color = pickBackgroundColor(run);
		createTextElement(run, color, resolveBackground(run, color), pos, scaleOffset(run.getFont().getSize()), text, transform);
	}

	private void drawFieldText(StyledRun run, String text)
	{
		FontInfo2 font = SymbolFontUtil.isSymbolFont(run.getFormat().getFontName()) ? FontRegistry.getInstance().createFont("Times New Roman", (float)run.getFormat().getFontSize(), run.getFormat().getFontStyle()) : run.getFont();
		drawByStyle(run, canvas.offsetByOrigin(run.getOrigin()), text, null);
		ArgbColor fill = canvas.transform(run.getFormat().getFillColorHolder());
		ArgbColor bg = resolveBackground(run, fill);
		ArgbColor fg = resolveColor(run, fill);
		FloatPoint origin = run.getOrigin();
		drawLabel(origin, text, font, fg, bg);
	}

	private void drawCenteredLabel(StyledRun run, String text, FontInfo2 font)
	{
		Dimension size = font.measure(text);
		FloatPoint pos = new FloatPoint(run.getOrigin().getX() + (run.getWidth() - size.getWidth()) / 2.0F, run.getOrigin().getY());
		TextElement element = new TextElement(font, ArgbColor.Black, ArgbColor.TransparentBlack, canvas.offsetByOrigin(pos), text, size, 0.0F);
		element.ignoreValue(Integer.valueOf(run.getOpcode()));
		element.setLink(buildLinkInfo(run));
		canvas.addElement(element);
	}

	private boolean isOutsideVisibleRange(StyledRun run)
	{
		if(currentParagraph == null || visibleRange.isEmpty())
			return false;
		ShapeElement shape = (ShapeElement)run.getNode();
		if(shape.getTableStyle().getStyle().getBorderStyle() != 0)
			return false;
		if(!shape.getTableStyle().isEnabled())
		{
			if(!shape.getPlacement().isInline())
				return false;
		}
		LineNode node = shape.getParentLayout();
		int top = node.getSpanIndex() - run.getNode().leftOverhang() + node.getOffset();
		int bottom = node.getSpanIndex() + run.getNode().rightOverhang() + node.getOffset();
		return visibleRange.getTop() >= top || visibleRange.getBottom() <= bottom;
	}

	static ArgbColor lighten(ArgbColor color)
	{
		ArgbColor result = ArgbColor.Black;
		if(!color.isTransparent())
		{
			if(color.getRed() != color.getGreen() || color.getGreen() != color.getBlue())
			{
				HslColor hsl = new HslColor(color);
				float factor = hsl.getLightness() > 0.5D ? 0.8F : 1.2F;
				hsl.setLightness(hsl.getLightness() * factor);
				result = hsl.toRgb();
			}
		}
		return result;
	}

	private ArgbColor resolveBackground(StyledRun run, ArgbColor fallback)
	{
		return !run.getFormat().isShadingEnabled() ? ArgbColor.TransparentBlack : fallback;
	}

	private void flushPending()
	{
		if(pendingShapes.size() <= 0)
			return;
		canvas.beginTranslatedGroup(currentParagraph.getOrigin());
		for(Iterator it = pendingShapes.iterator(); it.hasNext();)
		{
			ContentNode shape = (ContentNode)it.next();
			canvas.addElement((Node2)shape);
		}

		canvas.popContainer();
	}

	private void drawText(StyledRun run)
	{
		TextProperties3 props = run.getFormat();
		ArgbColor fill = canvas.transform(run.getFormat().getFillColorHolder());
		ArgbColor bg = resolveBackground(run, fill);
		ArgbColor fg = resolveColor(run, fill);
		FloatPoint pos = canvas.offsetByOrigin(run.getOrigin());
		String text = sanitizeText(run.getText());
		float shift;
		if(props.isEmbossed())
			shift = -0.8F;
		else
		if(props.isEngraved())
			shift = 0.8F;
		else
			shift = 0.0F;
		FloatPoint shifted = new FloatPoint(pos.getX() + shift, pos.getY() + shift);
		int scale = Math.max(1, props.getScale());
		AffineMatrix transform = null;
		if(scale != 100)
		{
			transform = new AffineMatrix();
			float factor = (float)scale / 100F;
			transform.translate(-shifted.getX() * factor, 0.0F, 0);
			transform.scale(factor, 1.0F, 0);
			transform.translate(shifted.getX() / factor, 0.0F, 0);
		}
		drawByStyle(run, shifted, text, transform);
		TextElement element = createTextElement(run, fg, bg, shifted, 0.0F, text, transform);
		element.ignoreValue(Integer.valueOf(run.getOpcode()));
		element.setLink(buildLinkInfo(run));
	}

	private void drawShadowedText(StyledRun run, FloatPoint pos, String text, AffineMatrix transform)
	{
		ArgbColor color = getTextColor(run);
		if(color.isTransparent())
			color = ArgbColor.White;
		ArgbColor shadow = darken(color);
		ArgbColor lit = lighten(color);
		ArgbColor first = lit;
		ArgbColor second;
		if(run.getFormat().isEngraved())
		{
			second = shadow;
		} else
		{
			second = lit;
			first = shadow;
		}
		createTextElement(run, first, resolveBackground(run, first), pos, 0.8F, text, transform);
		createTextElement(run, second, resolveBackground(run, second), pos, -0.8F, text, transform);
	}

	private void drawSymbolRun(ParagraphHandle symbol)
	{
		char code = tabLeaderChar(symbol.getLeftIndent());
		if(code == 0)
			return;
		float width = symbol.getFont().charWidth(code);
		int count = (int)(symbol.getWidth() / width);
		float remainder = symbol.getWidth() % width;
		String text = MessageFormatter.repeat(code, count);
		StyledRun run = new VisitableNode(symbol, text);
		run.setOrigin(new FloatPoint(symbol.getOrigin().getX() + remainder, symbol.getOrigin().getY()));
		drawText(run);
	}

	static ArgbColor getTextColor(StyledRun run)
	{
		RunStyle paragraph = ColorModels.tryCast(run.getNode().getRun(), RunStyle.class);
		if(paragraph != null)
			return paragraph.getParams().getShading().getEnd();
		else
			return ArgbColor.TransparentBlack;
	}

	private void drawListNumber()
	{
		LineNode layout = (LineNode)currentParagraph.node;
		if(!layout.getRunStyle().getContent().isNumbered())
			return;
		if(layout.resolveIndex() <= 0)
			return;
		LayoutTreeNode tree = (LayoutTreeNode)layout.getRunStyle().findStoryAncestor();
		RangeNodeHandler handler = tree.getRangeHandler();
		TextRun number = new TextRun(Integer.toString(layout.resolveIndex()));
		number.setMetrics(CellStyle.intern(handler.getFormatOptions().getColor()));
		number.setXOffset(-tree.getShapeProperties().getLineNumberDistance() - number.getWidth() - layout.getXOffset());
		number.setYOffset(layout.getSpanIndex() - number.leftOverhang() + number.rightOverhang());
		number.setParentPart(layout);
		renderText(new VisitableNode(number));
	}

	private void drawByStyle(StyledRun run, FloatPoint pos, String text, AffineMatrix transform)
	{
		if(run.getFormat().isEmbossed() || run.getFormat().isEngraved())
			drawShadowedText(run, pos, text, transform);
		else
		if(run.getFormat().isShadow())
			drawInlineText(run, pos, text, transform);
	}

	static ArgbColor pickBackgroundColor(StyledRun run)
	{
		ArgbColor color = getTextColor(run);
		if(!color.isTransparent())
		{
			if(color.getArgb() == run.getFormat().getColor().getRGB())
				return ArgbColor.Black;
			if(color.getRed() < 56 || color.getGreen() < 56 || color.getBlue() < 56)
				return ArgbColor.White;
		}
		return ArgbColor.fromArgb(255, 192, 192, 192);
	}

	private FontSpec buildLinkInfo(StyledRun run)
	{
		return run.getLink() != null ? new FontSpec(canvas.transformPosition(run.toBounds()), run.getLink()) : null;
	}

	private void beginElement(StyledRun run)
	{
		canvas.pushStyle(run.getFormat().getShadowFormat());
		drawBorders(run);
		drawShading(run);
		finishElement(run);
	}

	private void endElement(StyledRun run)
	{
		drawUnderline(run);
		fieldPainter.addItem(run);
		drawHighlight(run);
		canvas.popStyle(run.getFormat().getShadowFormat());
		if(!canvas.getContext().getFillColor().isTransparent())
		{
			if(!(run instanceof FormulaLayout))
				canvas.addShape(canvas.transformPosition(run.toBounds()), canvas.getContext().getFillColor());
		}
	}

	private void finishElement(StyledRun run)
	{
	}

	private void drawBorders(StyledRun run)
	{
		if(run.getFormat().getShadowFormat().hasShading())
		{
			PatternFactory.applyFill(canvas.transformPosition(run.getBorderInfo()), run.getFormat().getShadowFormat(), canvas);
		}
	}

	private void drawShading(StyledRun run)
	{
		if(!run.getFormat().getHighlightColor().isTransparent())
		{
			pdf.ConditionalGroup group = new pdf.ConditionalGroup();
			group.ignoreValue(Integer.valueOf(16));
			canvas.pushContainer(group);
			DrawingElement fill = DrawingElement.createRectangle(canvas.transformPosition(run.getBorderInfo()));
			fill.setFill(new ColorAttribute(run.getFormat().getHighlightColor()));
			canvas.addElement((Node2)fill);
			canvas.popContainer();
		}
	}

	private void drawUnderline(StyledRun run)
	{
		if(run.getFormat().isStrike())
		{
			float offset = run.getFormat().getScaledSize(true) * 0.23F;
			drawRule(run, run.getOrigin().getY() - offset);
		} else
		if(run.getFormat().isDoubleStrike())
		{
			for(int i = 0; i < 2; i++)
			{
				float offset = run.getFormat().getScaledSize(true) * lineSpacingFactors[i];
				drawRule(run, run.getOrigin().getY() - offset);
			}

		}
	}

	private void drawHighlight(StyledRun run)
	{
		LineStyle border = run.getFormat().getLineStyle();
		if(border.isStyled())
		{
			if(!borderPainter.hasCells())
				borderPainter.advance();
			Rectangle2 bounds = run.toBounds();
			float maxY = Math.min(Angles.thousandthToFloat(((LayoutTreeNode)run.getNode().getParentLayout().getRunStyle().findStoryAncestor()).getShapeProperties().getBorderStyle()), bounds.getHeight());
			Rectangle2 clipped = new Rectangle2(bounds.getX(), Math.max(0.0F, bounds.getY()), bounds.getWidth(), maxY);
			// the left edge is drawn only on the first run, the right edge only on the last
			borderPainter.addCell(canvas.transformPosition(clipped), run.isFirst() ? border : LineStyle.DEFAULT, run.isLast() ? border : LineStyle.DEFAULT, border, border);
			if(run.isLast())
				borderPainter.apply(canvas);
		}
	}

	RtfPageRenderer(GraphicsStateStack canvas)
	{
		this.canvas = canvas;
		borderPainter = new ContourBuilder(1);
		fieldPainter = new RunMerger(canvas);
	}

	void finish()
	{
		fieldPainter.flushRun();
		if(visibleRange.isEmpty())
		{
			canvas.setOrigin(FloatPoint.ORIGIN);
		} else
		{
			canvas.popContainer();
			flushPending();
		}
		if(!canvas.getContext().getBackgroundColor().isTransparent())
			canvas.addShape(new Rectangle2(currentParagraph.getScaleX(), currentParagraph.getScaleY(), currentParagraph.getWidth(), currentParagraph.getHeight()), canvas.getContext().getBackgroundColor());
		currentParagraph = null;
		visibleRange = IntRect.EMPTY;
		pendingShapes = null;
	}

	void renderPicture(ShapeRef picture)
	{
		NamedEntry entry = new NamedEntry(canvas.offsetByOrigin(picture.getOrigin()), picture.getRightIndent());
		canvas.addElement(entry);
	}

	void renderTab(ExpressionNode2 tab)
	{
		beginElement(tab);
		if(canvas.getContext().isSymbolMode())
		{
			String label;
			switch(tab.getOpcode())
			{
				case 10768:
				case 10769:
				case 10770:
				case 9747:
					label = SymbolChars.ALTERNATE;
					break;

				case 10754:
					label = SymbolChars.FALLBACK;
					break;

				default:
					drawText(tab);
					endElement(tab);
					return;
			}
			drawCenteredLabel(tab, label, tab.getFont());
			endElement(tab);
			return;
		} else
		{
			drawText(tab);
			endElement(tab);
			return;
		}
	}

	void renderLineBreak(FieldKindNode lineBreak)
	{
		if(!canvas.getContext().isShowingBreaks())
			return;
		canvas.pushStyle(lineBreak.getFormat().getShadowFormat());
		FloatPoint origin;
		String text;
		switch(lineBreak.getLeftIndent())
		{
			case 3: // '\003'
			case 10: // '\n'
				text = "¶";
				drawFieldText(lineBreak, text);
				break;

			case 2: // '\002'
				origin = lineBreak.getOrigin();
				text = ".....Column Break.....";
				drawMarker(origin, text);
				break;

			case 0: // '\0'
				drawBulletMark(lineBreak.getOrigin());
				break;

			case 1: // '\001'
				origin = lineBreak.getOrigin();
				text = ".....Page Break.....";
				drawMarker(origin, text);
				break;

			case 4: // '\004'
				text = "\244";
				drawFieldText(lineBreak, text);
				break;

			case 8: // '\b'
				origin = lineBreak.getOrigin();
				text = ":::::Section Break (Odd Page):::::";
				drawMarker(origin, text);
				break;

			case 7: // '\007'
				origin = lineBreak.getOrigin();
				text = ":::::Section Break (Even Page):::::";
				drawMarker(origin, text);
				break;

			case 5: // '\005'
				origin = lineBreak.getOrigin();
				text = ":::::Section Break (Next Page):::::";
				drawMarker(origin, text);
				break;

			case 6: // '\006'
				origin = lineBreak.getOrigin();
				text = ":::::Section Break (Continuous):::::";
				drawMarker(origin, text);
				break;

			case 9: // '\t'
				origin = lineBreak.getOrigin();
				text = ":::::End of Section:::::";
				drawMarker(origin, text);
				break;

			default:
				throw new IllegalStateException("Unknown end of line type.");
		}
		((TextElement)canvas.getContainer().getChild(canvas.getContainer().getChildCount() - 1)).ignoreValue(Integer.valueOf(lineBreak.getOpcode()));
		canvas.popStyle(lineBreak.getFormat().getShadowFormat());
	}

	void renderFormField(FormFieldPlacement field)
	{
		FloatPoint origin = field.getOrigin();
		String name = field.getLeftIndent().getFieldName();
		int type = field.getLeftIndent().getFieldKind();
		StyledElement element;
		switch(type)
		{
			case 0: // '\0'
				TextLabel label = new TextLabel(origin, name, field.getRightIndent(), false);
				label.setFont(field.getFont());
				label.setText(field.getLeftIndent().getValue());
				label.setAngle(field.getLeftIndent().getMaxLength());
				element = label;
				break;

			case 1: // '\001'
				FieldWidget widget = new FieldWidget(origin, name, field.getRightIndent().getHeight());
				element = widget;
				widget.setChecked("1".equals(field.getLeftIndent().getDisplayValue()));
				break;

			case 2: // '\002'
				int selected = field.getLeftIndent().getSelectedIndex();
				ArrayList list = new ArrayList();
				for(int i = 0; i < field.getLeftIndent().getItems().size(); i++)
					ListUtils.append(list, field.getLeftIndent().getItems().get(i));

				if(list.size() <= 0)
					ListUtils.append(list, " ");
				int index = selected >= 0 && selected < list.size() ? selected : 0;
				element = new ListField(origin, name, list, index);
				break;

			default:
				throw new IllegalStateException("Unknown form field type.");
		}
		element.setVisible(field.getLeftIndent().isEditable());
		canvas.addElement(element);
	}

	void renderShape(FormulaLayout shape)
	{
		beginElement(shape);
		FloatPoint origin = shape.getOrigin();
		FloatPoint adjusted = new FloatPoint(origin.getX(), origin.getY() - shape.getAscent());
		boolean handled[] = new boolean[] {
			false
		};
		ContentNode content = shape.resolveContent(canvas.getContext(), handled);
		if(!handled[0])
		{
			if(content.getTransform() == null)
				content.setTransform(new AffineMatrix());
			FloatPoint translated = canvas.offsetByOrigin(adjusted);
			content.getTransform().translate(translated.getX(), translated.getY(), 1);
		}
		content.setLink(buildLinkInfo(shape));
		if(currentParagraph == null || visibleRange.isEmpty() || isOutsideVisibleRange(shape))
			canvas.addElement((Node2)content);
		else
			ListUtils.append(pendingShapes, content);
		endElement(shape);
	}

	void renderSymbol(ParagraphHandle symbol)
	{
		beginElement(symbol);
		if(canvas.getContext().isShowingTabs())
			drawCenteredLabel(symbol, "\uf022", FontRegistry.getInstance().createFont("Wingdings 3", 12F, 0));
		drawSymbolRun(symbol);
		endElement(symbol);
	}

	void renderText(VisitableNode text)
	{
		beginElement(text);
		drawText(text);
		endElement(text);
	}

	void startParagraph(TextRunLayout paragraph)
	{
		currentParagraph = paragraph;
		if(currentParagraph.hasMoreSpace())
		{
			ContentNode content = canvas.beginTranslatedGroup(currentParagraph.getOrigin());
			visibleRange = ((LineNode)currentParagraph.node).getClipRegion();
			content.setClip(DrawingElement.createRectangle(Angles.toRect(visibleRange)));
			pendingShapes = new ArrayList();
		} else
		{
			visibleRange = IntRect.EMPTY;
			canvas.setOrigin(currentParagraph.getOrigin());
		}
		drawListNumber();
	}
}

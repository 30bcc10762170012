package app.rtf;

import pdf.AffineMatrix;
import pdf.ArgbColor;
import pdf.ColorAttribute;
import pdf.ColorModels;
import pdf.Dimension;
import pdf.DashedPen;
import pdf.FloatPoint;
import pdf.FontInfo2;
import pdf.ContentNode;
import pdf.StringUtil;
import pdf.TextElement;

/**
 * Builds the graphics that draw the document info keywords as text across the page.
 */
class ShapeBuilder2
{
	/**
	 * Bit 1 is protect, bit 2 is hide and bit 4 is lock. Protect plus lock gives 5.
	 */
	private static int packFlags(boolean protect, boolean hide, boolean lock)
	{
		int flags = protect ? 1 : 0;
		flags |= hide ? 2 : 0;
		flags |= lock ? 4 : 0;

		return flags;
	}

	/**
	 * Returns a group holding the keywords text, or an empty group when there are no keywords.
	 */
	static ContentNode buildShape(GraphicsState context)
	{
		DocumentInfo info = context.getShapeObject().getShadowFormat();
		ContentNode group = new ContentNode();
		// Callers always get a group, never null; it is empty when there are no keywords.
		if (!StringUtil.hasText(info.getKeywords()))
		{
			return group;
		}

		DashedPen lineStyle = context.getPen();
		ColorAttribute fillHolder = ColorModels.tryCast(context.getBrush(), ColorAttribute.class);
		ColorAttribute lineHolder = lineStyle == null ? null : ColorModels.tryCast(lineStyle.getBrush(), ColorAttribute.class);
		Dimension size = context.getShapeObject().getSizePoint();
		float width = size.getWidth(), height = size.getHeight();
		float angle = (float) context.getShapeObject().getRotation();
		int flags = packFlags(info.isProtected(), info.isHidden(), info.isLocked());
		FontInfo2 font = context.getShapeObject().getDocument().getTextStyles().getFontFinder().createFont(info.getSubject(), height, flags, info.getSubject());
		// The y offset is size minus (capHeight - ascent).
		FloatPoint location = new FloatPoint(0, font.getSize() - (font.getCapHeight() - font.getAscent()));
		// A missing holder or a null color falls back to TransparentBlack, for both fill and line.
		ArgbColor fillColor = fillHolder != null && fillHolder.getColor() != null ? fillHolder.getColor() : ArgbColor.TransparentBlack;
		ArgbColor lineColor = lineHolder != null && lineHolder.getColor() != null ? lineHolder.getColor() : ArgbColor.TransparentBlack;
		TextElement text = new TextElement(font, fillColor, lineColor, location, info.getKeywords(), Dimension.ZERO, (float) info.getVersion());

		// Zoom the keywords to fit the width of the page.
		float zoom = width / font.measure(info.getKeywords()).getWidth();
		AffineMatrix matrix = new AffineMatrix(zoom, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
		text.setPosition(matrix);
		if (angle != 0)
		{
			// Rotate with the page around its center.
			FloatPoint center = new FloatPoint(width * 0.5f, height * 0.5f);
			text.getPosition().rotate(angle, center, 1);
		}

		group.add(text);
		return group;
	}
}

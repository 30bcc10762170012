/*
 * Holds one set of paragraph formatting values and shares equal sets. Each setter calls
 * checkModifiable before writing. getKey turns all sixteen values into a ValueList once, and
 * intern uses that key to return a shared static default or the first equal instance stored in the
 * owner's cache. computeIndent converts a signed indent, and floaterPropertiesOf finds the
 * instance attached to one of several layout node types.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.Angles;

final class ParagraphProperties2 extends KeyedEntry
{

	private int leftIndent;
	private int rightIndent;
	private int firstLineIndent;
	private int spaceBefore;
	private int spaceAfter;
	private int lineSpacing;
	private int tabStop;
	private int alignment;
	private int keepLines;
	private int widowControl;
	private int outlineLevel;
	private int shading;
	private int borderStyle;
	private int lineRule;
	private boolean autoHyphenate;
	private int flowType;

	/**
	 * When init is true, hashCode() runs at construction and its result is discarded, so the call
	 * matters only for its effect inside KeyedEntry.
	 */
	ParagraphProperties2(InternTables document, boolean init)
	{
		super(document);
		if(init)
			hashCode();
	}

	/**
	 * Type 2 always yields 0. Otherwise negative values are clamped to 0, and type 0 negates the
	 * value before Angles.fiftyToInt: value 30 with type 0 passes -30, and value -5 with type 1
	 * passes 0.
	 */
	static int computeIndent(int value, int type)
	{
		if(type == 2)
			return 0;
		int max = Math.max(0, value);
		return Angles.fiftyToInt(type != 0 ? max : -max);
	}

	/**
	 * Checks run in order. null becomes a new instance with no owner, and any instance with no
	 * owner, or for which isValid is true, is returned unchanged. An equal shared default is
	 * returned next; otherwise the first instance cached under its key wins, and a later equal one
	 * is replaced by it.
	 */
	static ParagraphProperties2 intern(ParagraphProperties2 props)
	{
		if(props == null)
			props = new ParagraphProperties2(null, true);
		if(props.owner == null)
			return props;
		if(props.isValid())
			return props;
		if(props.equals(ParagraphProps.defaultFrame))
			return ParagraphProps.defaultFrame;
		if(props.equals(StyleFormat.DEFAULT_SHADING))
			return StyleFormat.DEFAULT_SHADING;
		if(props.equals(TableStyle.defaultStyle))
			return TableStyle.defaultStyle;
		ParagraphProperties2 cached = (ParagraphProperties2)props.owner.cache.get(props.getKey());
		if(cached == null)
			props.owner.cache.put(props.getKey(), props);
		else
			props = cached;
		return props;
	}

	/**
	 * Dispatch is by runtime type in the order shown; any other type, null included, throws
	 * IllegalArgumentException.
	 */
	static ParagraphProperties2 floaterPropertiesOf(Object o)
	{
		if(o instanceof TableLayoutNode)
			return ((TableLayoutNode)o).getStyle().getShading();
		if(o instanceof RunStyle)
			return ((RunStyle)o).getParams().getFrame();
		if(o instanceof ShapeElement)
			return ((ShapeElement)o).getTableStyle().getStyle();
		if(o instanceof LineNode)
			return ((LineNode)o).getRunStyle().getParams().getFrame();
		if(o instanceof WidthBox)
			return ((WidthBox)o).getOwnerTable().getStyle().getShading();
		else
			throw new IllegalArgumentException("Cannot get floater properties from the specified reference object.\r\nParameter name: anchor");
	}

	@Override
	ValueList getKey()
	{
		// The key is built only on the first call and then kept, so a setter run after that does
		// not change the key used by intern.
		if(super.getKey() == null)
		{
			// Values are appended in a fixed order that differs from the field declarations
			// (shading comes before outlineLevel); equal keys need that same order, and a field
			// left out of this list would not distinguish two keys.
			ArrayList list = new ArrayList();
			ListUtils.append(list, Integer.valueOf(getLeftIndent()));
			ListUtils.append(list, Integer.valueOf(getRightIndent()));
			ListUtils.append(list, Integer.valueOf(getFirstLineIndent()));
			ListUtils.append(list, Integer.valueOf(getSpaceBefore()));
			ListUtils.append(list, Integer.valueOf(getSpaceAfter()));
			ListUtils.append(list, Integer.valueOf(getLineSpacing()));
			ListUtils.append(list, Integer.valueOf(getTabStop()));
			ListUtils.append(list, Integer.valueOf(getAlignment()));
			ListUtils.append(list, Integer.valueOf(getShading()));
			ListUtils.append(list, Integer.valueOf(getOutlineLevel()));
			ListUtils.append(list, Integer.valueOf(getWidowControl()));
			ListUtils.append(list, Integer.valueOf(getKeepLines()));
			ListUtils.append(list, Integer.valueOf(getBorderStyle()));
			ListUtils.append(list, Integer.valueOf(getLineRule()));
			ListUtils.append(list, Boolean.valueOf(isAutoHyphenate()));
			ListUtils.append(list, Integer.valueOf(getFlowType()));
			super.setKey(new ValueList(list));
		}
		return super.getKey();
	}

	void setLeftIndent(int value)
	{
		checkModifiable();
		leftIndent = value;
	}

	void setAutoHyphenate(boolean value)
	{
		checkModifiable();
		autoHyphenate = value;
	}

	void setSpaceAfter(int value)
	{
		checkModifiable();
		spaceAfter = value;
	}

	void setLineSpacing(int value)
	{
		checkModifiable();
		lineSpacing = value;
	}

	int getLineSpacing()
	{
		return lineSpacing;
	}

	void setTabStop(int value)
	{
		checkModifiable();
		tabStop = value;
	}

	int getTabStop()
	{
		return tabStop;
	}

	void setAlignment(int value)
	{
		checkModifiable();
		alignment = value;
	}

	int getAlignment()
	{
		return alignment;
	}

	void setOutlineLevel(int value)
	{
		checkModifiable();
		outlineLevel = value;
	}

	int getOutlineLevel()
	{
		return outlineLevel;
	}

	void setKeepLines(int value)
	{
		checkModifiable();
		keepLines = value;
	}

	int getKeepLines()
	{
		return keepLines;
	}

	void setSpaceBefore(int value)
	{
		checkModifiable();
		spaceBefore = value;
	}

	void setShading(int value)
	{
		checkModifiable();
		shading = value;
	}

	/**
	 * Border styles 1, 2, 4 and 5 count as solid; 0, 3 and any other value do not.
	 */
	boolean isSolidBorder()
	{
		int style = getBorderStyle();
		return style == 1 || style == 2 || style == 4 || style == 5;
	}

	int getSpaceAfter()
	{
		return spaceAfter;
	}

	void setLineRule(int value)
	{
		checkModifiable();
		lineRule = value;
	}

	boolean isAutoHyphenate()
	{
		return autoHyphenate;
	}

	void setRightIndent(int value)
	{
		checkModifiable();
		rightIndent = value;
	}

	void setWidowControl(int value)
	{
		checkModifiable();
		widowControl = value;
	}

	int getSpaceBefore()
	{
		return spaceBefore;
	}

	int getShading()
	{
		return shading;
	}

	void setFirstLineIndent(int value)
	{
		checkModifiable();
		firstLineIndent = value;
	}

	void setFlowType(int value)
	{
		checkModifiable();
		flowType = value;
	}

	int getLineRule()
	{
		return lineRule;
	}

	void setBorderStyle(int value)
	{
		checkModifiable();
		borderStyle = value;
	}

	int getWidowControl()
	{
		return widowControl;
	}

	int getFirstLineIndent()
	{
		return firstLineIndent;
	}

	int getFlowType()
	{
		return flowType;
	}

	int getBorderStyle()
	{
		return borderStyle;
	}

	int getLeftIndent()
	{
		return leftIndent;
	}

	int getRightIndent()
	{
		return rightIndent;
	}

	/**
	 * Any nonzero style counts, including ones that isSolidBorder rejects, such as 3.
	 */
	boolean hasBorder()
	{
		return getBorderStyle() != 0;
	}

	boolean isExactLineRule()
	{
		// Only rule values 1, 3 and 5 count as exact; 0, 2, 4 and larger values do not.
		int rule = getLineRule();
		return rule == 1 || rule == 3 || rule == 5;
	}
}

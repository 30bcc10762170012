/*
 * Mutable holder for a form control's name, texts, state, size, position, items, color and
 * alignment, filled through setters. Defaults are type 3, style 1, alignment 1, left and top 0,
 * and transparent black color. Once the item list has any entry, getText and getStatusText return
 * null whatever was stored, so a control with items exposes no text.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.StringUtil;

class FormControl
{
	private String name;
	private String statusText;
	private String text;
	private boolean enabled;
	private boolean checked;
	private int width;
	private int height;
	private int maxLength;
	private int left = 0;
	private int top = 0;
	private int type = 3;
	private int style = 1;
	/**
	 * Created once per control and returned live by getItems, so callers add items to it directly,
	 * which changes what getText and getStatusText return.
	 */
	private ItemList items = new ItemList();
	private ArgbColor color = ArgbColor.TransparentBlack;
	private int alignment = 1;

	int getType()
	{
		return(type);
	}

	void setType(int type)
	{
		this.type = type;
	}

	void setColor(ArgbColor color)
	{
		this.color = color;
	}

	void setText(String text)
	{
		this.text = text;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	int getStyle()
	{
		return(style);
	}

	void setStyle(int style)
	{
		this.style = style;
	}

	// Longer texts are cut to 255 characters
	void setStatusText(String value)
	{
		// Values for which hasText is false are stored unchanged. A 300-character text keeps its
		// first 255 characters.
		statusText = StringUtil.hasText(value) && value.length() > 255 ? value.substring(0, 255) : value;
	}

	void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	int getWidth()
	{
		return(width);
	}

	void setTop(int top)
	{
		this.top = top;
	}

	void setName(String name)
	{
		this.name = name;
	}

	int getHeight()
	{
		return(height);
	}

	void setWidth(int width)
	{
		this.width = width;
	}

	void setHeight(int height)
	{
		this.height = height;
	}

	boolean isEnabled()
	{
		return(enabled);
	}

	void setLeft(int left)
	{
		this.left = left;
	}

	boolean hasItems()
	{
		return(getItems().size() > 0);
	}

	ItemList getItems()
	{
		return(items);
	}

	void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	int getAlignment()
	{
		return(alignment);
	}

	void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	ArgbColor getColor()
	{
		return(color);
	}

	int getMaxLength()
	{
		return(maxLength);
	}

	String getText()
	{
		// The stored text is kept and comes back once the item list is empty again.
		return(hasItems() ? null : text);
	}

	String getStatusText()
	{
		return(hasItems() ? null : statusText);
	}

	boolean isChecked()
	{
		return(checked);
	}

	int getLeft()
	{
		return(left);
	}

	String getName()
	{
		return(name);
	}

	int getTop()
	{
		return(top);
	}
}

/*
 * Holds style settings: a custom style name, a type, several numeric values, two fixed-length byte
 * arrays, a group flag and an optional grid of font data cells. mergeFrom fills values left unset
 * here from another instance and merges the grids. copy clones the settings with a separate grid;
 * the byte arrays stay shared because clone copies references.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringUtil;

public class StyleSettings implements Cloneable
{
	private String customStyleName = "";
	
	private String type = "";
	
	private int name;
	private int handle;
	private int components;
	private int offset;
	private byte[] key;
	private byte[] identifiers;
	
	/**
	 * Starts true, and mergeDefaults treats true as unset.
	 */
	private boolean group = true;
	
	private TableGrid formatGrid;
	
	StyleSettings()
	{
	}
	
	StyleSettings(final String type)
	{
		setType(type);
	}
	
	// Takes over every value that is still unset here.
	private void mergeDefaults(final StyleSettings other)
	{
		// Zero, the empty string and null count as unset here, so a value of 0 set on purpose is
		// still replaced by the other's.
		if (this.name == 0)
		{
			this.name = other.name;
		}
		
		if ("".equals(this.customStyleName))
		{
			this.customStyleName = other.customStyleName;
		}
		
		if (this.handle == 0)
		{
			this.handle = other.handle;
		}
		
		if (this.components == 0)
		{
			this.components = other.components;
		}
		
		// Inverted rule: a false here is kept, while true takes the other's value.
		if (this.group)
		{
			this.group = other.group;
		}
		
		if (this.offset == 0)
		{
			this.offset = other.offset;
		}
		
		if (this.key == null)
		{
			this.key = other.key;
		}
		
		if (this.identifiers == null)
		{
			this.identifiers = other.identifiers;
		}
	}
	
	StyleSettings copy()
	{
		final StyleSettings settings = (StyleSettings)cloneSelf();
		if (this.formatGrid != null)
		{
			settings.formatGrid = this.formatGrid.copy();
		}
		return settings;
	}
	
	void mergeFrom(final StyleSettings other)
	{
		mergeDefaults(other);
		// Without a grid on the other side only the plain values merge; otherwise a grid is
		// created here if needed and the other's is merged into it.
		if (other.formatGrid == null)
		{
			return;
		}
		if (this.formatGrid == null)
		{
			this.formatGrid = new TableGrid();
		}
		this.formatGrid.mergeFrom(other.formatGrid);
	}
	
	public void setCustomStyleName(final String value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("value");
		}
		this.customStyleName = value;
	}
	
	public void setGroup(final boolean value)
	{
		this.group = value;
	}
	
	void setField(final byte[] data)
	{
		// Only null or exactly 24 bytes are accepted; setKey likewise allows only null or 10.
		if (data != null && data.length != 24)
		{
			throw new IllegalArgumentException("Incorrect array length.");
		}
		this.identifiers = data;
	}
	
	/**
	 * The grid is created on the first added cell.
	 */
	void addCell(final byte[] fib, final int fibBase, final int lid, final boolean bidi)
	{
		if (this.formatGrid == null)
		{
			this.formatGrid = new TableGrid();
		}
		this.formatGrid.put(new FontData(fib, fibBase, lid, bidi));
	}
	
	/**
	 * Null when no cell was ever added.
	 */
	FontData[] getCells(final int columnIndex)
	{
		return (this.formatGrid == null) ? null : this.formatGrid.getRow(columnIndex);
	}
	
	/**
	 * Splits the custom name on commas and keeps, for each item, the token firstToken returns for
	 * a space, skipping any without text.
	 */
	ArrayList getCustomStyleNameList()
	{
		final ArrayList list = new ArrayList();
		final String[] array = MessageFormatter.split(this.customStyleName, ',');
		
		for (final String s : array)
		{
			final String key = MessageFormatter.firstToken(s, ' ');
			if (StringUtil.hasText(key))
			{
				ListUtils.append(list, key);
			}
		}
		
		return list;
	}
	
	void setComponents(final int value)
	{
		this.components = value;
	}
	
	/**
	 * Null is refused; the empty string is allowed and is the default.
	 */
	void setType(final String value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("name");
		}
		this.type = value;
	}
	
	public void setKey(final byte[] value)
	{
		if (value != null && value.length != 10)
		{
			throw new IllegalArgumentException("Incorrect array length.");
		}
		this.key = value;
	}
	
	int getComponents()
	{
		return this.components;
	}
	
	public void setOffset(final int value)
	{
		this.offset = value;
	}
	
	public void setHandle(final int value)
	{
		this.handle = value;
	}
	
	byte[] getField()
	{
		return this.identifiers;
	}
	
	public String getCustomStyleName()
	{
		return this.customStyleName;
	}
	
	public void setName(final int value)
	{
		this.name = value;
	}
	
	public int getOffset()
	{
		return this.offset;
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public int getName()
	{
		return this.name;
	}
	
	public byte[] getKey()
	{
		return this.key;
	}
	
	public int getHandle()
	{
		return this.handle;
	}
	
	public boolean getGroup()
	{
		return this.group;
	}
	
	protected Object cloneSelf()
	{
		try
		{
			return clone();
		}
		catch (final CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}

/*
 * Typed page and section settings over an IndexedStore6, keyed by fixed integer labels. Setters
 * put values, with lengths converted by Angles.toTwentiethPoints. Getters read the stored value,
 * fall back to the store default and convert lengths back with twentiethsToDouble. group lazily
 * builds one BorderSet that shares this object and the static idMap.
 */
package app.rtf;

import pdf.Angles;

public class PageSettings implements IndexedStore4
{
	/**
	 * Maps the six keys 0 to 5 to store labels 4050 to 4100 in steps of 10, for BorderSet lookups;
	 * for example key 0x03 maps to 4050.
	 */
	private static pdf.SortedKeyMap idMap = new pdf.SortedKeyMap();
	private BorderSet groupSettings;
	private IndexedStore6 store;

	static
	{
		idMap.put(Integer.valueOf(0x03), Integer.valueOf(4050) );
		idMap.put(Integer.valueOf(0x01), Integer.valueOf(4060) );
		idMap.put(Integer.valueOf(0x00), Integer.valueOf(4070) );
		idMap.put(Integer.valueOf(0x02), Integer.valueOf(4080) );
		idMap.put(Integer.valueOf(0x04), Integer.valueOf(4090) );
		idMap.put(Integer.valueOf(0x05), Integer.valueOf(4100) );
	}

	PageSettings(IndexedStore6 store)
	{
		this.store = store;
	}

	/**
	 * Uses store.readDefault(label) only when get gives null. If both give null, the unboxing getters
	 * below throw NullPointerException.
	 */
	private Object getValueOrDefault(int label)
	{
		Object o = store.get(label);
		if(o == null)
			o = store.readDefault(label);
		return o;
	}

	@Override
	public Object getValue(int label)
	{
		// getValue returns only the store default and ignores values that were put. getLabel below
		// returns only the stored value, with no default.
		return store.readDefault(label);
	}

	public void applyDefaults()
	{
		// Clearing the store makes every getter fall back to the store defaults.
		store.clear();
	}

	public void setMarginLeft(double value)
	{
		store.put(4310 , Angles.toTwentiethPoints(value));
	}

	@Override
	public void setValue(int label, Object data)
	{
		store.put(label , data);
	}

	void setSectionType(MeasureValue value)
	{
		store.put(4230 , value);
	}

	public void setLandscape(boolean value)
	{
		store.put(4240, Boolean.valueOf(value) );
	}

	public int getPageCount()
	{
		// Reads label 4010, the label setWidth writes, so it returns the last width set.
		return ((Integer)getValueOrDefault(4010)).intValue();
	}

	@Override
	public Object getLabel(int label)
	{
		return store.get(label);
	}

	public void setMarginTop(double value)
	{
		store.put(4290 , Angles.toTwentiethPoints(value));
	}

	public void setTitlePage(boolean value)
	{
		store.put(4380, Boolean.valueOf(value) );
	}

	public BorderSet group()
	{
		// Created once, on first call, and reused afterwards.
		if(groupSettings == null)
			groupSettings = new BorderSet(this, idMap);
		return groupSettings;
	}

	public void setGutter(double value)
	{
		store.put(4120 , Angles.toTwentiethPoints(value));
	}

	public void setWidth(int value)
	{
		store.put(4010, Integer.valueOf(value));
	}

	public void setBidi(boolean value)
	{
		store.put(4040, Boolean.valueOf(value) );
	}

	public double getHeight()
	{
		// Reads label 4290, the label setMarginTop writes.
		return Angles.twentiethsToDouble(((Integer)getValueOrDefault(4290)).intValue());
	}

	public void setHeaderHeight(double value)
	{
		store.put(4020 , Angles.toTwentiethPoints(value));
	}

	public void setColumns(int value)
	{
		store.put(4110, Integer.valueOf(value));
	}

	public void setMarginRight(double value)
	{
		store.put(4320 , Angles.toTwentiethPoints(value));
	}

	public boolean isVisible()
	{
		// Reads label 4040, the label setBidi writes.
		return ((Boolean)getValueOrDefault(4040)).booleanValue();
	}

	public double getMargin()
	{
		// Reads label 4120, the label setGutter writes.
		return Angles.twentiethsToDouble(((Integer)getValueOrDefault(4120)).intValue());
	}

	public void setFooterHeight(double value)
	{
		store.put(4300, Angles.toTwentiethPoints(value));
	}

	public int getColumns()
	{
		return ((Integer)getValueOrDefault(4110)).intValue();
	}

	public double getMarginBottom()
	{
		// Label 4340 has no dedicated setter; only setValue or the store default supplies it.
		return Angles.twentiethsToDouble(((Integer)getValueOrDefault(4340)).intValue());
	}

	/**
	 * The left indent set by setMarginLeft (label 4310), in points; it may be negative.
	 */
	public double getIndent()
	{
		return Angles.twentiethsToDouble(((Integer)getValueOrDefault(4310)).intValue());
	}

	MeasureValue getSectionType()
	{
		// Anything put under label 4230, including through setValue, must be a MeasureValue or
		// this cast throws.
		return (MeasureValue)getValueOrDefault(4230);
	}
}

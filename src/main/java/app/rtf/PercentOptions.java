/*
 * Reads and writes a fill's percentage, type and flags as entries in the given ShapePropertyStore
 * under fixed keys, storing nothing itself. The percentage goes through checkRange into the 0 to
 * 100 range and is stored as an Integer in tenths. setPercent checks strictly and setPercentLoose
 * does not, following the strict flag that checkRange receives.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.StringUtil;

class PercentOptions
{
	static ArgbColor defaultColor = ArgbColor.TransparentBlack;
	private ShapePropertyStore holder;

	PercentOptions(ShapePropertyStore holder)
	{
		this.holder = holder;
	}

	private void storePercent(double percent, boolean strict)
	{
		set(915, Integer.valueOf(toTenths(StringUtil.checkRange(percent, 0.0, 0.0, 100.0, 100.0, strict, "Percent"))));
	}

	private void set(int key, Object value)
	{
		holder.setProperty(key, value);
	}

	private Object get(int key)
	{
		return(holder.getProperty(key));
	}

	// The percentage is stored in tenths of a percent
	private static double fromTenths(int value)
	{
		return(value / 10.0);
	}

	private static int toTenths(double value)
	{
		// The cast truncates toward zero: 12.34 becomes 123, which getPercent reads back as 12.3.
		return((int)(value * 10.0));
	}

	int getType()
	{
		return((Integer)get(916));
	}

	void setPercent(double percent)
	{
		storePercent(percent, true);
	}

	void setType(int type)
	{
		set(916, Integer.valueOf(type));
	}

	void setEnabled(boolean enabled)
	{
		set(946, Boolean.valueOf(enabled));
	}

	double getPercent()
	{
		// Each getter unboxes the stored object, so the key must hold an Integer or Boolean of the
		// expected type.
		return(fromTenths(((Integer)get(915)).intValue()));
	}

	void setPercentLoose(double percent)
	{
		storePercent(percent, false);
	}

	void setRelative(boolean relative)
	{
		set(947, Boolean.valueOf(relative));
	}

	void setLocked(boolean locked)
	{
		set(948, Boolean.valueOf(locked));
	}

	boolean isRelative()
	{
		return((Boolean)get(947));
	}

	boolean isLocked()
	{
		return((Boolean)get(948));
	}
}

/*
 * Keyed style value holding a wrap level, two flags and paragraph properties. New instances start
 * from class-wide defaults read once from StyleDefaults, and every setter passes through
 * checkModifiable. getKey builds a ValueList of the four fields, with the style interned, only
 * while no key is stored.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.Angles;

class TableStyle extends KeyedEntry {
	private static boolean defaultEnabled;
	private static int defaultLevel;
	private static boolean defaultHidden;
	static ParagraphProperties2 defaultStyle;
	
	static {
		// Defaults are read from StyleDefaults once, at class load, and every new instance starts
		// from them.
		defaultEnabled = (Boolean)StyleDefaults.getProperty(944);
		// The default level is encoded by computeSpacing from three StyleDefaults entries.
		defaultLevel = computeSpacing(((Integer)StyleDefaults.getProperty(4097)).intValue(), ((Integer)StyleDefaults.getProperty(4154)).intValue(), ((Boolean)StyleDefaults.getProperty(954)).booleanValue());
		defaultEnabled = (Boolean)StyleDefaults.getProperty(944);
		defaultHidden = (Boolean)StyleDefaults.getProperty(948);
		// The shared default paragraph properties have no owner; each instance points at this
		// object until a style is set.
		defaultStyle = new ParagraphProperties2(null, false);
		defaultStyle.setBorderStyle(3);
		defaultStyle.setLeftIndent(Angles.toThousandths(0.0));
		defaultStyle.setRightIndent(Angles.toThousandths(0.0));
		defaultStyle.setOutlineLevel(2);
		defaultStyle.setShading(0);
		defaultStyle.setWidowControl(0);
		defaultStyle.setKeepLines(2);
		defaultStyle.hashCode();
	}

	private int level;
	private boolean enabled;
	private ParagraphProperties2 style;
	private boolean hidden;

	TableStyle(InternTables model) {
		super(model);
		enabled = defaultEnabled;
		level = defaultLevel;
		style = defaultStyle;
		hidden = defaultHidden;
	}
	
	/**
	 * A null argument becomes a new ownerless instance, which is returned as it is.
	 */
	static TableStyle intern(TableStyle value) {
		if (value == null) {
			value = new TableStyle(null);
		}
		if (value.owner == null) {
			return value;
		} else if (value.isValid()) {
			return value;
		} else {
			TableStyle cached = 
				(TableStyle)value.owner.cache.get(value.getKey());
			if (cached == null) {
				value.owner.cache.put(value.getKey(), value);
			} else {
				value = cached;
			}
			return value;   
		}
	}
	
	@Override
	ValueList getKey() {
		if (super.getKey() == null) {
			ArrayList key = new ArrayList();
			ListUtils.append(key, Integer.valueOf(getLevel()));
			ListUtils.append(key, Boolean.valueOf(isEnabled()));
			ListUtils.append(key, Boolean.valueOf(isHidden()));
			ListUtils.append(key, ParagraphProperties2.intern(getStyle()));
			super.setKey(new ValueList(key));
		}
		return super.getKey();
	}

	/**
	 * A zero limit gives 0. Otherwise the result is max(0, width) + 1, with the sign bit added
	 * when swap is set. Example: (1, 5, true) gives 0x80000006, a negative int, and (1, -3, false)
	 * gives 1.
	 */
	static int computeSpacing(int limit, int width, boolean swap) {
		int result;
		if (limit == 0) {
			result = 0;
		} else {
			result = ((swap ? 0x80000000 : 0x0) + Math.max(0, width) + 1);
		}
		return result;
	}
	
	void setLevel(int value) {
		checkModifiable();
		level = value;
	}
	
	void setStyle(ParagraphProperties2 value) {
		checkModifiable();
		style = value;
	}
	
	void setEnabled(boolean value) {
		checkModifiable();
		enabled = value;
	}
	
	void setHidden(boolean value) {
		checkModifiable();
		hidden = value;
	}
	
	@Override
	boolean isValid() {
		return true;
	}

	ParagraphProperties2 getStyle() {
		// When style has been set to null, a new owned instance is made rather than sharing the
		// default. It copies the seven fields that the default style sets.
		if (style == null) {
			style = new ParagraphProperties2(owner, false);
			style.setBorderStyle(defaultStyle.getBorderStyle());
			style.setLeftIndent(defaultStyle.getLeftIndent());
			style.setRightIndent(defaultStyle.getRightIndent());
			style.setOutlineLevel(defaultStyle.getOutlineLevel());
			style.setShading(defaultStyle.getShading());
			style.setWidowControl(defaultStyle.getWidowControl());
			style.setKeepLines(defaultStyle.getKeepLines());
		}
		return style;
	}
	
	boolean isEnabled() {
		return enabled;
	}
	
	int getLevel() {
		return level;
	}

	boolean isHidden() {
		return hidden;
	}	
	/**
	 * The same value with the arguments in the order the shape and picture callers have them:
	 * wrap type, behind-text flag, z-order.
	 */
	static int computeSpacing(int limit, boolean swap, int width) {
		return computeSpacing(limit, width, swap);
	}
}

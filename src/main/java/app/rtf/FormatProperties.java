/*
 * Stores a section's direct formatting as integer-keyed attributes, backed by one shared defaults
 * instance that the static block fills. Getters that call getAttrOrDefault fall back to that
 * instance when a key is unset here. getFooter, getHeader and getLayout read only what is stored
 * on this instance, so they return null when nothing is set. The flag-like setters remove their
 * key when the value equals its default, so hasAnyValue and the header and footer checks see only
 * real overrides.
 */
package app.rtf;

import pdf.ArgbColor;

/**
 * Represents the direct formatting properties of a document section.
 *
 *
 */
class FormatProperties extends ContentContext implements app.rtf.IndexedStore {

	/**
	 * Keys tested by the no-argument hasAnyValue. The array is static and can be changed, and any
	 * change affects every instance.
	 */
	static int[] groupKeys = new int[] { 700, 710, 740, 720, 730, 750 };
	private static FormatProperties defaults;

	static {
		// Shared fallback instance. newEmptyAttrs() returns it, so any key not set directly on an
		// instance resolves to the value stored here.
		defaults = new FormatProperties();
		defaults.setAttr(230, "Times New Roman");
		defaults.setAttr(270, "Times New Roman");
		defaults.setAttr(235, "Times New Roman");
		defaults.setAttr(240, "Times New Roman");
		defaults.setAttr(45, 0);
		defaults.setAttr(190, 20);
		defaults.setAttr(350, 20);
		defaults.setAttr(60, BoolExpression.TRUE_VALUE);
		defaults.setAttr(250, BoolExpression.TRUE_VALUE);
		defaults.setAttr(70, BoolExpression.TRUE_VALUE);
		defaults.setAttr(260, BoolExpression.TRUE_VALUE);
		defaults.setAttr(160, ArgbColor.TransparentBlack);
		defaults.setAttr(50, 10);
		defaults.setAttr(360, new LineStyle());
		defaults.setAttr(370, new ShadingSpec());
		defaults.setAttr(80, BoolExpression.TRUE_VALUE);
		defaults.setAttr(300, BoolExpression.TRUE_VALUE);
		defaults.setAttr(100, BoolExpression.TRUE_VALUE);
		defaults.setAttr(90, BoolExpression.TRUE_VALUE);
		defaults.setAttr(170, BoolExpression.TRUE_VALUE);
		defaults.setAttr(180, BoolExpression.TRUE_VALUE);
		defaults.setAttr(210, 0);
		defaults.setAttr(110, BoolExpression.TRUE_VALUE);
		defaults.setAttr(120, BoolExpression.TRUE_VALUE);
		defaults.setAttr(130, BoolExpression.TRUE_VALUE);
		defaults.setAttr(132, BoolExpression.TRUE_VALUE);
		defaults.setAttr(10, BoolExpression.TRUE_VALUE);
		defaults.setAttr(140, 0);
		defaults.setAttr(450, ArgbColor.TransparentBlack);
		defaults.setAttr(290, 100);
		defaults.setAttr(150, 0);
		defaults.setAttr(200, 0);
		defaults.setAttr(220, 0);
		defaults.setAttr(20, ArgbColor.TransparentBlack);
		defaults.setAttr(310, 0);
		defaults.setAttr(440, BoolExpression.TRUE_VALUE);
		defaults.setAttr(265, BoolExpression.TRUE_VALUE);
		defaults.setAttr(268, BoolExpression.TRUE_VALUE);
		defaults.setAttr(330, BoolExpression.TRUE_VALUE);
		defaults.setAttr(380, 1024);
		defaults.setAttr(340, 1024);
		defaults.setAttr(390, 1024);
		defaults.setAttr(410, 1024);
		defaults.setAttr(420, 1024);
		defaults.setAttr(430, 1024);
		defaults.setAttr(400, 0);
		defaults.setAttr(460, 0);
		defaults.setAttr(470, 0);
		defaults.setAttr(500, "");
		defaults.setAttr(510, "");
		defaults.setAttr(520, "");
		defaults.setAttr(521, "");
		defaults.setAttr(522, "");
		defaults.setAttr(523, "");
		defaults.setAttr(530, 0);
		defaults.setAttr(540, 0);
		defaults.setAttr(550, 0);
		defaults.setAttr(560, 0);
		// These defaults match the values the setters drop: setOrientation removes 730 on 2,
		// setCopies removes 720 on 0, and the boolean setters remove 700, 710, 750 and 760 on
		// false. An unset key therefore reads the same as the dropped value.
		defaults.setAttr(700, false);
		defaults.setAttr(710, false);
		defaults.setAttr(720, 0);
		defaults.setAttr(730, 2);
		defaults.setAttr(750, false);
		defaults.setAttr(760, false);
		defaults.setAttr(770, 0);
	}

	static Object getProperty(int key) {
		return defaults.getAttrOrDefault(key);
	}

	static Object getRawProperty(int key) {
		return defaults.getAttr(key);
	}

	/**
	 * Reads only this instance, so null means no footer was set here; hasFooter and hasAnyPart
	 * rely on that.
	 */
	TypedValue getFooter() {
		return (TypedValue) getAttr(14);
	}

	void setColumnCount(int value) {
		set(50, value);
	}

	void setCopies(int count) {
		// Example: setCopies(3) stores 3 under 720. setCopies(0) removes the key, and getCopies
		// then returns the default 0.
		setOrRemove(720, count, count != 0);
	}

	boolean hasHeader() {
		return getHeader() != null;
	}

	void setOrientation(int value) {
		setOrRemove(730, value, value != 2);
	}

	boolean hasFooter() {
		return getFooter() != null;
	}

	int getMargin() {
		return (int) getAttrOrDefault(45);
	}

	boolean isEnabled() {
		return (Boolean) getAttrOrDefault(700);
	}

	boolean isHidden() {
		return (Boolean) getAttrOrDefault(710);
	}

	int getCopies() {
		return (int) getAttrOrDefault(720);
	}

	int getOrientation() {
		return (int) getAttrOrDefault(730);
	}

	ClampedValue getLayout() {
		return (ClampedValue) getAttr(740);
	}

	boolean isLocked() {
		return (Boolean) getAttrOrDefault(750);
	}

	/** True when any of the given keys is set on this instance. */
	boolean hasAnyValue(int[] keys) {
		for (int i = 0; i < keys.length; i++)
			if (getAttr(keys[i]) != null)
				return true;
		return false;
	}

	boolean hasAnyValue() {
		// Checks only values stored on this instance through getAttr, never the defaults. A fresh
		// instance returns false even though five of the six keys have defaults.
		for (int i = 0; i < groupKeys.length; i++)
			if (getAttr(groupKeys[i]) != null)
				return true;
		return false;
	}

	boolean isAutoFit() {
		// The value is kept as a BoolExpression, which setAutoFit builds with BoolExpression.of,
		// and toBoolean turns it back into a boolean.
		return ((BoolExpression) getAttrOrDefault(130)).toBoolean();
	}

	String getFontName() {
		return (String) getAttrOrDefault(230);
	}

	String getHAnsiFont() {
		return (String) getAttrOrDefault(270);
	}

	String getEastAsiaFont() {
		return (String) getAttrOrDefault(235);
	}

	String getComplexFont() {
		return (String) getAttrOrDefault(240);
	}

	int getSpacing() {
		return (int) getAttrOrDefault(190);
	}

	boolean hasAnyPart() {
		return (hasChildren() || hasFooter() || hasHeader());
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public void put(int tag, Object value) {
		super.put(tag, value);
	}

	@Override
	public void putAll(int rtfKey, int[] keys, Object[] values) {
		// Fills only slot 0 of each array with the key and value at position rtfKey, so both
		// arrays need a length of at least one.
		keys[0] = keyAt(rtfKey);
		values[0] = getValueAt(rtfKey);
	}

	void setSection(CharFormat value) {
		set(780, value);
	}

	void setLayout(ClampedValue value) {
		setOrRemove(740, value, value != null);
	}

	void setHeader(TypedValue value) {
		set(12, value);
	}

	/**
	 * Sets one name on the four keys 230, 270, 235 and 240, which getFontName, getHAnsiFont,
	 * getEastAsiaFont and getComplexFont read.
	 */
	void setAllFonts(String value) {
		setFontName(value);
		setHAnsiFont(value);
		setEastAsiaFont(value);
		setComplexFont(value);
	}

	void setEnabled(boolean value) {
		setOrRemove(700, value, value != false);
	}

	void setFooter(TypedValue value) {
		set(14, value);
	}

	void setFontName(String name) {
		set(230, name);
	}

	void setHidden(boolean value) {
		setOrRemove(710, value, value != false);
	}

	@Override
	public int size3() {
		return size();
	}

	void setHAnsiFont(String value) {
		set(270, value);
	}

	void setLocked(boolean value) {
		setOrRemove(750, value, value != false);
	}

	void setEastAsiaFont(String value) {
		set(235, value);
	}

	void setReadOnly(boolean value) {
		setOrRemove(760, value, value != false);
	}

	void setComplexFont(String value) {
		set(240, value);
	}

	void setAutoFit(boolean value) {
		set(130, BoolExpression.of(value));
	}

	@Override
	public Object get2(int key) {
		return getAttr(key);
	}

	/**
	 * The value a bare format inherits: only the shared default, never its own value (get2 gives
	 * that), as a border or a toggle stored here reads its inherited value through this.
	 */
	@Override
	public Object getAt(int key) {
		return getDefaultValue(key);
	}

	@Override
	protected NodeAttributes newEmptyAttrs() {
		// Every instance gets the same object here, so a change made to it shows up in all of
		// them.
		return defaults;
	}

	@Override
	void reset() {
		// Passes keys 50, 14 and 12 to restoreChildren; these are the keys setColumnCount,
		// setFooter and setHeader write.
		restoreChildren(50, 14, 12);
	}

	int getColumnCount() {
		return (int) getAttrOrDefault(50);
	}

	TypedValue getHeader() {
		return (TypedValue) getAttr(12);
	}
}

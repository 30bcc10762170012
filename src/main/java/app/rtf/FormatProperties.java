package app.rtf;

import pdf.ArgbColor;

/**
 * Represents the direct formatting properties of a document section.
 *
 *
 */
class FormatProperties extends ContentContext implements app.rtf.IndexedStore {

	/**
	 * Keys checked by hasAnyValue. Keys 760 and 770 are stored with defaults but are not in this
	 * list, so setting them alone leaves hasAnyValue false.
	 */
	static int[] groupKeys = new int[] { 700, 710, 740, 720, 730, 750 };
	private static FormatProperties defaults;

	static {
		// Shared fallback instance. resolver() returns it, so any key not set directly on an
		// instance resolves to the value stored here.
		defaults = new FormatProperties();
		defaults.store(230, "Times New Roman");
		defaults.store(270, "Times New Roman");
		defaults.store(235, "Times New Roman");
		defaults.store(240, "Times New Roman");
		defaults.store(45, 0);
		defaults.store(190, 20);
		defaults.store(350, 20);
		defaults.store(60, BoolExpression.TRUE_VALUE);
		defaults.store(250, BoolExpression.TRUE_VALUE);
		defaults.store(70, BoolExpression.TRUE_VALUE);
		defaults.store(260, BoolExpression.TRUE_VALUE);
		defaults.store(160, ArgbColor.TransparentBlack);
		defaults.store(50, 10);
		defaults.store(360, new LineStyle());
		defaults.store(370, new ShadingSpec());
		defaults.store(80, BoolExpression.TRUE_VALUE);
		defaults.store(300, BoolExpression.TRUE_VALUE);
		defaults.store(100, BoolExpression.TRUE_VALUE);
		defaults.store(90, BoolExpression.TRUE_VALUE);
		defaults.store(170, BoolExpression.TRUE_VALUE);
		defaults.store(180, BoolExpression.TRUE_VALUE);
		defaults.store(210, 0);
		defaults.store(110, BoolExpression.TRUE_VALUE);
		defaults.store(120, BoolExpression.TRUE_VALUE);
		defaults.store(130, BoolExpression.TRUE_VALUE);
		defaults.store(132, BoolExpression.TRUE_VALUE);
		defaults.store(10, BoolExpression.TRUE_VALUE);
		defaults.store(140, 0);
		defaults.store(450, ArgbColor.TransparentBlack);
		defaults.store(290, 100);
		defaults.store(150, 0);
		defaults.store(200, 0);
		defaults.store(220, 0);
		defaults.store(20, ArgbColor.TransparentBlack);
		defaults.store(310, 0);
		defaults.store(440, BoolExpression.TRUE_VALUE);
		defaults.store(265, BoolExpression.TRUE_VALUE);
		defaults.store(268, BoolExpression.TRUE_VALUE);
		defaults.store(330, BoolExpression.TRUE_VALUE);
		defaults.store(380, 1024);
		defaults.store(340, 1024);
		defaults.store(390, 1024);
		defaults.store(410, 1024);
		defaults.store(420, 1024);
		defaults.store(430, 1024);
		defaults.store(400, 0);
		defaults.store(460, 0);
		defaults.store(470, 0);
		defaults.store(500, "");
		defaults.store(510, "");
		defaults.store(520, "");
		defaults.store(521, "");
		defaults.store(522, "");
		defaults.store(523, "");
		defaults.store(530, 0);
		defaults.store(540, 0);
		defaults.store(550, 0);
		defaults.store(560, 0);
		defaults.store(700, false);
		defaults.store(710, false);
		defaults.store(720, 0);
		defaults.store(730, 2);
		defaults.store(750, false);
		defaults.store(760, false);
		defaults.store(770, 0);
	}

	/**
	 * Returns the default value for a key, resolved through the defaults instance.
	 */
	static Object getProperty(int key) {
		return defaults.resolve(key);
	}

	static Object getRawProperty(int key) {
		return defaults.getRaw(key);
	}

	TypedValue getFooter() {
		return (TypedValue) getRaw(14);
	}

	void setColumnCount(int value) {
		set(50, value);
	}

	void setCopies(int count) {
		// A count of 0 removes the key instead of storing it, so the property resolves to the
		// default of 0.
		setOrRemove(720, count, count != 0);
	}

	boolean hasHeader() {
		return getHeader() != null;
	}

	void setOrientation(int value) {
		// Orientation 2 equals the default, so it is removed rather than stored. Any other value
		// is stored.
		setOrRemove(730, value, value != 2);
	}

	boolean hasFooter() {
		return getFooter() != null;
	}

	int getMargin() {
		return (int) resolve(45);
	}

	boolean isEnabled() {
		return (Boolean) resolve(700);
	}

	boolean isHidden() {
		return (Boolean) resolve(710);
	}

	int getCopies() {
		return (int) resolve(720);
	}

	int getOrientation() {
		return (int) resolve(730);
	}

	ClampedValue getLayout() {
		return (ClampedValue) getRaw(740);
	}

	boolean isLocked() {
		return (Boolean) resolve(750);
	}

	/**
	 * Reads raw values only, so defaults never count. Returns true as soon as one group key is set
	 * directly on this instance.
	 */
	boolean hasAnyValue() {
		for (int i = 0; i < groupKeys.length; i++)
			if (getRaw(groupKeys[i]) != null)
				return true;
		return false;
	}

	boolean isAutoFit() {
		return ((BoolExpression) resolve(130)).toBoolean();
	}

	String getFontName() {
		return (String) resolve(230);
	}

	String getHAnsiFont() {
		return (String) resolve(270);
	}

	String getEastAsiaFont() {
		return (String) resolve(235);
	}

	String getComplexFont() {
		return (String) resolve(240);
	}

	int getSpacing() {
		return (int) resolve(190);
	}

	/**
	 * True when a header, a footer or a pending reset is present.
	 */
	boolean hasAnyPart() {
		return (needsReset() || hasFooter() || hasHeader());
	}

	@Override
	public void clear() {
		removeAll();
	}

	@Override
	public void put(int tag, Object value) {
		set(tag, value);
	}

	/**
	 * Fills only the first slot of each array, with the key and value at position rtfKey. Callers
	 * must pass arrays of at least length 1.
	 */
	@Override
	public void putAll(int rtfKey, int[] keys, Object[] values) {
		keys[0] = keyAt(rtfKey);
		values[0] = valueAt(rtfKey);
	}

	void setSection(CharFormat value) {
		set(780, value);
	}

	void setLayout(ClampedValue value) {
		// A null layout removes the key, so getLayout then returns null because it reads the raw
		// value.
		setOrRemove(740, value, value != null);
	}

	void setHeader(TypedValue value) {
		set(12, value);
	}

	/**
	 * Sets all four font slots to the same name.
	 */
	void setAllFonts(String value) {
		setFontName(value);
		setHAnsiFont(value);
		setEastAsiaFont(value);
		setComplexFont(value);
	}

	void setEnabled(boolean value) {
		// False equals the default, so it removes the key instead of storing it. The same rule
		// applies to setHidden, setLocked and setReadOnly.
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
		return count();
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
		set(130, BoolExpression.fromBoolean(value));
	}

	@Override
	public Object get2(int key) {
		return getRaw(key);
	}

	@Override
	public Object getAt(int key) {
		return lookup(key);
	}

	/**
	 * Any key without a value here falls back to the shared defaults.
	 */
	@Override
	protected NodeAttributes resolver() {
		return defaults;
	}

	@Override
	void reset() {
		// Passes the column-count, footer and header keys (50, 14, 12).
		restoreChildren(50, 14, 12);
	}

	int getColumnCount() {
		return (int) resolve(50);
	}

	TypedValue getHeader() {
		return (TypedValue) getRaw(12);
	}
}

/*
 * Keeps a list of StyleDescriptor entries with six table settings, and compares descriptors
 * against five of those settings. The constructor sets visible, wrap, level 99 and codepage 267
 * but leaves the entry list empty. reset and initForHeader each clear the list, append their own
 * leading entries and then the block from registerControlWords, so both lists end with the same
 * entries. reset also sets level, visible and wrap to zero or false, while initForHeader changes
 * no setting. copy gives a table whose entries come from entries.copy().
 */
package app.rtf;

class ControlWordTable
	implements Cloneable
{
	/**
	 * Live list handed out by getEntries; within this class only addEntry and the clear calls in
	 * reset and initForHeader change it.
	 */
	private RtfNodeList entries;
	private boolean hidden;
	private boolean strike;
	private boolean visible;
	private int level;
	private boolean wrap;
	private int codepage;

	ControlWordTable()
	{
		visible = true;
		level = 99;
		wrap = true;
		codepage = 267;
		entries = new RtfNodeList();
	}

	/**
	 * The StyleDescriptor receives i, a constant false, flag2, flag, j, flag1 in that order, so
	 * callers pass the key first, the number second and the three flags in this method's order,
	 * not the constructor's.
	 */
	private void addEntry(int i, int j, boolean flag, boolean flag1, 
			boolean flag2)
	{
		StyleDescriptor attributes = new StyleDescriptor(i, false, flag2, flag, j, flag1);
		entries.add(attributes);
	}

	/**
	 * Appends entries for keys 0x9c through 0x10a with no gaps. The number cycles from 60 to 73;
	 * the cycle pauses across the specials at 0xb2 to 0xb5, so 0xb1 gives 65 and 0xb6 resumes at
	 * 66. Keys 0x9c, 0x9d, 0xb2 to 0xb5 and 0x104 to 0x10a carry their own numbers and flags.
	 */
	private void registerControlWords()
	{
		addEntry(0x9c, 99, true, false, false);
		addEntry(0x9d, 1, false, false, true);
		addEntry(0x9e, 60, false, false, false);
		addEntry(0x9f, 61, false, false, false);
		addEntry(0xa0, 62, false, false, false);
		addEntry(0xa1, 63, false, false, false);
		addEntry(0xa2, 64, false, false, false);
		addEntry(0xa3, 65, false, false, false);
		addEntry(0xa4, 66, false, false, false);
		addEntry(0xa5, 67, false, false, false);
		addEntry(0xa6, 68, false, false, false);
		addEntry(0xa7, 69, false, false, false);
		addEntry(0xa8, 70, false, false, false);
		addEntry(0xa9, 71, false, false, false);
		addEntry(0xaa, 72, false, false, false);
		addEntry(0xab, 73, false, false, false);
		addEntry(0xac, 60, false, false, false);
		addEntry(0xad, 61, false, false, false);
		addEntry(0xae, 62, false, false, false);
		addEntry(0xaf, 63, false, false, false);
		addEntry(0xb0, 64, false, false, false);
		addEntry(0xb1, 65, false, false, false);
		addEntry(0xb2, 99, true, false, false);
		addEntry(0xb3, 34, false, false, true);
		addEntry(0xb4, 29, false, false, true);
		addEntry(0xb5, 30, false, false, true);
		addEntry(0xb6, 66, false, false, false);
		addEntry(0xb7, 67, false, false, false);
		addEntry(0xb8, 68, false, false, false);
		addEntry(0xb9, 69, false, false, false);
		addEntry(0xba, 70, false, false, false);
		addEntry(0xbb, 71, false, false, false);
		addEntry(0xbc, 72, false, false, false);
		addEntry(0xbd, 73, false, false, false);
		addEntry(0xbe, 60, false, false, false);
		addEntry(0xbf, 61, false, false, false);
		addEntry(0xc0, 62, false, false, false);
		addEntry(0xc1, 63, false, false, false);
		addEntry(0xc2, 64, false, false, false);
		addEntry(0xc3, 65, false, false, false);
		addEntry(0xc4, 66, false, false, false);
		addEntry(0xc5, 67, false, false, false);
		addEntry(0xc6, 68, false, false, false);
		addEntry(0xc7, 69, false, false, false);
		addEntry(0xc8, 70, false, false, false);
		addEntry(0xc9, 71, false, false, false);
		addEntry(0xca, 72, false, false, false);
		addEntry(0xcb, 73, false, false, false);
		addEntry(0xcc, 60, false, false, false);
		addEntry(0xcd, 61, false, false, false);
		addEntry(0xce, 62, false, false, false);
		addEntry(0xcf, 63, false, false, false);
		addEntry(0xd0, 64, false, false, false);
		addEntry(0xd1, 65, false, false, false);
		addEntry(0xd2, 66, false, false, false);
		addEntry(0xd3, 67, false, false, false);
		addEntry(0xd4, 68, false, false, false);
		addEntry(0xd5, 69, false, false, false);
		addEntry(0xd6, 70, false, false, false);
		addEntry(0xd7, 71, false, false, false);
		addEntry(0xd8, 72, false, false, false);
		addEntry(0xd9, 73, false, false, false);
		addEntry(0xda, 60, false, false, false);
		addEntry(0xdb, 61, false, false, false);
		addEntry(0xdc, 62, false, false, false);
		addEntry(0xdd, 63, false, false, false);
		addEntry(0xde, 64, false, false, false);
		addEntry(0xdf, 65, false, false, false);
		addEntry(0xe0, 66, false, false, false);
		addEntry(0xe1, 67, false, false, false);
		addEntry(0xe2, 68, false, false, false);
		addEntry(0xe3, 69, false, false, false);
		addEntry(0xe4, 70, false, false, false);
		addEntry(0xe5, 71, false, false, false);
		addEntry(0xe6, 72, false, false, false);
		addEntry(0xe7, 73, false, false, false);
		addEntry(0xe8, 60, false, false, false);
		addEntry(0xe9, 61, false, false, false);
		addEntry(0xea, 62, false, false, false);
		addEntry(0xeb, 63, false, false, false);
		addEntry(0xec, 64, false, false, false);
		addEntry(0xed, 65, false, false, false);
		addEntry(0xee, 66, false, false, false);
		addEntry(0xef, 67, false, false, false);
		addEntry(0xf0, 68, false, false, false);
		addEntry(0xf1, 69, false, false, false);
		addEntry(0xf2, 70, false, false, false);
		addEntry(0xf3, 71, false, false, false);
		addEntry(0xf4, 72, false, false, false);
		addEntry(0xf5, 73, false, false, false);
		addEntry(0xf6, 60, false, false, false);
		addEntry(0xf7, 61, false, false, false);
		addEntry(0xf8, 62, false, false, false);
		addEntry(0xf9, 63, false, false, false);
		addEntry(0xfa, 64, false, false, false);
		addEntry(0xfb, 65, false, false, false);
		addEntry(0xfc, 66, false, false, false);
		addEntry(0xfd, 67, false, false, false);
		addEntry(0xfe, 68, false, false, false);
		addEntry(0xff, 69, false, false, false);
		addEntry(0x100, 70, false, false, false);
		addEntry(0x101, 71, false, false, false);
		addEntry(0x102, 72, false, false, false);
		addEntry(0x103, 73, false, false, false);
		// Keys 0x104 to 0x108 set only flag2; 0x109 sets flag and flag1; 0x10a sets all three.
		addEntry(0x104, 19, false, false, true);
		addEntry(0x105, 21, false, false, true);
		addEntry(0x106, 31, false, false, true);
		addEntry(0x107, 32, false, false, true);
		addEntry(0x108, 33, false, false, true);
		addEntry(0x109, 37, true, true, false);
		addEntry(0x10a, 39, true, true, true);
	}

	/**
	 * Object.clone copies the settings field by field but would leave both tables referring to one
	 * entry list, so the clone's list reference is replaced with entries.copy().
	 */
	ControlWordTable copy()
	{
		ControlWordTable table = (ControlWordTable)cloneObject();
		table.entries = entries.copy();
		return table;
	}

	void setLevel(int i)
	{
		level = i;
	}

	void setVisible(boolean flag)
	{
		visible = flag;
	}

	/**
	 * True only when hidden, strike, visible, level and wrap all equal the descriptor's values;
	 * codepage and the entry list take no part. Example: a fresh table (false, false, true, 99,
	 * true) matches only a descriptor with false q-format and locked, true semi-hidden, style type
	 * 99 and true unhide-when-used.
	 */
	boolean matches(StyleDescriptor attributes)
	{
		return attributes.getQFormat() == isHidden() && attributes.getLocked() == isStrike() && attributes.getSemiHidden() == isVisible() && attributes.getStyleType() == getLevel() && attributes.getUnhideWhenUsed() == isWrap();
	}

	void setCodepage(int i)
	{
		codepage = i;
	}

	void setWrap(boolean flag)
	{
		wrap = flag;
	}

	boolean isHidden()
	{
		return hidden;
	}

	void setHidden(boolean flag)
	{
		hidden = flag;
	}

	boolean isStrike()
	{
		return strike;
	}

	void setStrike(boolean flag)
	{
		strike = flag;
	}

	boolean isVisible()
	{
		return visible;
	}

	int getLevel()
	{
		return level;
	}

	boolean isWrap()
	{
		return wrap;
	}

	int getCodepage()
	{
		return codepage;
	}

	RtfNodeList getEntries()
	{
		return entries;
	}

	/**
	 * Leaves hidden, strike and codepage as they were. The leading keys 0 to 9, 34, 62, 74, 87 and
	 * 88 all take number 0 and come before the shared block starting at 0x9c, so keys stay in
	 * ascending order.
	 */
	void reset()
	{
		level = 0;
		visible = false;
		wrap = false;
		entries.clear();
		addEntry(0, 0, false, false, true);
		addEntry(1, 0, false, false, true);
		addEntry(2, 0, true, true, true);
		addEntry(3, 0, true, true, true);
		addEntry(4, 0, true, true, true);
		addEntry(5, 0, true, true, true);
		addEntry(6, 0, true, true, true);
		addEntry(7, 0, true, true, true);
		addEntry(8, 0, true, true, true);
		addEntry(9, 0, true, true, true);
		addEntry(34, 0, true, true, true);
		addEntry(62, 0, false, false, true);
		addEntry(74, 0, false, false, true);
		addEntry(87, 0, false, false, true);
		addEntry(88, 0, false, false, true);
		registerControlWords();
	}

	/**
	 * Unlike reset, changes only the entries: keys 0 to 9, 19 to 27, 34, 62, 65, 74, 87, 88 and
	 * 154 with their own numbers, then the shared block, again in ascending key order.
	 */
	void initForHeader()
	{
		entries.clear();
		addEntry(0, 0, false, false, true);
		addEntry(1, 9, false, false, true);
		addEntry(2, 9, true, true, true);
		addEntry(3, 9, true, true, true);
		addEntry(4, 9, true, true, true);
		addEntry(5, 9, true, true, true);
		addEntry(6, 9, true, true, true);
		addEntry(7, 9, true, true, true);
		addEntry(8, 9, true, true, true);
		addEntry(9, 9, true, true, true);
		addEntry(19, 39, true, true, false);
		addEntry(20, 39, true, true, false);
		addEntry(21, 39, true, true, false);
		addEntry(22, 39, true, true, false);
		addEntry(23, 39, true, true, false);
		addEntry(24, 39, true, true, false);
		addEntry(25, 39, true, true, false);
		addEntry(26, 39, true, true, false);
		addEntry(27, 39, true, true, false);
		addEntry(34, 35, true, true, true);
		addEntry(62, 10, false, false, true);
		addEntry(65, 1, true, true, false);
		addEntry(74, 11, false, false, true);
		addEntry(87, 22, false, false, true);
		addEntry(88, 20, false, false, true);
		addEntry(154, 59, false, false, false);
		registerControlWords();
	}

	/**
	 * The class implements Cloneable, so the catch branch is not expected to run; it turns the
	 * checked exception into an unchecked one so callers need no throws clause.
	 */
	protected Object cloneObject()
	{
		Object obj;
		try
		{
			obj = clone();
		}
		catch(CloneNotSupportedException exception)
		{
			throw new IllegalStateException(exception);
		}
		return obj;
	}
}

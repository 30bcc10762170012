/*
 * Typed view over NodeAttributes keys 21000 to 21170. Getters read getAttrOrDefault and cast the
 * result; setters box the value and store it with setAttr. newEmptyAttrs returns one shared
 * instance that the static block fills with a value for each key this class reads. String setters
 * reject null and cut the value to a per-key maximum length.
 */
package app.rtf;

import pdf.StringUtil;

class DocumentSettings2 extends NodeAttributes
{
    boolean isEnabled()
    {
        return (Boolean)getAttrOrDefault(21010);
    }

    private static String truncate(String s, int maxLen)
    {
        // Keeps the first maxLen characters. Example: a 40-character title with a cap of 32 keeps
        // its first 32.
        return (s.length() > maxLen) ? s.substring(0, maxLen) : s;
    }

    void setSealed(boolean value)
    {
        setAttr(21132, Boolean.valueOf(value));
    }

    @Override
    protected NodeAttributes newEmptyAttrs()
    {
        // Returns the shared static instance itself, so a setAttr on it changes the values seen by
        // every caller.
        return instance;
    }

    int getCount()
    {
        return (Integer)getAttrOrDefault(21030);
    }

    int getIndex()
    {
        return (Integer)getAttrOrDefault(21070);
    }

    void setEnabled(boolean value)
    {
        setAttr(21010, Boolean.valueOf(value));
    }

    String getFooter()
    {
        return (String)getAttrOrDefault(21110);
    }

    String getSubtitle()
    {
        return (String)getAttrOrDefault(21100);
    }

    int getSpacing()
    {
        return (Integer)getAttrOrDefault(21170);
    }

    void setLocked(boolean value)
    {
        setAttr(21000, Boolean.valueOf(value));
    }

    boolean isLocked()
    {
        return (Boolean)getAttrOrDefault(21000);
    }

    boolean isVisible()
    {
        return (Boolean)getAttrOrDefault(21040);
    }

    void setIndex(int value)
    {
        setAttr(21070, Integer.valueOf(value));
    }

    void setPrefix(String value)
    {
        // Null is rejected before the cap; a 200-character prefix is stored as its first 138
        // characters.
        StringUtil.requireNonNull(value, "value");
        value = truncate(value, 138);
        setAttr(21130, value);
    }

    /**
     * A field description is kept as the status text (the prefix); null leaves it unset.
     */
    void setDescription(String value)
    {
        // Unlike setPrefix, a null description is skipped instead of rejected; other values still
        // get the 138-character cap.
        if (value != null)
        {
            setPrefix(value);
        }
    }

    void setSubtitle(String value)
    {
        StringUtil.requireNonNull(value, "value");
        // Caps per key: subtitle 32, title 32, footer 255, header 20, note 64, suffix 255.
        value = truncate(value, 32);
        setAttr(21100, value);
    }

    void setFooter(String value)
    {
        StringUtil.requireNonNull(value, "value");
        value = truncate(value, 255);
        setAttr(21110, value);
    }

    DropDownList getBorders()
    {
        // The stored value starts null, so the first call creates a list and stores it; later
        // calls return that same list, which callers may change.
        DropDownList focals = (DropDownList)getAttrOrDefault(21060);

        if (focals == null)
        {
            focals = new DropDownList();
            setAttr(21060, focals);
        }

        return focals;
    }

    void setTitle(String value)
    {
        StringUtil.requireNonNull(value, "value");
        value = truncate(value, 32);
        setAttr(21090, value);
    }

    void setLevel(int value)
    {
        setAttr(21160, Integer.valueOf(value));
    }

    boolean isActive()
    {
        return (Boolean)getAttrOrDefault(21080);
    }

    void setNote(String value)
    {
        StringUtil.requireNonNull(value, "value");
        value = truncate(value, 64);
        setAttr(21150, value);
    }

    void setActive(boolean value)
    {
        setAttr(21080, Boolean.valueOf(value));
    }

    int getOffset()
    {
        return (Integer)getAttrOrDefault(21050);
    }

    String getPrefix()
    {
        return (String)getAttrOrDefault(21130);
    }

    void setOffset(int value)
    {
        setAttr(21050, Integer.valueOf(value));
    }

    void setPinned(boolean value)
    {
        setAttr(21112, Boolean.valueOf(value));
    }

    void setSpacing(int value)
    {
        setAttr(21170, Integer.valueOf(value));
    }

    boolean isSealed()
    {
        return (Boolean)getAttrOrDefault(21132);
    }

    boolean isPinned()
    {
        return (Boolean)getAttrOrDefault(21112);
    }

    String getSuffix()
    {
        return (String)getAttrOrDefault(21140);
    }

    String getTitle()
    {
        return (String)getAttrOrDefault(21090);
    }

    void setVisible(boolean value)
    {
        setAttr(21040, Boolean.valueOf(value));
    }

    void setSelected(boolean value)
    {
        setAttr(21020, Boolean.valueOf(value));
    }

    void setHeader(String value)
    {
        StringUtil.requireNonNull(value, "value");
        value = truncate(value, 20);
        setAttr(21120, value);
    }

    String getHeader()
    {
        return (String)getAttrOrDefault(21120);
    }

    boolean isSelected()
    {
        return (Boolean)getAttrOrDefault(21020);
    }

    void setSuffix(String value)
    {
        StringUtil.requireNonNull(value, "value");
        value = truncate(value, 255);
        setAttr(21140, value);
    }

    void setCount(int value)
    {
        setAttr(21030, Integer.valueOf(value));
    }

    int getLevel()
    {
        return (Integer)getAttrOrDefault(21160);
    }

    /**
     * hasAttr tells an explicitly set key from one that would fall back to its default. Only index
     * and enabled have such a check here.
     */
    boolean hasIndex()
    {
        return hasAttr(21070);
    }

    String getNote()
    {
        return (String)getAttrOrDefault(21150);
    }

    boolean hasEnabled()
    {
        return hasAttr(21010);
    }

    /**
     * Holds a value for every key used above, set once when the class loads.
     */
    private static DocumentSettings2 instance = new DocumentSettings2();

    static
    {
        instance.setAttr(21000, Boolean.FALSE);
        instance.setAttr(21010, Boolean.FALSE);
        instance.setAttr(21020, Boolean.FALSE);
        instance.setAttr(21030, Integer.valueOf(20));
        instance.setAttr(21040, Boolean.TRUE);
        instance.setAttr(21050, Integer.valueOf(0));
        // Null here is what makes getBorders create and store a list on first use.
        instance.setAttr(21060, null);
        instance.setAttr(21070, Integer.valueOf(0));
        instance.setAttr(21080, Boolean.TRUE);
        instance.setAttr(21090, "");
        instance.setAttr(21100, "");
        instance.setAttr(21110, "");
        instance.setAttr(21112, Boolean.FALSE);
        instance.setAttr(21120, "");
        instance.setAttr(21130, "");
        instance.setAttr(21132, Boolean.FALSE);
        instance.setAttr(21140, "");
        instance.setAttr(21150, "");
        instance.setAttr(21160, Integer.valueOf(0));
        instance.setAttr(21170, Integer.valueOf(0));
    }
}

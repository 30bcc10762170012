package app.rtf;

import pdf.StringUtil;

/**
 * Mutable set of text settings, each starting at a default and exposed through a getter and a
 * setter. String fields all start as the empty string, and their setters pass the value to
 * StringUtil.requireNonNull before storing it. Int and boolean setters store any value. copy
 * clones the object field by field, then gives the clone the object returned by extras.copy()
 * instead of the original extras reference.
 */
public class TextSettings implements Cloneable
{
    private int level = 1;
    private String label = "";
    private int count = 2;
    private String text = "";
    private String alt = "";
    /**
     * Starts at -1, a value isUnset treats as not set.
     */
    private int index = -1;
    private int order = 0;
    private boolean enabled = false;
    private String name = "";
    private boolean visible = false;
    private boolean locked = false;
    private String title = "";
    private int depth = 0;
    private MailMergeData extras = new MailMergeData();
    private String description = "";

    private boolean hidden = false;

    /**
     * These package-private limits accept any int. Nothing checks a minimum against a maximum, so
     * setMinLength(8) with maxLength 6 is stored as is.
     */
    private int maxSize = 6;
    private int minLength = 2;
    private int maxLength = 6;
    private int minCount = 2;

    int getMaxSize()
    {
        return maxSize;
    }

    void setMaxSize(int value)
    {
        maxSize = value;
    }

    public void setLabel(String value)
    {
        StringUtil.requireNonNull((Object)value, "value");
        label = value;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    int getMinLength()
    {
        return minLength;
    }

    void setMinLength(int value)
    {
        minLength = value;
    }

    public void setText(String value)
    {
        StringUtil.requireNonNull((Object)value, "value");
        text = value;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    int getMaxLength()
    {
        return maxLength;
    }

    void setMaxLength(int value)
    {
        maxLength = value;
    }

    public void setAlt(String value)
    {
        StringUtil.requireNonNull((Object)value, "value");
        alt = value;
    }

    public void setLocked(boolean value)
    {
        locked = value;
    }

    int getMinCount()
    {
        return minCount;
    }

    void setMinCount(int value)
    {
        minCount = value;
    }

    public void setName(String value)
    {
        StringUtil.requireNonNull((Object)value, "value");
        name = value;
    }

    public void setHidden(boolean value)
    {
        hidden = value;
    }

    public TextSettings copy()
    {
        // Object.clone copies every field as is, including the extras reference, so the next line
        // replaces extras before the clone is returned.
        TextSettings settings = (TextSettings)cloneSelf();
        settings.extras = extras.copy();
        return settings;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    public void setTitle(String value)
    {
        StringUtil.requireNonNull((Object)value, "value");
        title = value;
    }

    public void setCount(int value)
    {
        count = value;
    }

    public void setDescription(String value)
    {
        StringUtil.requireNonNull((Object)value, "value");
        description = value;
    }

    public void setIndex(int value)
    {
        index = value;
    }

    public void setOrder(int value)
    {
        order = value;
    }

    public int getLevel()
    {
        return level;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    public String getLabel()
    {
        return label;
    }

    public int getCount()
    {
        return count;
    }

    public String getText()
    {
        return text;
    }

    public String getAlt()
    {
        return alt;
    }

    public int getIndex()
    {
        return index;
    }

    public int getOrder()
    {
        return order;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getName()
    {
        return name;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public String getTitle()
    {
        return title;
    }

    public int getDepth()
    {
        return depth;
    }

    public MailMergeData getExtras()
    {
        return extras;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * True when depth is 0 or index is -1. A new instance has both defaults, so it starts unset.
     * Depth 2 with index 0 is not unset; depth 2 with index -1 still is.
     */
    boolean isUnset()
    {
        return getDepth() == 0 || getIndex() == -1;
    }

    /**
     * Object.clone makes a shallow field copy. Because the class implements Cloneable,
     * Object.clone does not throw here, and any CloneNotSupportedException from an overriding
     * clone is rethrown as IllegalStateException.
     */
    protected Object cloneSelf()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}

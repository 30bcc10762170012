/*
 * Holds a style's identifier, type and visibility flags; only semiHidden and unhideWhenUsed can
 * change after construction, and copy gives a field-by-field clone.
 */
package app.rtf;

class StyleDescriptor implements Cloneable
{
    private int styleIdentifier;
    private int styleType;
    private boolean qFormat;
    private boolean semiHidden;
    private boolean unhideWhenUsed;
    private boolean locked;

    /**
     * Parameter order differs from field order (locked before semiHidden, type before
     * unhideWhenUsed), so callers must follow it; identifier 4094 is rejected with
     * IllegalArgumentException.
     */
    StyleDescriptor(int styleIdentifier, boolean qFormat, boolean locked, boolean semiHidden, int styleType, boolean unhideWhenUsed)
    {
        if (styleIdentifier == 4094)
        {
            throw new IllegalArgumentException("Parameter name: styleIdentifier");
        }
        else
        {
            this.styleIdentifier = styleIdentifier;
            this.styleType = styleType;
            this.qFormat = qFormat;
            this.semiHidden = semiHidden;
            this.unhideWhenUsed = unhideWhenUsed;
            this.locked = locked;
        }
    }

    StyleDescriptor copy()
    {
        return (StyleDescriptor) this.cloneOrThrow();
    }

    void setSemiHidden(boolean semiHidden)
    {
        this.semiHidden = semiHidden;
    }

    void setUnhideWhenUsed(boolean unhideWhenUsed)
    {
        this.unhideWhenUsed = unhideWhenUsed;
    }

    boolean getQFormat()
    {
        return this.qFormat;
    }

    boolean getLocked()
    {
        return this.locked;
    }

    boolean getSemiHidden()
    {
        return this.semiHidden;
    }

    int getStyleType()
    {
        return this.styleType;
    }

    boolean getUnhideWhenUsed()
    {
        return this.unhideWhenUsed;
    }

    int getStyleIdentifier()
    {
        return this.styleIdentifier;
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here; the catch only
     * satisfies the checked exception.
     */
    protected Object cloneOrThrow()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}

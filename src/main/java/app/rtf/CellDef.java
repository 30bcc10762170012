package app.rtf;

import pdf.Angles;

public class CellDef
  implements Cloneable
{
    private boolean hidden;
    private int shade;
    private int span;
    private int unit;
    private int value;

    CellDef()
    {
    }

    public CellDef(double width, int unit, int span)
    {
        this(Angles.toTwentiethPoints(width), unit, span);
    }

    CellDef(int value, int unit, int span)
    {
        this.value = value;
        this.unit = unit;
        this.span = span;
    }

    CellDef copy()
    {
        return (CellDef)cloneSelf();
    }

    void setValue(int value)
    {
        this.value = value;
    }

    void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    int getValue()
    {
        return value;
    }

    void setShade(int shade)
    {
        this.shade = shade;
    }

    int getShade()
    {
        return shade;
    }

    public void setUnit(int unit)
    {
        this.unit = unit;
    }

    public void setSpan(int span)
    {
        this.span = span;
    }

    boolean isHidden()
    {
        return hidden;
    }

    public int getUnit()
    {
        return unit;
    }

    public int getSpan()
    {
        return span;
    }

    public double toDouble()
    {
        return Angles.twentiethsToDouble(value);
    }

    public boolean isPercent()
    {
        // Unit code 7 is the only one read as a percentage.
        return unit == 7;
    }

    boolean sameAs(CellDef other)
    {
        // Two definitions match only when all five fields are equal, shade and hidden included.
        return value == other.value && unit == other.unit && span == other.span && shade == other.shade && hidden == other.hidden;
    }

    protected Object cloneSelf()
    {
        try {
            // Every field is a primitive, so the copy shares nothing with the original. The class
            // implements Cloneable, so the checked exception is rethrown unchecked.
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

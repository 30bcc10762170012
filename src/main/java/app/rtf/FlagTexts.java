/*
 * Holds a name, a value and the two strings used for true and false, which default to "true" and
 * "false" until replaced.
 */
package app.rtf;

class FlagTexts
{
    private String value;
    private String name;
    private String trueValue = "true";
    private String falseValue = "false";

    String getTrueValue()
    {
        return this.trueValue;
    }

    void setTrueValue(String trueValue)
    {
        this.trueValue = trueValue;
    }

    String getValue()
    {
        return this.value;
    }

    void setValue(String value)
    {
        this.value = value;
    }

    String getName()
    {
        return this.name;
    }

    /**
     * Discards its argument, as do the other setIgnored setters; nothing reads what they receive.
     */
    void setIgnoredC(String ignored)
    {
    }

    String getFalseValue()
    {
        return this.falseValue;
    }

    void setName(String name)
    {
        this.name = name;
    }

    void setIgnoredE(String ignored)
    {
    }

    void setIgnoredF(String ignored)
    {
    }

    void setFalseValue(String falseValue)
    {
        this.falseValue = falseValue;
    }

    void setIgnoredH(String ignored)
    {
    }

    void setIgnoredI(String ignored)
    {
    }

    void setIgnoredJ(String ignored)
    {
    }
}

package app.rtf;

/**
 * The document's default font names per script (w:defaultFonts in WordprocessingML 2003: ascii,
 * fareast, h-ansi and cs). Each starts as null, meaning not given.
 */
class DefaultFonts implements Cloneable
{
    private String ascii;
    private String farEast;
    private String hAnsi;
    private String complexScript;

    String getAscii()
    {
        return ascii;
    }

    void setAscii(String value)
    {
        ascii = value;
    }

    String getFarEast()
    {
        return farEast;
    }

    void setFarEast(String value)
    {
        farEast = value;
    }

    String getHAnsi()
    {
        return hAnsi;
    }

    void setHAnsi(String value)
    {
        hAnsi = value;
    }

    String getComplexScript()
    {
        return complexScript;
    }

    void setComplexScript(String value)
    {
        complexScript = value;
    }

    DefaultFonts copy()
    {
        try
        {
            return (DefaultFonts) clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Pairs a required non-null name with a byte buffer, starting with an empty ByteBuffer2 when none
 * is given.
 */
package app.rtf;

import pdf.ByteBuffer2;
import pdf.StringUtil;

class PictureFile
{
    private ByteBuffer2 data;
    private String name;

    public PictureFile(String name)
    {
        this(name, new ByteBuffer2());
    }

    public PictureFile(String name, ByteBuffer2 data)
    {
        StringUtil.requireNonNull(name, "PackagePart.Name");
        this.name = name;
        this.data = data;
    }

    public ByteBuffer2 getData()
    {
        // Returns the held buffer itself, so a caller that writes into it changes the file's
        // content.
        return data;
    }

    public String getName()
    {
        return name;
    }
}

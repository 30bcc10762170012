/*
 * A node of type 9 that carries a non-null name, no text, and a packed flags word holding a level,
 * a sub type and a marker bit. It can become a Bookmark and is visited through RecordVisitor.
 */
package app.rtf;

import pdf.StringUtil;

public class StartElement extends Attribute2
{
    // Low 7 bits: level; bits 8-14: sub type; bit 15: set once either was assigned.
    private int flags;
    private String name = "";

    StartElement(DocumentBase document)
    {
        super(document);
    }

    public StartElement(DocumentBase document, String name)
    {
        this(document, name, 0);
    }

    StartElement(DocumentBase document, String name, int flags)
    {
        super(document);
        StringUtil.requireNonNull(name, "name");
        this.name = name;
        // Raw flags are stored as given, so bit 15 is set only if the caller includes it.
        this.flags = flags;
    }

    void setLevel(int level)
    {
        // Replaces the low 7 bits and sets bit 15, leaving the other bits alone. A level of 130 is
        // masked to 2, and setLevel(3) on 0 gives 0x8003.
        flags = (level & 0x7F | flags & 0xFFFFFF80 | 0x8000);
    }

    void setSubType(int subType)
    {
        // The mask clears bits 8 to 15, bit 15 included, and the OR sets bit 15 again.
        // setSubType(5) on 0x8003 gives 0x8503.
        flags = ((subType & 0x7F) << 8 | flags & 0xFFFF00FF | 0x8000);
    }

    @Override
    public int getType()
    {
        return 9;
    }

    @Override
    public String getText()
    {
        return "";
    }

    void setName(String name)
    {
        StringUtil.requireNonNull(name, "name");
        this.name = name;
    }

    @Override
    public boolean accept(RecordVisitor visitor)
      throws Exception
    {
        // The visitor's answer, through isContinueAction, decides whether the traversal goes on.
        return Attribute2.isContinueAction(visitor.visit(this));
    }

    public Bookmark toBookmark()
    {
        return new Bookmark(this);
    }

    int getLevel()
    {
        return flags & 0x7F;
    }

    int getFlags()
    {
        return flags;
    }

    int getSubType()
    {
        return (flags & 0x7F00) >> 8;
    }

    public String getName()
    {
        return name;
    }

    boolean hasExtendedFlag()
    {
        return (flags & 0x8000) == 32768;
    }
}

/*
 * Ties an owner document, a ListLevels of property runs, a name, outline level, index, list id and
 * style index together. The style index selects a style in the owner's bullet styles. 4095 and 12
 * both mean no style, and setStyleIndex turns 4095 into 12. lookupStyle, resolveBase, isStyleRoot
 * and isAlias all start from that lookup, following a style's frame back to the StyleRecord it
 * holds.
 */
package app.rtf;

class StyleRecord
    implements Cloneable
{

    private DocumentBase document;
    private ListLevels propertyRuns;
    private String name;
    private int outlineLevel;
    private int index;
    private int listId;
    private int styleIndex;

    StyleRecord(DocumentBase owner)
    {
        index = 1;
        styleIndex = 12;
        document = owner;
        propertyRuns = new ListLevels();
    }

    /**
     * index is set to 1 and then overwritten with j, which is also passed to ListLevels.
     */
    StyleRecord(DocumentBase owner, int i, int j, int k)
    {
        index = 1;
        styleIndex = 12;
        document = owner;
        outlineLevel = i;
        index = j;
        listId = k;
        propertyRuns = new ListLevels(owner, j);
    }

    int getIndex()
    {
        return index;
    }

    /**
     * The clone keeps name, index, list id and style index, but takes the new owner and outline
     * level, and gets property runs from propertyRuns.copyWith(owner) instead of sharing them.
     */
    StyleRecord copyWith(DocumentBase owner, int i)
    {
        StyleRecord record = (StyleRecord)cloneObject();
        record.document = owner;
        record.outlineLevel = i;
        record.propertyRuns = propertyRuns.copyWith(owner);
        return record;
    }

    void setOutlineLevel(int i)
    {
        outlineLevel = i;
    }

    void setName(String s)
    {
        name = s;
    }

    int getListId()
    {
        return listId;
    }

    void setIndex(int i)
    {
        index = i;
    }

    ListLevels getProperties()
    {
        return propertyRuns;
    }

    void setListId(int i)
    {
        listId = i;
    }

    /**
     * Follows style frames until it reaches a record that has no style or is its own style's
     * record. Example: if A's style frame holds B and B's holds B, A.resolveBase() returns B.
     */
    StyleRecord resolveBase()
    {
        Style style = lookupStyle();
        if(style == null)
            return this;
        StyleRecord record = style.getFrame().getStyle();
        if(record == this)
            return this;
        else
            return record.resolveBase();
    }

    void setStyleIndex(int i)
    {
        styleIndex = i;
        if(styleIndex == 4095)
            styleIndex = 12;
    }

    int getStyleIndex()
    {
        return styleIndex;
    }

    int getOutlineLevel()
    {
        return outlineLevel;
    }

    String getName()
    {
        return name;
    }

    /**
     * Only type-4 styles count; another type found at the index yields null, as do indices 4095
     * and 12.
     */
    Style lookupStyle()
    {
        if(styleIndex == 4095 || styleIndex == 12)
        {
            return null;
        } else
        {
            Style style = document.getBulletStyles().getStyleByIndex(styleIndex, true);
            return style.getType() == 4 ? style : null;
        }
    }

    /**
     * At most one of isStyleRoot and isAlias is true, and both are false when lookupStyle finds no
     * style.
     */
    boolean isStyleRoot()
    {
        Style style = lookupStyle();
        return style != null && style.getFrame().getStyle() == this;
    }

    boolean isAlias()
    {
        Style style = lookupStyle();
        return style != null && style.getFrame().getStyle() != this;
    }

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

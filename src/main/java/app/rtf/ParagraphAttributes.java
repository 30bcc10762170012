/*
 * Exposes a paragraph's list-label attributes as an IndexedStore. Writes go to the current
 * ListLevel from the paragraph's pattern cache. clear and put throw when the paragraph has no
 * level, while putAll empties the first slots instead. getAt reads paragraph values and falls back
 * to paragraph or bullet styles. The class also holds the list label and position tracker set by
 * bindList.
 */
package app.rtf;

import pdf.StringUtil;

public class ParagraphAttributes
    implements IndexedStore
{
    ParagraphAttributes(ParagraphElement paragraphProperties)
    {
        // The label starts empty, so hasLabel is false until bindList supplies text.
        listLabel = "";
        m_paragraph = paragraphProperties;
        m_propertyHolder = paragraphProperties.getPatternCache();
    }

    static boolean isDirectOnly(ListLevel level)
    {
        // True when the label does not match its font hint, or the level has attributes other than
        // those in listSprms (230, 235, 240, 270).
        return !matchesLabel(level) || level.getAttributes().hasAttrsOutside(listSprms);
    }

    static boolean isDirectOrInherited(ListLevel level, FormatProperties props)
    {
        // Also true when any of the indent ids (30, 40, 80, 140, 300) has a value in props.
        return isDirectOnly(level) || props.hasAnyValue(indentSprms);
    }

    private static boolean matchesLabel(ListLevel level)
    {
        // A one-char label matches when ListTemplates.fontForSymbol of that char equals the
        // level's 230 attribute. Any other label matches only when that attribute is null, so "1."
        // with a font hint does not match.
        String fontHint = (String)level.getAttributes().get(230);
        String label = level.getLabelText();
        boolean matchesLabel = label.length() == 1 ? StringUtil.equals(ListTemplates.fontForSymbol(label.charAt(0)), fontHint) : fontHint == null;
        return matchesLabel;
    }

    @Override
    public void clear()
    {
        ListLevel level = m_propertyHolder.getLevel();
        if(level == null)
        {
            // failNoList always throws, so the return after it is never reached.
            failNoList();
            return;
        } else
        {
            level.getAttributes().clear();
            return;
        }
    }

    @Override
    public void put(int propertyID, Object value)
    {
        ListLevel level = m_propertyHolder.getLevel();
        if(level == null)
        {
            failNoList();
            return;
        } else
        {
            level.getAttributes().put(propertyID, value);
            return;
        }
    }

    @Override
    public void putAll(int list, int propIds[], Object values[])
    {
        ListLevel level = m_propertyHolder.getLevel();
        if(level != null)
        {
            level.getAttributes().putAll(list, propIds, values);
            return;
        }
        // With no level, the first id and value are zeroed, so the caller sees an empty first
        // slot.
        propIds[0] = 0;
        values[0] = null;
    }

    private static void failNoList()
    {
        throw new IllegalStateException("Cannot change direct attributes on a list label. Paragraph doesn't belong to a list.");
    }

    @Override
    public int size3()
    {
        ListLevel level = m_propertyHolder.getLevel();
        return level != null ? level.getAttributes().size() : 0;
    }

    CharPositionTracker getList()
    {
        return listDefinition;
    }

    @Override
    public Object get2(int index)
    {
        ListLevel level = m_propertyHolder.getLevel();
        return level != null ? level.getAttributes().get(index) : null;
    }

    @Override
    public Object getAt(int index)
    {
        // Ids 140, 80 and 300 always skip the paragraph's own value. So do 60 and 70 when the
        // level kind is 23. Any other id returns the paragraph's non-null value, resolved if it is
        // a BoolExpression.
        boolean checkParent = index == 140 || index == 80 || index == 300;
        if(index == 60 || index == 70)
        {
            ListLevel level = m_propertyHolder.getLevel();
            if(level != null && level.getLevelKind() == 23)
                checkParent = true;
        }
        if (!checkParent) {
            Object value = m_paragraph.get2(index);
            if (value != null)
                return resolveValue(value, index);
        }
        Style parentStyle;
        // A bullet style is used when the paragraph style has no paragraph format or the id is
        // 140. It is looked up by the style's base name, falling back to bullet style 0 if the
        // lookup fails. For example, id 80 with a formatted paragraph style reads property 80 from
        // that style's format.
        if (m_paragraph.getParagraphStyle().getParagraphFormat() == null || index == 140)
        {
            parentStyle = m_paragraph.getDocument().getBulletStyles().getStyle(m_paragraph.getParagraphStyle().getBaseName());
            if (parentStyle == null || parentStyle.getParagraphFormat() == null)
                parentStyle = m_paragraph.getDocument().getBulletStyles().get(0);
        } else
        {
            parentStyle = m_paragraph.getParagraphStyle();
        }
        return parentStyle.getParagraphFormat().getProperty(index);
    }

    private Object resolveValue(Object value, int propertyId)
    {
        // BoolExpression values are resolved against the parent story's paragraph format.
        if(value instanceof BoolExpression)
            return ((BoolExpression)value).resolve(m_paragraph.getParagraphStyle().getParagraphFormat(), propertyId);
        else
            return value;
    }

    boolean hasLabel()
    {
        return StringUtil.hasText(listLabel);
    }

    FormatProperties createLabelRecord()
    {
        FormatProperties props = m_paragraph.createCharProps(0);
        // The label takes no underline (140) from the paragraph. When a list level exists, its
        // attributes are copied into the record.
        props.removeAttr(140);
        ListLevel level = m_propertyHolder.getLevel();
        if(level != null)
            level.getAttributes().copyAttrsTo(props);
        return props;
    }

    public TextProperties3 getStyleCache()
    {
        // Created once and tied to the document's bullet styles.
        if(styleCache == null)
            styleCache = new TextProperties3(this, m_paragraph.getDocument().getBulletStyles());
        return styleCache;
    }

    public String getLabel()
    {
        return listLabel;
    }

    public int getLevel()
    {
        // Without a bound list definition the level is 0.
        if(listDefinition != null)
            return listDefinition.currentOffset();
        else
            return 0;
    }

    int getListType()
    {
        // Returns 2 when no list is bound; otherwise it returns the suffix of the tracker's next
        // item.
        return listDefinition != null ? listDefinition.nextItem().getSuffix() : 2;
    }

    void bindList(String listLabel2, CharPositionTracker listDefinition2)
    {
        listLabel = listLabel2;
        listDefinition = listDefinition2;
    }

    private ParagraphElement m_paragraph;
    private ListFormat m_propertyHolder;
    private String listLabel;
    private CharPositionTracker listDefinition;
    private TextProperties3 styleCache;
    private static int listSprms[] = {
        230, 235, 240, 270
    };
    private static int indentSprms[] = {
        30, 40, 80, 140, 300
    };

}

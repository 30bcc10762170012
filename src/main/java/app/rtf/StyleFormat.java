/*
 * Holds a style's font, size, bold flag, paragraph shading properties and tab stops, with
 * class-wide defaults read from StyleProperties. intern shares equal styles through the owner's
 * internTable, keyed by getKey. Every setter except setTabStops calls checkModifiable first. The
 * shading object is the shared DEFAULT_SHADING until replaced, and getShading builds an owned copy
 * of the defaults when shading was set to null.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.Angles;

class StyleFormat extends KeyedEntry
{
    private static MeasureValue DEFAULT_FONT = (MeasureValue) StyleProperties.getDefault(4230);
    private static int DEFAULT_SIZE = ((Integer) StyleProperties.getDefault(4340));
    private static boolean DEFAULT_BOLD = ((Boolean) StyleProperties.getDefault(4240));
    /**
     * Filled in by the static block; some of its values pass through Angles.fiftyToInt.
     */
    static ParagraphProperties2 DEFAULT_SHADING = new ParagraphProperties2(null, false);

    static
    {
        DEFAULT_SHADING.setAutoHyphenate(((Boolean) StyleProperties.getDefault(4350)));
        DEFAULT_SHADING.setLeftIndent(Angles
                .fiftyToInt(((Integer) StyleProperties.getDefault(4170))));
        DEFAULT_SHADING.setRightIndent(Angles
                .fiftyToInt(((Integer) StyleProperties.getDefault(4190))));
        DEFAULT_SHADING.setOutlineLevel(((Integer) StyleProperties.getDefault(4150)));
        DEFAULT_SHADING.setShading(((Integer) StyleProperties.getDefault(4180)));
        DEFAULT_SHADING.setKeepLines((Integer) StyleProperties.getDefault(4160));
        DEFAULT_SHADING.setWidowControl((Integer) StyleProperties.getDefault(4200));
        DEFAULT_SHADING.setSpaceAfter(Angles
                .fiftyToInt((Integer) StyleProperties.getDefault(4210)));
        DEFAULT_SHADING.setLineSpacing(Angles
                .fiftyToInt((Integer) StyleProperties.getDefault(4220)));
        DEFAULT_SHADING.setTabStop(Angles
                .fiftyToInt((Integer) StyleProperties.getDefault(4270)));
        DEFAULT_SHADING.setAlignment(Angles
                .fiftyToInt((Integer) StyleProperties.getDefault(4280)));
        DEFAULT_SHADING.hashCode();
    }

    private MeasureValue font = DEFAULT_FONT;
    private int size = DEFAULT_SIZE;
    private boolean bold = DEFAULT_BOLD;
    private ParagraphProperties2 shading = DEFAULT_SHADING;
    /**
     * Null means no tab stops, and getTabCount then gives 0.
     */
    private int[] tabStops;

    StyleFormat(InternTables owner)
    {
        super(owner);
    }

    /**
     * A null style becomes a new unowned default style. Unowned styles, and styles for which
     * isValid holds, come back unchanged. Otherwise the first style with a given key is stored and
     * returned, and later styles with an equal key give way to it, so callers must use the
     * returned object.
     */
    static StyleFormat intern(StyleFormat style)
    {
        if (style == null)
        {
            style = new StyleFormat(null);
        }

        if (style.owner == null)
        {
            return style;
        }

        if (style.isValid())
        {
            return style;
        }

        StyleFormat match = (StyleFormat) style.owner.internTable.get(style.getKey());
        if (match == null)
        {
            style.owner.internTable.put(style.getKey(), style);
        }
        else
        {
            style = match;
        }

        return style;
    }

    @Override
    ValueList getKey()
    {
        // The key is built once from size, bold, interned shading and tab stops, and
        // then cached. Setters called later do not rebuild it. Font is not in the key, so styles
        // that differ only in font have equal keys.
        if (super.getKey() == null)
        {
            ArrayList list = new ArrayList();
            ListUtils.append(list, getSize());
            ListUtils.append(list, isBold());
            ListUtils.append(list,
                    ParagraphProperties2.intern(getShading()));
            ListUtils.appendInts(list, tabStops);
            super.setKey(new ValueList(list));
        }
        return super.getKey();
    }

    /**
     * Creates a new object only when shading was set to null and owned is true. The copy gets
     * every default field, so changing it leaves DEFAULT_SHADING alone. The field starts as
     * DEFAULT_SHADING, so an untouched style returns the shared default itself.
     */
    ParagraphProperties2 shadingOrCreate(boolean owned)
    {
        if (shading == null && owned)
        {
            shading = new ParagraphProperties2(owner, false);
            shading.setAutoHyphenate(DEFAULT_SHADING.isAutoHyphenate());
            shading.setLeftIndent(DEFAULT_SHADING.getLeftIndent());
            shading.setRightIndent(DEFAULT_SHADING.getRightIndent());
            shading.setOutlineLevel(DEFAULT_SHADING.getOutlineLevel());
            shading.setShading(DEFAULT_SHADING.getShading());
            shading.setKeepLines(DEFAULT_SHADING.getKeepLines());
            shading.setWidowControl(DEFAULT_SHADING.getWidowControl());
            shading.setSpaceAfter(DEFAULT_SHADING.getSpaceAfter());
            shading.setLineSpacing(DEFAULT_SHADING.getLineSpacing());
            shading.setTabStop(DEFAULT_SHADING.getTabStop());
            shading.setAlignment(DEFAULT_SHADING.getAlignment());
        }
        return shading;
    }

    void setSize(int size)
    {
        super.checkModifiable();
        this.size = size;
    }

    void setFont(MeasureValue font)
    {
        super.checkModifiable();
        this.font = font;
    }

    void setShading(ParagraphProperties2 shading)
    {
        super.checkModifiable();
        this.shading = shading;
    }

    void setTabStops(int[] levels)
    {
        // The array is stored as given and read back by getTabStops and getKey.
        tabStops = levels;
    }

    void setBold(boolean bold)
    {
        super.checkModifiable();
        this.bold = bold;
    }

    int getTabCount()
    {
        return getTabStops() == null ? 0 : getTabStops().length;
    }

    int getSize()
    {
        return size;
    }

    /**
     * Creates an owned shading when it was set to null; getPositionBuilder does the same.
     */
    ParagraphProperties2 getShading()
    {
        return shadingOrCreate(true);
    }

    MeasureValue getFont()
    {
        return font;
    }

    boolean isBold()
    {
        return bold;
    }

    int[] getTabStops()
    {
        return tabStops;
    }
    ParagraphProperties2 getPositionBuilder() { return shadingOrCreate(true); }
}

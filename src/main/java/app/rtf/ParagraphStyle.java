package app.rtf;

import java.util.ArrayList;

/**
 * A table style (style type 3): besides the paragraph and run properties of every style it holds
 * the table, row and cell properties, and the conditional formats (first row, banded columns and
 * the like), each a SectionProperties whose flags name the condition.
 */
class ParagraphStyle extends Style
{
    private StyleProperties tableProps = new StyleProperties();
    private StyleProperties rowProps = new StyleProperties();
    private ParagraphProperties cellProps = new ParagraphProperties();
    private ArrayList conditions = new ArrayList();

    ParagraphStyle()
    {
        super(3);
    }

    /**
     * The table properties; the name is the readers'.
     */
    StyleProperties resetInheritedIndexes()
    {
        return this.tableProps;
    }

    StyleProperties getStyleProperties()
    {
        return this.tableProps;
    }

    /**
     * The paragraph properties, which the paragraph group's reader and writer take.
     */
    SectionProperties2 getAttributes()
    {
        return this.getParagraphProps();
    }

    /**
     * The row properties.
     */
    StyleProperties getBorderProps()
    {
        return this.rowProps;
    }

    StyleProperties getBaseProperties()
    {
        return this.rowProps;
    }

    /**
     * The cell properties.
     */
    ParagraphProperties getNumberingProps()
    {
        return this.cellProps;
    }

    /**
     * The table properties as the style gives them: its base's first, its own laid over them, as
     * applyParagraphProps walks the base chain.
     */
    StyleProperties copyParagraphProps()
    {
        final ParagraphStyle basedOn = this.getTableBase();
        return (StyleProperties) overBase(this.tableProps, (basedOn != null) ? basedOn.copyParagraphProps() : null);
    }

    /**
     * The row properties, the base's first as in copyParagraphProps.
     */
    StyleProperties copyBorderProps()
    {
        final ParagraphStyle basedOn = this.getTableBase();
        return (StyleProperties) overBase(this.rowProps, (basedOn != null) ? basedOn.copyBorderProps() : null);
    }

    /**
     * The cell properties, the base's first as in copyParagraphProps.
     */
    ParagraphProperties copyNumberingProps()
    {
        final ParagraphStyle basedOn = this.getTableBase();
        return (ParagraphProperties) overBase(this.cellProps, (basedOn != null) ? basedOn.copyNumberingProps() : null);
    }

    /**
     * The base style, a table style as this one is.
     */
    private ParagraphStyle getTableBase()
    {
        return (ParagraphStyle) this.getBasedOn();
    }

    /**
     * A copy of own without a base's set; with one, own's values laid over it.
     */
    private static NodeAttributes overBase(final NodeAttributes own, final NodeAttributes base)
    {
        if (base == null)
        {
            return own.cloneAttrs();
        }
        own.copyTo(base);
        return base;
    }

    /**
     * The properties of one kind of the conditional format for the condition (the flag that names
     * it, as decodeFlagBits gives it), which is added empty when the style has none yet: kind 0 the
     * run properties, kind 1 the paragraph properties, kind 2 the cell properties. The readers of
     * nested property records write into it.
     */
    ContentContext getContext(int condition, int kind)
    {
        SectionProperties format = null;
        for (int i = 0; i < this.conditions.size(); i++)
        {
            SectionProperties candidate = (SectionProperties) this.conditions.get(i);
            if (candidate.getFlags() == condition)
            {
                format = candidate;
                break;
            }
        }
        if (format == null)
        {
            format = new SectionProperties();
            format.setFlags(condition);
            this.conditions.add(format);
        }
        switch (kind)
        {
            case 0:
                if (format.getProperties() == null)
                {
                    format.setProperties(new FormatProperties());
                }
                return format.getProperties();
            case 1:
                if (format.getStyle() == null)
                {
                    format.setStyle(new SectionProperties2());
                }
                return format.getStyle();
            case 2:
                if (format.getParagraphProperties() == null)
                {
                    format.setCellProperties(new ParagraphProperties());
                }
                return format.getParagraphProperties();
            default:
                throw new IllegalArgumentException("Unknown kind of conditional properties.");
        }
    }

    /**
     * The conditional formats, in the order they were read.
     */
    ArrayList getLevels()
    {
        return this.conditions;
    }

    ArrayList getConditions()
    {
        return this.conditions;
    }

    ArrayList getChildren()
    {
        return this.conditions;
    }

    /**
     * Both the style's own property sets and the table, row, cell and conditional sets are copied.
     */
    @Override
    Style copy()
    {
        ParagraphStyle style = (ParagraphStyle) super.copy();
        style.tableProps = (StyleProperties) this.tableProps.cloneAttrs();
        style.rowProps = (StyleProperties) this.rowProps.cloneAttrs();
        style.cellProps = (ParagraphProperties) this.cellProps.cloneAttrs();
        style.conditions = new ArrayList(this.conditions.size());
        for (int i = 0; i < this.conditions.size(); i++)
        {
            style.conditions.add(((SectionProperties) this.conditions.get(i)).copyDeep());
        }
        return style;
    }
}

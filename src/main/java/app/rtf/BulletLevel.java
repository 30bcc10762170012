/*
 * Layout item with a span of one that shows a form field's bullet text, rebuilt from the field
 * when onFlagsChanged receives 1. For field type 71 it picks one of two symbol characters by
 * checked state, then sets a symbol font and a height on an interned copy of its metrics. For type
 * 83 it shows the field's display value. Its box type, its type and its hidden state all depend
 * only on whether that text is non-empty.
 */
package app.rtf;

import pdf.StringUtil;
import pdf.Angles;

class BulletLevel extends IndentedBase
{
    private String bulletText = "";
    private FormField field;

    BulletLevel(FormField field)
    {
        super(0);
        this.field = field;
    }

    @Override
    int getSpan()
    {
        return 1;
    }

    @Override
    String getText()
    {
        return this.bulletText;
    }

    FormField getField()
    {
        return this.field;
    }

    @Override
    LayoutBox2 copyInto(LayoutBox2 newParent)
    {
        // With no target, copies into a new BulletLevel for the same field.
        return super.copyInto(newParent == null ? new BulletLevel(this.field) : newParent);
    }

    @Override
    int getBoxType()
    {
        return StringUtil.hasText(this.bulletText) ? 0x2401 : 0;
    }

    /**
     * Walks back from this item for a type-2 RtfLayoutNode whose leftmost node is the field's begin.
     * Returns null if none comes before it, and throws when remove(this) returns false.
     */
    RtfLayoutNode findMatchingRun()
    {
        FieldBeginChar begin = this.getField().findCachedEntry().getStart();
        // The body always ends in a return, so this loop runs it at most once and acts as a
        // guarded single pass.
        for (NodeCursor c1 = this.getContent().getCursor().copy(); c1.remove(this);)
        {
            while (c1.movePrevious())
            {
                LayoutBox2 item = (LayoutBox2) c1.getCurrent();
                if (item.getLayoutType() != 2)
                    continue;

                if (item instanceof RtfLayoutNode && ((RtfLayoutNode) item).getLeftmost().getNodeType() == begin)
                    return (RtfLayoutNode) item;
            }

            return null;
        }

        throw new IllegalStateException("Cannot move.");
    }

    @Override
    void onFlagsChanged(int value)
    {
        if (value != 1)
            return;

        FormField field = this.field;
        switch (field.getFieldType())
        {
            case 71:
                this.bulletText = field.isChecked() ? "\uf054" : "\uf0a3";
                CellStyle fdb = CellStyle.copyStyle(this.getMetrics());
                fdb.setFontName("Wingdings 2");
                // Editable fields take their numeric value scaled by 1.1 as the height, so 10
                // becomes 11 before conversion to thousandths; other fields take the font size
                // resolved for property 3, converted from pixels to half points.
                if (field.isEditable()) fdb.setFontHeight(Angles.toThousandths(field.getNumericValue() * 1.1));
                else fdb.setFontHeight(Angles.toHalfPointsFromPixels(StyleResolver.resolveFieldProperty(field,
                        3).getFontSize()));
                this.setMetrics(CellStyle.intern(fdb));
                break;

            case 83:
                this.bulletText = StringUtil.hasText(field.getDisplayValue()) ? field.getDisplayValue() : "";
                break;
        }
    }

    @Override
    boolean isHidden()
    {
        return !StringUtil.hasText(this.bulletText);
    }

    @Override
    int getType()
    {
        return "".equals(this.bulletText) ? 0 : 0x400;
    }

    @Override
    int getLayoutType()
    {
        return 1;
    }
}

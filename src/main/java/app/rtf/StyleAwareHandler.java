/*
 * Attribute copier whose filter keeps an attribute in three cases: its code is 160 or 140, the
 * base filter keeps it, or style 85 or the context style holds a matching value for that code.
 * combine copies the pair through processPair and returns the second attribute.
 */
package app.rtf;

class StyleAwareHandler extends AttributeCopier implements Combiner
{
    StyleAwareHandler(Style style)
    {
        super(style);
    }

    /**
     * A BoolExpression value always matches. Any other value must equal the one style 65 holds for the
     * same code.
     */
    private boolean hasStyleValue(Style style, int code)
    {
        if (style == null) return false;
        Object value = style.getPropertyValue(code, false);
        if (value == null) return false;
        if (value instanceof BoolExpression) return true;
        return value.equals(this.lookupStyleValue(code));
    }

    private static boolean isSpecialCode(int code)
    {
        return code == 160 || code == 140;
    }

    private boolean matchesStyle(int code)
    {
        // Style 85 is checked first and the context style second; a match in either keeps the
        // attribute.
        return this.hasStyleValue(this.styleAt(85), code) || this.hasStyleValue(this.getContext(), code);
    }

    private Object lookupStyleValue(int property)
    {
        Style style = this.styleAt(65);
        // The reference value from style 65 is read with the second argument true, while
        // hasStyleValue reads the candidate styles with false.
        return style != null ? style.getPropertyValue(property, true) : null;
    }

    private Style styleAt(int value)
    {
        return this.getContext() != null ? this.getContext().getDocument().getStyleByIdentifier(value, true) : null;
    }

    @Override
    public Attribute2 combine(Attribute2 node, Attribute2 phz, boolean now)
    {
        processPair(node,phz);
        return phz;
    }

    @Override
    protected void mergeAttributes(RunContainer source, RunContainer target)
    {
        this.copyFiltered(source, target);
    }

    @Override
    protected boolean shouldKeep(int code, Object value, RunContainer context)
    {
        return isSpecialCode(code) || super.shouldKeep(code, value, context) || this.matchesStyle(code);
    }
}

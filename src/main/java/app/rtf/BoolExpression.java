package app.rtf;

// Represents a property boolean in a specific formatting run
class BoolExpression extends Expression
{
    /**
     * Kind 0 evaluates to false and kind 1 to true; of(true) returns the kind 1 instance.
     */
    static BoolExpression TRUE_VALUE = new BoolExpression(0);
    static BoolExpression FALSE_VALUE = new BoolExpression(1);
    /**
     * Kind 0x80 takes the previous value unchanged, and kind 0x81 takes it negated.
     */
    static BoolExpression NULL_VALUE = new BoolExpression(0x80);
    static BoolExpression NEGATED_VALUE = new BoolExpression(0x81);
    /**
     * The toggle operands as the readers name them: ON is the kind 1 (true) instance and OFF the
     * kind 0 (false) one.
     */
    static BoolExpression ON = FALSE_VALUE;
    static BoolExpression OFF = TRUE_VALUE;

    // Possible boolean values (false, true, not set, negated/toggled)
    private int kind;

    private BoolExpression(int kind)
    {
        this.kind = kind;
    }

    // Returns boolex representing specific boolean state
    static BoolExpression of(boolean b)
    {
        return b ? FALSE_VALUE : TRUE_VALUE;
    }

    // Returns the raw kind value
    int getKind()
    {
        return kind;
    }

    // Resolves toggle values in relation to previous property value
    BoolExpression resolve(IndexedStore store, int index)
    {
        switch (kind)
        {
        case 0:
        case 1:
            return this;

        // For kind 0x81 the stored value must be kind 0 or 1, or negate throws.
        case 0x80: return (BoolExpression)store.getAt(index);
        case 0x81: return ((BoolExpression)store.getAt(index)).negate();
        }

        throw new IllegalStateException("Unknown BoolEx value.");
    }

    BoolExpression resolve(NodeAttributes resolver, int index)
    {
        switch (kind)
        {
        case 0:
        case 1:
            return this;

        case 0x80: return (BoolExpression)resolver.getAttr(index);
        case 0x81: return ((BoolExpression)resolver.getAttr(index)).negate();
        }

        throw new IllegalStateException("Unknown boolex value.");
    }

    BoolExpression resolve(TextProperties3 props, int depth)
    {
        switch (kind)
        {
        case 0:
        case 1:
            return this;

        case 0x80: return (BoolExpression)props.getProperty(depth);
        case 0x81: return ((BoolExpression)props.getProperty(depth)).negate();
        }

        throw new IllegalStateException("Unknown boolex value.");
    }

    // Negates the boolean value represented by boolex
    BoolExpression negate()
    {
        switch (kind)
        {
        // Only plain kinds can be negated; 0x80 and 0x81 throw.
        case 0: return FALSE_VALUE;
        case 1: return TRUE_VALUE;
        }

        throw new IllegalStateException("Not expected other boolex values here.");
    }

    // Gets current property value. Returns a boolean object
    Object evaluate(IndexedStore store, int index)
    {
        switch (kind)
        {
        case 0x00:
            return false;

        case 0x01:
            return true;

        // Kind 0x80 yields null whatever the store holds; kind 0x81 yields null only when there is
        // no store.
        case 0x80:
            return null;

        case 0x81:
        {
            if (store == null)
                return null;

            return ((BoolExpression)store.getAt(index)).negate().toBoolean();
        }
        }

        throw new IllegalStateException("Unknown BoolEx value.");
    }

    // Returns the boolean value of a plain false/true kind
    boolean toBoolean()
    {
        switch (kind)
        {
        case 0: return false;
        case 1: return true;
        }

        throw new IllegalStateException("Not expected other boolex values here.");
    }

    /**
     * A property boolean ranks as a boolean value among the expression kinds, like BooleanValue.
     */
    @Override
    int kind()
    {
        return 4;
    }
}

package app.rtf;

class AscendingSorter extends BinaryOperandResolver
{
    /**
     * Equal values compare as true, so ties count as ordered.
     */
    @Override
    protected FieldValue compare(FieldValue left, FieldValue right) {
        return (new BooleanValue(left.asDouble() <= right.asDouble()));
    }

    @Override
    int kind() {
        return (6);
    }
}

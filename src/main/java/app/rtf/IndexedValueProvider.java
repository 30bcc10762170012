package app.rtf;

abstract class IndexedValueProvider implements NodeEvaluator {
    abstract int indexOf(FieldBeginChar fieldChar);

    /** The page number format of the section whose page holds the field that starts here. */
    abstract int pageNumberStyle(FieldBeginChar fieldChar);

    @Override
    public Expression evaluate(Field field) {
        // -1 means the field start was not found, and that yields no value at all.
        int index = this.indexOf(field.getStart());
        return index != -1 ? new IntValue(index) : null;
    }

    @Override
    public Object evaluateToObject(Field field) {
        return null;
    }
}

/*
 * PositionTable built with 13 that resolves each index to a new ByteRecord for that index.
 */
package app.rtf;

class ObjectFactory extends PositionTable {
    ObjectFactory() {
        super(13);
    }

    @Override
    protected Object resolveValue(int index) {
        return new ByteRecord(index);
    }
}

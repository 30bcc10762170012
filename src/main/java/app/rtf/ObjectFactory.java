package app.rtf;

class ObjectFactory extends PositionTable {
    ObjectFactory() {
        super(13);
    }

    @Override
    protected Object create(int index) {
        return new ByteRecord(index);
    }
}

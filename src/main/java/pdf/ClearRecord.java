package pdf;

/**
 * A stock object whose selection changes nothing drawn (it stands for the default palette in the
 * table of stock objects).
 */
class ClearRecord implements Record {
    private int handle;

    @Override
    public int getHandle() {
        return handle;
    }

    @Override
    public void setHandle(int handle) {
        this.handle = handle;
    }
}

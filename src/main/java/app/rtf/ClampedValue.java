/*
 * Holds one integer clamped to 0..255 and acts as a one-step Sequence whose next returns a shallow
 * clone of itself.
 */
package app.rtf;

class ClampedValue implements Sequence, Cloneable {

    private int value;

    /**
     * Out-of-range input is clamped, not rejected: 300 stores 255 and -5 stores 0.
     */
    void setValue(int v) {
        if (v > 255) {
            v = 255;
        } else if (v < 0) {
            v = 0;
        }
        this.value = v;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Sequence next() {
        return (Sequence) cloneObject();
    }

    boolean isZero() {
        return this.value == 0;
    }

    int getValue() {
        return this.value;
    }

    protected Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

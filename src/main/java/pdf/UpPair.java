package pdf;

/**
 * Holds a primary and a secondary point.
 */
public final class UpPair {
    /**
     * Both points are null until set. The getters return the stored references.
     */
    private FloatPoint primary;
    private FloatPoint secondary;

    public FloatPoint getPrimary() {
        return primary;
    }

    /**
     * Ignores the given value; setPrimary changes the primary point.
     */
    public void acceptPrimary(FloatPoint currentValue) {
    }

    public FloatPoint getSecondary() {
        return secondary;
    }

    public void setSecondary(FloatPoint secondary) {
        this.secondary = secondary;
    }

    public void setPrimary(FloatPoint primary) {
        this.primary = primary;
    }
}

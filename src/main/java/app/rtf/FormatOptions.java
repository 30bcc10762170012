/*
 * Settings holder with an enabled flag, an offset, a level and a byte array, starting enabled with
 * offset 0, level 0 and no data.
 */
package app.rtf;

public class FormatOptions implements Cloneable {
    private byte[] data;
    private boolean enabled;
    private int level;
    private int offset;

    public FormatOptions() {
        this.enabled = true;
        this.offset = 0;
        this.data = null;
    }

    public FormatOptions copy() {
        // Object.clone makes a shallow copy, so the copy shares the same data array with the
        // original.
        return (FormatOptions)this.cloneInternal();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getLevel() {
        return this.level;
    }

    public byte[] getData() {
        return this.data;
    }

    protected Object cloneInternal() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; rethrown unchecked so copy
            // declares no exception.
            throw new IllegalStateException(e);
        }
    }
}

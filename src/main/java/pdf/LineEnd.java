/*
 * Base class for line-end settings that holds width, type and length as plain ints, each
 * defaulting to 0. It also copies these values into another instance and maps the type to a fixed
 * code.
 */
package pdf;

public abstract class LineEnd {
    private int width = 0;
    private int type = 0;
    private int length = 0;

    /**
     * Maps type values 0 to 5 to fixed codes, for example type 3 gives 18. Any other type
     * throws IllegalArgumentException.
     */
    protected int resolveCode() {
        // Types 1, 4 and 5 all give code 20, so the code alone cannot tell them apart.
        switch (getType()) {
            case 0:
                return 0;
            case 1:
                return 20;
            case 2:
                return 19;
            case 3:
                return 18;
            case 4:
                return 20;
            case 5:
                return 20;
        }
        throw new IllegalArgumentException();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Copies width, length and type into other.
     */
    protected void copyTo(LineEnd other) {
        // The copy goes through setters rather than fields, so any setter a subclass overrides
        // also runs here.
        other.setWidth(getWidth());
        other.setLength(getLength());
        other.setType(getType());
    }

    public int getWidth() {
        return this.width;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return this.length;
    }
}

package pdf;

public abstract class LineEnd {
    private int ascent = 0;
    private int descent = 0;
    private int leading = 0;

    /**
     * Maps descent values 0 to 5 to fixed codes, for example descent 3 gives 18. Any other descent
     * throws IllegalArgumentException.
     */
    protected int resolveCode() {
        switch (getDescent()) {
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

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    /**
     * Copies ascent, leading and descent into other.
     */
    protected void copyTo(LineEnd other) {
        other.setAscent(getAscent());
        other.setLeading(getLeading());
        other.setDescent(getDescent());
    }

    public int getAscent() {
        return this.ascent;
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    public int getDescent() {
        return this.descent;
    }

    public void setLeading(int leading) {
        this.leading = leading;
    }

    public int getLeading() {
        return this.leading;
    }
}

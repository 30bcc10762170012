package app.rtf;

/**
 * The spacing still owed to the current list level of a paragraph. While {@code pending} is set
 * the paragraph's adjuster places the level once, from the paragraph frame and the larger of the
 * space before and after (both in twentieths of a point), and then clears the flag.
 */
class LevelSpacing {
    /** The level's spacing has not been applied yet. */
    boolean pending;
    /** Space before the level, in twentieths of a point. */
    int before;
    /** Space after the level, in twentieths of a point. */
    int after;
    private double position;
    private int mode;
    private final ListFormat owner;

    LevelSpacing(ListFormat owner) {
        this.owner = owner;
    }

    /** A list is applied to the paragraph, so it has a current level at all. */
    boolean isActive() {
        return owner.getListId() != 0;
    }

    double getPosition() {
        return position;
    }

    void setPosition(double position) {
        this.position = position;
    }

    /** 0 places the level at the computed position; other modes are the caller's. */
    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }
}

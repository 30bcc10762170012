package app.rtf;

/**
 * Pairs a name with an int of flags, of which only the parity is exposed.
 */
class TaggedString {
    private String name;
    private int flags;

    TaggedString(String name, int flags) {
        this.flags = flags;
        this.name = name;
    }

    boolean isOdd() {
        return this.flags % 2 != 0;
    }

    String getName() {
        return this.name;
    }
}

package app.rtf;

/**
 * Holds two strings set at construction; either one may be null.
 */
class StringPair {
    private String first;
    private String second;

    String getFirst() {
        return first;
    }

    String getSecond() {
        return second;
    }

    StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}

package app.rtf;

/**
 * Has no fields, so instances carry only their type.
 */
class Marker {
    /** With no state to share, a copy is simply another marker. */
    Marker copy() {
        return new Marker();
    }
}

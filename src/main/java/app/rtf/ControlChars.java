/*
 * Exposes the backspace control character as a one-character string, set once when the class
 * loads.
 */
package app.rtf;

class ControlChars {
    static String BACKSPACE;

    static {
        ControlChars.BACKSPACE = Character.toString('\b');
    }
}

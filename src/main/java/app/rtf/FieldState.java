/*
 * Holds one field's code, argument, format and switch strings, plus its own options.
 */
package app.rtf;

class FieldState {
    String code;
    String argument;
    String format;
    String switches;
    BorderSet2 options;

    FieldState() {
        this.options = new BorderSet2();
    }
}

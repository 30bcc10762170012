/*
 * A checked exception with a message; only code in this package can create it.
 */
package app.rtf;

public class FormatException extends Exception {
    FormatException(String str) {
        super(str);
    }
}

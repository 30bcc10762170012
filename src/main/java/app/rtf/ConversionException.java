/*
 * Checked exception with a message; only code in this package can create it.
 */
package app.rtf;

public class ConversionException extends Exception {
  ConversionException(String s) {
    super(s);
  }
}

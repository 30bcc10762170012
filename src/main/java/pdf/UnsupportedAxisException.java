/*
 * An exception carrying only a message, passed to VersionException.
 */
package pdf;

public class UnsupportedAxisException extends VersionException {
  public UnsupportedAxisException(String cause) {
    super(cause);
  }
}

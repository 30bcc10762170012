package pdf;

/**
 * Adds no behavior. It only passes the cause message to VersionException.
 */
public class NamedExpression extends VersionException {
  public NamedExpression(String cause) {
    super(cause);
  }
}

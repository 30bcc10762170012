package pdf;

/**
 * A relative location path built on an AbstractStepList.
 */
public class DefaultRelativeLocationPath extends AbstractStepList {

  // -------------------------------------------------------------
  /** Class constructor. */
  public DefaultRelativeLocationPath() {
    // Nothing.
  }

  // -------------------------------------------------------------
  /** Returns a description of this path. */
  @Override
  public String toString() {
    StringBuffer                 buf;

    buf = new StringBuffer();
    // The step list's own description is wrapped, giving "[(DefaultRelativeLocationPath): ...]".
    buf.append("[(DefaultRelativeLocationPath): ");
    buf.append(super.toString());
    buf.append("]");

    return buf.toString();

  }

}

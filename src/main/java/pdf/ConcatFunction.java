package pdf;

import java.util.List;

/**
 * The <b>concat</b> function implementation. concat( string, string,...).
 * Returns the concatenation of two or more strings.
 */
public class ConcatFunction implements Function {

  public ConcatFunction() {
    super();
  }

  /**
   * Concatenates the string values of the given objects.
   *
   * @param args
   *          A list of argument Objects.
   * @param nav
   *          The navigator used to obtain the string values.
   */
  @SuppressWarnings("unchecked")
  public static String concat2(List args, Navigator2 nav) {
    StringBuffer buf = new StringBuffer();
    // Each argument becomes a string through StringFunction.stringValue and is appended in list
    // order.
    for (Object o : args)
      buf.append(StringFunction.stringValue(o, nav));

    return buf.toString();

  }

  @Override
  @SuppressWarnings("unchecked")
  public Object evaluate(CallContext context, List args) throws XPathException {
    // At least two arguments are required, with no upper limit, so concat(a, b, c) joins three.
    if (args.size() < 2)
      throw new XPathException("concat() requires at least two arguments");

    return concat2(args, context.getNavigator());

  }

}

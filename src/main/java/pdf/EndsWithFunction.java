package pdf;

import java.util.List;

/**
 * The <b>ends-with</b> function: ends-with(<i>string</i>,<i>string</i>)
 * returns true if the first argument string ends with the second argument
 * string.
 */

public class EndsWithFunction implements Function {

  public EndsWithFunction() {
    super();
  }

  /**
   * Returns whether the string value of the first object ends with the string
   * value of the second object.
   *
   * @param o1
   *          The object whose string value is tested.
   * @param o2
   *          The object whose string value is the expected ending.
   * @param nav
   *          The navigator used to obtain the string values.
   */
  public static Boolean endsWith2(Object o1, Object o2, Navigator2 nav) {
    String string1 = StringFunction.stringValue(o1, nav);
    String string2 = StringFunction.stringValue(o2, nav);

    // An empty second string always yields true, as with String.endsWith.
    return (string1.endsWith(string2)) ? Boolean.TRUE : Boolean.FALSE;

  }

  @Override
  @SuppressWarnings("unchecked")
  public Object evaluate(CallContext context, List args) throws XPathException {
    // Exactly two arguments are allowed, and both are converted to strings before the test.
    if (args.size() != 2) {
      throw new XPathException("ends-with() requires two arguments.");
    }

    return endsWith2(args.get(0), args.get(1), context.getNavigator());

  }

}

/*
 * Implements a no-argument function that returns Boolean.FALSE.
 */
package pdf;

import java.util.List;

public class FalseFunction implements Function {
	public FalseFunction() {
	}

	public static Boolean falseValue() {
		return Boolean.FALSE;
	}

	@Override
	public Object evaluate(CallContext h, List list) throws XPathException {
		// Any argument count other than zero throws XPathException.
		if (list.size() != 0) {
			throw new XPathException("false() requires no arguments.");
		}
		return falseValue();
	}

}

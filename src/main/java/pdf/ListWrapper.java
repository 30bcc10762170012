/*
 * Base XPath expression that simplify returns unchanged; toList wraps any value that is not a list
 * as a one-element list.
 */
package pdf;

import java.util.List;

public abstract class ListWrapper implements XPathExpression {
	
	public static List toList(Object value) {
		if (value instanceof List) {
			return (List) value;
		}
		else {
			return new SingletonList(value);
		}
	}

	@Override
	public XPathExpression simplify() {
		return this;
	}
}

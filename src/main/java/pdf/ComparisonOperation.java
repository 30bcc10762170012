/*
 * Base for binary comparison expressions. It gives subclasses type tests on the two evaluated
 * operands, so they can pick a comparison by whether either value is a List, a Boolean or a
 * Number.
 */
package pdf;

import java.util.List;

abstract class ComparisonOperation extends BinaryBase {
    
	ComparisonOperation(XPathExpression left, XPathExpression right) {
		super(left, right);
	}

	protected boolean bothAreLists(Object obj1, Object obj2) {
		if (obj1 instanceof List && obj2 instanceof List) {
			return true;
		}
		return false;
	}

	/**
	 * Treats null and a zero-size list alike as empty.
	 */
	protected boolean isNullOrEmpty(List l) {
		if (l == null) {
			return true;
		}
		if (l.size() == 0) {
			return true;
		}
		return false;
	}

	protected boolean isList(Object value) {
		return value instanceof List;
	}

	protected boolean eitherIsList(Object obj1, Object obj2) {
		if (obj1 instanceof List || obj2 instanceof List) {
			return true;
		}
		return false;
	}

	protected boolean eitherIsBoolean(Object obj1, Object obj2) {
		if (obj1 instanceof Boolean || obj2 instanceof Boolean) {
			return true;
		}
		return false;
	}

	protected boolean eitherIsNumber(Object obj1, Object obj2) {
		if (obj1 instanceof Number || obj2 instanceof Number) {
			return true;
		}
		return false;
	}
}

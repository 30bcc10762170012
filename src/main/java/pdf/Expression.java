/*
 * Contract for an expression that evaluates to a list in a call context, matches single items, and
 * can be reset.
 */
package pdf;

import java.util.List;

public interface Expression extends Predicated {
	
	String getExpression();
	
	boolean matches(Object item, ExecContext context) throws RangeException;

	List evaluate(CallContext context) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException;
	
	/**
	 * Resets any state held by this expression.
	 */
	void reset();
	
	int getType();
}

package pdf;

import java.util.List;

public interface Expression extends Visitor2 {
	
	String getExpression();
	
	boolean matches(Object item, ExecContext context) throws AxisException;

	/**
	 * Failures surface as one of the declared checked exceptions.
	 */
	List evaluate(CallContext context) throws NamedExpression, StreamWrapper, XPathException, AxisException;
	
	/**
	 * Resets any state held by this expression.
	 */
	void reset();
	
	int getType();
}

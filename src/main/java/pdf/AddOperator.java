/*
 * Evaluates both operands in the same context, converts each result to a number through the
 * context's navigator, and returns their sum as a new Double.
 */
package pdf;

class AddOperator  extends BinaryExpr2
{
	AddOperator(XPathExpression expr1, XPathExpression expr2)
	{
		super(expr1, expr2);
	}

	@Override
	public Object evaluate(CallContext context) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException
	{
		Number	value1=	NumberFunction.toDouble	(getLeft().evaluate	(context), context.getNavigator());
		Number	value2=	NumberFunction.toDouble	(getRight().evaluate(context),	context.getNavigator());
		return new Double(value1.doubleValue() +  value2.doubleValue());
	}

	@Override
	public String getOperator()
	{
		return "+";
	}
}

/*
 * Abstract two-operand expression that passes both operands straight to BinaryBase.
 */
package pdf;

abstract class BinaryOperator extends BinaryBase
{
	BinaryOperator(XPathExpression left, XPathExpression right)
	{
		super(left, right);
	}
}

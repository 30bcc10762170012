/*
 * Evaluates a two-operand formula step. It pops the right operand and then the left from the
 * stack; unless either one is boolean, it passes both to the subclass's combineValues.
 */
package app.rtf;

abstract class BinaryOperandResolver extends ElementBase implements FormulaEvaluator
{
    protected abstract Expression combineValues(Expression expr1, Expression expr2);

    @Override
    public Expression evaluate(NodeStack stack2)
    {
        Expression right = stack2.pop();
        if (right.isBoolean()) return right; // return right operand
        Expression left = stack2.pop();
        if (left.isBoolean()) return left; // return left operand

        return combineValues(left, right);
    }
}

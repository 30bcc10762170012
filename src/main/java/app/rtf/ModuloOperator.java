/*
 * Takes exactly two arguments and returns the remainder of the first divided by the second.
 */
package app.rtf;

class ModuloOperator extends ExpressionNode
{
    @Override
    protected Expression buildResult(EntryList2 args)
    {
        double dividend = args.get(0).asDouble();
        double divisor = args.get(1).asDouble();

        // The floating-point remainder keeps the sign of the dividend, so -7 and 3 give -1.0. A
        // zero divisor yields the text token instead of a number.
        return divisor != 0.0D ? NumberValue.fromPair(args.get(0), args.get(1), dividend % divisor) : new StringToken("!Zero Divide");
    }

    @Override
    protected int maxArgs()
    {
        return 2;
    }

    @Override
    protected int minArgs()
    {
        return 2;
    }
}

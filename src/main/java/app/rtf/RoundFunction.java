/*
 * Two-argument rounding expression: a negative value gives 0, negative places round to a whole
 * number, and other places are floored first, so 2.7 places rounds to 2.
 */
package app.rtf;

import pdf.MathUtils;

class RoundFunction extends ExpressionNode {
    @Override
    protected Expression buildResult(EntryList2 args) {
        double base = args.get(0).asDouble();
        double exp = args.get(1).asDouble();
        double numericResult = base < 0.0 ? 0.0 : (exp < 0.0 ? MathUtils.round(base) : MathUtils.roundToPlaces(base, (int)Math.floor(exp)));
        return NumberValue.fromPair(args.get(0), args.get(1), numericResult);
    }

    @Override
    protected int minArgs() {
        return 2;
    }

    @Override
    protected int maxArgs() {
        return 2;
    }
}

package app.rtf;

import java.util.Iterator;

/**
 * Base of the formula functions that fold all their arguments into one number (AVERAGE, COUNT,
 * MAX, MIN, SUM). Arguments may be table ranges, whose cells the argument list yields one by one.
 * The fold starts at initialValue, takes each numeric value through combine, and finish turns the
 * total and the count of values into the result. Values that are not numbers are left out and not
 * counted.
 */
abstract class NumericFoldFunction extends ExpressionNode {

    /**
     * The start of the fold: 0 unless a subclass needs another neutral value.
     */
    protected double initialValue() {
        return 0.0;
    }

    /**
     * One step of the fold; by default the values are summed.
     */
    protected double combine(double current, double value) {
        return current + value;
    }

    /**
     * The result from the folded total and the count of values; by default the total.
     */
    protected double finish(double total, int count) {
        return total;
    }

    @Override
    protected Expression buildResult(EntryList2 args) {
        double total = initialValue();
        int count = 0;
        double[] number = new double[1];
        Iterator iterator = args.iterator();
        while (iterator.hasNext()) {
            Expression value = (Expression) iterator.next();
            if (value.toNumber(number)) {
                total = combine(total, number[0]);
                count++;
            }
        }
        return NumberValue.fromEntries(args, finish(total, count));
    }

    @Override
    protected int minArgs() {
        return 1;
    }

    @Override
    protected int maxArgs() {
        return Integer.MAX_VALUE;
    }

    /**
     * The arguments may name table cells or ranges, so the parser first reads each as a reference.
     */
    @Override
    boolean isMultiValued() {
        return true;
    }
}

package pdf;

/**
 * Maps one double to another; UnaryFormula applies it to its single operand.
 */
interface NumericFunction {
    double apply(double value);
}

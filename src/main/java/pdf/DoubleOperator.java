/*
 * Combines two doubles into one, as BinaryFormula does with parsed operands.
 */
package pdf;

interface DoubleOperator {
  double apply(double left, double right);
}

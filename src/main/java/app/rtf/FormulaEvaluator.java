/*
 * Single-method callback that turns a NodeStack into an Expression.
 */
package app.rtf;

interface FormulaEvaluator {
   Expression evaluate(NodeStack nodeStack) throws Exception;
}

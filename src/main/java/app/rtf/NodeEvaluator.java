/*
 * Evaluates a Field to an Object or, possibly throwing, to an Expression.
 */
package app.rtf;

interface NodeEvaluator {
   Object evaluateToObject(Field field);

   Expression evaluate(Field field) throws Exception;
}

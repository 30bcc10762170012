package pdf;

import java.util.Iterator;
import java.util.List;

/**
 * The base class for all &lt;, &gt;, &lt;=, &gt;= expressions. Holds the
 * shared logic of coercing values to numbers, as well as the template-method
 * hook (`compareNumbers`) used by the concrete subclasses to implement
 * the particular relation.
 */
abstract class AbstractRelationalExpr extends ComparisonOperation implements Formula {
   AbstractRelationalExpr(XPathExpression left, XPathExpression right) {
      super(left, right);
   }

   /**
    * Compares each pair of values (left, right) using 'compareValues'. 
    * If there exists at least one tuple where the comparison returns TRUE,
    * returns TRUE. Otherwise, returns FALSE.
    */
   private Object compareAny(List leftValues, List rightValues, Navigator2 nav) {
      // A null or empty list on either side makes every relation false, so an empty node-set never
      // matches, even against another empty one.
      if (isNullOrEmpty(leftValues) || isNullOrEmpty(rightValues)) {
         return Boolean.FALSE;
      }

      Iterator it = leftValues.iterator();

      while (it.hasNext()) {
         Object left = it.next();

         Iterator it2 = rightValues.iterator();

         while (it2.hasNext()) {
            // The scan stops at the first pair that holds, so n left and m right values cost at
            // most n*m comparisons.
            if (compareValues(left, it2.next(), nav)) {
               return Boolean.TRUE;
            }
         }
      }

      return Boolean.FALSE;
   }

   /**
    * Converts the parameters to numbers and compares them using the specified method.
    */
   private boolean compareValues(Object left, Object right, Navigator2 nav) {
      if ((left != null) && (right != null)) {
         Double l = NumberFunction.toDouble(left, nav);
         Double r = NumberFunction.toDouble(right, nav);

         // A NaN on either side makes the pair false for every relation, so 'NaN < 1' and 'NaN >=
         // 1' are both false.
         if (!NumberFunction.isNaN(l) && !NumberFunction.isNaN(r)) {
            return compareNumbers(l, r);
         }
      }

      return false;
   }

   /**
    * @exception XPathException if thrown by a contained operation during evaluation
    */
   @Override
   public Object evaluate(CallContext context)
      throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
      // Both operands are evaluated, left first, before the list-or-scalar dispatch below.
      Object leftObject = getLeft().evaluate(context);
      Object rightObject = getRight().evaluate(context);

      Navigator2 nav = context.getNavigator();

      // We do different things depending on whether:
      //    a) both arguments are lists (vectors)
      //    b) one is a vector and one is a single value (scalar)
      //    c) both are single values.
      List leftValues = null;
      List rightValues = null;

      if (bothAreLists(leftObject, rightObject)) {
         leftValues = (List) leftObject;
         rightValues = (List) rightObject;
      } else if (eitherIsList(leftObject, rightObject)) {
         if (isList(leftObject)) {
            leftValues = (List) leftObject;
            // The scalar side is turned into a list with ListWrapper.toList so the mixed case can
            // reuse compareAny.
            rightValues = ListWrapper.toList(rightObject);
         } else {
            leftValues = ListWrapper.toList(leftObject);
            rightValues = (List) rightObject;
         }
      } else {
         // If neither are lists, we can just compare them as values.
         return (compareValues(leftObject, rightObject, nav)) ? Boolean.TRUE : Boolean.FALSE;
      }

      return compareAny(leftValues, rightValues, nav);
   }

   /**
    * Abstract method that is used by template method pattern
    * to implement type specific expressions.
    */
   protected abstract boolean compareNumbers(Double left, Double right);

   @Override
   public String toString() {
      return "[(DefaultRelationalExpr): " + getLeft() + ", " + getRight() + "]";
   }
}

package pdf;

import java.io.Serializable;

/**
 * An expression part that takes predicates: a step, a filter expression or a predicate list.
 */
public interface Predicated extends Serializable
{
    /**
     * Adds a predicate.
     */
    void addPredicate(NegateExpr expression);
}

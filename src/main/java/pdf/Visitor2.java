package pdf;

import java.io.Serializable;

/**
 * Interface used to apply a processor to an expression tree.
 */
public interface Visitor2 extends Serializable
{
    /**
     * Called with each NegateExpr node of the tree being processed.
     */
    void visit(NegateExpr expression);
}

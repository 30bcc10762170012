package pdf;

import java.util.List;

/**
 * A sequence of steps; each step is applied to the nodes the one before it selected.
 */
public interface LocationPath extends XPathExpression {
    void addStep(Expression step);

    List getSteps();
}

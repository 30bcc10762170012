/*
 * Builds an XPath expression tree from parser callbacks, using a stack of frames in which each
 * frame is a list of operands. Step, path and call callbacks open a frame with a head object,
 * later operands collect behind it, and the matching end callback pops the frame, attaches the
 * rest to the head and pushes the head into the enclosing frame. Binary callbacks combine the top
 * two operands of the current frame in place. Every operand push needs a frame already on the
 * stack, which resetFinished, beginGroup and the step callbacks open. endGroup stores the finished
 * XPath, and finish hands it out.
 */
package pdf;

import java.util.Iterator;
import java.util.LinkedList;

public class ExpressionBuilder implements Visitor
{

    /**
     * Counts the operands in the current frame, not the number of frames; endPath depends on this
     * count.
     */
    protected int stackSize()
    {
        return currentFrame().size();
    }

    protected void pushFrame()
    {
        stack.addLast(new LinkedList());
    }

    protected LinkedList popFrame()
    {
        return (LinkedList)stack.removeLast();
    }

    protected LinkedList currentFrame()
    {
        return (LinkedList)stack.getLast();
    }

    /**
     * Pops the current frame; its first item is the LocationPath head, and each later item becomes
     * one of its steps in push order before the path moves to the enclosing frame.
     */
    protected void reduceSequence()
    {
        LocationPath sequence = (LocationPath)currentFrame().removeFirst();
        appendTerms(sequence, popFrame().iterator());
        pushOperand(sequence);
    }

    /**
     * Like reduceSequence, but the head is an Expression and the remaining operands are its
     * predicates.
     */
    protected void reduceTerm()
    {
        Expression term = (Expression)currentFrame().removeFirst();
        appendFactors(term, popFrame().iterator());
        pushOperand(term);
    }

    public ValueFactory getFactory()
    {
        return factory;
    }

    /**
     * Returns the XPath last stored by endGroup, resetting it only on the first call after
     * resetFinished.
     */
    public XPath finish()
    {
        return resultOf(true);
    }

    /**
     * Takes from the end of the current frame, so operands come off in reverse push order.
     */
    protected Object popOperand()
    {
        return currentFrame().removeLast();
    }

    @Override
    public void begin()
    {
    }

    @Override
    public void number(double value)
    {
        pushOperand(getFactory().createNumber(value));
    }

    @Override
    public void subscript(int operator)
    {
        // Operator 0 leaves the operand untouched; any other value wraps the top operand in a
        // unary expression.
        if(operator != 0)
            pushOperand(getFactory().createUnary((XPathExpression)popOperand(), operator));
    }

    @Override
    public void namedValue(int operator, String key)
        throws XPathErrorBase
    {
        // Opens a frame headed by the new step, so predicates pushed later collect behind it until
        // a reduceTerm caller folds them into the step.
        pushFrame();
        pushOperand(getFactory().createProcessingInstructionNodeStep(operator, key));
    }

    @Override
    public void qualifiedValue(int operator, String key, String data)
        throws XPathErrorBase
    {
        pushFrame();
        pushOperand(getFactory().createNameStep(operator, key, data));
    }

    protected void appendOperands(StringPair pair, Iterator i)
    {
        for(; i.hasNext(); pair.add((XPathExpression)i.next()));
    }

    protected void appendTerms(LocationPath sequence, Iterator i)
    {
        for(; i.hasNext(); sequence.addStep((Expression)i.next()));
    }

    protected void appendFactors(Predicated visitor, Iterator i)
    {
        for(; i.hasNext(); visitor.addPredicate((NegateExpr)i.next()));
    }

    protected void pushOperand(Object operand)
    {
        currentFrame().addLast(operand);
    }

    @Override
    public void string(String value)
    {
        pushOperand(getFactory().createLiteralExpr(value));
    }

    @Override
    public void stringPair(String operand1, String operand2)
    {
        pushFrame();
        pushOperand(getFactory().createFunctionCallExpr(operand1, operand2));
    }

    /**
     * When more is false nothing happens; when it is true, the top two operands become one OR
     * expression.
     */
    @Override
    public void comparison(boolean more)
    {
        if(more)
        {
            XPathExpression right = (XPathExpression)popOperand();
            XPathExpression left = (XPathExpression)popOperand();
            pushOperand(getFactory().createOrExpr(left, right));
        }
    }

    @Override
    public void endTerm()
    {
        reduceTerm();
    }

    @Override
    public void integer(int value)
        throws XPathErrorBase
    {
        pushFrame();
        pushOperand(getFactory().createCommentNodeStep(value));
    }

    @Override
    public void keyedValue(String key, String data)
    {
        pushOperand(getFactory().createVariableReferenceExpr(key, data));
    }

    @Override
    public void equality(boolean more)
    {
        if(more)
        {
            XPathExpression right = (XPathExpression)popOperand();
            XPathExpression left = (XPathExpression)popOperand();
            pushOperand(getFactory().createAndExpr(left, right));
        }
    }

    @Override
    public void beginGroup()
    {
        pushFrame();
    }

    @Override
    public void literal(int value)
        throws XPathErrorBase
    {
        pushFrame();
        pushOperand(getFactory().createTextNodeStep(value));
    }

    @Override
    public void union(boolean more)
    {
        if(more)
        {
            XPathExpression right = (XPathExpression)popOperand();
            XPathExpression left = (XPathExpression)popOperand();
            pushOperand(getFactory().createUnion(left, right));
        }
    }

    /**
     * Resets the stored XPath only when finish is true and no reset has happened since the last
     * resetFinished, so repeated finish calls reset it once; with false it is returned unchanged.
     */
    public XPath resultOf(boolean finish)
    {
        if(finish && !finished)
        {
            result.reset();
            finished = true;
        }
        return result;
    }

    @Override
    public void endGroup()
    {
        // The top operand must be the whole expression; it is wrapped as the result before its
        // frame is discarded, so anything else left in that frame is dropped.
        result = getFactory().createXPath((XPathExpression)popOperand());
        popFrame();
    }

    @Override
    public void index(int value)
        throws XPathErrorBase
    {
        pushFrame();
        pushOperand(getFactory().createAllNodeStep(value));
    }

    @Override
    public void end()
    {
    }

    @Override
    public void arithmetic(int operator)
        throws XPathErrorBase
    {
        if(operator != 0)
        {
            // The right operand was pushed last, so it is popped first; for example, number(1),
            // number(2), then arithmetic(op) builds an additive expression with left 1 and right
            // 2.
            XPathExpression right = (XPathExpression)popOperand();
            XPathExpression left = (XPathExpression)popOperand();
            pushOperand(getFactory().createAdditiveExpr(left, right, operator));
        }
    }

    @Override
    public void negate()
    {
        // Wraps the top operand as a predicate, closes the frame it was built in, and pushes the
        // predicate into the enclosing frame, where appendFactors later expects it as a
        // NegateExpr.
        NegateExpr negation = getFactory().createPredicate((XPathExpression)popOperand());
        popFrame();
        pushOperand(negation);
    }

    @Override
    public void relation(int operator)
        throws XPathErrorBase
    {
        if(operator != 0)
        {
            XPathExpression right = (XPathExpression)popOperand();
            XPathExpression left = (XPathExpression)popOperand();
            pushOperand(getFactory().createRelationalExpr(left, right, operator));
        }
    }

    @Override
    public void endOperands()
    {
    }

    @Override
    public void operation(int operator)
        throws XPathErrorBase
    {
        if(operator != 0)
        {
            XPathExpression right = (XPathExpression)popOperand();
            XPathExpression left = (XPathExpression)popOperand();
            pushOperand(getFactory().createMultiplicativeExpr(left, right, operator));
        }
    }

    @Override
    public void endFilter()
    {
        reduceTerm();
    }

    @Override
    public void binary(int operator)
        throws XPathErrorBase
    {
        if(operator != 0)
        {
            XPathExpression right = (XPathExpression)popOperand();
            XPathExpression left = (XPathExpression)popOperand();
            pushOperand(getFactory().createEqualityExpr(left, right, operator));
        }
    }

    @Override
    public void beginList()
    {
        pushFrame();
    }

    @Override
    public void endArgs()
    {
    }

    @Override
    public void endStep()
    {
        reduceTerm();
    }

    @Override
    public void endStrings()
    {
        // Pops the frame opened by stringPair; its head is the object made by
        // createFunctionCallExpr, and the other items are added to it in push order.
        StringPair pair = (StringPair)currentFrame().removeFirst();
        appendOperands(pair, popFrame().iterator());
        pushOperand(pair);
    }

    @Override
    public void endCombined()
    {
        // The frame's first item becomes the source of a filter expression, and the remaining
        // items are added as its predicates, each of which must be a NegateExpr.
        XPathExpression source = (XPathExpression)currentFrame().removeFirst();
        CombinedNodeType filter = getFactory().createFilterExpr(source);
        appendFactors(filter, popFrame().iterator());
        pushOperand(filter);
    }

    @Override
    public void startStep()
    {
    }

    @Override
    public void endSequence()
    {
        reduceSequence();
    }

    @Override
    public void endExpr()
    {
        reduceTerm();
    }

    @Override
    public void empty()
    {
        pushFrame();
        pushOperand(getFactory().createRelativeLocationPath());
    }

    @Override
    public void endEmpty()
    {
    }

    @Override
    public void endPredicate()
    {
        reduceTerm();
    }

    @Override
    public void endPath()
    {
        LocationPath sequence = null;
        CombinedNodeType filter;
        // Two operands in the frame mean a filter below with a LocationPath on top; a single
        // operand is either a bare path or a bare filter, and the missing side stays null.
        if(stackSize() == 2)
        {
            sequence = (LocationPath)popOperand();
            filter = (CombinedNodeType)popOperand();
        } else
        {
            Object obj = popOperand();
            if(obj instanceof LocationPath)
            {
                sequence = (LocationPath)obj;
                filter = null;
            } else
            {
                filter = (CombinedNodeType)obj;
            }
        }
        popFrame();
        pushOperand(getFactory().createPathExpr(filter, sequence));
    }

    @Override
    public void endStepSeq()
    {
        reduceSequence();
    }

    @Override
    public void beginStepSeq()
    {
    }

    /**
     * Clears the finished flag so the next finish resets the result again, and opens a fresh frame
     * for the next expression.
     */
    @Override
    public void resetFinished()
    {
        finished = false;
        pushFrame();
    }

    @Override
    public void beginDefault()
    {
        pushFrame();
    }

    @Override
    public void nullValue()
    {
        pushFrame();
        pushOperand(getFactory().createAbsoluteLocationPath());
    }

    @Override
    public void endNull()
    {
    }

    /**
     * Set by endGroup and returned by finish and resultOf; it stays null until endGroup has run.
     */
    private XPath result;
    protected boolean finished;
    /**
     * Stack of frames, each a LinkedList of operands; the last frame is the current one.
     */
    protected LinkedList stack = new LinkedList();
    private ValueFactory factory = new DefaultExpressionFactory();

}

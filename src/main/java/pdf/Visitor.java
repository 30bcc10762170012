package pdf;

/**
 * Callbacks of the expression parser, one per construct it reads, in reading order.
 */
public interface Visitor
{
    void begin();

    void number(double value);

    void subscript(int operator);

    void namedValue(int operator, String key) throws XPathErrorBase;

    void qualifiedValue(int operator, String key, String data) throws XPathErrorBase;

    void string(String value);

    void stringPair(String operand1, String operand2);

    void comparison(boolean more);

    void endTerm();

    void integer(int value) throws XPathErrorBase;

    void keyedValue(String key, String data);

    void equality(boolean more);

    void beginGroup();

    void literal(int value) throws XPathErrorBase;

    void union(boolean more);

    void endGroup();

    void index(int value) throws XPathErrorBase;

    void end();

    void arithmetic(int operator) throws XPathErrorBase;

    void negate();

    void relation(int operator) throws XPathErrorBase;

    void endOperands();

    void operation(int operator) throws XPathErrorBase;

    void endFilter();

    void binary(int operator) throws XPathErrorBase;

    void beginList();

    void endArgs();

    void endStep();

    void endStrings();

    void endCombined();

    void startStep();

    void endSequence();

    void endExpr();

    void empty();

    void endEmpty();

    void endPredicate();

    void endPath();

    void endStepSeq();

    void beginStepSeq();

    void resetFinished();

    void beginDefault();

    void nullValue();

    void endNull();
}

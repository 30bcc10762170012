package app.rtf;

/**
 * An operator of a field formula as the parser stacks it. kind is the operator's rank: the parser
 * pops stacked operators whose rank is not above the new one's. The parentheses answer
 * isOpeningParenthesis (pushed without popping) and isClosingParenthesis (pops up to the opening
 * one).
 */
abstract class ElementBase
{
    abstract int kind();

    /**
     * True for the opening parenthesis only.
     */
    boolean isOpeningParenthesis()
    {
        return false;
    }

    /**
     * True for the closing parenthesis only.
     */
    boolean isClosingParenthesis()
    {
        return false;
    }
}

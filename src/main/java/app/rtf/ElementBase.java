package app.rtf;

/**
 * An operator of a field formula as the parser stacks it. kind is the operator's rank: the parser
 * pops stacked operators whose rank is not above the new one's. The parentheses answer isClosed
 * (opening, pushed without popping) and isOpen (closing, pops up to the opening one).
 */
abstract class ElementBase
{
    abstract int kind();

    /**
     * True for the opening parenthesis only.
     */
    boolean isClosed()
    {
        return false;
    }

    /**
     * True for the closing parenthesis only.
     */
    boolean isOpen()
    {
        return false;
    }
}

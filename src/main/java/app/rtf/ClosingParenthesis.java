package app.rtf;

/**
 * The closing parenthesis of a formula. It moves the operators pushed since the matching opening
 * parenthesis to the output, drops that parenthesis and is itself never pushed; the operand before
 * it still counts as read.
 */
class ClosingParenthesis extends ElementBase {
    @Override
    boolean isClosingParenthesis() {
        return true;
    }

    @Override
    int kind() {
        return Integer.MAX_VALUE;
    }
}

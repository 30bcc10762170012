package app.rtf;

/**
 * The opening parenthesis of a formula. It is pushed on the operator stack without popping
 * anything, and no operator pops it: its kind is above every operator's, so it stays until the
 * matching closing parenthesis removes it.
 */
class OpeningParenthesis extends ElementBase {
    @Override
    boolean isOpeningParenthesis() {
        return true;
    }

    @Override
    int kind() {
        return Integer.MAX_VALUE;
    }
}

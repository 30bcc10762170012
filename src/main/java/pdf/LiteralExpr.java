package pdf;

/**
 * A string literal; it evaluates to its text.
 */
class LiteralExpr extends ListWrapper implements ExprOperand {
    private final String literal;

    LiteralExpr(String literal) {
        this.literal = literal;
    }

    @Override
    public Object evaluate(CallContext context) {
        return literal;
    }

    /**
     * Quoted with " unless the text holds one, then with '.
     */
    @Override
    public String asString() {
        char quote = literal.indexOf('"') < 0 ? '"' : '\'';
        return quote + literal + quote;
    }
}

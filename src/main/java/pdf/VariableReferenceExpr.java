package pdf;

/**
 * A variable reference, $prefix:name. The evaluation context of this package (ExecContext) binds
 * no variables, so evaluating a reference fails as an unbound variable does.
 */
class VariableReferenceExpr extends ListWrapper implements KeyedExpr {
    private final String prefix;
    private final String name;

    VariableReferenceExpr(String prefix, String name) {
        this.prefix = prefix;
        this.name = name;
    }

    @Override
    public Object evaluate(CallContext context) throws RangeException {
        throw new RangeException("Variable " + asString() + " is not bound");
    }

    @Override
    public String asString() {
        return prefix == null || prefix.length() == 0 ? "$" + name : "$" + prefix + ":" + name;
    }
}

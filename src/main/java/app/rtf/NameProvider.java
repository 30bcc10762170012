/*
 * Answers namespace URI, prefix and local name with items 0, 1 and 2 of the wrapped parsed
 * expression, each fetched by getItemText with both flags false.
 */
package app.rtf;

class NameProvider implements NamespaceInfo {

    private ExpressionParser names;

    NameProvider(ExpressionParser names) {
        this.names = names;
    }

    @Override
    public String getNamespaceUri() {
        return names.getItemText(0, false, false);
    }

    @Override
    public String getPrefix() {
        return names.getItemText(1, false, false);
    }

    @Override
    public String getLocalName() {
        return names.getItemText(2, false, false);
    }

    protected ExpressionParser getNames() {
        return this.names;
    }
}

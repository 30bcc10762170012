package pdf;

/**
 * A step with a name test, prefix:name or name; "*" matches any name. It selects nodes of the
 * axis' principal kind: attributes on the attribute axis (9), namespaces on the namespace axis
 * (10), elements on the others. No namespace is bound in the evaluation context, so names are
 * told apart by prefix.
 */
class NameStep extends StepBase {
    private final String prefix;
    private final String localName;

    NameStep(IterableBase axis, PredicateList predicates, String prefix, String localName) {
        super(axis, predicates);
        this.prefix = prefix == null ? "" : prefix;
        this.localName = localName;
    }

    @Override
    public boolean matches(Object node, ExecContext context) {
        Navigator2 nav = context.getNavigator();
        int axis = getType();
        boolean principal = axis == 9 ? nav.isAttribute(node) : axis == 10 ? nav.isNamespace(node) : nav.isElement(node);
        if (!principal) {
            return false;
        }
        String nodePrefix = nav.getNamespacePrefix(node);
        if (!prefix.equals(nodePrefix == null ? "" : nodePrefix)) {
            return false;
        }
        return localName.equals("*") || localName.equals(nav.getLocalName(node));
    }

    @Override
    public String getExpression() {
        String name = prefix.length() == 0 ? localName : prefix + ":" + localName;
        return getAxisName() + "::" + name + super.getExpression();
    }
}

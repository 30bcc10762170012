/*
 * Applies a predicate list to the result of an inner expression. evaluate runs the inner
 * expression and, when the result is a list, filters it through the predicates. simplify
 * simplifies both parts and drops the wrapper once no predicates remain. asString joins the inner
 * expression's text with the predicates' text.
 */
package pdf;

import java.util.List;

public class FilterExpression extends ListWrapper implements CombinedNodeType, Predicated {
    private XPathExpression expr;
	private PredicateList predicates;

	public FilterExpression(XPathExpression expr, PredicateList predicates) {
		this.expr = expr;
		this.predicates = predicates;
	}

	@Override
	public Object evaluate(CallContext h) throws UnsupportedAxisException, StreamWrapper, XPathException, RangeException {
		Object o = getExpr().evaluate(h);
		// Non-list results pass through unchanged; predicates apply only to lists, evaluated with
		// the caller's context.
		return o instanceof List ? getPredicates().applyTo((List) o, h) : o;
	}

	@Override
	public String asString() {
		XPathExpression expr = this.expr;
		// A null inner expression contributes an empty string, but predicates must not be null.
		String s = expr != null ? expr.asString() : "";
		return new StringBuffer().append(s).append(predicates.asString()).toString();
	}

	@Override
	public void addPredicate(NegateExpr x) {
		predicates.addPredicate(x);
	}

	@Override
	public XPathExpression simplify() {
		predicates.simplify();
		XPathExpression expr = this.expr;
		if (expr != null) {
			this.expr = expr.simplify();
		}
		// This check runs after simplifying, so an empty predicate list returns the inner
		// expression itself, which may be null.
		if (predicates.getItems().size() == 0) {
			return getExpr();
		}
		return this;
	}

	public PredicateList getPredicates() {
		return predicates;
	}

	public XPathExpression getExpr() {
		return expr;
	}

	@Override
	public String toString() {
		// In this debug text a null expr prints as "null".
		return new StringBuffer().append("[(DefaultFilterExpr): expr: ").append(expr).append(" predicates: ")
				.append(predicates).append(" ]").toString();
	}

}

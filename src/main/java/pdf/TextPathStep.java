/*
 * Path step that matches text nodes through the navigator; its expression is the axis name, then
 * ::text(), then the base expression, for example child::text().
 */
package pdf;

public class TextPathStep extends StepBase implements NodeKind {
	
	public TextPathStep(IterableBase iterator, PredicateList predicates) {
		super(iterator, predicates);
	}

	@Override
	public String getExpression() {
		return new StringBuffer().append(getAxisName()).append("::text()").append(super.getExpression()).toString();
	}
	
	@Override
	public boolean matches(Object node, ExecContext context) {
		return context.getNavigator().isText(node);
	}
}

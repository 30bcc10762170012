/*
 * Picks the evaluator from the resolved context expression: none gives a placeholder field, a
 * non-boolean gives a next-record result, and a boolean gives an update task built from its text.
 */
package app.rtf;

class NextRecordIfNode extends Field {

    Expression evaluateCondition() throws Exception {
        return ConditionEvaluator.evaluate(this, new NameProvider(getFieldContext()));
    }

    @Override
    ExportTask createEvaluator() throws Exception {
        Expression node = getContext().resolve();
        if (node != null) {
            if (!node.isBoolean()) {
                return new NextRecordResult(this);
            }
            return new FieldUpdateTask(this, node.asText());
        }
        return new HyperlinkField2(this, "\u00abNext Record If\u00bb", false);
    }
}

package app.rtf;

class NextRecordIfNode extends FieldContext {

    FieldValue findResultNode() throws Exception {
        return ConditionEvaluator.evaluate(this, new NameProvider(getFieldContext()));
    }

    @Override
    ExportTask createUpdateTask() throws Exception {
        FieldValue node = getContext().getResult();
        if (node != null) {
            if (!node.isBoolean()) {
                return new ParagraphEndFinisher(this);
            }
            return new FieldUpdateTask(this, node.asText());
        }
        return new HyperlinkField2(this, "\u00abNext Record If\u00bb", false);
    }
}

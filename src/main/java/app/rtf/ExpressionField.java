package app.rtf;

import pdf.MessageFormatter;

/**
 * Field that parses its own text and builds its evaluator from the result.
 */
class ExpressionField extends Field {

	@Override
	ExportTask createEvaluator() throws Exception {
		String info = TextRunReader.extractText(this);
		info = MessageFormatter.trim(info);

		// Drop the first character
		info = info.substring(1);

		Expression node = FormulaParser2.parseText(this, info);

		// A boolean expression gets an update task built from its text; any other expression gets
		// an evaluating field.
		if (node.isBoolean())
			return new FieldUpdateTask(this, node.asText());

		return new HyperlinkField2(this, node, false);

	}
	
}

/*
 * Evaluates the field's condition; a non-boolean result yields a HyperlinkField2, otherwise a
 * FieldUpdateTask with the result's text.
 */
package app.rtf;

class CompareField extends Field
{
	CompareField()
	{
	}
	
	@Override
	ExportTask createEvaluator() throws Exception
	{
		Expression value = ConditionEvaluator.evaluate(this, new NameProvider(getFieldContext()));
		if (!value.isBoolean())
		{
			return new HyperlinkField2(this, value, false);
		}
		
		return new FieldUpdateTask(this, value.asText());
	}
}

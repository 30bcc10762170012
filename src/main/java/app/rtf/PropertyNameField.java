/*
 * Evaluates to the value of the property named by the first argument. It looks in the document
 * settings first and then in the built-in properties. An empty name or an unknown property gives
 * an error-text task.
 */
package app.rtf;

class PropertyNameField extends Field
{
	@Override
	ExportTask createEvaluator()
	{
		String name = getFieldContext().getItemText(0);
		if(!pdf.StringUtil.hasText(name))
			return new FieldUpdateTask(this, "Error! No property name supplied.");
		Document2 doc = getDocument2();
		PropertyItem propertyRef = doc.getDocumentSettings().getAttribute(name);
		if(propertyRef == null)
			propertyRef = doc.getBuiltInProperties().getAttribute(name);
		if(propertyRef != null)
			return new HyperlinkField2(this, propertyRef.toString(), false);
		else
			return new FieldUpdateTask(this, "Error! Unknown document property name.");
	}
}

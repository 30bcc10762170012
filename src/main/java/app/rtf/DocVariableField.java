/*
 * Evaluates a document variable field: the first field item names the variable, and its value from
 * getSections().getProperty becomes the field result, or an empty string when there is none.
 */
package app.rtf;

import pdf.StringUtil;

class DocVariableField extends Field {

    DocVariableField() {
    }

    @Override
    ExportTask createEvaluator() throws Exception {
        String key = getFieldContext().getItemText(0);
        if (!StringUtil.hasText(key)) {
            return new FieldUpdateTask(this, "Error! Document Variable not defined.");
        }
        String value = getDocument2().getSections().getProperty(key);
        if (value == null) value = "";

        return new HyperlinkField2(this, value, false);
    }
}

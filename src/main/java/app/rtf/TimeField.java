/*
 * Sets the context label to the default time pattern, then builds an evaluator over the default
 * date.
 */
package app.rtf;

import pdf.ValueFormats;

class TimeField extends Field {

    @Override
    ExportTask createEvaluator() {

        getContext().setLabel(ValueFormats.defaultTimePattern());

        return new HyperlinkField2(this,new DateTimeValue(Field.getDefaultDate()),false);

    }

}

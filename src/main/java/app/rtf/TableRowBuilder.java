package app.rtf;

import pdf.ValueFormats;

class TableRowBuilder extends FieldContext {

    /**
     * The time pattern is set before the evaluator is created so the default date is formatted
     * with it.
     */
    @Override
    ExportTask createEvaluator() {

        getContext().setTimePattern(ValueFormats.defaultTimePattern());

        return new HyperlinkField2(this,new DateTimeValue(FieldContext.getDefaultDate()),false);

    }

}

/*
 * Sets the context label to the default date pattern before wrapping the default date in a
 * HyperlinkField2.
 */
package app.rtf;

import pdf.ValueFormats;

class DateField extends Field
{
    @Override
    ExportTask createEvaluator()
    {
        getContext().setLabel(ValueFormats.defaultDatePattern());
        return new HyperlinkField2(this, new DateTimeValue(Field.getDefaultDate()), false);
    }

    DateField()
    {
    }
}

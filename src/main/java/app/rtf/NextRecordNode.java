/*
 * Evaluates to a NextRecordResult when the context resolves to a value, and otherwise to a
 * hyperlink field that shows «Next Record».
 */
package app.rtf;

class NextRecordNode extends Field
{
    @Override
    ExportTask createEvaluator()
      throws Exception
    {
        return getContext().resolve() != null ? new NextRecordResult(this) : new HyperlinkField2(this, "«Next Record»", false);
    }
}

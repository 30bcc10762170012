/*
 * Builds a HyperlinkField2 on the resolved context expression, or on the literal placeholder text
 * with the flag false.
 */
package app.rtf;

class MergeRecordField extends Field {

   @Override
   ExportTask createEvaluator() throws Exception {
      Expression ctx = this.getContext().resolve();
      return ctx != null ? new HyperlinkField2(this, ctx, true) : new HyperlinkField2(this, "\u00abMerge Record #\u00bb", false);
   }
}

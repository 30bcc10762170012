package app.rtf;

// Field that shows the resolved merge sequence value, or a placeholder when there is none.
class MergeSeqField extends Field {

    // Generates the evaluation code for the field node.
    @Override
    ExportTask createEvaluator() throws Exception {
        Expression filter = this.getContext().resolve();
        ExportTask expr = null;

        // A null result means no merge sequence value. The fixed placeholder text is shown
        // instead, with the flag false.
        boolean display = filter != null;
        if (display) {
            expr = new HyperlinkField2(this, filter, true);
        } else {
            expr = new HyperlinkField2(this, "\u00abMerge Sequence #\u00bb", false);
        }
        return expr;
    }
}

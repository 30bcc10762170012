/*
 * Field export task whose value comes from a StyleHolder2 source, built from an Expression via
 * EvalWrapper or from a plain string via RtfNamedValue. runTask builds one result task and runs
 * it, then collapses the owner's result when the field is external.
 */
package app.rtf;

import pdf.StringUtil;

class HyperlinkField2 extends ExportTask {
    private StyleHolder2 source;
    private boolean external;

    HyperlinkField2(Field field, StyleHolder2 source, boolean external) {
        super(field);
        this.source = source;
        this.external = external;
    }

    HyperlinkField2(Field field, Expression expression, boolean external) {
        this(field, new EvalWrapper(expression), external);
    }

    HyperlinkField2(Field field, String value, boolean external) {
        this(field, new RtfNamedValue(value), external);
    }

    private FieldTask createResult(String evalResult) {
        // External values are escaped with FieldEscaper only when they are empty or plain text and
        // formatting is applied; otherwise the string passes through unchanged.
        if (this.external) {
            boolean isReadable = evalResult.length() == 0 || StringUtil.isPlainText(evalResult);
            boolean fmtReadable = this.getContext().isApplyFormat();
            if (isReadable && fmtReadable) {
                evalResult = FieldEscaper.escape(evalResult);
            }
        }

        return new FieldNoteTask(this.getOwner(), evalResult);
    }

    private FieldTask buildResult() {
        if (this.source != null) {
            String output = this.source.getStyle().asText();
            boolean hyperlink = false;
            if (this.getContext().isApplyFormat()) {
                // The one-element array lets FieldFormatter hand back rewritten text alongside its
                // boolean return.
                String[] nameHolder = new String[]{output};
                hyperlink = FieldFormatter.formatField(this.source.getStyle(), this.getOwner(), nameHolder);
                output = nameHolder[0];
            }

            // Source properties produce a RenderStep only when the formatter did not report true;
            // otherwise the text becomes a note result.
            return this.source.getProperties() != null && !hyperlink ? new RenderStep(this.getOwner(), this.source.getProperties()) : this.createResult(output);
        } else {
            // A null source yields an empty-text result, which for external fields is still
            // escaped when formatting applies.
            return this.createResult("");
        }
    }

    @Override
    void runTask() {
        this.buildResult().run();
        if (this.external) {
            this.getOwner().collapseResult();
        }

    }
}

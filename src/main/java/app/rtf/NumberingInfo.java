/*
 * Collects the settings of a numbering field: entry text from its first argument, a type id from
 * \f, a level from \l, and whether \n is present. fromNode builds a fresh instance from a field's
 * context, while readFields can also fill an instance that already exists.
 */
package app.rtf;

import pdf.ValueFormats;

class NumberingInfo {

    private String typeId;
    /**
     * Starts at 1, so an instance keeps level 1 until a valid \l arrives.
     */
    private int level = 1;
    private boolean pageNumberOmitted;
    private PositionRange entryText;

    PositionRange getEntryText() {
        return entryText;
    }

    void setLevel(int value) {
        level = value;
    }

    void setEntryText(PositionRange entryText) {
        this.entryText = entryText;
    }

    static NumberingInfo fromNode(Field field) {
        NumberingInfo result = new NumberingInfo();
        ExpressionParser context = field.getFieldContext();
        // The entry text comes from the field's first argument.
        result.setEntryText(context.getStepContext(0));
        // readFields leaves the entry text alone, so the order of these two steps does not matter.
        readFields(context, result);
        return result;
    }

    String getTypeId() {
        return typeId;
    }

    boolean isPageNumberOmitted() {
        return pageNumberOmitted;
    }

    int getLevel() {
        return level;
    }

    /** Reads the \f, \l and \n switches of the field into the result. */
    static void readFields(ExpressionParser context, NumberingInfo result) {
        result.setTypeId(context.getLabelText("\\f"));
        int value = ValueFormats.parseIntRounded(context.getLabelText("\\l"));
        // Values outside 1–9 leave the current level unchanged.
        if (value >= 1 && value <= 9)
            result.setLevel(value);
        // Only the presence of \n counts; any value it carries is ignored.
        result.setPageNumberOmitted(context.hasSpan("\\n"));
    }

    void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    void setPageNumberOmitted(boolean pageNumberOmitted) {
        this.pageNumberOmitted = pageNumberOmitted;
    }
}

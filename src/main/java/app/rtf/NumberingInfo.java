package app.rtf;

import pdf.ValueFormats;

class NumberingInfo {

    private String text;
    /**
     * Stays 1 unless \l gives a value from 1 to 9.
     */
    private int startValue = 1;
    private boolean isLegal;
    private PositionRange level;

    PositionRange getLevel() {
        return level;
    }

    void setStartValue(int value) {
        startValue = value;
    }

    void setLevel(PositionRange level) {
        this.level = level;
    }

    static NumberingInfo fromNode(Field field) {
        NumberingInfo result = new NumberingInfo();
        ExpressionParser context = field.getFieldContext();
        // The level range comes from the field's first argument.
        result.setLevel(context.getStepContext(0));
        readFields(context, result);
        return result;
    }

    String getText() {
        return text;
    }

    boolean isLegal() {
        return isLegal;
    }

    int getStartValue() {
        return startValue;
    }

    /** Reads the \f, \l and \n switches of the field into the result. */
    static void readFields(ExpressionParser context, NumberingInfo result) {
        result.setText(context.getLabelText("\\f"));
        int value = ValueFormats.parseIntRounded(context.getLabelText("\\l"));
        // Values outside 1–9 leave the current start value unchanged.
        if (value >= 1 && value <= 9)
            result.setStartValue(value);
        result.setLegal(context.hasSpan("\\n"));
    }

    void setText(String text) {
        this.text = text;
    }

    void setLegal(boolean isLegal) {
        this.isLegal = isLegal;
    }
}

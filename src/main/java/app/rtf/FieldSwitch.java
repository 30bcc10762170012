package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;

/* Represents one or more switches that can be added to field and object codes
    in order to modify the results of the field or object. */
class FieldSwitch implements NameIndex
{
    /**
     * Key "\c" maps to 2 and "\d" maps to 1; any other key maps to 0.
     */
    private static final StringIndexMap SWITCH_PATTERN = new StringIndexMap("\\c", "\\d");
    private String text = "";

    static FieldSwitch parse(String expression)
    {
        FieldSwitch _switch = new FieldSwitch();
        ExpressionParser parser = new ExpressionParser(expression, _switch);

        _switch.setText(parser.getItemText(0));
        // setFlag ignores the hasSpan result.
        _switch.setFlag(parser.hasSpan("\\d"));
        return _switch;
    }

    @Override
    public int lookupIndex(String key)
    {
        switch (SWITCH_PATTERN.indexOf(key))
        {
        case 0: return 2;
        case 1: return 1;
        }

        return 0;
    }

    String getText()
    {
        return text;
    }

    // The flag is ignored
    void setFlag(boolean b)
    {
    }

    void setText(String value)
    {
        // Null is rejected, and the text starts out empty.
        StringUtil.requireNonNull(value, "value");
        text = value;
    }
}

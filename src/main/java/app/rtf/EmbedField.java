/*
 * Holds the code text of an EMBED field. toString formats the code into field text, and parseCode
 * rebuilds it from the first item that an ExpressionParser finds in the field code.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringUtil;

class EmbedField
{
    private String code = "";

    EmbedField()
    {
    }

    String getCode()
    {
        return code;
    }

    void setCode(String code)
    {
        StringUtil.requireNonNull(code, "value");
        this.code = code;
    }

    EmbedField(String code)
    {
        setCode(code);
    }

    @Override
    public String toString()
    {
        // Example: code "Sheet" gives " EMBED Sheet ", with the spaces on both sides.
        return MessageFormatter.format(
            " EMBED {0} ", new Object[] { getCode() });
    }

    static String fromText(String anchor)
    {
        return new EmbedField(anchor).toString();
    }

    static EmbedField parseCode(String code)
    {
        EmbedField result = new EmbedField();

        ExpressionParser list = new ExpressionParser(code);

        // Only item 0 is kept, so any further items are dropped.
        result.setCode(list.getItemText(0));

        return result;
    }
}

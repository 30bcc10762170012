package app.rtf;

/// Parses formula text into an expression.
///
class FormulaParser2
{

    static Expression parse(CharScanner source)
        throws Exception
    {
        PendingQueue result = FormulaParser3.parse(source);

        if (result == null)
        {
            // A failed parse returns an error string token instead of throwing, so callers always
            // get an expression.
            return new StringToken("!Syntax Error");
        }
        else
        {
            /// Build the expression from the parsed result

            return FormulaParser.parseFormula(result);
        }
    }

    static Expression parseText(Field parent, String text)
        throws Exception
    {
        return parse(new CharScanner(parent, text));
    }
}

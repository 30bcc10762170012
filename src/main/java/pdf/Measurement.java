package pdf;

/**
 * A coordinate of a shape path: a number, or the name of a guide whose value is looked up when
 * the path is measured.
 */
class Measurement
{
    private final String text;
    private final double value;

    Measurement(double value)
    {
        this.text = null;
        this.value = value;
    }

    /**
     * Text that reads as a number is that number, and empty text is 0; any other text names a
     * guide.
     */
    Measurement(String text)
    {
        boolean empty = text == null || text.length() == 0;
        double number = empty ? 0 : ValueFormats.parseDouble(text);
        this.text = Double.isNaN(number) ? text : null;
        this.value = Double.isNaN(number) ? 0 : number;
    }

    /**
     * The number, or the guide's value from lookup.
     */
    double evaluate(ValueLookup lookup)
    {
        return text == null ? value : lookup.lookup(text);
    }
}

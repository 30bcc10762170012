package pdf;

class NumericValueParser {
    /// <summary>
    /// Parses the value of the given text.
    /// </summary>
    /// <param name="text">The text containing the value.</param>
    /// <param name="resolver">A lookup used when the text is not a number.</param>
    /// <returns>The parsed value, or the value from the lookup.</returns>
    public static double parseNumber(String text, ValueLookup resolver) {
        // A NaN result marks the text as non-numeric. Only then is the resolver used, so it must
        // be non-null for such text.
        double d = ValueFormats.parseDouble(text);
        if (!Double.isNaN(d))
            return d;
        else
            return resolver.lookup(text);
    }

}

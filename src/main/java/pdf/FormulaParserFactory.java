package pdf;

/**
 * Turns the text of a guide formula into the Metric that computes it.
 */
interface FormulaParserFactory {
    Metric lookup(String formula);
}

package pdf;

/**
 * Reads a shape's style element (its effect, fill, font and line references).
 */
interface StyleElementParser {
    /**
     * Returns null when the cursor is not on a style element.
     */
    RenderSettings parse(XmlCursor reader);
}

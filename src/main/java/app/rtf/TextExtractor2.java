package app.rtf;

/**
 * Single abstract method, so a lambda or method reference can implement it.
 */
interface TextExtractor2
{
    /**
     * Extracts some text from the specified Attribute2
     * object.
     * @param element Element object  to extract text from.
     * @return Extracted text using element as the source object.
     * @throws Exception if an exception happens during extraction.
     */
    String extractText( Attribute2 element ) throws Exception;
}

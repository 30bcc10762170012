package pdf;

/**
 * Streaming XML output: element starts and ends, attributes and namespace declarations of the
 * open start tag, and content. A start tag stays open for attributes until content or an end
 * follows.
 */
public interface TextWriter2
{
	void writeAttribute(String name, String value) throws ParseException2;

	void flush() throws ParseException2;

	/**
	 * Starts an element with the given (qualified) name.
	 */
	void name(String name) throws ParseException2;

	/**
	 * Declares a namespace on the open start tag; an empty prefix declares the default one.
	 */
	void namespace(String prefix, String uri) throws ParseException2;

	void cdata(String text) throws ParseException2;

	void comment(String text) throws ParseException2;

	/**
	 * Writes the text as it is, unescaped.
	 */
	void raw(String text) throws ParseException2;

	/**
	 * Ends the innermost open element; one without content may end as an empty tag.
	 */
	void endElement() throws ParseException2;

	/**
	 * Ends every element still open and flushes.
	 */
	void endDocument() throws ParseException2;
}

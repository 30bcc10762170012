/*
 * Output target for text, attributes, character ranges, images and other resources, with a query
 * for whether it is closed.
 */
package pdf;

import java.net.URL;

public interface XmlSink
{
	void writeText(String text);

	void writeAttribute(String name, String value);

	void writeImage(String part, String relationshipId, String path, String extension, URL source);

	void writeResource(String part, String relationshipId, String path, URL source);

	void writeChars(char[] value, int start, int count);

	boolean isClosed();
}

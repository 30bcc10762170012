/*
 * Parses a transform element at an XML cursor, either as a connector state or as a graphics
 * transform.
 */
package pdf;

interface ElementParser {

	TransformState parseConnector(XmlCursor element);

	GraphicsTransform parseTransform(XmlCursor element);

}

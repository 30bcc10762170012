package pdf;

/**
 * Parses an element into either a connector state or a graphics transform.
 */
interface ElementParser {

	TransformState parseConnector(Element2 element);

	GraphicsTransform parseTransform(Element2 element);

}

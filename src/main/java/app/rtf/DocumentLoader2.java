/*
 * Contract for producing a ContentType from a ListBuilder; implementations may throw.
 */
package app.rtf;

interface DocumentLoader2 {
	ContentType load(ListBuilder arg0) throws Exception;
}

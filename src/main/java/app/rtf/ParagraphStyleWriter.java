/*
 * An empty subclass that adds nothing to MetadataHolder.
 */
package app.rtf;

class ParagraphStyleWriter extends MetadataHolder {
}

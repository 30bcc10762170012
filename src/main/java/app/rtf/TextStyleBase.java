/*
 * Declares no members of its own beyond those inherited from MetadataHolder.
 */
package app.rtf;

class TextStyleBase extends MetadataHolder {

}

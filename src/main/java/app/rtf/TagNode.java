/*
 * Declares TagNode as a BoxFormat subtype that adds no members of its own.
 */
package app.rtf;

class TagNode extends BoxFormat{


}

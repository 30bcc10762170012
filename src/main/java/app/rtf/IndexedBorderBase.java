/*
 * Passes 2 as the first HtmlNode constructor argument, together with the parser and border type.
 */
package app.rtf;

class IndexedBorderBase extends HtmlNode {
	IndexedBorderBase(HtmlParser parser, int borderType) {
		super(2, parser, borderType);
	}
}

/*
 * An element whose getLength always reports 7.
 */
package app.rtf;

class RtfTypeSevenNode extends AbstractElement {

	@Override
	int getLength() {
		return 7;
	}
}

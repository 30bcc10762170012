/*
 * Adds one PrintSettings value to MetadataHolder, stored and returned unchanged.
 */
package app.rtf;

class ContentHolder2 extends MetadataHolder {
	void setContent(PrintSettings value) {
		content = value;
	}
	PrintSettings getContent() {
		return content;
	}

	private PrintSettings content;
}

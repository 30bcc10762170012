/*
 * Extends StyleEntry with a SectionNode and two strings, name4 and displayName, each kept through
 * a plain setter and returned unchanged by its getter.
 */
package app.rtf;

class StyleInfo extends StyleEntry {

	void setStyle(SectionNode style) {
		this.style = style;
	}
	private SectionNode style;

	String getName4() {
		return name4;
	}
	private String name4;

	String getDisplayName() {
		return displayName;
	}

	void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	private String displayName;

	void setName4(String styleName4) {
	   name4 = styleName4;
	}

	SectionNode getStyle() {
		return this.style;
	}
}

/*
 * Holds the parts a section condition can carry: a style, format properties, header and footer
 * styles, cell properties and an int of flags. Each part is set and read on its own, and copyDeep
 * makes an independent copy of the whole.
 */
package app.rtf;

/**
 * Represents properties of a section.
 *
 *
 */
class SectionProperties implements Cloneable {

	private SectionProperties2 style;
	private StyleProperties header;
	private int flags;
	private ParagraphProperties cellProperties;
	private StyleProperties footer;
	private FormatProperties properties;

	SectionProperties2 getStyle() {
		return this.style;
	}

	void setFlags(int value) {
		this.flags = value;
	}

	void setProperties(FormatProperties value) {
		this.properties = value;
	}

	void setCellProperties(ParagraphProperties value) {
		this.cellProperties = value;
	}

	/**
	 * The cell properties of this condition (preferred width, margins, spacing), null when the
	 * condition sets none.
	 */
	ParagraphProperties getParagraphProperties() {
		return this.cellProperties;
	}

	void setStyle(SectionProperties2 value) {
		this.style = value;
	}

	void setHeaderPart(StyleProperties value) {
		this.header = value;
	}

	FormatProperties getProperties() {
		return this.properties;
	}

	void setFooterPart(StyleProperties value) {
		this.footer = value;
	}

	StyleProperties getHeaderPart() {
		return this.header;
	}

	StyleProperties getFooterPart() {
		return this.footer;
	}

	SectionProperties copyDeep() {
		// clone copies the fields shallowly, so the copy at first shares every attribute object.
		// Each non-null part is then replaced by its own cloneAttrs copy, so editing the copy's
		// attributes leaves this one unchanged. Null parts stay null.
		SectionProperties sectionProperties = (SectionProperties) this.cloneObject();

		if (this.style != null)
			sectionProperties.style = (SectionProperties2) this.style.cloneAttrs();

		if (this.properties != null)
			sectionProperties.properties = (FormatProperties) this.properties.cloneAttrs();

		if (this.header != null)
			sectionProperties.header = (StyleProperties) this.header.cloneAttrs();

		if (this.footer != null)
			sectionProperties.footer = (StyleProperties) this.footer.cloneAttrs();

		if (this.cellProperties != null)
			sectionProperties.cellProperties = (ParagraphProperties) this.cellProperties.cloneAttrs();

		return sectionProperties;
	}

	int getFlags() {
		return this.flags;
	}

	protected Object cloneObject() {
		try {
            // Cannot fail because the class implements Cloneable; the checked exception is still
            // wrapped in IllegalStateException.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

	/**
	 * Returns the same field as getParagraphProperties.
	 */
	ParagraphProperties getCellProperties() {
		return this.cellProperties;
	}

}

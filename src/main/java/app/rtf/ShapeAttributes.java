/*
 * Gathers up to four lock settings of a shape and writes them as one o:lock element, with v:ext
 * set to edit, when flush is called. setAttribute stores a formatted value only for keys 120, 124,
 * 125 and 828 when the value is true, and each such call raises pending. flush writes nothing
 * while pending is 0.
 */
package app.rtf;

/**
 * Represents the attributes for a specific shape.
 *
 *
 */
class ShapeAttributes {

	private String aspectRatio;
	/**
	 * Counts stored settings; a second true value for the same key counts again.
	 */
	private int pending = 0;
	private String vertices;
	private String textValue;
	private String shapeType;
	private ElementWriter writer;

	ShapeAttributes(ElementWriter writer) {
		this.aspectRatio = null;
		this.vertices = null;
		this.textValue = null;
		this.shapeType = null;
		this.writer = writer;
	}

	void flush() {
		if (this.pending <= 0)
			return;
		this.writer.startElement("o:lock");
		this.writer.writeAttribute("v:ext", "edit");
		this.writer.writeAttribute("aspectratio", this.aspectRatio);
		this.writer.writeAttribute("verticies", this.vertices);
		this.writer.writeAttribute("text", this.textValue);
		this.writer.writeAttribute("shapetype", this.shapeType);
		this.writer.endElement();
	}

	void setAttribute(int property, Object value) {
		switch (property) {
		case 119:
			OfficeFormatter.formatBooleanObject(value, false);
			break;
		case 120:
			// The value is unboxed as a Boolean, so null throws NullPointerException and any other
			// type throws ClassCastException. False leaves the field as it was.
			if ((Boolean) value) {
				this.aspectRatio = OfficeFormatter.formatBoolObject(value);
				++this.pending;
				break;
			} else
				return;
		case 121:
			OfficeFormatter.formatBooleanObject(value, false);
			break;
		case 122:
			OfficeFormatter.formatBooleanObject(value, false);
			break;
		case 123:
			OfficeFormatter.formatBooleanObject(value, false);
			break;
		case 124:
			if ((Boolean) value) {
				this.vertices = OfficeFormatter.formatBooleanObject(value, false);
				++this.pending;
				break;
			} else
				return;
		case 125:
			if ((Boolean) value) {
				this.textValue = OfficeFormatter.formatBooleanObject(value, false);
				++this.pending;
				break;
			} else
				return;
		case 126:
			OfficeFormatter.formatBooleanObject(value, false);
			break;
		case 127:
			OfficeFormatter.formatBooleanObject(value, false);
			break;
		case 828:
			if ((Boolean) value) {
				this.shapeType = OfficeFormatter.formatBooleanObject(value, false);
				++this.pending;
			}
			break;
		}

	}

}

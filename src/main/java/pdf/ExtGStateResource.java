/*
 * PDF object for an extended graphics state carrying stroke and fill opacity, both 1 until set. It
 * writes a /Type /ExtGState dictionary with /CA and /ca; when the document is enabled both are
 * written as 1.0 whatever values are stored.
 */
package pdf;

class ExtGStateResource extends PdfObject {
	private float strokeAlpha = 1;
	private float fillAlpha = 1;
	
	ExtGStateResource(DocumentContext document) {
		super(document);
	}

	void setStrokeAlpha(float value) {
		strokeAlpha = value;
	}

	@Override
	public void write(PdfXrefTable writer) {
		writer.beginObject(this);
		writer.beginDict();

		writer.writeKeyValue("/Type", "/ExtGState");

		if (document.isEnabled()) {
			writer.writeKeyValue("/CA", "1.0");
			writer.writeKeyValue("/ca", "1.0");
		} else {
			writer.writeNamedFloat("/CA", strokeAlpha);
			writer.writeNamedFloat("/ca", fillAlpha);
		}
		
		writer.endDict();
		writer.endObject();
	}

	@Override
	int getType() {
		// A nonzero type makes PdfObject treat this as a resource and generate its name.
		return 3;
	}

	void setFillAlpha(float value) {
		fillAlpha = value;
	}
}

/*
 * Writes an /XYZ destination array for a name, with the position truncated to integers and 0 as
 * the last number.
 */
package pdf;

class XyzDestination {
	private FloatPoint position = FloatPoint.ORIGIN;
	private String destName;

	XyzDestination(String destName, FloatPoint position) {
		this.destName = destName;
		this.position = position;
	}

	void write(PdfWriter2 writer) {
		String x = ValueFormats.formatIntCompact((int) position.getX());
		String y = ValueFormats.formatIntCompact((int) position.getY());
		writer.writeFormattedTriple("[{0} /XYZ {1} {2} 0]", destName, x, y);
	}
}

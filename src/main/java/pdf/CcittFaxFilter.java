/*
 * Handles an image stored with CCITT fax compression: transform wraps the output in a predictor
 * writer sized by the image width and resolution, and write emits /CCITTFaxDecode with its /K,
 * /Columns and /Rows parameters.
 */
package pdf;

class CcittFaxFilter extends PdfStage {
	private int compression;

	private ImageInfo params;

	CcittFaxFilter(int compression, ImageInfo params) {
		this.compression = compression;
		this.params = params;
	}

	/**
	 * Only compression 7 (giving /K 0) and 8 (giving /K -1) are accepted, so any other value makes
	 * write throw.
	 */
	private int getK() {
		switch (compression) {
		case 7:
			return 0;
		case 8:
			return -1;
		default:
			throw new IllegalStateException("Unexpected compression.");
		}
	}

	@Override
	ByteStream transform(ByteStream output) {
		int predictor = compression == 7 ? 3 : 4;
		return new PredictorStreamWriter(output, predictor, (float) params
				.getResolution(), params.getWidth());
	}

	@Override
	void write(PdfXrefTable writer) {
		writer.writeKeyValue("/Filter", "/CCITTFaxDecode");
		writer.writeLine("/DecodeParms <<");
		writer.writeNamedInt("/K", getK());
		writer.writeNamedInt("/Columns", params.getWidth());
		writer.writeNamedInt("/Rows", params.getHeight());
		writer.writeLine(">>");
	}
}

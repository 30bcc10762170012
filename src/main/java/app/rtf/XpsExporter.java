/*
 * Collects records in a StreamWriter. On finish it copies that buffer into the builder's reader
 * and returns the document content type. writeFrame must run first, because it creates the writer
 * and keeps the builder that writeRecord and finish use.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import pdf.ColorModels;
import pdf.DocumentInfo;
import pdf.GroupItem;
import pdf.Node2;
import pdf.StreamWriter;

/**
 * Writes content pieces as an XPS document.
 *
 */

class XpsExporter extends AbstractPieceWriter {

	private StreamWriter output;
	private ListBuilder context;

	private static StreamWriter createOptions(ListBuilder context, DocumentInfo pdfDocument) {
		StreamWriter output = new StreamWriter();
		output.writeContent(pdfDocument);
		BoundedCounter filterSpec = ColorModels.tryCast(context.context, BoundedCounter.class);
		// Compression is switched on only when the builder's context is a BoundedCounter with
		// minimum 1; otherwise the writer keeps its own setting.
		if (filterSpec != null)
			output.setCompressed(filterSpec.getMinimum() == 1);
		return output;
	}

	@Override
	protected ContentType finish() throws IOException {
		this.output.finish();
		this.output.getBuffer().copyTo(this.context.reader);
		return new ContentType("application/vnd.ms-xpsdocument");
	}

	@Override
	protected void writeRecord(GroupItem record) throws IOException, ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		this.output.accept((Node2)record);
	}

	@Override
	protected void writeFrame(ListBuilder context, DocumentInfo pdfDocument) {
		this.context = context;
		this.output = createOptions(context, pdfDocument);
	}

}

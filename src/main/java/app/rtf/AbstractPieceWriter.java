/*
 * Drives a paged export: load checks the requested page range, hands the document properties to
 * writeFrame, passes the layout engine's collected shapes to an optional visitor, renders each
 * page in the range and gives it to writeRecord, then returns whatever finish builds. Subclasses
 * supply those three steps, and load calls them in exactly that order.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import pdf.DocumentInfo;
import pdf.GroupItem;

abstract class AbstractPieceWriter implements DocumentLoader2 {

	@Override
	public ContentType load(ListBuilder frame) throws Exception {
		Document2 doc = frame.owner;
		// The context must be a ResultSupplier; any other type fails here with a
		// ClassCastException.
		Span styleResolver = ((ResultSupplier) frame.context).getPageRange();
		int pageCount;
		// An end of Integer.MAX_VALUE means open-ended, so the pages from the start to the document's end are counted.
		if (styleResolver.getEnd() == Integer.MAX_VALUE) {
			pageCount = doc.getPageCount() - styleResolver.getStart();
		} else {
			// Otherwise the end value itself is taken as the number of pages, counted from the
			// start index.
			pageCount = styleResolver.getEnd();
		}
		doc.checkPageRange(styleResolver.getStart(), pageCount);
		writeFrame(frame, buildProperties(doc.getBuiltInProperties(),
						frame.context.isEnabledFlag()));
		Visitor visitor = frame.context.getOptions();
		if (visitor != null) {
			Iterator iterator = doc.getLayoutEngine().getShapes().iterator();
			while (iterator.hasNext()) {
				visitor.accept((ValueToken) iterator.next());
			}
		}
		// The shape list is emptied whether or not a visitor was set.
		doc.getLayoutEngine().getShapes().clear();
		int firstPage = styleResolver.getStart();
		// Example: a start of 2 on a 10-page document with an open end gives a pageCount of 8, so
		// pages 2 through 9 are rendered.
		int endPage = pageCount + firstPage;
		for (int pageIndex = firstPage; pageIndex < endPage; pageIndex++) {
			writeRecord(doc.renderPage(pageIndex));
		}
		return finish();
	}

	protected abstract void writeFrame(ListBuilder frame,
			DocumentInfo properties) throws IOException;

	protected abstract void writeRecord(GroupItem page) throws IOException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException;

	protected abstract ContentType finish() throws Exception;

	/**
	 * Copies the summary fields one to one into a new DocumentInfo, turning the integer revision
	 * number into its decimal string.
	 */
	private static DocumentInfo buildProperties(DocumentSummaryProperties props,
			boolean omitVersion) {
		DocumentInfo result = new DocumentInfo();
		result.setTitle(props.getTitle());
		result.setSubject(props.getSubject());
		result.setAuthor(props.getAuthor());
		result.setKeywords(props.getKeywords2());
		result.setComments(props.getComments());
		result.setLastSavedBy(props.getLastSavedBy2());
		result.setRevisionNumber(Integer.toString(props.getRevisionNumber()));
		result.setCategory(props.getCategory());
		result.setLastPrintedTime(props.getLastPrinted());
		result.setCreationTime(props.getCreateTime());
		result.setLastSavedTime(props.getLastSavedTime());
		result.setApplicationName(props.getApplicationName());
		// When the flag is true, the producer is set to a fixed string; otherwise it is left unset.
		if (omitVersion) {
			result.setProducer("Aspose.Words for Java 10.4.0.0");
		}
		return result;
	}

}

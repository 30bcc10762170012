package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import pdf.DocumentInfo;
import pdf.DocumentWriter;
import pdf.GroupItem;
import pdf.Node2;
import pdf.PageSerializer;

/**
 * Saves the laid-out pages as PDF (save format 40): the PDF save options (ParagraphStyle3) give
 * the writer settings, the document's properties go to the PDF information dictionary, and each
 * rendered page is serialized in turn.
 */
class PdfOutputHandler extends AbstractPieceWriter {
    private PageSerializer serializer;

    @Override
    protected void writeFrame(ListBuilder frame, DocumentInfo properties) throws IOException {
        ParagraphStyle3 options = (ParagraphStyle3) frame.context;
        DocumentWriter writer = new DocumentWriter(frame.reader, options.buildFormat());
        copyInfo(properties, writer.getDocumentInfo());
        this.serializer = new PageSerializer(writer);
    }

    private static void copyInfo(DocumentInfo from, DocumentInfo to) {
        to.setProducer(from.getProducer());
        to.setTitle(from.getTitle());
        to.setSubject(from.getSubject());
        to.setAuthor(from.getAuthor());
        to.setKeywords(from.getKeywords());
        to.setComments(from.getComments());
        to.setLastSavedBy(from.getLastSavedBy());
        to.setRevisionNumber(from.getRevisionNumber());
        to.setCategory(from.getCategory());
        to.setLastPrintedTime(from.getLastPrintedTime());
        to.setCreationTime(from.getCreationTime());
        to.setLastSavedTime(from.getLastSavedTime());
        to.setApplicationName(from.getApplicationName());
    }

    @Override
    protected void writeRecord(GroupItem page) throws IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        this.serializer.accept((Node2) page);
    }

    @Override
    protected ContentType finish() throws Exception {
        this.serializer.finish();
        return new ContentType("application/pdf");
    }
}

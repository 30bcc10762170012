/*
 * Serializes a node tree to PDF by visiting it and forwarding each event to a DocumentWriter. Page
 * begin and end go to the writer itself. Drawing events go to its current content writer. Shading,
 * pattern and XObject resources are added to its resource writer, together with that content
 * writer. accept starts a traversal by executing a node with this visitor, and finish completes
 * the document through the writer.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PageSerializer extends PdfVisitor {
    /**
     * Graphics state handed to every image transform; it is kept across all images of the
     * traversal.
     */
    private VisitContext graphicsState = new VisitContext();
    private DocumentWriter context;

    public PageSerializer(ByteStream buffer, PdfWriterOptions settings) {
        // Builds a new DocumentWriter over the buffer and settings; getContext returns it.
        this(new DocumentWriter(buffer, settings));
    }

    public PageSerializer(DocumentWriter context) {
        this.context = context;
    }

    public void finish() throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        this.context.finish();
    }

    @Override
    public void visitPath(DrawingElement path) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.context.getContentWriter().beginPath(path);
    }

    @Override
    public void visitShading(TextLabel shading) {
        // The current content writer is passed along with the shading, as it is for patterns and
        // XObjects.
        this.context.getResourceWriter().addEntry(shading, this.context.getContentWriter());
    }

    @Override
    public void visitSegment(QuadShape segment) {
        this.context.getContentWriter().addSegment(segment);
    }

    @Override
    public void visitFont(NamedEntry font) {
        this.context.getContentWriter().setFont(font);
    }

    @Override
    public void visitForm(ContentNode form) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.context.getContentWriter().beginForm(form);
    }

    @Override
    public void visitPattern(FieldWidget pattern) {
        this.context.getResourceWriter().addEntry(pattern, this.context.getContentWriter());
    }

    @Override
    public void visitXObject(ListField xobject) {
        this.context.getResourceWriter().addEntry(xobject, this.context.getContentWriter());
    }

    @Override
    public void visitText(TextElement text) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.context.getContentWriter().drawText(text);
    }

    @Override
    public void visitImage(ContentStream image) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Uses flag true and whether the document compresses its streams, unlike StreamWriter. A null
        // result draws nothing.
        ContentStream transformedImage = image.transform(this, this.graphicsState, true, this.getContext().getSettings().getFilterType() != 0);
        if (transformedImage != null) {
            this.context.getContentWriter().drawImage(transformedImage);
        }
    }

    public void accept(Node2 item) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        item.execute(this);
    }

    @Override
    public void visitMarker(ImageItem marker) {
        this.context.getContentWriter().addMarker(marker);
    }

    @Override
    public void visitPage(GroupItem page) {
        // Only the page size is passed, whereas StreamWriter also sets the page width and height
        // first.
        this.context.beginPage(page.getSize());
    }

    @Override
    public void visitLine(Clip line) {
        this.context.getContentWriter().beginLine(line);
    }

    @Override
    public void visitClose(PointList close) {
        this.context.getContentWriter().addClose(close);
    }

    public DocumentWriter getContext() {
        return this.context;
    }

    @Override
    public void endPath(DrawingElement path) {
        this.context.getContentWriter().endPath(path);
    }

    @Override
    public void endForm(ContentNode form) {
        this.context.getContentWriter().endForm(form);
    }

    @Override
    public void endPage(GroupItem page) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Ends the page on the document writer itself, not on its content writer.
        this.context.endPage();
    }

    @Override
    public void endLine(Clip line) {
        this.context.getContentWriter().endLine(line);
    }
}

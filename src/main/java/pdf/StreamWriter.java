/*
 * Visitor that writes a node tree into a ZipPackage through a PackageContentWriter created over
 * the same buffer. Each page sets the writer's page size and then begins a page. Drawing events go
 * to the writer's current page, and fonts are added to the writer. Images are transformed first,
 * with compression taken from the compressed flag. After a traversal through accept, finish
 * completes the writer, and getBuffer returns the package.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class StreamWriter extends PdfVisitor {
    /**
     * Read by visitImage for each image, so setCompressed must be called before the traversal to
     * apply to every image.
     */
    private boolean compressed;
    private VisitContext state = new VisitContext();
    private ZipPackage buffer = new ZipPackage();
    private PackageContentWriter writer = new PackageContentWriter(this.buffer);

    public void finish() throws IOException {
        this.writer.finish();
    }

    public void writeContent(DocumentInfo document) {
        this.writer.setDocumentInfo(document);
    }

    @Override
    public void visitPath(DrawingElement path) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.writer.getCurrentPage().beginPath(path);
    }

    @Override
    public void visitFont(NamedEntry font) {
        this.writer.addFont(font);
    }

    @Override
    public void visitForm(ContentNode form) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.writer.getCurrentPage().beginForm(form);
    }

    @Override
    public void visitText(TextElement text) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.writer.getCurrentPage().drawText(text);
    }

    @Override
    public void visitImage(ContentStream image) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Passes false where PageSerializer passes true; a null result draws nothing.
        ContentStream transformedImage = image.transform(this, this.state, false, this.isCompressed());
        if (transformedImage != null) {
            this.writer.getCurrentPage().drawImage(transformedImage);
        }
    }

    public void accept(Node2 item) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        item.execute(this);
    }

    @Override
    public void visitPage(GroupItem page) {
        this.writer.setPageSize(page.getWidth(), page.getHeight());
        this.writer.beginPage(page.getSize());
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @Override
    public void endPath(DrawingElement path) {
        // The end calls on the page take no node argument, unlike PageSerializer's content writer.
        this.writer.getCurrentPage().endPath();
    }

    @Override
    public void endForm(ContentNode form) {
        this.writer.getCurrentPage().endForm();
    }

    @Override
    public void endPage(GroupItem page) {
        this.writer.endPage();
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public ZipPackage getBuffer() {
        return this.buffer;
    }
}

package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes visited pages as a XAML fixed document: the FixedDocument markup, every page inline in
 * its PageContent, goes to the output; the fonts and images the pages use are written to a folder
 * (named after the document) when the writer finishes. Every content call goes to the current
 * page, so visitPage must come before content.
 */
public class XamlDocumentWriter extends PdfVisitor {
    private final VisitContext state = new VisitContext();
    private final FixedDocumentWriter document;

    /**
     * folder is the directory the fonts and images are written to; folderName is how the markup
     * refers to it, relative to the document (the folder's own name beside the document).
     */
    public XamlDocumentWriter(ByteStream output, String folder, String folderName) {
        this.document = new FixedDocumentWriter(output, folder, folderName);
    }

    public void write(Node2 node) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        node.execute(this);
    }

    /**
     * Ends the document and writes the fonts and images to the folder; call once all pages have
     * been visited.
     */
    public void finish() throws IOException {
        this.document.close();
    }

    @Override
    public void visitPage(GroupItem page) {
        this.document.beginPage(page.getWidth(), page.getHeight());
    }

    @Override
    public void endPage(GroupItem page) {
        this.document.endPage();
    }

    @Override
    public void visitPath(DrawingElement path) {
        this.document.getPageContent().beginPath(path);
    }

    @Override
    public void endPath(DrawingElement path) {
        this.document.getPageContent().endPath();
    }

    @Override
    public void visitForm(ContentNode form) {
        this.document.getPageContent().beginForm(form);
    }

    @Override
    public void endForm(ContentNode form) {
        this.document.getPageContent().endForm();
    }

    @Override
    public void visitText(TextElement text) {
        this.document.getPageContent().drawText(text);
    }

    /**
     * A named position on the page, listed as a link target of the page (once per document).
     */
    @Override
    public void visitFont(NamedEntry entry) {
        this.document.writeTextItem(entry);
    }

    @Override
    public void visitImage(ContentStream image) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null result draws nothing.
        ContentStream transformedImage = image.transform(this, this.state, false, false);
        if (transformedImage != null) {
            this.document.getPageContent().drawImage(transformedImage);
        }
    }
}

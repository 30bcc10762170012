/*
 * Writes the document catalog: one dictionary referring to the page tree, outlines and any viewer
 * preferences, form resources, metadata and output intent, then each of those objects. Page tree
 * and outlines always exist. Output intent and metadata exist only if the document is enabled at
 * construction, while the other two are created lazily by their getters.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class Catalog extends PdfObject {

    private ViewerPreferences viewerPreferences;
    private FormResources acroForm;
    private int pageLayout = 0;
    private int pageModeCode = 0;
    private PagesNode pageTree;
    private Outlines outlines;

    private OutputIntent outputIntent;
    private XmpMetadataWriter metadata;

    Catalog(DocumentContext parent) {
        super(parent);
        this.pageTree = new PagesNode(parent);
        this.outlines = new Outlines(parent);
        // write reads outputIntent and metadata under the same isEnabled check, so the flag must
        // already hold its final value here.
        if (document.isEnabled()) {
            this.outputIntent = new OutputIntent(this.document);
            this.metadata = new XmpMetadataWriter(this.document);
        }
    }

    private boolean hasAcroForm() {
        return acroForm != null;
    }

    @Override
    public void write(PdfXrefTable writer) throws IOException,
            ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Installed before beginObject, so it is in place for the catalog and every child written
        // below.
        writer.setEncryptor(getEncryptor());
        writer.beginObject(this);
        writer.beginDict();
        writer.writeKeyValue("/Type", "/Catalog");
        writer.writeKeyValue("/Pages", pageTree.getReference());
        writer.writeKeyValue("/Outlines", outlines.getReference());
        if (!outlines.isEmpty()) {
            writer.writeKeyValue("/PageMode", "/UseOutlines");
        }
        if (viewerPreferences != null) {
            writer.writeKeyValue("/ViewerPreferences",
                    viewerPreferences.getReference());
        }
        if (pageLayout != 0) {
            writer.writeKeyValue("/PageLayout",
                    PdfNames.getPageLayoutName(pageLayout));
        }
        if (pageModeCode != 0) {
            writer.writeKeyValue("/PageMode",
                    PdfNames.getPageModeName(pageModeCode));
            // Mode code 3 creates viewer preferences if absent and marks them; being non-null
            // afterward, they are then written by the block after endObject.
            if (getPageModeCode() == 3) {
                getViewerPreferences().setNonFullScreenPageModeSet(true);
            }
        }
        if (hasAcroForm()) {
            writer.writeKeyValue("/AcroForm", getAcroForm().getReference());
        }
        if (document.isEnabled()) {
            writer.writeKeyValue("/Metadata", metadata.getReference());

            // A blank value plus raw brackets yield an inline array holding one output-intent
            // dictionary that points at the outputIntent stream.
            writer.writeKeyValue("/OutputIntents", " ");
            writer.writeRaw("[");
            writer.beginDict();
            writer.writeKeyValue("/Type", "/OutputIntent");
            writer.writeNamedString("/Info", "sRGB IEC61966-2.1", true);
            writer.writeKeyValue("/S", "/GTS_PDFA1");
            writer.writeNamedString("/OutputConditionIdentifier", "Custom", true);
            writer.writeKeyValue("/DestOutputProfile", outputIntent.getReference());
            writer.endDict();
            writer.writeRaw("]");
        }
        writer.endDict();
        writer.endObject();
        // Children follow endObject rather than nesting, since each is a separate indirect object.
        if (viewerPreferences != null) {
            viewerPreferences.write(writer);
        }
        if (hasAcroForm()) {
            getAcroForm().write(writer);
        }
        pageTree.write(writer);
        outlines.write(writer);
        if (document.isEnabled()) {
            outputIntent.write(writer);
            metadata.write(writer);
        }
    }

    /**
     * Any call, even a read, creates the preferences, so later writes include them.
     */
    ViewerPreferences getViewerPreferences() {
        if (viewerPreferences == null) {
            viewerPreferences = new ViewerPreferences(document);
        }
        return viewerPreferences;
    }

    int getPageModeCode() {
        return pageModeCode;
    }

    PagesNode getPageTree() {
        return pageTree;
    }

    Outlines getOutlines() {
        return outlines;
    }

    /**
     * Even a read creates the form, so the next write adds /AcroForm and writes it.
     */
    FormResources getAcroForm() {
        if (acroForm == null) {
            acroForm = new FormResources(document);
        }
        return acroForm;
    }
}

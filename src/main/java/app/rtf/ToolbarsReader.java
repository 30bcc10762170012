package app.rtf;

import java.io.IOException;

import pdf.PackagePart;
import pdf.StringUtil;

/**
 * Reads the attached toolbars of the main document: the binary part that the key map
 * customizations part relates as attachedToolbars. Its bytes are kept as the document's toolbar
 * data (getMacros), the same slot the binary reader fills from the customization trailer, and
 * DocumentPartsWriter writes them back.
 */
class ToolbarsReader {
    static final String KEYMAP_RELATIONSHIP = "http://schemas.microsoft.com/office/2006/relationships/keyMapCustomizations";
    static final String TOOLBARS_RELATIONSHIP = "http://schemas.microsoft.com/office/2006/relationships/attachedToolbars";


    /**
     * Without a customizations part, or without toolbars related to it, the document is left as
     * it is.
     */
    static void read(MainDocumentPart document) throws IOException {
        PackagePart customizations = document.findRelatedPart(document.getMainPart(), KEYMAP_RELATIONSHIP);
        if (customizations == null) {
            return;
        }
        PackagePart toolbars = document.findRelatedPart(customizations, TOOLBARS_RELATIONSHIP);
        if (toolbars == null) {
            return;
        }
        document.getContext().setMacros(StringUtil.readAll(toolbars.getStream()));
    }
}

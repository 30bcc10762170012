/*
 * Imports a master page. writePageStyle builds a StyleInfo from the element's attributes, gives it
 * a SectionNode and appends it to the context's style families. It then reads the child elements
 * with the same parser, so the header and footer readers receive a style that already has its name
 * and section. One name table serves both the attribute switch and the element switch.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads a master page's attributes and its header and footer elements.
 */
class MasterPageWriter {
    private static final StringIndexMap PAGE_STYLE_ATTRS = new StringIndexMap(new String[]{"page-layout-name", "next-style-name", "header", "footer"});

    static void writePageStyle(ImportContext context) {
        StyleInfo style = new StyleInfo();
        copyStyleAttributes(context, style);
        // The section takes the pending list of the list-style match found under the layout name.
        // If there is no match, or the match has no pending list, a plain SectionNode is created.
        ContextState state = ColorModels.cast(context.getListStyles().findInList(style.getName4(), null, context.isInText(), true), ContextState.class);
        if (state == null || state.getPendingList() == null) {
            style.setStyle(new SectionNode(context.getDocumentContext()));
        } else {
            style.setStyle(new SectionNode(context.getDocumentContext(), state.getPendingList()));
        }

        ListUtils.append(context.getStyleFamilies(), style);
        writeMasterPages(context, style);
    }

    private static void copyStyleAttributes(ImportContext context, StyleInfo style) {
        XmlCursor parser = context.getParser();
        while (parser.hasMoreAttributes()) {
            // ImportContext.parseFieldValue gets first claim on each attribute, and only
            // attributes it declines reach the switch. There, the header and footer names (indices
            // 2 and 3) are ignored.
            if (!ImportContext.parseFieldValue(parser, style)) {
                switch (PAGE_STYLE_ATTRS.indexOf(parser.getLocalName())) {
                    case 0:
                        String layoutName = parser.getText();
                        style.setName4(layoutName);
                        break;
                    case 1:
                        String nextStyleName = parser.getText();
                        nextStyleName = StyleNames.decodeEscapes(nextStyleName);
                        style.setDisplayName(nextStyleName);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static void writeMasterPages(ImportContext context, StyleInfo style) {
        XmlCursor cursor = context.getParser();
        // Among the child elements, only header and footer are passed on to HeaderFooterReader;
        // any other element is skipped.
        while (cursor.findElement("master-page")) {
            switch (PAGE_STYLE_ATTRS.indexOf(cursor.getLocalName())) {
                case 2:
                case 3:
                    HeaderFooterReader.readHeaderOrFooter(context, style, cursor.getLocalName());
                    break;
                default:
                    cursor.skipElement();
                    break;
            }
        }
    }
}

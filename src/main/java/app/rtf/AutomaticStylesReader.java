/*
 * Reads the automatic-styles element: each child is first offered to StyleParser, and when that
 * returns false a page-layout child goes to PageLayoutReader and any other child is skipped.
 * Number formats are resolved once the loop ends.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class AutomaticStylesReader {

    private static final StringIndexMap pageLayoutName = new StringIndexMap("page-layout");

    static void parseAutomaticStyles(ImportContext context) {
        XmlCursor reader = context.getParser();

        while (reader.findElement("automatic-styles")) {
            if (!StyleParser.parseStyleElement(context, true)) {
                if (pageLayoutName.indexOf(reader.getLocalName()) != 0)
                    reader.skipElement();
                else
                    PageLayoutReader.parsePageLayout(context);
            }
        }

        // được gọi sau khi tải kiểu tự động
        context.resolveNumberFormats(true, true);
    }
}

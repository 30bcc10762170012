/*
 * Loads custom document properties from the package part that matches the custom-properties
 * relationship type, and does nothing when there is no such part. Each "property" element under
 * Properties is read in two steps. Its name and linkTarget attributes come first, then the typed
 * child elements, and each value goes into the document settings with the setter for its type.
 * Elements with other names are skipped.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

class CustomPropertiesReader {
    static void readCustomProperties(PackagePart packagepart) {
        RelationshipReader xmlreader = packagepart.findPart("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties");
        if (xmlreader == null)
            return;
        DocxAttributes properties = packagepart.getOptions().getDocumentSettings();
        while (xmlreader.findElement("Properties")) {
            // Index 0 in propertyNames is "property"; every other element is skipped with its
            // subtree.
            if (propertyNames.indexOf(xmlreader.getLocalName()) != 0) {
                xmlreader.skipElement();
                continue;
            }
            readProperty(properties, xmlreader);
        }

    }

    private static void readProperty(DocxAttributes properties, RelationshipReader xmlreader) {
        String name = null;
        String url = null;
        // fmtid and pid are read past but ignored; only name and linkTarget are kept.
        while (xmlreader.hasMoreAttributes()) {
            int i = propertyNames.indexOf(xmlreader.getLocalName());
            switch (i) {
                case 1: // 'fmtid'
                case 2: // 'pid'
                default:
                    break;
                case 3: // 'name'
                    name = xmlreader.getText();
                    break;
                case 4: // 'linkTarget'
                    url = xmlreader.getText();
                    break;
            }
        }
        // A property without a name is not stored, since values are keyed by name.
        if (!StringUtil.hasText(name))
            return;
        while (xmlreader.findElement("property")) {
            switch (propertyNames.indexOf(xmlreader.getLocalName())) {
                case 5: // 'bool'
                    properties.setBoolean(name, xmlreader.getBooleanText());
                    break;
                case 6: // 'i4'
                    properties.setInt(name, xmlreader.getIntText());
                    break;
                case 7: // 'r8'
                    // An r8 value is read from raw text with parseDoubleOrZero before it is stored
                    // as a double.
                    properties.setDouble(name, ValueFormats.parseDoubleOrZero(xmlreader.getRawText()));
                    break;
                case 8: // 'lpwstr'
                    // The link target is attached only to lpwstr string values; for the other
                    // types it is read but unused.
                    PropertyItem item = properties.setString(name, xmlreader.getRawText());
                    if (StringUtil.hasText(url))
                        item.setLinkTarget(url);
                    break;
                case 9: // 'filetime'
                    properties.setObject(name, ValueFormats.parseDateTime(xmlreader.getRawText()));
                    break;
                default:
                    xmlreader.skipElement();
                    break;
            }
        }
    }

    /**
     * The switch cases above depend on these positions, so changing the order changes which branch
     * each name takes.
     */
    private static final StringIndexMap propertyNames = new StringIndexMap("property", "fmtid", "pid", "name", "linkTarget", "bool", "i4", "r8", "lpwstr", "filetime");

}

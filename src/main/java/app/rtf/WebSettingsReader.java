/*
 * Reads the document's web settings part, when one is related, into the document's fill settings.
 * Each element that findElement reaches is matched by local name against webSettingKeys, whose
 * order fixes the switch case numbers. Most cases copy one value, frameset builds frame layout,
 * and unlisted names are skipped. popReader runs only when the part exists, because a missing part
 * returns first.
 */
package app.rtf;

import pdf.StringIndexMap;

class WebSettingsReader {
    /**
     * Each name's position is its case number in read, so inserting a name renumbers every later
     * case.
     */
    private static final StringIndexMap webSettingKeys = new StringIndexMap(
            "frameset",
            "divs",
            "encoding",
            "optimizeForBrowser",
            "relyOnVML",
            "allowPNG",
            "doNotRelyOnCSS",
            "doNotSaveAsSingleFile",
            "doNotOrganizeInFolder",
            "doNotUseLongFileNames",
            "pixelsPerInch",
            "targetScreenSz");


    static void read(PackageReader reader) {
        RelationshipReader rel = reader.openRelatedPart("http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings");
        if (rel == null) {
            return;
        }
        DocumentBase document = reader.getDocument();
        DocumentSettings settings = document.getFillSettings();
        while (rel.findElement("webSettings")) {
            switch (webSettingKeys.indexOf(rel.getLocalName())) {
                case 0:
                    // The PageProps object is stored as the layout cache before FramesetParser
                    // fills it, so the document holds the filled object.
                    PageProps properties = new PageProps();
                    properties.setLevel(2);
                    ((Document2) document).setLayoutCache(properties);
                    FramesetParser.parseFrameset(reader, properties, true);
                    break;
                // divs is matched, but nothing is stored from it.
                case 1:
                    break;
                case 2:
                    settings.encoding = rel.getValAttribute();
                    break;
                case 3:
                    settings.optimizeForBrowser = rel.getValBoolean();
                    // Walks this element's attributes and keeps only target, parsed into
                    // htmlStandard.
                    while (rel.hasMoreAttributes()) {
                        if ("target".equals(rel.getLocalName())) {
                            settings.htmlStandard = FormatValueMaps.parseHtmlStandard(rel.getText());
                        }
                    }
                    break;
                case 4:
                    settings.relyOnVml = rel.getValBoolean();
                    break;
                case 5:
                    settings.allowPng = rel.getValBoolean();
                    break;
                case 6:
                    settings.doNotRelyOnCss = rel.getValBoolean();
                    break;
                case 7:
                    settings.doNotSaveAsSingleFile = rel.getValBoolean();
                    break;
                case 8:
                    settings.doNotOrganizeInFolder = rel.getValBoolean();
                    break;
                case 9:
                    settings.doNotUseLongFileNames = rel.getValBoolean();
                    break;
                case 10:
                    settings.pixelsPerInch = rel.getValInt();
                    break;
                case 11:
                    settings.targetScreenSize = TableStyleMaps.parseScreenSize(rel.getValAttribute());
                    break;
                // Unlisted names go to skipElement.
                default:
                    rel.skipElement();
                    break;
            }

        }
        reader.popReader();


    }


}

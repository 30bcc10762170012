/*
 * Writes the webSettings.xml part. It opens a new part with its content type and relationship,
 * writes the w:webSettings root with the r and w namespaces, then writes the document's fill
 * settings as child elements in a fixed order. A frameset is added for type 1 documents before the
 * part is ended.
 */
package app.rtf;

class WebSettingsWriter
{
    static void writeWebSettings(PartContext writer)
    {
        DocumentBase document = writer.getFormat();
        DocumentSettings settings = document.getFillSettings();
        DocxElementWriter xml = writer.openNewPart("webSettings.xml",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings");
        xml.startElement("w:webSettings");
        xml.writeAttribute(
            "xmlns:r",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        xml.writeAttribute(
            "xmlns:w",
            "http://schemas.openxmlformats.org/wordprocessingml/2006/main");

        xml.writeValue("w:encoding", settings.encoding);

        if (settings.optimizeForBrowser)
        {
            xml.startElement("w:optimizeForBrowser");

            // The target attribute needs both a nonzero default style id and a nonzero
            // htmlStandard; otherwise w:optimizeForBrowser is written with no attributes.
            if ((writer.getDefaultStyleId() != 0)
                && (settings.htmlStandard != 0))
                xml.writeAttribute("target",
                    FormatValueMaps.formatHtmlStandard(settings.htmlStandard));

            xml.endElement();
        }

        xml.writeValue("w:relyOnVML", settings.relyOnVml);
        xml.writeValue("w:allowPNG", settings.allowPng);
        xml.writeValue("w:doNotRelyOnCSS", settings.doNotRelyOnCss);
        xml.writeValue("w:doNotSaveAsSingleFile",
            settings.doNotSaveAsSingleFile);
        xml.writeValue("w:doNotOrganizeInFolder",
            settings.doNotOrganizeInFolder);
        xml.writeValue("w:doNotUseLongFileNames",
            settings.doNotUseLongFileNames);

        // A value of 96 is left out, while 120, for example, writes w:pixelsPerInch with 120.
        if (settings.pixelsPerInch != 96)
            xml.writeIntValue("w:pixelsPerInch", settings.pixelsPerInch);

        // Screen size 3 is left out; any other value is written by its TableStyleMaps name.
        if (settings.targetScreenSize != 3)
            xml.writeValue("w:targetScreenSz", TableStyleMaps
                .screenSizeName(settings.targetScreenSize));

        // Only a document of type 1, a Document2, adds the frameset; a glossary has none.
        if (document.getType() == 1)
            FrameWriter.writeFrameSet((Document2)document, xml, true);

        xml.endDocument();
    }
}

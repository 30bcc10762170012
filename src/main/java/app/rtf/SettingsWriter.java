/*
 * Writes the settings.xml part of an ODF export from the document's fill and render settings. The
 * constructor creates the section at once. write then emits the document start, an office:settings
 * element holding a view settings set and a configuration settings set, and the document end.
 * Every value goes out through writeConfigItem.
 */
package app.rtf;

import pdf.ValueFormats;

class SettingsWriter
{
    private OdtExporter exporter;
    private OdfDocumentWriter writer;

    SettingsWriter(OdtExporter exporter)
    {
        this.exporter = exporter;
        writer = exporter.createSection("/settings.xml");
    }

    private void writeConfigItem(String name, String type, String value)
    {
        // Each item becomes a config-item element with config:name and config:type attributes and
        // the value as its text, for instance name ZoomFactor, type short, text 100.
        writer.startElement("config:config-item");
        writer.addAttribute("config:name", name);
        writer.addAttribute("config:type", type);
        writer.writeText(value);
        writer.endElement("config:config-item");
    }

    private void writeViewSettings()
    {
        Document2 document = exporter.getDocument();
        writer.startElement("config:config-item-set");
        writer.addAttribute("config:name", "ooo:view-settings");

        // ShowRedlineChanges is written only when revisions are shown; otherwise the item is left
        // out rather than written as false.
        if (document.getFillSettings().isShowRevisions()) {
            writeConfigItem("ShowRedlineChanges", "boolean", "true");
        }

        writer.startElement("config:config-item-map-indexed");
        writer.addAttribute("config:name", "Views");
        // The Views map holds a single entry: a visible area of zero on every side, plus the zoom
        // type and the zoom factor taken from the render options.
        writer.startElement("config:config-item-map-entry");
        writeConfigItem("VisibleLeft", "int", "0");
        writeConfigItem("VisibleRight", "int", "0");
        writeConfigItem("VisibleTop", "int", "0");
        writeConfigItem("VisibleBottom", "int", "0");
        writeConfigItem("ZoomType", "short", ValueFormats.formatIntCompact(document.getRenderOptions().getStartOffset()));
        writeConfigItem("ZoomFactor", "short", Integer.toString(document.getRenderOptions().getPageZoom()));
        writer.endElement("config:config-item-map-entry");
        writer.endElement("config:config-item-map-indexed");
        writer.endElement("config:config-item-set");
    }

    private void writeConfigurationSettings()
    {
        CompatSettings compat = exporter.getDocument().getFillSettings().compatSettings;
        writer.startElement("config:config-item-set");
        writer.addAttribute("config:name", "ooo:configuration-settings");
        writeConfigItem("UseFormerObjectPositioning", "boolean", "false");
        writeConfigItem("UseFormerTextWrapping", "boolean", "false");
        writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");
        writeConfigItem("DoNotJustifyLinesWithManualBreak", "boolean", "false");
        writeConfigItem("IgnoreTabsAndBlanksForLineCalculation", "boolean", "true");
        // Written as the inverse of the legacy leading flag, so legacy leading gives false.
        writeConfigItem("AddExternalLeading", "boolean", ValueFormats.formatBoolean(!compat.isLegacyLeading()));
        writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");
        writeConfigItem("IgnoreFirstLineIndentInNumbering", "boolean", "false");
        // Mirrors the former line spacing flag directly.
        writeConfigItem("UseFormerLineSpacing", "boolean", !compat.isFormerLineSpacing() ? "false" : "true");

        // AddParaTableSpacing only ever appears as false; when paragraph table spacing is on, the
        // item is omitted.
        if (!compat.isParaTableSpacing()) {
            writeConfigItem("AddParaTableSpacing", "boolean", "false");
        }

        writer.endElement("config:config-item-set");
    }

    void write()
    {
        // The office:settings element opens after the document start and closes before
        // endDocument, so the two set writers must run between them.
        writer.writeDocumentSettingsStart();
        writer.startElement("office:settings");
        writeViewSettings();
        writeConfigurationSettings();
        writer.endElement("office:settings");
        writer.endDocument();
    }
}

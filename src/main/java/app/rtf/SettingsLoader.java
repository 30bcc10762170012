/*
 * Reads settings.xml from the imported package and copies selected configuration items into the
 * document's fill, compatibility and render settings. load walks document-settings, then settings,
 * then config-item-set and, for the Views map, each map entry, with one parse method per element
 * level. Elements these switches do not name are skipped. A config-item is recognised by its name
 * attribute, and its text is applied to the matching setting.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class SettingsLoader {

    /**
     * The index of each name here drives every switch below, so reordering or inserting a name
     * changes which case handles it.
     */
    private static final StringIndexMap TAGS = new StringIndexMap(
        "settings", "config-item-set", "config-item", "config-item-map-indexed", "config-item-map-entry",
        "name", "ShowRedlineChanges", "AddParaTableSpacing", "AddExternalLeading", "ZoomType", "ZoomFactor",
        "UseFormerLineSpacing");

    private static void parseSettingsRoot(ImportContext ctx) {
        XmlCursor p = ctx.getParser();
        while (p.findElement("settings")) {
            switch (TAGS.indexOf(p.getLocalName())) {
                case 1:
                    parseConfigItemSet(ctx);
                    break;
                default:
                    p.skipElement();
                    break;
            }
        }
    }

    private static void parseConfigItemSet(ImportContext ctx) {
        XmlCursor p = ctx.getParser();
        while (p.findElement("config-item-set")) {
            switch (TAGS.indexOf(p.getLocalName())) {
                case 2:
                    parseConfigItem(ctx);
                    break;
                case 3:
                    parseViews(ctx);
                    break;
                default:
                    ctx.getParser().skipElement();
                    break;
            }
        }
    }

    private static void parseMapEntry(ImportContext ctx) {
        XmlCursor p = ctx.getParser();
        while (p.findElement("config-item-map-entry")) {
            switch (TAGS.indexOf(p.getLocalName())) {
                case 2:
                    parseConfigItem(ctx);
                    break;
                default:
                    ctx.getParser().skipElement();
                    break;
            }
        }
    }

    private static void parseViews(ImportContext ctx) {
        XmlCursor p = ctx.getParser();

        // Only an indexed map whose name is Views is read; for any other name this method reads
        // nothing further.
        if ("Views".equals(p.getAttribute("name", ""))) {
            while (p.findElement("config-item-map-indexed")) {
                switch (TAGS.indexOf(p.getLocalName())) {
                    case 4:
                        parseMapEntry(ctx);
                        break;
                    default:
                        ctx.getParser().skipElement();
                        break;
                }
            }
        }
    }

    /**
     * Scans the element's attributes for name and looks up that attribute's text in TAGS; for
     * example, ZoomFactor gives index 10 and sets the page zoom. The method returns as soon as one
     * known setting is applied. An unknown name falls through the inner switch into the default
     * break, so scanning goes on with the next attribute.
     */
    private static void parseConfigItem(ImportContext ctx) {
        CompatSettings compatSettings = ctx.getDocumentContext().getFillSettings().compatSettings;
        XmlCursor p = ctx.getParser();
        int settingId;

        while (p.hasMoreAttributes()) {
            switch (TAGS.indexOf(p.getLocalName())) {
                case 5:
                    settingId = TAGS.indexOf(p.getText());

                    switch (settingId) {
                        case 6:
                            ctx.getDocumentContext().getFillSettings().setShowRevisions(
                                p.getBooleanText());
                            return;
                        case 7:
                            compatSettings.setAddParaTableSpacing(
                                p.getBooleanText());
                            return;
                        case 8:
                            // AddExternalLeading is stored inverted, as the no-external-leading
                            // flag, so true in the file sets the flag to false.
                            compatSettings.setNoExternalLeading(
                                !p.getBooleanText());
                            return;
                        case 9:
                            // ZoomType is stored as the start offset and ZoomFactor as the page
                            // zoom (see ViewOptions2).
                            ctx.getDocumentContext().getRenderOptions().setStartOffset(
                                p.getIntText());
                            return;
                        case 10:
                            ctx.getDocumentContext().getRenderOptions().setPageZoom(
                                p.getIntText());
                            return;
                        case 11:
                            compatSettings.setUseFormerLineSpacing(
                                p.getBooleanText());
                            return;
                    }
                default:
                    break;
            }
        }
    }

    // Loads the document settings from the settings part of the package.
    static void load(ImportContext ctx) {
        // Set before the settings part is looked for, so a package without settings.xml still gets
        // table spacing on; the file can turn it off through AddParaTableSpacing.
        ctx.getDocumentContext().getFillSettings().compatSettings.setAddParaTableSpacing(true);

        PictureFile item = ctx.getOutput().getItem("/settings.xml");
        if (item == null) {
            return;
        }

        XmlCursor p = new XmlCursor(item.getData());
        // Replaces the context's parser, so every parse method below reads from the settings part.
        ctx.setParser(p);

        while (p.findElement("document-settings")) {
            switch (TAGS.indexOf(p.getLocalName())) {
                case 0:
                    parseSettingsRoot(ctx);
                    break;
                default:
                    p.skipElement();
                    break;
            }
        }
    }
}

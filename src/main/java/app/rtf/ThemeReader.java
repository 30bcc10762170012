package app.rtf;

/**
 * Reads the theme part of the package into the document's theme properties. The part itself is
 * kept as the theme's owner, so the writer can store it again as it was read, and every internal
 * part the theme links to is kept under its relationship id. The font scheme's major and minor
 * fonts are read into the two registries the theme font names are looked up in. Nothing happens
 * when the package has no theme relationship.
 */
class ThemeReader {
    private static final String THEME_RELATIONSHIP =
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";

    private ThemeReader() {
    }

    static void read(PackageReader reader) {
        pdf.PackagePart part = reader.findRelatedPart(reader.getMainPart(), THEME_RELATIONSHIP);
        if (part == null) {
            return;
        }
        Document2 document = reader.getDocument();
        FontProperties theme = new FontProperties();
        theme.setOwner(part);
        // The theme's script fonts are chosen by the document's theme font languages.
        theme.setFontSchemes(document.getFillSettings().themeFontLang);
        for (pdf.Relationship r : (Iterable<pdf.Relationship>) part.getRelationships()) {
            if (!r.isExternal()) {
                pdf.PackagePart target = reader.findPart(part.resolveTarget(r));
                if (target != null) {
                    theme.getAttributes().put(r.getId(), target);
                }
            }
        }

        RelationshipReader xml = reader.openRelatedPart(THEME_RELATIONSHIP);
        while (xml.findElement("theme")) {
            if ("themeElements".equals(xml.getLocalName())) {
                readThemeElements(xml, theme);
            } else {
                xml.skipElement();
            }
        }
        reader.popReader();
        document.setCustomProps(theme);
    }

    private static void readThemeElements(RelationshipReader xml, FontProperties theme) {
        while (xml.findElement("themeElements")) {
            if ("fontScheme".equals(xml.getLocalName())) {
                theme.setNameHint(xml.getAttribute("name", null));
                while (xml.findElement("fontScheme")) {
                    String name = xml.getLocalName();
                    if ("majorFont".equals(name)) {
                        theme.setStyleSheet(readFonts(xml, name));
                    } else if ("minorFont".equals(name)) {
                        theme.setDefaultStyles(readFonts(xml, name));
                    } else {
                        xml.skipElement();
                    }
                }
            } else {
                xml.skipElement();
            }
        }
    }

    /**
     * latin, ea and cs give the registry's three presets; every a:font gives the typeface of one
     * script, kept under the script's code.
     */
    private static StyleRegistry readFonts(RelationshipReader xml, String element) {
        StyleRegistry fonts = new StyleRegistry();
        while (xml.findElement(element)) {
            String name = xml.getLocalName();
            String typeface = xml.getAttribute("typeface", "");
            if ("latin".equals(name)) {
                fonts.hiddenStyle = new StyleSettings(typeface);
            } else if ("ea".equals(name)) {
                fonts.boldStyle = new StyleSettings(typeface);
            } else if ("cs".equals(name)) {
                fonts.normalStyle = new StyleSettings(typeface);
            } else if ("font".equals(name)) {
                String script = xml.getAttribute("script", null);
                if (script != null) {
                    fonts.getStyles().put(script, new StringPair(script, typeface));
                }
            } else {
                xml.skipElement();
            }
        }
        return fonts;
    }
}

package app.rtf;

import java.util.IdentityHashMap;

/**
 * Section styles of an OpenDocument text: one style:style of family "section" per section, named
 * Sect1, Sect2, ... in the order the sections are first met. The names are kept per section, so
 * the content pass, which writes text:section elements, finds the names the styles pass gave.
 */
class OdtSectionStyles {
    private final OdtExporter context;
    private final ColumnStyleWriter columns;
    private final IdentityHashMap names = new IdentityHashMap();

    OdtSectionStyles(OdtExporter context) {
        this.context = context;
        this.columns = new ColumnStyleWriter(context);
    }

    /**
     * Writes the section's style: its name and family, then its section properties (columns).
     */
    void writeStyle(SectionNode section) {
        OdfDocumentWriter out = context.getCurrentSection();
        out.startElement("style:style");
        out.addAttribute("style:name", nameOf(section));
        out.addAttribute("style:family", "section");
        columns.writeSection(section);
        out.endElement("style:style");
    }

    /**
     * The style name of the exporter's current section.
     */
    String getStyleName() {
        return nameOf(context.getCurrentRun());
    }

    private String nameOf(SectionNode section) {
        String name = (String) names.get(section);
        if (name == null) {
            name = "Sect" + (names.size() + 1);
            names.put(section, name);
        }
        return name;
    }
}

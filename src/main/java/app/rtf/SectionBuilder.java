/*
 * Prepares the section after a style's section node during import: numbering starts at 0, an empty
 * text story is added, attributes are scanned, and section style attributes are copied and
 * applied.
 */
package app.rtf;

import pdf.XmlCursor;

/**
 * Builds data of section from section properties saved in the context.
 */
class SectionBuilder
{
    /**
     * Attributes that parseStyleName consumes are skipped; any other one named protected with text
     * true turns on change tracking in the context and clears fit-to-page on the settings.
     */
    private static void clearProtectedFlags(ImportContext context, PrintSettings settings)
    {
        XmlCursor stackReader = context.getParser();
        while (stackReader.hasMoreAttributes())
        {
            if (context.parseStyleName(stackReader))
                continue;

            String ss = stackReader.getLocalName();
            if ("protected".equals(ss) && "true".equals(stackReader.getText()))
            {
                context.setTrackChanges(true);
                settings.setFitToPage(false);
            }
        }
    }

    static void buildSection(ImportContext context, StyleInfo styleInfo)
    {
        SectionNode tableRow = styleInfo.getStyle();
        SectionNode section = tableRow.nextSibling();

        PrintSettings prs = section.buildText();
        prs.setStartNumber(0);

        section.appendChild(new TextRunNode(context.getDocumentContext()));

        clearProtectedFlags(context, section.buildText());
        // The section style found with fallback, if it has content, gives its attributes to the
        // section first.
        ContentHolder2 designInfo = (ContentHolder2)context.getListStyles().findWithFallback(context.getStyleNameValue(), "section", context.isInText());
        if (designInfo != null && designInfo.getContent() != null)
            designInfo.getContent().copyAttrsTo((NodeAttributes)section.buildText());

        // Scope all following changes in a new style
        context.getStack().push(section);

        context.setInTable(true);
        StyleResolver2.applyNamedStyle(context, "section", section.getLayout());
        context.setInFrame(true);

        context.getStack().pop();
    }
}

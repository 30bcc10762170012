package pdf;

/**
 * Writes the attributes and link targets of one PageContent element of a fixed document: the
 * page part it refers to (Pages/n.fpage), its size, and a LinkTarget for every named position on
 * the page. flush closes the link target list.
 */
class PageContentWriter
{
    private final ResourceCache resources;
    private final AttributeValueWriter xml;
    private final boolean absolutePaths;
    private boolean targetsOpen;

    /**
     * resources collects the files the pages refer to; with absolutePaths the page source is
     * written from the package root (/Documents/1/Pages/n.fpage).
     */
    PageContentWriter(ResourceCache resources, AttributeValueWriter xml, boolean absolutePaths)
    {
        this.resources = resources;
        this.xml = xml;
        this.absolutePaths = absolutePaths;
    }

    ResourceCache getResources()
    {
        return resources;
    }

    void start(int pageNumber, float width, float height)
    {
        xml.writeAttribute("Source", MessageFormatter.format(absolutePaths ? "/Documents/1/Pages/{0}.fpage"
                : "Pages/{0}.fpage", new Object[] { Integer.valueOf(pageNumber) }));
        xml.setFloatAttribute("Width", width);
        xml.setFloatAttribute("Height", height);
    }

    void writeFont(NamedEntry entry)
    {
        if (!targetsOpen)
        {
            xml.writeName("PageContent.LinkTargets");
            targetsOpen = true;
        }
        xml.writeName("LinkTarget");
        xml.writeAttribute("Name", entry.getName());
        xml.writeEndElement();
    }

    void flush()
    {
        if (targetsOpen)
        {
            xml.writeEndElement();
            targetsOpen = false;
        }
    }
}

package pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Writes visited pages into an XPS package: a FixedPage part per page (paths, forms as canvases,
 * text as glyphs, images as image brushes), the fixed document that lists the pages and their
 * link targets, the document sequence, the fonts and images the pages use, the document
 * properties, and the package's relationships and content types.
 */
public class PackageContentWriter
{
    private static final String DOCUMENT = "/Documents/1/FixedDocument.fdoc";
    private static final String REQUIRED_RESOURCE = "http://schemas.microsoft.com/xps/2005/06/required-resource";

    private final ZipPackage pack;
    private final ArrayList pageNames = new ArrayList();
    private final ArrayList pageSizes = new ArrayList();
    private final ArrayList pageTargets = new ArrayList();
    private final HashMap fontNames = new HashMap();
    private final LinkedHashMap fonts = new LinkedHashMap();
    private DocumentInfo documentInfo;
    private float pageWidth;
    private float pageHeight;
    private Page currentPage;
    private int imageCount;

    public PackageContentWriter(ZipPackage pack)
    {
        this.pack = pack;
    }

    public void setDocumentInfo(DocumentInfo documentInfo)
    {
        this.documentInfo = documentInfo;
    }

    public void setPageSize(float width, float height)
    {
        pageWidth = width;
        pageHeight = height;
    }

    /**
     * Opens the next page at the size set last; pageInfo is the size of its content.
     */
    public void beginPage(Dimension pageInfo)
    {
        String name = MessageFormatter.format("/Documents/1/Pages/{0}.fpage",
                new Object[] { Integer.valueOf(pageNames.size() + 1) });
        PackagePart part = addPart(name, "application/vnd.ms-package.xps-fixedpage+xml");
        ListUtils.append(pageNames, name);
        ListUtils.append(pageSizes, new Dimension(pageWidth, pageHeight));
        ListUtils.append(pageTargets, new ArrayList());
        currentPage = new Page(part, pageWidth, pageHeight, pageInfo);
    }

    public Page getCurrentPage()
    {
        return currentPage;
    }

    /**
     * A named position on the current page, listed as a link target of the page.
     */
    public void addFont(NamedEntry entry)
    {
        ListUtils.append((ArrayList) pageTargets.get(pageTargets.size() - 1), entry.getName());
    }

    public void endPage()
    {
        currentPage.finish();
        currentPage = null;
    }

    private PackagePart addPart(String name, String contentType)
    {
        PackagePart part = new PackagePart(name, contentType);
        pack.getEntryName().add(part);
        return part;
    }

    private static AttributeValueWriter startXml(PackagePart part, String root, String namespace)
    {
        AttributeValueWriter xml = new AttributeValueWriter(part.getStream(), false);
        xml.writeStartDocument();
        xml.writeName(root);
        xml.writeAttribute("xmlns", namespace);
        return xml;
    }

    private static void writeRelationships(PackagePart part, String[] types, String[] targets)
    {
        AttributeValueWriter xml = startXml(part, "Relationships",
                "http://schemas.openxmlformats.org/package/2006/relationships");
        for (int i = 0; i < targets.length; i++)
        {
            xml.writeName("Relationship");
            xml.writeAttribute("Id", "R" + i);
            xml.writeAttribute("Type", types[i]);
            xml.writeAttribute("Target", targets[i]);
            xml.writeEndElement();
        }
        xml.writeEndDocument();
    }

    /**
     * Writes the parts that describe the package once all pages are written: fonts, document,
     * sequence, properties, relationships and content types.
     */
    public void finish() throws IOException
    {
        for (Iterator it = fonts.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            pack.getEntryName().add(FontPartFactory.createPart((GlyphMapper) entry.getValue(), (String) entry.getKey()));
        }

        AttributeValueWriter document = startXml(addPart(DOCUMENT, "application/vnd.ms-package.xps-fixeddocument+xml"),
                "FixedDocument", "http://schemas.microsoft.com/xps/2005/06");
        for (int i = 0; i < pageNames.size(); i++)
        {
            Dimension size = (Dimension) pageSizes.get(i);
            document.writeName("PageContent");
            document.writeAttribute("Source", (String) pageNames.get(i));
            document.setFloatAttribute("Width", size.getWidth());
            document.setFloatAttribute("Height", size.getHeight());
            ArrayList targets = (ArrayList) pageTargets.get(i);
            if (!targets.isEmpty())
            {
                document.writeName("PageContent.LinkTargets");
                for (int t = 0; t < targets.size(); t++)
                {
                    document.writeName("LinkTarget");
                    document.writeAttribute("Name", (String) targets.get(t));
                    document.writeEndElement();
                }
                document.writeEndElement();
            }
            document.writeEndElement();
        }
        document.writeEndDocument();

        AttributeValueWriter sequence = startXml(addPart("/FixedDocumentSequence.fdseq",
                "application/vnd.ms-package.xps-fixeddocumentsequence+xml"), "FixedDocumentSequence",
                "http://schemas.microsoft.com/xps/2005/06");
        sequence.writeName("DocumentReference");
        sequence.writeAttribute("Source", DOCUMENT);
        sequence.writeEndDocument();

        writeProperties(addPart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml"));
        writeRelationships(addPart("/_rels/.rels", "application/vnd.openxmlformats-package.relationships+xml"),
                new String[] { "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation",
                        "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties" },
                new String[] { "/FixedDocumentSequence.fdseq", "/docProps/core.xml" });
        writeContentTypes(addPart("/[Content_Types].xml", ""));
    }

    private void writeProperties(PackagePart part)
    {
        AttributeValueWriter xml = startXml(part, "coreProperties",
                "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        xml.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        if (documentInfo != null)
        {
            writeProperty(xml, "dc:title", documentInfo.getTitle());
            writeProperty(xml, "dc:subject", documentInfo.getSubject());
            writeProperty(xml, "dc:creator", documentInfo.getAuthor());
            writeProperty(xml, "keywords", documentInfo.getKeywords());
        }
        xml.writeEndDocument();
    }

    private static void writeProperty(AttributeValueWriter xml, String name, String value)
    {
        if (StringUtil.hasText(value))
        {
            xml.writeName(name);
            xml.writeText(value);
            xml.writeEndElement();
        }
    }

    private void writeContentTypes(PackagePart part)
    {
        AttributeValueWriter xml = startXml(part, "Types",
                "http://schemas.openxmlformats.org/package/2006/content-types");
        for (Iterator it = pack.getEntryName().iterator(); it.hasNext(); )
        {
            PackagePart entry = (PackagePart) it.next();
            if (StringUtil.hasText(entry.getContentType()))
            {
                xml.writeName("Override");
                xml.writeAttribute("PartName", entry.getPartName());
                xml.writeAttribute("ContentType", entry.getContentType());
                xml.writeEndElement();
            }
        }
        xml.writeEndDocument();
    }

    /**
     * The name of the font's part, made on first use; the name is a GUID, the key that obfuscates
     * the font data.
     */
    private String fontPart(FontInfo font)
    {
        String name = (String) fontNames.get(font);
        if (name == null)
        {
            name = "/Resources/Fonts/" + UUID.nameUUIDFromBytes(Encoding.getUtf8().getBytes(
                    font.getFullName() + "#" + fonts.size())).toString().toUpperCase() + ".odttf";
            fontNames.put(font, name);
            fonts.put(name, new GlyphMapper(font, true));
        }
        return name;
    }

    /**
     * One FixedPage part: its markup is written as the page's content is visited.
     */
    public class Page
    {
        private final PackagePart part;
        private final AttributeValueWriter xml;
        private final ArrayList resources = new ArrayList();

        Page(PackagePart part, float width, float height, Dimension contentSize)
        {
            this.part = part;
            xml = startXml(part, "FixedPage", "http://schemas.microsoft.com/xps/2005/06");
            xml.setFloatAttribute("Width", width);
            xml.setFloatAttribute("Height", height);
            xml.writeAttribute("xml:lang", "und");
            if (contentSize != null && !contentSize.isEmpty())
                xml.setInsetsAttribute("ContentBox", new Rectangle2(0, 0, contentSize.getWidth(), contentSize.getHeight()));
        }

        /**
         * A Path element, left open for endPath; only solid fills and pen colours are written.
         */
        public void beginPath(DrawingElement path)
        {
            PageContentWriter.writePath(xml, path);
        }

        public void endPath()
        {
            xml.writeEndElement();
        }

        /**
         * A Canvas with the form's transform, left open for endForm.
         */
        public void beginForm(ContentNode form)
        {
            xml.writeName("Canvas");
            if (form.getTransform() != null)
                xml.setRectAttribute("RenderTransform", form.getTransform());
        }

        public void endForm()
        {
            xml.writeEndElement();
        }

        /**
         * A Glyphs element at the text's baseline origin, in its font (embedded whole),
         * size and colour.
         */
        public void drawText(TextElement text)
        {
            String font = fontPart(text.getFont().getFont());
            GlyphMapper mapper = (GlyphMapper) fonts.get(font);
            if (!resources.contains(font))
                ListUtils.append(resources, font);
            PageContentWriter.writeGlyphs(xml, text, mapper, font);
        }

        /**
         * A rectangle filled with the image, which becomes a part of its own; data that is no PNG,
         * JPEG or TIFF image is left out.
         */
        public void drawImage(ContentStream image)
        {
            int format = ByteSlicer.detectFormat(image.getData());
            String extension = format == 5 ? "png" : format == 4 ? "jpg" : format == 8 ? "tif" : null;
            if (extension == null)
                return;
            String name = MessageFormatter.format("/Resources/Images/{0}.{1}",
                    new Object[] { Integer.valueOf(++imageCount), extension });
            PackagePart imagePart = addPart(name, format == 5 ? "image/png" : format == 4 ? "image/jpeg" : "image/tiff");
            imagePart.getStream().write(image.getData(), 0, image.getData().length);
            ListUtils.append(resources, name);

            PageContentWriter.writeImage(xml, image, name);
        }

        /**
         * Ends the page's markup and writes its relationships to the fonts and images it uses,
         * when it uses any.
         */
        void finish()
        {
            xml.writeEndDocument();
            if (resources.isEmpty())
                return;
            String name = part.getPartName();
            int slash = name.lastIndexOf('/');
            String[] types = new String[resources.size()];
            Arrays.fill(types, REQUIRED_RESOURCE);
            writeRelationships(addPart(name.substring(0, slash) + "/_rels" + name.substring(slash) + ".rels",
                    "application/vnd.openxmlformats-package.relationships+xml"), types,
                    (String[]) resources.toArray(new String[0]));
        }
    }
}

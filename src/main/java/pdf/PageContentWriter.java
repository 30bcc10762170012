package pdf;

import java.util.ArrayList;

/**
 * Writes one PageContent element of a XAML fixed document with its page inline: a FixedPage of the
 * page's size holding paths, canvases for forms, glyphs for text and image brushes, then a
 * LinkTarget for every named position on the page. Fonts and images go to the resource cache and
 * are referred to by the cache's folder name and their file name. flush closes the page and writes
 * the link targets.
 */
class PageContentWriter
{
    private static final String[] SIMULATIONS = { "BoldSimulation", "ItalicSimulation", "BoldItalicSimulation" };
    private final ResourceCache resources;
    private final AttributeValueWriter xml;
    private final boolean absolutePaths;
    private final ArrayList targets = new ArrayList();
    private boolean pageOpen;

    /**
     * resources collects the files the page refers to; its media type is the name of the folder
     * they are written to, beside the document. With absolutePaths the references start with "/".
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

    /**
     * Opens the page: the FixedPage element of the given size inside the open PageContent.
     */
    void start(int pageNumber, float width, float height)
    {
        xml.writeName("FixedPage");
        xml.setFloatAttribute("Width", width);
        xml.setFloatAttribute("Height", height);
        xml.writeAttribute("xml:lang", "und");
        pageOpen = true;
    }

    /**
     * A named position on the page, written as a link target when the page is flushed.
     */
    void writeFont(NamedEntry entry)
    {
        ListUtils.append(targets, entry.getName());
    }

    private String resourceUri(String fileName)
    {
        String folder = resources.getMediaType();
        String uri = StringUtil.hasText(folder) ? folder + "/" + fileName : fileName;
        return absolutePaths ? "/" + uri : uri;
    }

    static String pathData(DrawingElement path)
    {
        StringBuilder data = new StringBuilder();
        if (path.getFillMode() == 1)
            data.append("F1 ");
        for (int f = 0; f < path.getFigureCount(); f++)
        {
            Clip figure = path.getChild(f);
            boolean started = false;
            for (int s = 0; s < figure.getSegmentCount(); s++)
            {
                Node2 segment = figure.getSegment(s);
                if (segment instanceof PointList)
                {
                    ArrayList points = ((PointList) segment).getPoints();
                    for (int p = 0; p < points.size(); p++)
                    {
                        data.append(started ? " L " : "M ");
                        appendPoint(data, (FloatPoint) points.get(p));
                        started = true;
                    }
                }
                else if (segment instanceof QuadShape)
                {
                    BezierCurve curve = ((QuadShape) segment).getPath();
                    if (!started)
                    {
                        data.append("M ");
                        appendPoint(data, curve.getStart());
                        started = true;
                    }
                    data.append(" C ");
                    appendPoint(data, curve.getControl1());
                    data.append(' ');
                    appendPoint(data, curve.getControl2());
                    data.append(' ');
                    appendPoint(data, curve.getEnd());
                }
            }
            if (started && figure.isClosed())
                data.append(" Z");
            data.append(' ');
        }
        return data.toString().trim();
    }

    private static void appendPoint(StringBuilder data, FloatPoint point)
    {
        data.append(ValueFormats.formatFloatCompact(point.getX())).append(',')
                .append(ValueFormats.formatFloatCompact(point.getY()));
    }

    /**
     * A Path element, left open for endPath; only solid fills and pen colours are written.
     */
    void beginPath(DrawingElement path)
    {
        writePath(xml, path);
    }

    static void writePath(AttributeValueWriter xml, DrawingElement path)
    {
        xml.writeName("Path");
        String data = pathData(path);
        xml.writeAttribute("Data", data.length() == 0 ? "M 0,0" : data);
        if (path.getFill() instanceof ColorAttribute)
            xml.setColorAttribute("Fill", ((ColorAttribute) path.getFill()).getColor());
        DashedPen pen = path.getStroke();
        if (pen != null && pen.getBrush() instanceof ColorAttribute)
        {
            xml.setColorAttribute("Stroke", ((ColorAttribute) pen.getBrush()).getColor());
            xml.setFloatAttribute("StrokeThickness", pen.getOpacity());
        }
        if (path.getTransform() != null)
            xml.setRectAttribute("RenderTransform", path.getTransform());
    }

    void endPath()
    {
        xml.writeEndElement();
    }

    /**
     * A Canvas with the form's transform, left open for endForm.
     */
    void beginForm(ContentNode form)
    {
        xml.writeName("Canvas");
        if (form.getTransform() != null)
            xml.setRectAttribute("RenderTransform", form.getTransform());
    }

    void endForm()
    {
        xml.writeEndElement();
    }

    /**
     * A Glyphs element at the text's baseline origin, in its font (written whole to the folder
     * the first time it is used), size and colour.
     */
    void drawText(TextElement text)
    {
        FontInfo font = text.getFont().getFont();
        String fileName = fontFileName(font);
        GlyphMapper mapper = (GlyphMapper) resources.getStreams().get(fileName);
        if (mapper == null)
        {
            mapper = new GlyphMapper(font, true);
            resources.addFont(fileName, mapper);
        }
        writeGlyphs(xml, text, mapper, resourceUri(fileName));
    }

    /**
     * The Glyphs element itself: the text's glyph indices in the mapper's font at fontUri.
     */
    static void writeGlyphs(AttributeValueWriter xml, TextElement text, GlyphMapper mapper, String fontUri)
    {
        StringBuilder indices = new StringBuilder();
        String value = text.getText();
        for (int i = 0; i < value.length(); i++)
        {
            if (i > 0)
                indices.append(';');
            indices.append(mapper.getGlyphId(value.charAt(i)));
        }
        xml.writeName("Glyphs");
        xml.writeAttribute("FontUri", fontUri);
        xml.setFloatAttribute("FontRenderingEmSize", text.getFont().getSize());
        xml.setFloatAttribute("OriginX", text.getOrigin().getX());
        xml.setFloatAttribute("OriginY", text.getOrigin().getY());
        xml.setColorAttribute("Fill", text.getColor());
        // Bold and italic that the face itself lacks are simulated, as the PDF writer's BaseFont does.
        int simulated = text.getFont().getFlags() & ~text.getFont().getFont().getGlyphCount() & 3;
        if (simulated != 0)
            xml.writeAttribute("StyleSimulations", SIMULATIONS[simulated - 1]);
        // A leading "{" would start markup escapes, so "{}" goes first.
        xml.writeAttribute("UnicodeString", value.startsWith("{") ? "{}" + value : value);
        xml.writeAttribute("Indices", indices.toString());
        if (text.getPosition() != null)
            xml.setRectAttribute("RenderTransform", text.getPosition());
        xml.writeEndElement();
    }

    /**
     * One file name a font: its full name with the characters a file name cannot hold replaced.
     */
    private static String fontFileName(FontInfo font)
    {
        StringBuilder name = new StringBuilder();
        String fullName = font.getFullName();
        for (int i = 0; i < fullName.length(); i++)
        {
            char c = fullName.charAt(i);
            name.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
        }
        return name.append(".ttf").toString();
    }

    /**
     * A rectangle filled with the image, whose bytes become a file of the folder; data that is
     * no PNG, JPEG or TIFF image is left out.
     */
    void drawImage(ContentStream image)
    {
        int format = ByteSlicer.detectFormat(image.getData());
        String extension = format == 5 ? "png" : format == 4 ? "jpg" : format == 8 ? "tif" : null;
        if (extension == null)
            return;
        String fileName = MessageFormatter.format("image{0}.{1}",
                new Object[] { Integer.valueOf(resources.getFiles().size() + 1), extension });
        resources.addFile(new CachedFile(fileName, image.getData()));

        writeImage(xml, image, resourceUri(fileName));
    }

    /**
     * A rectangle path at the image's box, filled with an image brush of the image at uri.
     */
    static void writeImage(AttributeValueWriter xml, ContentStream image, String uri)
    {
        ImageInfo info = ByteSlicer.detectInfo(image.getData());
        Rectangle2 box = new Rectangle2(image.getColorType(), image.getDepth());
        xml.writeName("Path");
        xml.writeAttribute("Data", MessageFormatter.format("M {0},{1} L {2},{1} L {2},{3} L {0},{3} Z",
                new Object[] { ValueFormats.formatFloatCompact(box.getLeft()), ValueFormats.formatFloatCompact(box.getTop()),
                        ValueFormats.formatFloatCompact(box.getRight()), ValueFormats.formatFloatCompact(box.getBottom()) }));
        xml.writeName("Path.Fill");
        xml.writeName("ImageBrush");
        xml.writeAttribute("ImageSource", uri);
        xml.setInsetsAttribute("Viewbox", new Rectangle2(0, 0, info.getWidth(), info.getHeight()));
        xml.writeAttribute("ViewboxUnits", "Absolute");
        xml.setInsetsAttribute("Viewport", box);
        xml.writeAttribute("ViewportUnits", "Absolute");
        xml.writeEndElement();
        xml.writeEndElement();
        xml.writeEndElement();
    }

    /**
     * Closes the page and writes the link targets collected on it.
     */
    void flush()
    {
        if (pageOpen)
        {
            xml.writeEndElement();
            pageOpen = false;
        }
        if (!targets.isEmpty())
        {
            xml.writeName("PageContent.LinkTargets");
            for (int i = 0; i < targets.size(); i++)
            {
                xml.writeName("LinkTarget");
                xml.writeAttribute("Name", (String) targets.get(i));
                xml.writeEndElement();
            }
            xml.writeEndElement();
            targets.clear();
        }
    }
}

/*
 * Turns a DOM graphic frame into a processed content node plus its bounds. parse writes the
 * document to a byte buffer, rewinds it and keeps an XmlCursor over it in the reader field.
 * findGraphicData and parseGraphicData walk that cursor, so they rely on parse having set it
 * first. The element they find is processed with the navigator and resource loader, measured by
 * BoundsCollector and returned as a PathPair.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;

public class GraphicFrameParser {

    private static final StringIndexMap GRAPHIC_DATA_ATTRS = new StringIndexMap("graphicData", "uri", "lockedCanvas",
            "pic", "chart", "relIds");

    private ResourceLoader relationships;

    private SpTreeParser chartParser;

    private PictureElementParser pictureParser;

    private XmlCursor reader;

    private Navigator context;

    public GraphicFrameParser(Navigator context, ResourceLoader relationships) {
        setContext(context);
        setRelationships(relationships);
    }

    private Rectangle2 unmarshal(ContentNode navNode) throws IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return BoundsCollector.fromNode((Node2) navNode);
    }

    private ElementNode findGraphicData() {
        while (reader.findElement("graphic")) {
            int index = GRAPHIC_DATA_ATTRS.indexOf(reader.getLocalName());
            // Index 0 is the first name in GRAPHIC_DATA_ATTRS, so only a graphicData child is
            // parsed and other children of graphic are skipped.
            if (index == 0) {
                return parseGraphicData();
            }
            reader.skipElement();
        }
        return null;
    }

    private ElementNode parseGraphicData() {
        while (reader.hasMoreAttributes()) {
            GRAPHIC_DATA_ATTRS.indexOf(reader.getLocalName());
        }

        while (reader.findElement("graphicData")) {
            int index = GRAPHIC_DATA_ATTRS.indexOf(reader.getLocalName());

            // A lockedCanvas child goes to the chart parser and a pic child to the picture parser;
            // any other child, chart included, is skipped, and if none match the result is null.
            if (index == 2) {
                return getChartParser().parseLockedCanvas(reader);
            } else if (index == 3) {
                return getPictureParser().resolve(reader);
            }
            reader.skipElement();
        }
        return null;
    }

    public ResourceLoader getRelationships() {
        return relationships;
    }

    public PathPair parse(Document document) {
        try {
            ByteBuffer2 buffer = new ByteBuffer2();

            try {
                DomUtils.writeDocument(document, buffer);
                // Rewinds to the start so the cursor reads the document that was just written.
                buffer.seek(0L, 0);

                reader = new XmlCursor(buffer);
                ElementNode root = findGraphicData();
                // A graphic with no graphicData holding a lockedCanvas or pic child gives null
                // rather than an exception.
                if (root == null) return null;
                ContentNode navNode = (ContentNode) root.process(new Context2(getContext(), getRelationships()));
                Rectangle2 rectangle = unmarshal(navNode);
                return new PathPair(navNode, rectangle);
            } finally {
                buffer.close();
            }
        } catch (Exception exception) {
            // Any failure, whether I/O or reflection, is rethrown unchecked with the original
            // exception as its cause.
            throw new RuntimeException(exception);
        }
    }

    public void setContext(Navigator context) {
        this.context = context;
    }

    public void setRelationships(ResourceLoader relationships) {
        this.relationships = relationships;
    }

    public Navigator getContext() {
        return context;
    }

    /**
     * Created on first use and then reused for every later frame this instance parses.
     */
    SpTreeParser getChartParser() {
        if (chartParser == null) chartParser = new SpTreeParser();
        return chartParser;
    }

    PictureElementParser getPictureParser() {
        if (pictureParser == null) pictureParser = new PictureElementParser();
        return pictureParser;
    }
}

package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A page of the PDF output: its size, its content stream and the form fields placed on it. The
 * page enters the page tree when it is made. The drawing calls write the page's content in the
 * order of the drawing model, whose origin is the top left corner with y growing downwards.
 */
class PdfWriter extends PdfObject
{
    private final float pageWidth;
    private final float pageHeight;
    private final PdfStream contents;
    private final ArrayList annotations = new ArrayList();
    private final StrokeStateWriter strokes;
    private final TextObjectWriter text;
    private boolean figureStarted;

    PdfWriter(DocumentContext document, float pageWidth, float pageHeight)
    {
        super(document);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.contents = new PdfStream(document);
        this.strokes = new StrokeStateWriter(document, document.getLayout(), contents);
        this.text = new TextObjectWriter(document, contents);
        document.getFlags().addKid(getReference());
        // The drawing model's y axis points down: the page starts flipped so that its content
        // keeps its coordinates.
        document.getHelper().initState();
        document.getHelper().concatMatrix(new AffineMatrix(1, 0, 0, -1, 0, pageHeight), contents);
    }

    private FloatPoint toPage(FloatPoint point)
    {
        return new FloatPoint(point.getX(), pageHeight - point.getY());
    }

    private void moveOrLine(FloatPoint point)
    {
        contents.writePoint(point);
        contents.writeName(" ");
        contents.writeOperator(figureStarted ? "l" : "m");
        figureStarted = true;
    }

    /**
     * Starts a path: its transform applies until endPath. Its fill colour and pen are set here,
     * before the path is built, as a path may hold nothing but geometry.
     */
    void beginPath(DrawingElement path) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        document.getHelper().saveState(contents);
        if (path.getTransform() != null)
            document.getHelper().concatMatrix(path.getTransform(), contents);
        if (path.getFill() != null)
            strokes.writeColor(path.getFill(), false);
        if (path.getStroke() != null)
            strokes.writeStroke(path.getStroke());
    }

    void beginLine(Clip line)
    {
        figureStarted = false;
    }

    void addClose(PointList points)
    {
        for (int i = 0; i < points.getPoints().size(); i++)
            moveOrLine((FloatPoint) points.getPoints().get(i));
    }

    void addSegment(QuadShape segment)
    {
        BezierCurve curve = segment.getPath();
        if (!figureStarted)
            moveOrLine(curve.getStart());
        contents.writePoint(curve.getControl1());
        contents.writeName(" ");
        contents.writePoint(curve.getControl2());
        contents.writeName(" ");
        contents.writePoint(curve.getEnd());
        contents.writeName(" ");
        contents.writeOperator("c");
    }

    void endLine(Clip line)
    {
        if (figureStarted && line.isClosed())
            contents.writeOperator("h");
    }

    /**
     * Paints the path with its fill and its pen (f, S or B; the starred forms for the even-odd
     * rule), or just ends it when it has neither.
     */
    void endPath(DrawingElement path)
    {
        BrushSpec fill = path.getFill();
        DashedPen pen = path.getStroke();
        String evenOdd = path.getFillMode() == 0 ? "*" : "";
        contents.writeOperator(fill != null && pen != null ? "B" + evenOdd : fill != null ? "f" + evenOdd
                : pen != null ? "S" : "n");
        document.getHelper().restoreState(contents);
    }

    /**
     * Starts a group: its transform and clip apply until endForm.
     */
    void beginForm(ContentNode form)
    {
        document.getHelper().saveState(contents);
        if (form.getTransform() != null)
            document.getHelper().concatMatrix(form.getTransform(), contents);
        DrawingElement clip = form.getClipPath();
        if (clip != null && clip.getFigureCount() > 0)
        {
            for (int f = 0; f < clip.getFigureCount(); f++)
            {
                Clip figure = clip.getChild(f);
                beginLine(figure);
                for (int s = 0; s < figure.getSegmentCount(); s++)
                {
                    Node2 segment = figure.getSegment(s);
                    if (segment instanceof PointList)
                        addClose((PointList) segment);
                    else if (segment instanceof QuadShape)
                        addSegment((QuadShape) segment);
                }
                if (figureStarted)
                    contents.writeOperator("h");
            }
            contents.writeOperator("W");
            contents.writeOperator("n");
        }
    }

    void endForm(ContentNode form)
    {
        document.getHelper().restoreState(contents);
    }

    /**
     * A linked text also gets a link annotation over its link box, mapped to the page through the
     * current transform; it is written with the document's links, after every page has given its
     * named destinations.
     */
    void drawText(TextElement element)
    {
        text.showText(element);
        text.endText();
        FontSpec link = element.getLink();
        if (link != null)
        {
            LinkAnnotation annotation = new LinkAnnotation(document, document.getHelper().transformRect(link.getBounds()),
                    link.getName(), link.isVertical());
            document.getDictionaries().addListener(annotation);
            ListUtils.append(annotations, annotation.getReference());
        }
    }

    /**
     * The image fills its box; its data becomes an image resource of the document.
     */
    void drawImage(ContentStream image)
    {
        strokes.writeImage(image.getData(), image.getFilter(), image.getInfo(), image.getCompression(), true);
    }

    /**
     * A named destination at the entry's position on this page, mapped through the current
     * transform.
     */
    void setFont(NamedEntry entry)
    {
        document.getDictionaries().setProperty(entry.getName(), new XyzDestination(getReference(),
                document.getHelper().transformPoint(entry.getPosition())));
    }

    /**
     * An outline entry that goes to the item's position on this page.
     */
    void addMarker(ImageItem item)
    {
        document.getBuffers().add(item.getName(), new XyzDestination(getReference(), toPage(item.getPosition())));
    }

    float getPageWidth()
    {
        return pageWidth;
    }

    float getPageHeight()
    {
        return pageHeight;
    }

    PdfStream getContents()
    {
        return contents;
    }

    /**
     * The field's widget becomes one of the page's annotations.
     */
    void addField(FormField field)
    {
        ListUtils.append(annotations, field.getReference());
    }

    @Override
    public void write(PdfXrefTable output)
        throws IOException, ClassNotFoundException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException
    {
        output.beginObject(this);
        output.beginDict();
        output.writeKeyValue("/Type", "/Page");
        output.writeKeyValue("/Parent", document.getFlags().getReference());
        output.writeNamedFloatArray("/MediaBox", new float[] { 0, 0, pageWidth, pageHeight });
        if (document.getSettings().getRotation() != 0)
        {
            output.writeNamedInt("/Rotate", document.getSettings().getRotation());
        }
        output.writeKeyValue("/Contents", contents.getReference());
        if (!annotations.isEmpty())
        {
            output.writeRaw("/Annots [");
            for (int i = 0; i < annotations.size(); i++)
            {
                output.writeToken((String) annotations.get(i));
            }
            output.writeRaw("]");
        }
        output.endDict();
        output.endObject();
        // The content stream is its own object, written after the page that refers to it.
        contents.write(output);
    }
}

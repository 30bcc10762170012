package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A page of the PDF output: its size, its content stream and the form fields placed on it. The
 * page enters the page tree when it is made.
 */
class PdfWriter extends PdfObject
{
    private final float pageWidth;
    private final float pageHeight;
    private final ContentStream2 contents;
    private final ArrayList annotations = new ArrayList();

    PdfWriter(DocumentContext document, float pageWidth, float pageHeight)
    {
        super(document);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.contents = new ContentStream2(document);
        document.getFlags().addKid(getReference());
    }

    float getPageWidth()
    {
        return pageWidth;
    }

    float getPageHeight()
    {
        return pageHeight;
    }

    ContentStream2 getContents()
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

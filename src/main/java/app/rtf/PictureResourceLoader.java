package app.rtf;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import pdf.ByteStream;
import pdf.PackagePart;
import pdf.ResourceLoader;
import pdf.StringUtil;

/**
 * Loads what the markup of a drawing refers to by relationship id: the references that the
 * DrawingReader collected for it (getRelations), searched through nested parts as well. An opened
 * part gives its bytes, a resolved target its text, and a nested part (a chart) its markup.
 */
class PictureResourceLoader implements ResourceLoader
{
    private PictureDrawing drawing;

    PictureResourceLoader(PictureDrawing drawing)
    {
        this.drawing = drawing;
    }

    /** The value stored for the id, searching nested parts depth first; null when none has it. */
    private static Object find(ElementList3 refs, String id)
    {
        if (refs == null || id == null)
        {
            return null;
        }
        for (int i = 0; i < refs.size(); i++)
        {
            AttrEntry entry = (AttrEntry)refs.get(i);
            if (id.equals(entry.attr.getValue()))
            {
                return entry.value;
            }
        }
        for (int i = 0; i < refs.size(); i++)
        {
            Object nested = find(((AttrEntry)refs.get(i)).owner, id);
            if (nested != null)
            {
                return nested;
            }
        }
        return null;
    }

    private static String serialize(Document document)
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        }
        catch (TransformerException e)
        {
            throw new IllegalStateException("Cannot write the markup of a drawing part.", e);
        }
    }

    public String loadText(String path)
    {
        Object value = find(drawing.getRelations(), path);
        if (value == null)
        {
            return null;
        }
        if (value instanceof String)
        {
            return (String)value;
        }
        if (value instanceof Document)
        {
            return serialize((Document)value);
        }
        byte[] bytes = tryLoadBytes(path);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public byte[] loadBytes(String path) throws IOException
    {
        byte[] bytes = tryLoadBytes(path);
        if (bytes == null)
        {
            throw new IOException("The drawing has no part for the id " + path + ".");
        }
        return bytes;
    }

    public byte[] tryLoadBytes(String path)
    {
        Object value = find(drawing.getRelations(), path);
        if (value instanceof byte[])
        {
            return (byte[])value;
        }
        if (value instanceof PackagePart)
        {
            value = ((PackagePart)value).getStream();
        }
        if (value instanceof ByteStream)
        {
            ByteStream stream = (ByteStream)value;
            // Rewinds first, since the stream may have been read before.
            stream.seek(0L);
            return StringUtil.readAll(stream);
        }
        if (value instanceof Document)
        {
            return serialize((Document)value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        return null;
    }
}

package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * The root of the document outline and its top-level entries, each a title that goes to a
 * destination on a page.
 */
class Outlines extends PdfObject
{
    private final ArrayList entries = new ArrayList();

    Outlines(DocumentContext document)
    {
        super(document);
    }

    boolean isEmpty()
    {
        return entries.isEmpty();
    }

    void add(String title, XyzDestination destination)
    {
        ListUtils.append(entries, new Entry(document, title, destination));
    }

    /**
     * The root, then its entries as objects of their own, linked as siblings in order.
     */
    @Override
    public void write(PdfXrefTable writer)
        throws IOException, ClassNotFoundException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException
    {
        writer.beginObject(this);
        writer.beginDict();
        writer.writeKeyValue("/Type", "/Outlines");
        if (!entries.isEmpty())
        {
            writer.writeKeyValue("/First", ((Entry) entries.get(0)).getReference());
            writer.writeKeyValue("/Last", ((Entry) entries.get(entries.size() - 1)).getReference());
        }
        writer.writeNamedInt("/Count", entries.size());
        writer.endDict();
        writer.endObject();
        for (int i = 0; i < entries.size(); i++)
        {
            Entry previous = i > 0 ? (Entry) entries.get(i - 1) : null;
            Entry next = i + 1 < entries.size() ? (Entry) entries.get(i + 1) : null;
            ((Entry) entries.get(i)).write(writer, previous, next);
        }
    }

    private final class Entry extends PdfObject
    {
        private final String title;
        private final XyzDestination destination;

        Entry(DocumentContext document, String title, XyzDestination destination)
        {
            super(document);
            this.title = title;
            this.destination = destination;
        }

        @Override
        public void write(PdfXrefTable writer)
        {
            write(writer, null, null);
        }

        void write(PdfXrefTable writer, Entry previous, Entry next)
        {
            writer.setEncryptor(getEncryptor());
            writer.beginObject(this);
            writer.beginDict();
            writer.writeNamedText("/Title", title);
            writer.writeKeyValue("/Parent", Outlines.this.getReference());
            if (previous != null)
                writer.writeKeyValue("/Prev", previous.getReference());
            if (next != null)
                writer.writeKeyValue("/Next", next.getReference());
            writer.writeRaw("/Dest");
            destination.write(writer);
            writer.endDict();
            writer.endObject();
        }
    }
}

package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PagesNode extends PdfObject
{
    private PdfArray kids = new PdfArray();
    private ResourceDictionary resources;

    PagesNode(DocumentContext document)
    {
        super(document);
        resources = new ResourceDictionary(document);
    }

    @Override
    public void write(PdfXrefTable output)
        throws IOException, ClassNotFoundException, IllegalAccessException,
               NoSuchMethodException, InvocationTargetException
    {
        output.beginObject(this);

        output.beginDictionary();
            output.writeNameEntry("/Type", "/Pages");
            // /Count is the number of kids at write time.
            output.writeIntEntry("/Count", kids.size());

            output.writeKey("/Kids");
                kids.writeTo(output);
            // Resource entries are written inline here. The endDictionary below closes only this
            // nested dictionary.
            output.writeKey("/Resources");
                output.beginDictionary();
                    resources.writeAll(output);
        output.endDictionary();

        output.endDictionary();

        output.endObject();

        // Resource objects are written after the pages object is closed, not inside it.
        resources.writeAllResources(output);
    }

    void addKid(String kidRef)
    {
        ListUtils.append(kids, kidRef);
    }

    int getKidCount()
    {
        return kids.size();
    }

    public ResourceDictionary getResources()
    {
        return resources;
    }
}

/*
 * Writes the page tree root: a /Pages dictionary whose /Kids array holds the references added
 * through addKid. Its /Count is the number of those references, and its /Resources dictionary is
 * written inline. Objects owned by the resource dictionary are written after this object closes.
 */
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

        output.beginDict();
            output.writeKeyValue("/Type", "/Pages");
            output.writeNamedInt("/Count", kids.size());

            output.writeToken("/Kids");
                kids.writeTo(output);
            // Resource entries are written inline here. The endDict below closes only this
            // nested dictionary.
            output.writeToken("/Resources");
                output.beginDict();
                    resources.writeAll(output);
        output.endDict();

        output.endDict();

        output.endObject();

        // Placed after endObject so that resource objects are emitted as separate top-level
        // objects, not nested inside this one.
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

package pdf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipPackageTest {

    private static void add(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void partsGetTheirContentTypesAndRelationshipsResolve() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        add(zip, "[Content_Types].xml", "<?xml version='1.0'?><Types xmlns='urn:ct'>"
                + "<Default Extension='xml' ContentType='application/xml'/>"
                + "<Default Extension='rels' ContentType='application/rels'/>"
                + "<Override PartName='/word/document.xml' ContentType='application/main'/></Types>");
        add(zip, "_rels/.rels", "<Relationships xmlns='urn:r'><Relationship Id='rId1' Type='urn:doc' "
                + "Target='word/document.xml'/></Relationships>");
        add(zip, "word/document.xml", "<doc/>");
        add(zip, "word/styles.xml", "<styles/>");
        zip.close();

        ZipPackage pack = new ZipPackage(new ByteBuffer2(bytes.toByteArray()));
        // An Override wins over the Default of the part's extension.
        assertEquals("application/main", pack.getRequiredPart("/word/document.xml").getContentType());
        assertEquals("application/xml", pack.getRequiredPart("/word/styles.xml").getContentType());
        assertEquals("/word/document.xml", pack.getRequiredRelatedPart(null, "urn:doc").getPartName());
    }
}

package pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OpcPackageTest {

    @Test
    public void relativeUrisClimbFromTheSourceDirectory() {
        assertEquals("styles.xml", OpcPackage.makeRelativeUri("/word/document.xml", "/word/styles.xml"));
        assertEquals("../styles.xml", OpcPackage.makeRelativeUri("/word/parts/newPart.xml", "/word/styles.xml"));
        assertEquals("media/a.png", OpcPackage.makeRelativeUri("/word/document.xml", "media/a.png"));
    }

    @Test
    public void relativeUrisResolveAgainstTheSourceDirectory() {
        assertEquals("/word/styles.xml", OpcPackage.resolveUri("/word/document.xml", "styles.xml"));
        assertEquals("/media/a.png", OpcPackage.resolveUri("/word/document.xml", "../media/a.png"));
        assertEquals("/docProps/app.xml", OpcPackage.resolveUri("/word/document.xml", "/docProps/app.xml"));
        assertEquals("", OpcPackage.resolveUri("/word/document.xml", "NULL"));
    }
}

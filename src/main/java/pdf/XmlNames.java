/*
 * Holds one shared name table preloaded with common XML names and hands out copies of it.
 */
package pdf;

public final class XmlNames
{
      
    public static NameTable getTable()
    {
        return table.copy();
    }

    public static String getXmlName()
    {
        return XmlNames.xmlName;
    }

    public static String getXmlnsName()
    {
        return XmlNames.xmlnsName;
    }

    /**
     * Declared before xmlName and xmlnsName because static fields initialize in text order, and
     * both of those add to this table.
     */
    static final NameTable table = new NameTable(true, 128);
    static final String xmlName = table.add("xml");
    static final String xmlnsName = table.add("xmlns");

    static
    {
        table.add("id");
        table.add("name");
        table.add("xsd");
        table.add("xsi");
        table.add("type");
        table.add("soap");
        table.add("SOAP-ENC");
        table.add("SOAP-ENV");
        table.add("Body");
        table.add("Envelope");
    }
}

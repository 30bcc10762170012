/*
 * Produces the meta.xml part in OpenDocument form. The constructor opens that section through the
 * exporter, and writeAll wraps all output in office:meta: first the built-in summary properties,
 * each mapped to a fixed element in a set order, then each custom property of a supported type as
 * meta:user-defined. Dates and durations become ISO-style text, and most empty or zero values
 * write no element.
 */
package app.rtf;

import pdf.DateTime;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlElementWriter;

/**
 * Writes the document properties to the meta.xml part.
 */
class DocumentPropertiesWriter
{
    private OdfDocumentWriter writer;
	private OdtExporter document;

    /**
     * The exporter is kept for its document and settings, while the writer for /meta.xml is
     * created here, so every later write lands in that part.
     */
    DocumentPropertiesWriter(OdtExporter exporter)
    {
        document = exporter;
        this.writer = exporter.createSection("/meta.xml");
    }

    /**
     * Turns whole minutes into an ISO 8601 duration, or null for zero or negative input so no
     * element is written. Example: 125 splits into 2 hours and 5 minutes, giving PT2H5M; 60 gives
     * PT1H, since a zero part is left out.
     */
    private static String formatDuration(int minutes)
    {
        if (minutes <= 0)
            return null;

        long hours = minutes / 60;
        long minutesLeft = minutes % 60;

        String hoursSection =  hours == 0 ? "" 
                : MessageFormatter.format("{0}H", new Object[] {hours});
        String minutesSection = minutesLeft == 0 ? "" 
                : MessageFormatter.format("{0}M", new Object[] {minutesLeft});
       
	   return MessageFormatter.format("PT{0}{1}{2}", hoursSection, minutesSection, "");
    }
    
    /**
     * Reads a built-in property by the given name and writes it under the given element; a value
     * that is not a DateTime writes nothing.
     */
    private void writeDateProperty(String propertyName, String odfName)
    {
        PropertyItem property = document.getDocument().getBuiltInProperties().getAttribute(propertyName);
        
		// Writes only a date value that differs from DateTime.EMPTY.
		if (!(property.getValue() instanceof DateTime)) return;
		
		DateTime date = property.getDateValue();
        if (!DateTime.areEqual(date, DateTime.EMPTY))
            writer.writeElement(odfName, ValueFormats.formatIsoDateTimeNoZone(date));
    }

    ///<summary>
    /// Writes properties, that are mapped to fixed open document elements
    ///</summary>
    private void writeStandardProperties()
    {
        DocumentSummaryProperties propertyDict = document.getDocument().getBuiltInProperties();
        OdfDocumentWriter generatorWriter;
		// The settings decide between the longer generator string, which carries a version number,
		// and the short name; both go to the same writer.
		String productNameAndVersion;          
        if (document.getSettings().useFullGeneratorName())
		{
			generatorWriter = this.writer;
			productNameAndVersion = "Aspose.Words for Java 10.4.0.0";
		}
        else {
			generatorWriter = this.writer;
			productNameAndVersion = "Aspose.Words";
		}
		
        generatorWriter.writeElement("meta:generator", productNameAndVersion);        
		

        this.writer.writeElement("dc:title", propertyDict.getTitle());

        if (StringUtil.hasText(propertyDict.getComments()))
            this.writer.writeElement("dc:description", propertyDict.getComments());

        if (StringUtil.hasText(propertyDict.getSubject()))
            this.writer.writeElement("dc:subject", propertyDict.getSubject());        

		if (StringUtil.hasText(propertyDict.getKeywords2()))
		{
		
		   // Keywords are held as one comma-separated string; each piece becomes its own
		   // meta:keyword element, so "a,b" gives two.
		   String[] keywords = MessageFormatter.split(propertyDict.getKeywords2(), ',');
		  
		   for (int i = 0; i < keywords.length; i++)
		   {
			   this.writer.writeElement("meta:keyword", keywords[i]);
		   }
		}        
        this.writer.writeElement("meta:initial-creator", propertyDict.getAuthor());
        writeDateProperty("CreateTime", "meta:creation-date");
        this.writer.writeElement("dc:creator", propertyDict.getLastSavedBy2());
        writeDateProperty("LastSavedTime", "dc:date");
        writeDateProperty("LastPrinted", "meta:print-date");

        // A template whose lowercased base name is normal is not written, so Normal and NORMAL are
        // both skipped; any other becomes a simple xlink reference.
        if (StringUtil.hasText(propertyDict.getTemplate())
            && !"normal".equals(PathUtil.getBaseName(propertyDict.getTemplate()).toLowerCase()))
        {
            this.writer.writeElementIfNotEmpty("meta:template", new Object[] {
                          "xlink:href", propertyDict.getTemplate(),
                          "xlink:type", "simple"});
        }

        this.writer.writeElement("meta:editing-cycles", String.valueOf(propertyDict.getRevisionNumber()));

        // A total editing time of zero or less gives null here, and the duration element is then
        // skipped.
        String duration = formatDuration(propertyDict.getTotalEditingTime());

        if (StringUtil.hasText(duration))
            this.writer.writeElement("meta:editing-duration", duration);
        
        // Statistics go as attribute name and value pairs on one element; the row count takes the
        // line count, and the two character counts map with and without spaces.
        this.writer.writeElementIfNotEmpty("meta:document-statistic", 
            "meta:page-count", propertyDict.getPages(),
            "meta:paragraph-count",propertyDict.getParagraphs(),
            "meta:row-count",  propertyDict.getLines(),
            "meta:word-count", propertyDict.getWords(),
            "meta:character-count", propertyDict.getCharactersWithSpaces(),
            "meta:non-whitespace-character-count", propertyDict.getCharacters());
    }

    private void writeCustomProperties()
    {
        String propertyValue, dataType;
	
        for(PropertyItem prop : document.getDocument().getDocumentSettings()) 
	    {
            // The casts show the value kind of each code: 4 string, 0 boolean, 3 integer, 1
            // date-time, 2 double; any other code skips the property through continue.
            switch(prop.getType())
            {
                case 4:
                    propertyValue = (String)prop.getValue();
                    break;
                case 0:
                    propertyValue = ValueFormats.formatBoolean(((Boolean)prop.getValue()).booleanValue());
                    break;
                case 3:
                    propertyValue = ValueFormats.formatIntCompact(((Integer)prop.getValue()).intValue());
                    break;
                case 1:
                    propertyValue = ValueFormats.formatIsoDateTimeNoZone((DateTime)prop.getValue());                    
                    break;
                case 2:
                    propertyValue =  ValueFormats.formatDouble(((Double)prop.getValue()).doubleValue());
                    break;
                default:
                    continue;
            }
	        
			dataType = StyleConverter.dataTypeName(prop.getType());

            // Attributes must follow startElement and come before the text, since an XML writer
            // puts them into the still open start tag.
            this.writer.startElement("meta:user-defined");

            this.writer.writeAttribute("meta:name", prop.getName());
            this.writer.writeAttribute("meta:value-type", dataType);
            this.writer.writeText(propertyValue);

            this.writer.endElement("meta:user-defined");
        }
    }

    void writeAll()
    {
        this.writer.writeDocumentMetaStart();
        this.writer.startElement("office:meta");

        writeStandardProperties();
        writeCustomProperties();

        this.writer.endElement("office:meta");
        this.writer.endDocument();
    }
}

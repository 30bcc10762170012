/*
 * Writes document properties as "o:"-prefixed XML elements. The summary block is always written.
 * The custom block appears only when at least one property passes isWritable. Property names are
 * escaped into valid element names, and string values can have "--" split when the flag is set.
 */
package app.rtf;

import java.util.Iterator;

import pdf.ValueFormats;

class DocumentPropertiesXmlWriter
{
    /**
     * Letters, digits, "_" and "-" are copied as they are. Any other char becomes "_x", its
     * four-digit formatHex4 form, then "_". So "My Prop" keeps "My" and "Prop" with the space
     * between them replaced by such an escape, all after the "o:" prefix.
     */
    private static String escapeName(String name)
    {
        StringBuilder builder = new StringBuilder("o:");
        for(int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if(Character.isLetterOrDigit(c) || c == '_' || c == '-')
            {
                builder.append(c);
                continue;
            }
            builder.append("_x");
            builder.append(ValueFormats.formatHex4(c));
            builder.append('_');
        }

        return builder.toString();
    }

    private static String escapeDashes(String value, boolean escape)
    {
        // The replace runs left to right without overlap, so "a--b" becomes "a- b" and "---"
        // becomes "- -".
        if(escape)
            value = value.replace("--", "- ");
        return value;
    }

    static void writeProperties(Document2 document, ElementWriter writer, boolean sharedStrings)
    {
        writeSummary(document.getBuiltInProperties(), writer, sharedStrings);
        writeCustom(document.getDocumentSettings(), writer, sharedStrings);
    }

    /**
     * Picks the dt:dt attribute and the text form by type code. 0 is boolean written as "1" or
     * "0", 1 is an ISO dateTime.tz, 2 is a formatted double, 3 is a float from toString, and 4 is
     * a string with an optional link attribute. writeCustom filters with isWritable, so the
     * default throw is not reached from there.
     */
    private static void writeProperty(PropertyItem item, ElementWriter writer, boolean shareStrings)
    {
        writer.startElement(escapeName(item.getName()));
        String value;
        switch(item.getType())
        {
        case 3:
            writer.writeAttribute("dt:dt", "float");
            value = item.toString();
            break;

        case 4:
            writer.writeAttribute("dt:dt", "string");
            writer.writeNonEmptyString("link", item.getLinkTarget());
            value = escapeDashes(item.toString(), shareStrings);
            break;

        case 2:
            writer.writeAttribute("dt:dt", "float");
            value = ValueFormats.formatDouble(item.getDoubleValue());
            break;

        case 0:
            writer.writeAttribute("dt:dt", "boolean");
            value = item.getBooleanValue() ? "1" : "0";
            break;

        case 1:
            writer.writeAttribute("dt:dt", "dateTime.tz");
            value = ValueFormats.formatIsoDateTime(item.getDateValue());
            break;

        default:
            throw new IllegalStateException("Unexpected property type.");
        }
        writer.writeText(value);
        writer.endElement();
    }

    // The summary values are elements holding their text, as readDocumentProperties reads them;
    // an empty string writes no element.
    private static void writeElement(ElementWriter writer, String name, String value, boolean shareStrings)
    {
        if(pdf.StringUtil.hasText(value))
            writer.writeElement(name, escapeDashes(value, shareStrings));
    }

    // Numbers as they stand, dates in ISO form.
    private static void writeValue(ElementWriter writer, String name, Object value)
    {
        writer.writeElement(name, value instanceof pdf.DateTime
                ? ValueFormats.formatIsoDateTime((pdf.DateTime) value) : String.valueOf(value));
    }

    /**
     * Elements are written in this fixed order. String entries are left out when empty, while
     * numeric and date entries are always written, except Bytes, which is written only when
     * positive.
     */
    private static void writeSummary(DocumentSummaryProperties props, ElementWriter writer, boolean shareStrings)
    {
        writer.startElement("o:DocumentProperties");
        writeElement(writer, "o:Title", props.getTitle(), shareStrings);
        writeElement(writer, "o:Subject", props.getSubject(), shareStrings);
        writeElement(writer, "o:Author", props.getAuthor(), shareStrings);
        writeElement(writer, "o:Keywords", props.getKeywords2(), shareStrings);
        writeElement(writer, "o:Description", props.getComments(), shareStrings);
        writeElement(writer, "o:LastAuthor", props.getLastSavedBy2(), shareStrings);
        writeValue(writer, "o:Revision", props.getRevisionNumber());
        writeValue(writer, "o:TotalTime", props.getTotalEditingTime());
        writeValue(writer, "o:LastPrinted", props.getLastPrinted());
        writeValue(writer, "o:Created", props.getCreateTime());
        writeValue(writer, "o:LastSaved", props.getLastSavedTime());
        writeValue(writer, "o:Pages", props.getPages());
        writeValue(writer, "o:Words", props.getWords());
        writeValue(writer, "o:Characters", props.getCharacters());
        writeElement(writer, "o:Category", props.getCategory(), shareStrings);
        writeElement(writer, "o:Manager", props.getManager(), shareStrings);
        writeElement(writer, "o:Company", props.getCompany(), shareStrings);
        writeElement(writer, "o:HyperlinkBase", props.getHyperlinkBase2(), shareStrings);
        if(props.getBytes() > 0)
            writeValue(writer, "o:Bytes", props.getBytes());
        writeValue(writer, "o:Lines", props.getLines());
        writeValue(writer, "o:Paragraphs", props.getParagraphs());
        writeValue(writer, "o:CharactersWithSpaces", props.getCharactersWithSpaces());
        // The version number goes through FormatUtils.formatVersion rather than being written as a
        // raw number.
        writeValue(writer, "o:Version", FormatUtils.formatVersion(props.getVersion()));
        writer.endElement();
    }

    private static void writeCustom(DocxAttributes props, ElementWriter writer, boolean shareStrings)
    {
        // This check keeps an empty CustomDocumentProperties element out of the output when
        // nothing qualifies.
        if(!hasWritable(props))
            return;
        writer.startElement("o:CustomDocumentProperties");
        for(PropertyItem prop : props)
        {
            if(isWritable(prop))
                writeProperty(prop, writer, shareStrings);
        }

        writer.endElement();
    }

    private static boolean isWritableType(int type)
    {
        switch(type)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            return true;
        }
        return false;
    }

    static boolean isWritable(PropertyItem property)
    {
        // Names starting with "_PID_" are excluded whatever their type.
        if(property.getName().startsWith("_PID_"))
            return false;
        return isWritableType(property.getType());
    }

    static boolean hasWritable(DocxAttributes props)
    {
        // Stops at the first writable property, so it returns as soon as one is found.
        for(Iterator iterator = props.iterator(); iterator.hasNext();)
        {
            PropertyItem prop = (PropertyItem)iterator.next();
            if(isWritable(prop))
                return true;
        }

        return false;
    }
}

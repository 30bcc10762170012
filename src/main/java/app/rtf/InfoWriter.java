package app.rtf;

import pdf.DateTime;
import pdf.StringUtil;

class InfoWriter
{

    /**
     * Type 0 is written as 1 or 0 from getBooleanValue; every other type uses its toString form.
     */
    private static String formatValue(PropertyItem property)
    {
        switch(property.getType())
        {
        case 0:
            return property.getBooleanValue() ? "1" : "0";
        }
        return property.toString();
    }

    static void writeInfo(ParseContext context)
    {
        RtfWriter writer = context.getStyleStack();
        writeInfoFields(writer, context.getDocument().owner);
        writeUserProps(writer, context.getDocument().owner);
    }

    private static void writeInfoFields(RtfWriter writer, Document2 document)
    {
        writer.newline();
        writer.openControl("\\info");
        writer.writeOptionalKeyValue("\\title", document.getBuiltInProperties().getTitle());
        writer.writeOptionalKeyValue("\\subject", document.getBuiltInProperties().getSubject());
        writer.writeOptionalKeyValue("\\author", document.getBuiltInProperties().getAuthor());
        writer.writeOptionalKeyValue("\\manager", document.getBuiltInProperties().getManager());
        writer.writeOptionalKeyValue("\\company", document.getBuiltInProperties().getCompany());
        writer.writeOptionalKeyValue("\\hlinkbase", document.getBuiltInProperties().getHyperlinkBase2());
        writer.writeOptionalKeyValue("\\operator", document.getBuiltInProperties().getLastSavedBy2());
        writer.writeOptionalKeyValue("\\category", document.getBuiltInProperties().getCategory());
        writer.writeOptionalKeyValue("\\keywords", document.getBuiltInProperties().getKeywords2());
        writer.writeOptionalKeyValue("\\doccomm", document.getBuiltInProperties().getComments());
        // Numeric fields go through writeNamedInt with no check, unlike the text fields above,
        // which use writeOptionalKeyValue.
        writer.writeNamedInt("\\version", document.getBuiltInProperties().getVersion());
        writer.writeNamedInt("\\edmins", document.getBuiltInProperties().getTotalEditingTime());
        writer.writeNamedInt("\\nofpages", document.getBuiltInProperties().getPages());
        writer.writeNamedInt("\\nofwords", document.getBuiltInProperties().getWords());
        writer.writeNamedInt("\\nofchars", document.getBuiltInProperties().getCharacters());
        writer.writeNamedInt("\\nofcharsws", document.getBuiltInProperties().getCharactersWithSpaces());
        writeDateField(writer, "\\creatim", document.getBuiltInProperties().getCreateTime());
        writeDateField(writer, "\\printim", document.getBuiltInProperties().getLastPrinted());
        writeDateField(writer, "\\revtim", document.getBuiltInProperties().getLastSavedTime());
        // The password group appears only when the unprotect password is nonzero.
        writePassword(writer, document);
        StylePaneSettings protection = document.getFillSettings().protection;
        // The hash is prepared before its settings are read and written; keep these two calls in
        // this order.
        protection.prepareHash();
        FontTableWriter2.writeFontEntry(writer, "\\*\\passwordhash", protection.getHashSettings());
        writer.closeGroup();
        writer.newline();
    }

    /**
     * Wraps year, month, day, hour, minute and second, in that order, in one group named by s.
     */
    private static void writeDateField(RtfWriter writer, String s, DateTime date)
    {
        // an unset date is not written
        if(DateTime.areEqual(date, DateTime.UNSET))
            return;
        writer.openControl(s);
        writer.writeNamedInt("\\yr", date.getYear());
        writer.writeNamedInt("\\mo", date.getMonth());
        writer.writeNamedInt("\\dy", date.getDay());
        writer.writeNamedInt("\\hr", date.getHour());
        writer.writeNamedInt("\\min", date.getMinute());
        writer.writeNamedInt("\\sec", date.getSecond());
        writer.closeGroup();
    }

    private static void writePassword(RtfWriter writer, Document2 document)
    {
        int i;
        if((i = document.getFillSettings().protection.getUnprotectPassword()) != 0)
        {
            writer.openControl("\\*\\password");
            writer.writeInt(i);
            writer.closeGroup();
        }
    }

    private static void writeUserProps(RtfWriter writer, Document2 document)
    {
        if(!DocumentPropertiesXmlWriter.hasWritable(document.getDocumentSettings()))
            return;
        writer.openControl("\\*\\userprops");
        for(PropertyItem property : document.getDocumentSettings())
        {
            if(!DocumentPropertiesXmlWriter.isWritable(property))
                continue;
            writer.writeOptionalKeyValue("\\propname", property.getName());
            writer.writeKeyValue("\\proptype", RtfKeywords3.getNumberKeyword(property.getType()));
            // \linkval appears only when the link source has text, while \staticval is written for
            // every writable property.
            if(StringUtil.hasText(property.getLinkSource()))
                writer.writeOptionalKeyValue("\\linkval", property.getLinkSource());
            writer.writeOptionalKeyValue("\\staticval", formatValue(property));
        }

        writer.closeGroup();
    }
}

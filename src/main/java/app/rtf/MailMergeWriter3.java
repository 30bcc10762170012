/*
 * Writes a document's mail merge settings as a w:mailMerge element with a nested w:odso element,
 * in a fixed element order. writeMailMerge is the entry point. It stores the settings and the
 * serialization context in fields that writeFields and writeField read, so those two only work
 * after it has run. Subclasses supply the variable parts through the abstract query, data source,
 * filter, table name and recipients hooks, which are called at fixed points in the output.
 */
package app.rtf;

import docs.word.format.LangCodes;

import pdf.StringUtil;

// Writes the mail merge settings of a document.
abstract class MailMergeWriter3
{
    // Mail merge settings being written
    private TextSettings mailMerge;

    // Represents user options for the specified serialization context
    private XmlWriter2 context;

    private void writeFields()
    {
        ElementWriter writer = context.getWriter();
        // Inside odso come the data source details, then the filter, then one fieldMapData per
        // field map, then the recipients.
        writer.startElement("w:odso");

        MailMergeData s = mailMerge.getExtras();
        writer.writeStringElement("w:udl", s.getSuffix());
        writer.writeStringElement("w:table", s.getAlternateName());
        writeTableName(s.getFontName());
        writer.writeIntAttributeIfChanged("w:colDelim", s.getFillCharacter(), 0);

        writeFilter(s);

        for (LocaleSettings field : s.getFieldMaps())
            writeField(field, writer);

        writeRecipients(s);
        writer.endElement();
    }

    private void writeField(LocaleSettings field, ElementWriter writer)
    {
        writer.startElement("w:fieldMapData");

        // The type name, like the language name below, depends on whether the context is open.
        String typeName = MailMergeNames.matchName(field.getRevision(), context.isOpen());
        writer.writeStringElement("w:type", typeName);

        writer.writeStringElement("w:name", field.getAltText());
        writer.writeStringElement("w:mappedName", field.getFontName());

        // When the context is not open, the column index is written for every field; otherwise
        // only for fields without alt text.
        if (!context.isOpen() || StringUtil.isNullOrEmpty(field.getAltText()))
            writer.writeIntValue("w:column", field.getZoomLevel());

        writer.writeStringElement("w:lid", 
            LangCodes.localeName(field.getLanguageId(), context.isOpen()));
        writer.writeTrueElement("w:dynamicAddress", field.isProofingDisabled());
        writer.endElement();
    }

    protected void writeMailMerge(TextSettings mailMerge, XmlWriter2 context)
    {
        // Unset settings produce no element, and the fields are left unassigned.
        if (mailMerge.isUnset())
            return;

        this.mailMerge = mailMerge;
        this.context = context;
        ElementWriter writer = this.context.getWriter();
        writer.startElement("w:mailMerge");
        
        writer.writeRequiredString("w:mainDocumentType", 
            MailMergeNames.mainDocTypeName(this.mailMerge.getDepth(), context.isOpen()));

        writer.writeTrueElement("w:linkToQuery", this.mailMerge.isVisible());
        writer.writeRequiredString("w:dataType", 
            MailMergeNames.dataSourceName(this.mailMerge.getIndex(), context.isOpen()));
        writer.writeStringValueElement("w:connectString", this.mailMerge.getText());
        writer.writeStringElement("w:query", this.mailMerge.getDescription());

        // The query and data source hooks write between the query element and
        // doNotSuppressBlankLines.
        writeQuery(this.mailMerge.getAlt());
        writeDataSource(this.mailMerge.getName());

        writer.writeTrueElement("w:doNotSuppressBlankLines", this.mailMerge.isEnabled());
        writer.writeStringElement("w:destination", 
            MailMergeNames.destinationName(this.mailMerge.getOrder(), context.isOpen()));
        writer.writeStringElement("w:addressFieldName", this.mailMerge.getLabel());
        writer.writeStringElement("w:mailSubject", this.mailMerge.getTitle());
        writer.writeTrueElement("w:mailAsAttachment", this.mailMerge.isLocked());
        writer.writeTrueElement("w:viewMergedData", this.mailMerge.isHidden());
        writer.writeIntAttributeIfChanged("w:activeRecord", this.mailMerge.getLevel(), 0);
        writer.writeIntAttributeIfChanged("w:checkErrors", this.mailMerge.getCount(), 2);

        // The odso block comes last, inside w:mailMerge, before that element is closed.
        writeFields();
        writer.endElement();
    }

    protected abstract void writeRecipients(MailMergeData data);
    protected abstract void writeQuery(String query);
    protected abstract void writeFilter(MailMergeData data);
    protected abstract void writeDataSource(String source);
    protected abstract void writeTableName(String tableName);
}

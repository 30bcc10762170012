/*
 * Emits the DOCX form of mail-merge settings by filling in the base class's write hooks. write
 * stores the part context and hands control to writeMailMerge, which calls back into these
 * overrides. Query, header and table sources become relationships on the current part, and the
 * filter becomes w:type and w:fHdr elements. Recipient entries go to a separate recipientData.xml
 * part that is linked by relationship id.
 */
package app.rtf;

import pdf.StringUtil;
import pdf.UriPathUtil;

class MailMergeWriter2 extends MailMergeWriter3 {
    private PartContext parts;

    private void writeRelationship(String tagName, String relationshipType, String data) {
        // Empty or null data adds neither a relationship nor an element; otherwise the
        // relationship is registered on the current writer's part and its id is written under
        // tagName.
        if (StringUtil.hasText(data)) {
            DocxElementWriter writer = this.parts.getCurrentWriter();
            writer.writeRelationship(tagName, writer.getPart().getRelationships().addRelationship(relationshipType, data, true));
        }
    }

    private String writeRecipientDataPart(MailMergeData recipients) {
        // With no recipients no part is created, and returning null makes writeRecipients skip the
        // w:recipientData element.
        if (recipients.getEntries().size() == 0) {
            return null;
        }
        // This one-element array receives the relationship id that openPart assigns.
        String[] relationshipId = {null};
        DocxElementWriter writer = this.parts.openPart(this.parts.getCurrentWriter().getPart(), "recipientData.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.mailMergeRecipientData+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/recipientData", relationshipId);
        String rel = relationshipId[0];
        writer.startElement("w:recipients");
        for (FormatOptions entry : recipients.getEntries()) {
            writer.startElement("w:recipientData");
            writer.writeBooleanValue("w:active", entry.isEnabled());
            writer.writeIntValue("w:column", entry.getOffset());
            writer.writeValue("w:uniqueTag", entry.getData());
            writer.endElement();
        }
        writer.endDocument();
        return rel;
    }

    void write(TextSettings mailMerge, PartContext parts) {
        // Must be set before writeMailMerge runs, because every override reads the current writer
        // from it.
        this.parts = parts;
        writeMailMerge(mailMerge, parts);
    }

    @Override
    protected void writeRecipients(MailMergeData recipients) {
        String rel = writeRecipientDataPart(recipients);
        if (StringUtil.hasText(rel)) {
            this.parts.getCurrentWriter().writeRelationship("w:recipientData", rel);
        }
    }

    @Override
    protected void writeQuery(String query) {
        writeRelationship("w:dataSource", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/mailMergeSource", query);
    }

    @Override
    protected void writeFilter(MailMergeData recipients) {
        this.parts.getCurrentWriter().writeStringElement("w:type", MailMergeNames.fieldNameOf(recipients.getOutlineLevel(), true));
        this.parts.getCurrentWriter().writeTrueElement("w:fHdr", recipients.isEnabled());
    }

    @Override
    protected void writeDataSource(String dataSource) {
        writeRelationship("w:headerSource", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/mailMergeHeaderSource", dataSource);
    }

    @Override
    protected void writeTableName(String tableName) {
        writeRelationship("w:src", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/mailMergeSource", UriPathUtil.encodeIfNeeded(tableName));
    }
}

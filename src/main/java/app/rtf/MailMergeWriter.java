/*
 * Writes mail-merge settings as WordprocessingML elements. writeSource must run first, because it
 * stores the parent's ElementWriter that every override writes through.
 */
package app.rtf;

import pdf.Encoding;

class MailMergeWriter extends MailMergeWriter3 {
	private ElementWriter writer;
	
	void writeSource(TextSettings mailMerge, WordMlWriter parent) {
		this.writer = parent.getWriter();
		writeMailMerge(mailMerge, parent);
	}

	@Override
	protected void writeRecipients(MailMergeData data) {
		for (FormatOptions record : data.getEntries()) {
			writer.startElement("w:recipientData");
			// Each recipient becomes a w:recipientData element, and only disabled records get
			// w:active 0. The column and hash go through writeIntAttributeIfChanged with 0 as the
			// compared value. The unique tag bytes, when present, are decoded as Unicode text.
			if (!record.isEnabled()) {
				writer.writeIntValue("w:active", 0);
			}
			writer.writeIntAttributeIfChanged("w:column", 
					record.getOffset(), 0);
			writer.writeIntAttributeIfChanged("w:hash", 
					record.getLevel(), 0);
			byte[] tag = record.getData();
			if (tag != null) {
				writer.writeStringElement("w:uniqueTag", 
						Encoding.getUnicode().getString(tag));
			}
			writer.endElement();
		}
	}

	@Override
	protected void writeQuery(String query) {
		writer.writeStringElement("w:dataSource", query);
	}

	@Override
	protected void writeFilter(MailMergeData data) {
		writer.
			writeStringElement("w:jdsoType", 
			MailMergeNames.fieldNameOf(data.getOutlineLevel(), false));
		if (data.isEnabled()) {
			writer.writeIntValue("w:fHdr", 1);
		}
	}

	@Override
	protected void writeDataSource(String source) {
		writer.writeStringElement("w:headerSource", source);
	}

	@Override
	protected void writeTableName(String tableName) {
		writer.writeStringElement("w:src", tableName);
	}
}

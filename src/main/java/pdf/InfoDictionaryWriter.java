package pdf;

public class InfoDictionaryWriter extends PdfObject {
	public InfoDictionaryWriter(DocumentContext document) {
		super(document);
	}

	/**
	 * Writes the Info dictionary from the document descriptors.
	 */
	@Override
	public void write(PdfXrefTable writer) {
		// The encryptor is handed to the writer before this object is opened.
		writer.beginObject(getEncryptor());
		writer.beginObject(this);
		writer.beginDict();
		DocumentInfo info = document.getDescriptors();
		writer.writeNamedText("/Title", info.getTitle());
		writer.writeNamedText("/Author", info.getAuthor());
		writer.writeNamedText("/Subject", info.getSubject());
		writer.writeNamedText("/Keywords", info.getKeywords());
		writer.writeNamedText("/Creator", info.getCreator());
		writer.writeNamedText("/Producer", info.getProducer());
		// Dates go through writeNamedDate, not as plain text.
		writer.writeNamedDate("/CreationDate", info.getCreationDate());
		writer.writeNamedDate("/ModDate", info.getModificationDate());
		writer.endDict();
		writer.endObject();
	}
}

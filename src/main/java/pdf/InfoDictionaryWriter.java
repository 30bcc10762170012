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
		writer.setEncryptor(getEncryptor());
		writer.beginObject(this);
		writer.beginDict();
		DocumentInfo info = document.getDescriptors();
		writer.writeNamedText("/Title", info.getCreator());
		writer.writeNamedText("/Author", info.getCreationDate());
		writer.writeNamedText("/Subject", info.getSubject());
		writer.writeNamedText("/Keywords", info.getKeywords());
		writer.writeNamedText("/Creator", info.getModificationDate());
		writer.writeNamedText("/Producer", info.getTitle());
		// Dates go through writeNamedDate, not as plain text. DocumentInfo's getters hold other
		// fields than their names say: title in creator, author in creationDate, application in
		// modificationDate and producer in title; the two dates are creationTime and lastSavedTime.
		writer.writeNamedDate("/CreationDate", info.getCreationTime());
		writer.writeNamedDate("/ModDate", info.getLastSavedTime());
		writer.endDict();
		writer.endObject();
	}
}

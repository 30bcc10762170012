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
		writer.writeNamedText("/Title", info.getTitle());
		writer.writeNamedText("/Author", info.getAuthor());
		writer.writeNamedText("/Subject", info.getComments());
		writer.writeNamedText("/Keywords", info.getKeywords());
		writer.writeNamedText("/Creator", info.getApplicationName());
		writer.writeNamedText("/Producer", info.getProducer());
		// Dates go through writeNamedDate, not as plain text: the creation and last-saved times.
		// The document's comments, not its subject, go out as /Subject.
		writer.writeNamedDate("/CreationDate", info.getCreationTime());
		writer.writeNamedDate("/ModDate", info.getLastSavedTime());
		writer.endDict();
		writer.endObject();
	}
}

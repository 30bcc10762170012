/*
 * Reads a binary Word document out of a compound file. The file information block comes from the
 * "WordDocument" stream. Pre-Word97 files and encrypted files with flag11Bit7 set are rejected,
 * and other encrypted files are decrypted with the password. Readers are then built over the
 * document stream, the table stream named by the FIB and the optional "Data" stream. All parsing
 * happens once in the constructor; each table-stream structure is built into a field and returned
 * by its getter.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.CompoundFile;

class WordDocumentReader {

	private CompoundFile fileSystem;
	private BinaryReader documentStream;
	/**
	 * Reads the same buffer as documentStream, created with codec flag false instead of true.
	 */
	private BinaryReader documentStreamRaw;
	private BinaryReader tableStream;
	private BinaryReader dataStream;
	private FileInformationBlock fileInfo;
	private PieceTable pieceTable;
	private LevelCollection sections;
	private IndexedSubRecordPlcf paragraphFormats;
	private OperationList characterFormats;
	private FieldPlcfMap fieldCharacters;
	private TableColumnRanges headerFooterRanges;
	private SectionLayout mainStory;
	private SectionLayout headerStory;
	private BookmarkTable bookmarkTable;
	private FootnoteLayout footnotes;
	private FootnoteLayout endnotes;
	private CommentTables commentTables;
	private StyleTable smartTags;
	private DocTableSet customXml;

	WordDocumentReader(CompoundFile fileSystem, String password) throws FormatException, ConversionException {
		this.load(fileSystem, password);
	}

	private void load(CompoundFile fileSystem, String password) throws FormatException, ConversionException {
		if (fileSystem == null) {
			throw new IllegalArgumentException("fs");
		} else {
			this.fileSystem = fileSystem;
			// This reader serves only for the FIB. After the decryption step, the stream is
			// fetched again rather than reusing this buffer.
			BinaryReader fibReader = new BinaryReader(
					this.fileSystem.getRoot().getStream("WordDocument"), XmlException.codec(true));
			this.fileInfo = new FileInformationBlock(fibReader);
			// The format version is checked before encryption, so an old encrypted file reports
			// the version error.
			if (this.fileInfo.isPreWord97()) {
				throw new ConversionException(
						"This document is in the pre-Word97 format and it is not currently supported.");
			} else {
				FileInformationBlock fib = this.fileInfo;
				if (fib.encrypted) {
					if (fib.flag11Bit7) {
						throw new ConversionException(
								"The document is protected using the XOR obfuscation and this is not currently supported.");
					}

					WordDecryptor decryptor = new WordDecryptor();
					decryptor.decrypt(this.fileSystem, this.fileInfo.tableStreamName(), password);
				}

				ByteBuffer2 documentData = this.fileSystem.getRoot().getStream("WordDocument");
				this.documentStream = new BinaryReader(documentData,
						XmlException.codec(true));
				this.documentStreamRaw = new BinaryReader(documentData, XmlException.codec(false));
				// Fills the offset and length fields that later reads depend on, such as
				// paraFormatTableOffset, so it must come before any table-stream structure is
				// parsed.
				this.fileInfo.readFcLcbTable(this.documentStream);
				ByteBuffer2 tableData = this.fileSystem.getRoot().getStream(this.fileInfo.tableStreamName());
				this.tableStream = new BinaryReader(tableData, Encoding.getUnicode());
				ByteBuffer2 data = this.fileSystem.getRoot().getStream("Data");
				// The Data stream may be absent, in which case getDataStream returns null.
				this.dataStream = data != null ? new BinaryReader(data, Encoding.getUnicode()) : null;
				this.pieceTable = new PieceTable(this.getFileInfo(), this.getTableStream());
				// Must be built before headerFooterRanges, which takes its section count.
				this.sections = new LevelCollection(this.getFileInfo(), this.getDocumentStream(), this.getTableStream());
				this.loadParagraphFormats();
				this.loadCharacterFormats();
				this.fieldCharacters = new FieldPlcfMap(this.getFileInfo(), this.getTableStream());
				this.headerFooterRanges = new TableColumnRanges(this.getFileInfo(), this.getTableStream(),
						this.sections.size());
				this.mainStory = new SectionLayout(0, this.getFileInfo(), this.getTableStream());
				this.headerStory = new SectionLayout(2, this.getFileInfo(), this.getTableStream());
				this.bookmarkTable = new BookmarkTable(this.getFileInfo(), this.getTableStream());
				this.footnotes = new FootnoteLayout(0, this.getFileInfo(), this.getTableStream());
				this.endnotes = new FootnoteLayout(1, this.getFileInfo(), this.getTableStream());
				this.commentTables = new CommentTables(this.getFileInfo(), this.getTableStream());
				this.smartTags = new StyleTable(this.getFileInfo(), this.getTableStream());
				this.customXml = new DocTableSet(this.getFileInfo(), this.getTableStream());
			}
		}
	}

	/**
	 * Each plcf entry value is a byte offset into the document stream. After seeking there, a
	 * ContentRenderer reads one block into paragraphFormats. The document stream is left
	 * positioned at the last block read.
	 */
	private void loadParagraphFormats() {
		this.paragraphFormats = new IndexedSubRecordPlcf();
		TwipsTable plcf = new TwipsTable();
		plcf.readPlcf(this.getTableStream(), this.fileInfo.paraFormatTableOffset, this.fileInfo.paraFormatTableLength);

		for (int i = 0; i < plcf.size(); ++i) {
			this.getDocumentStream().getStream().seek(plcf.getTwips(i), 0);
			new ContentRenderer(this.getDocumentStream()).setLayout(this.paragraphFormats);
		}

	}

	/**
	 * Same scheme as the paragraph formats, reading each block with a BlockReader into
	 * characterFormats.
	 */
	private void loadCharacterFormats() {
		this.characterFormats = new OperationList();
		TwipsTable plcf = new TwipsTable();
		plcf.readPlcf(this.getTableStream(), this.fileInfo.charFormatTableOffset, this.fileInfo.charFormatTableLength);

		for (int i = 0; i < plcf.size(); ++i) {
			this.getDocumentStream().getStream().seek(plcf.getTwips(i), 0);
			new BlockReader(this.getDocumentStream()).setContext(this.characterFormats);
		}

	}

	/**
	 * Only types 0 (main) and 2 (header) are held; any other value, including 1, throws.
	 */
	SectionLayout getStory(int subdocumentType) {
		if (subdocumentType != 0) {
			if (subdocumentType == 2) {
				return this.headerStory;
			}

			throw new IllegalStateException("Unexpected subdocument type.");
		} else {
			return this.mainStory;
		}
	}

	FootnoteLayout getFootnotes() {
		return this.footnotes;
	}

	FootnoteLayout getEndnotes() {
		return this.endnotes;
	}

	CommentTables getCommentTables() {
		return this.commentTables;
	}

	LevelCollection getSections() {
		return this.sections;
	}

	IndexedSubRecordPlcf getParagraphFormats() {
		return this.paragraphFormats;
	}

	OperationList getCharacterFormats() {
		return this.characterFormats;
	}

	StyleTable getSmartTags() {
		return this.smartTags;
	}

	DocTableSet getCustomXml() {
		return this.customXml;
	}

	CompoundFile getFileSystem() {
		return this.fileSystem;
	}

	BinaryReader getDocumentStream() {
		return this.documentStream;
	}

	BinaryReader getDocumentStreamRaw() {
		return this.documentStreamRaw;
	}

	BinaryReader getTableStream() {
		return this.tableStream;
	}

	BinaryReader getDataStream() {
		return this.dataStream;
	}

	FileInformationBlock getFileInfo() {
		return this.fileInfo;
	}

	PieceTable getPieceTable() {
		return this.pieceTable;
	}

	FieldPlcfMap getFieldCharacters() {
		return this.fieldCharacters;
	}

	TableColumnRanges getHeaderFooterRanges() {
		return this.headerFooterRanges;
	}

	BookmarkTable getBookmarkTable() {
		return this.bookmarkTable;
	}
}

package app.rtf;

class OleEmbedding extends NamedIdentifier
{
	private pdf.DirectoryStorage document;

	OleEmbedding(int index, pdf.DirectoryStorage document)
	{
		this.document = document;
		super.setIndex(index);
	}

	OleEmbedding(pdf.DirectoryStorage document)
  {
    this(0, document);
  }

	// Maps an OLE program identifier to a MIME content type.
	@Override
	String buildName(String suggestedName)
	{
		if (suggestedName.startsWith("Excel.Sheet.8"))
			return "application/vnd.ms-excel";
		else if(suggestedName.startsWith("Word.Document.8"))
			return "application/msword";
		else if(suggestedName.startsWith("PowerPoint.Show.8"))
			return "application/vnd.ms-powerpoint";
		else
			return "application/vnd.openxmlformats-officedocument.oleObject";
	}

	pdf.ByteBuffer2 getSummaryStream()
	{
		return (pdf.ByteBuffer2)document.getEntry("\u0003META");
	}

	pdf.ByteBuffer2 getPictureStream()
	{
		return (pdf.ByteBuffer2)document.getEntry("\u0003PIC");
	}

	pdf.ByteBuffer2 getOle10NativeStream()
	{
		return (pdf.ByteBuffer2)document.getEntry("\u0001Ole10Native");
	}

	boolean hasOle10Native()
	{
		return getOle10NativeStream() != null;
	}

	/**
	 * The link source of a linked object (its LinkInfo entry); null for an embedded object.
	 */
	pdf.ByteBuffer2 getLinkData()
	{
		return (pdf.ByteBuffer2)document.getEntry("\u0003LinkInfo");
	}

	/**
	 * A linked object keeps its source in a LinkInfo entry instead of the object data.
	 */
	boolean isLinked()
	{
		return document.getEntry("\u0003LinkInfo") != null;
	}

	pdf.DirectoryStorage getDocument()
	{
		return document;
	}
}

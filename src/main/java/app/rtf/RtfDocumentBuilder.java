package app.rtf;

import pdf.BinaryReader;

class RtfDocumentBuilder extends ScoreArray
{	
	/***********************************************************************************
	* Constructor RtfDocumentBuilder()
	* ----------------------------------
	* Create a RtfDocumentBuilder with initial arguments.
	==================================================================================*/
	RtfDocumentBuilder()
	{
		super(10);
	}

	/***********************************************************************************
	* Method readItem(BinaryReader bd)
	* ----------------------------------
	* Create and return a new item entry for the given reader.
	==================================================================================*/
	@Override
	protected Object readItem(BinaryReader bd)
	{
		return new ListLevelRecord(bd);
	}

	/***********************************************************************************
	* Method appendNode(ValueFactory c)
	* ----------------------------------
	* This function specifies the node which is to be appended to the RtfDocumentBuilder.
	==================================================================================*/
	void appendNode(ValueFactory c)
	{
		this.computeSlack(this, c);
	}
}

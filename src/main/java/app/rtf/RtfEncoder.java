package app.rtf;

import java.util.ArrayList;

/***********************************************************************************
* Interface RtfEncoder
* -------------------------
* Contract for encoders that turn values into encoded strings.
*
* Responsibilities:
* - Encode integers, strings and byte arrays
* - Expose the encoder's state, entries, text and name
***********************************************************************************/
interface RtfEncoder
{
	abstract String encodeInt(int size);
	abstract String escape(String s);
	abstract String encodeBytes(byte[] b) throws Exception;
	abstract boolean isOpen();
	abstract String getText();
	abstract ArrayList getEntries();
	abstract ListBuilder getState();
	abstract String getName();
}

/*
 * Classifies index-entry switches: \b and \i give 1, \f, \r, \t and \y give 2, and anything else
 * gives 0.
 */
package app.rtf;

class IndexEntryField extends Field implements NameIndex
{
	private static final pdf.StringIndexMap escapeCodes = new pdf.StringIndexMap("\\b", "\\i", "\\f", "\\r", "\\t", "\\y");

	@Override
	public int lookupIndex(String text)
	{
		int type = escapeCodes.indexOf(text);
		if(type == 0 || type == 1)
			return 1;
		if(type == 2 || type == 3 || type == 4 || type == 5)
			return 2;
		else
			return 0;
	}
}

/*
 * Image record whose body is a list of entries, with the entry count kept in the header's record
 * instance. toString renders the header and then each entry as a formatted line.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.StringBuilderUtil;

class ListRecord extends ImageRecord
{
	ListRecord()
	{
		this(false);
	}
	
	/**
	 * The flag picks one of two header record types; the no-argument constructor uses the false
	 * one.
	 */
	ListRecord(final boolean lw8)
	{
		super(lw8 ? 61730 : 61451, 3);
	}
	
	protected void readBody(final BinaryReader reader)
	{
		// Old entries are dropped so a second read does not append to the first.
		this.entries.clear();
		// The header instance holds the number of entries to read.
		this.entries.read(reader, this.getHeader().getRecordInstance());
	}
	
	private RecordList entries = new RecordList();
	
	RecordList getEntries()
	{
		return this.entries;
	}
	
	protected void writeBody(final BinaryWriter writer)
	{
		// The header instance is refreshed from the entry count before the entries are written.
		this.getHeader().setRecordInstance(this.entries.size());
		this.entries.write(writer);
	}
	
	public String toString()
	{
		// Each entry prints its value as four hex digits, its kind in hex and whether it is
		// enabled ("complex") or not.
		final StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append("\r\n");
		
		for (int i = 0; i < this.entries.size(); i++)
		{
			final CountedItem operation = (CountedItem)this.entries.getValueAt(i);
			StringBuilderUtil.appendFormat(builder, "  0x{0:x4}:0x{1:x}, {2}", 
				Integer.valueOf(operation.getValue()), 
				Integer.valueOf(operation.getKind()), (operation.isEnabled() ? "complex" : "simple"));
			switch (operation.getValue())
			{
				// Values 831 and 959 also get their kind appended in decimal in parentheses.
				case 831:
					StringBuilderUtil.appendFormat(builder, " ({0})", new Object[] { Integer.valueOf(operation.getKind()) });
					break;
				case 959:
					StringBuilderUtil.appendFormat(builder, " ({0})", new Object[] { Integer.valueOf(operation.getKind()) });
					break;
			}
			builder.append("\r\n");
		}
		
		return builder.toString();
	}
}

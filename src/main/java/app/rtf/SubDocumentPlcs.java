/*
 * Holds three PLC tables, a text table, a descriptor table and a break table, for sub-document
 * type 0 or 2. The reading constructor loads each table from the offset and length recorded in the
 * FileInformationBlock for that type. write stores the tables one after another and puts each
 * table's offset and length back into the same FIB entries. findEntry and findRange look items up
 * by key or by descriptor type.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class SubDocumentPlcs
{
	private int subDocType;
	private ClassIdentifierPlcf textPlc;
	private StyleList descriptorPlc;
	private WriterFactory breakPlc;

	SubDocumentPlcs(int subDocType)
	{
		// Any type other than 0 or 2 is rejected, because only these two have FIB entries.
		if (subDocType != 0 && subDocType != 2)
		{
			throw new IllegalArgumentException("subDocType");
		}
		this.subDocType = subDocType;
		textPlc = new ClassIdentifierPlcf();
		descriptorPlc = new StyleList();
		breakPlc = new WriterFactory();
	}

	SubDocumentPlcs(int subDocType, FileInformationBlock fib, BinaryReader reader)
	{
		// Chaining first validates the type and creates empty tables, which readPlcf then fills.
		this(subDocType);
		// Sub document 0 and sub document 2 keep their tables at different places of the FIB
		boolean isMain = this.subDocType == 0;
		int textOffset = isMain ? fib.entry56First : fib.entry58First;
		int textLength = isMain ? fib.entry56Second : fib.entry58Second;
		textPlc.readPlcf(reader, textOffset, textLength);
		int descriptorOffset = isMain ? fib.entry40First : fib.entry41First;
		int descriptorLength = isMain ? fib.entry40Second : fib.entry41Second;
		descriptorPlc.readPlcf(reader, descriptorOffset, descriptorLength);
		int breakOffset = isMain ? fib.entry75First : fib.entry76First;
		int breakLength = isMain ? fib.entry75Second : fib.entry76Second;
		breakPlc.readPlcf(reader, breakOffset, breakLength);
	}

	ClassIdentifier findEntry(int key)
	{
		int index = textPlc.getValueAt(key);
		// A negative index from getValueAt means no entry, which gives null.
		return(index >= 0 ? textPlc.getItem(index) : null);
	}

	ClassIdentifierPlcf getTextPlc()
	{
		return(textPlc);
	}

	void write(FileInformationBlock fib, BinaryWriter writer)
	{
		// Each offset is the output position just before its table, and write returns the length,
		// so the FIB entries describe exactly the bytes written.
		int textOffset = (int)writer.getOutput().getPosition();
		int textLength = textPlc.write(writer);
		int descriptorOffset = (int)writer.getOutput().getPosition();
		int descriptorLength = descriptorPlc.write(writer);
		int breakOffset = (int)writer.getOutput().getPosition();
		int breakLength = breakPlc.write(writer);
		if (subDocType == 0)
		{
			fib.entry56First = textOffset;
			fib.entry56Second = textLength;
			fib.entry40First = descriptorOffset;
			fib.entry40Second = descriptorLength;
			fib.entry75First = breakOffset;
			fib.entry75Second = breakLength;
		}
		else
		{
			fib.entry58First = textOffset;
			fib.entry58Second = textLength;
			fib.entry41First = descriptorOffset;
			fib.entry41Second = descriptorLength;
			fib.entry76First = breakOffset;
			fib.entry76Second = breakLength;
		}
	}

	DescriptorRange findRange(int id)
	{
		for (int i = 0; i < descriptorPlc.size(); i++)
		{
			WrapLayout descriptor = descriptorPlc.getEntry(i);
			if (descriptor.type == id)
			{
				// Returns the first descriptor whose type matches. The range ends at the position
				// after the entry, so the table must hold one more position than entries.
				return(new DescriptorRange(descriptorPlc.getPositionAt(i), descriptorPlc.getPositionAt(++i), descriptor));
			}
		}
		return(null);
	}

	StyleList getDescriptorPlc()
	{
		return(descriptorPlc);
	}

	WriterFactory getBreakPlc()
	{
		return(breakPlc);
	}
}

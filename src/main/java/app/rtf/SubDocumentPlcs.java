package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class SubDocumentPlcs
{
	private int subDocType;
	private TextPlc textPlc;
	private DescriptorPlc descriptorPlc;
	private BreakPlc breakPlc;

	SubDocumentPlcs(int subDocType)
	{
		// Only sub document types 0 and 2 are accepted.
		if (subDocType != 0 && subDocType != 2)
		{
			throw new IllegalArgumentException("subDocType");
		}
		this.subDocType = subDocType;
		textPlc = new TextPlc();
		descriptorPlc = new DescriptorPlc();
		breakPlc = new BreakPlc();
	}

	SubDocumentPlcs(int subDocType, Fib fib, BinaryReader reader)
	{
		this(subDocType);
		// Sub document 0 and sub document 2 keep their tables at different places of the FIB
		boolean isMain = this.subDocType == 0;
		int textOffset = isMain ? fib.mainTextOffset : fib.headerTextOffset;
		int textLength = isMain ? fib.mainTextLength : fib.headerTextLength;
		textPlc.read(reader, textOffset, textLength);
		int descriptorOffset = isMain ? fib.mainDescriptorOffset : fib.headerDescriptorOffset;
		int descriptorLength = isMain ? fib.mainDescriptorLength : fib.headerDescriptorLength;
		descriptorPlc.read(reader, descriptorOffset, descriptorLength);
		int breakOffset = isMain ? fib.mainBreakOffset : fib.headerBreakOffset;
		int breakLength = isMain ? fib.mainBreakLength : fib.headerBreakLength;
		breakPlc.read(reader, breakOffset, breakLength);
	}

	TextEntry findEntry(int key)
	{
		int index = textPlc.indexOf(key);
		// A negative index means no entry, so null is returned.
		return(index >= 0 ? textPlc.getEntry(index) : null);
	}

	TextPlc getTextPlc()
	{
		return(textPlc);
	}

	void write(Fib fib, BinaryWriter writer)
	{
		// Each offset is the stream position just before its table. The tables are therefore
		// written back to back as text, descriptors and breaks, and each must start at a position
		// that fits in an int.
		int textOffset = (int)writer.getBaseStream().getPosition();
		int textLength = textPlc.write(writer);
		int descriptorOffset = (int)writer.getBaseStream().getPosition();
		int descriptorLength = descriptorPlc.write(writer);
		int breakOffset = (int)writer.getBaseStream().getPosition();
		int breakLength = breakPlc.write(writer);
		// Any type other than 0 can only be 2, so it fills the header fields.
		if (subDocType == 0)
		{
			fib.mainTextOffset = textOffset;
			fib.mainTextLength = textLength;
			fib.mainDescriptorOffset = descriptorOffset;
			fib.mainDescriptorLength = descriptorLength;
			fib.mainBreakOffset = breakOffset;
			fib.mainBreakLength = breakLength;
		}
		else
		{
			fib.headerTextOffset = textOffset;
			fib.headerTextLength = textLength;
			fib.headerDescriptorOffset = descriptorOffset;
			fib.headerDescriptorLength = descriptorLength;
			fib.headerBreakOffset = breakOffset;
			fib.headerBreakLength = breakLength;
		}
	}

	DescriptorRange findRange(int id)
	{
		for (int i = 0; i < descriptorPlc.getCount(); i++)
		{
			Descriptor descriptor = descriptorPlc.getDescriptor(i);
			if (descriptor.id == id)
			{
				// The range ends at the next position. The descriptor table therefore needs one
				// more position than it has descriptors.
				return(new DescriptorRange(descriptorPlc.getPosition(i), descriptorPlc.getPosition(++i), descriptor));
			}
		}
		return(null);
	}

	DescriptorPlc getDescriptorPlc()
	{
		return(descriptorPlc);
	}

	BreakPlc getBreakPlc()
	{
		return(breakPlc);
	}
}

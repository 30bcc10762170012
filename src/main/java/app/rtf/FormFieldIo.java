/*
 * Converts form field settings held in DocumentSettings2 to and from a binary record.
 * writeFormField writes a PictureDescriptor placeholder, then the body from writeFieldBody, then
 * seeks back to rewrite the descriptor with the record length; readFormField reads the descriptor
 * and, unless its length equals the header size, reads the body with readFieldBody and seeks to
 * the record's end. serializeDocument and fromBytes work on the body alone in a ByteBuffer2. The
 * body holds a 16-bit flag word, two shorts, strings in fixed order, a type-specific value and,
 * for type 2, a list of items.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.Encoding;

class FormFieldIo
{
	static int getFormFieldValue(DocumentSettings2 formFieldData, int formFieldType)
	{
		// Gives the value packed into flag bits 2 to 6: 1 or 0 for a checkbox, the index for a
		// select menu, and 25 when neither is set, which readFieldBody treats as unset; it must
		// stay between 0 and 31 to fit mask 0x7C. Unknown types throw.
		int value = 0;
		
		switch (formFieldType)
		{
			case 0: // Text input
			{
				value = 0;
			}
			break;
			
			case 1: // Checkbox
			{
				if (formFieldData.hasEnabled())
					value = (formFieldData.isEnabled()) ? 1 : 0;
				else
					value = 25;
			}
			break;
			
			case 2: // Select menu
			{
				if (formFieldData.hasIndex())
					value = formFieldData.getIndex();
				else
					value = 25;
			}
			break;
			
			default:
				throw new IllegalStateException("Unknown form field type.");
		}
		
		return value;
	}
	
	static ByteBuffer2 serializeDocument(FormField field)
	{
		ByteBuffer2 serialized = new ByteBuffer2();
		BinaryWriter writer = new BinaryWriter(serialized, Encoding.getUnicode());
		
		writeFieldBody(field.getFieldData(), field.getFieldKind(), writer);
		
		return serialized;
	}
	
	static DocumentSettings2 readFormField(BinaryReader reader)
	{
		DocumentSettings2 result = new DocumentSettings2();
		
		// The position is taken before the descriptor, so lcb counts from the record's start.
		long pos = reader.getInput().getPosition();
		PictureDescriptor pic = new PictureDescriptor(reader);
		
		// A record no longer than its header has no body, leaving all settings at their defaults.
		if (pic.lcb == pic.headerSize)
			return result;
		
		FormFieldIo.readFieldBody(reader, result);
		// Seeking to pos + lcb skips any bytes the body reader left unread.
		reader.getInput().seek(pos + pic.lcb);
		
		return result;
	}
	
	static DocumentSettings2 fromBytes(byte[] buffer)
	{
		DocumentSettings2 result = new DocumentSettings2();
		
		ByteBuffer2 serialized = new ByteBuffer2(buffer);
		FormFieldIo.readFieldBody(new BinaryReader(serialized, Encoding.getUnicode()), result);
		
		return result;
	}
	
	private static void readFieldBody(BinaryReader reader, DocumentSettings2 result)
	{
		// A leading 0xFFFFFFFF word marks the Unicode layout; any other value is not a marker, so
		// the reader steps back four bytes.
		boolean unicode = (reader.readUnsignedInt() & 4294967295L) == 4294967295L;
		
		if (!unicode)
			reader.getInput().seek(-4, 1);
		
		final int fieldTypeFlag = 0x03;
		final int fieldDataTypeFlag = 0x7C;
		final int pinnedFlag = 0x80;
		final int formFieldLockedFlag = 0x100;
		final int formHiddenFlag = 0x200;
		final int hiddenFlag = 0x400;
		final int boederSpacingFlag = 0x3800;
		final int tagPresentFlag = 0x4000;
		final int tagHiddenFlag = 0x8000;
		
		// Example: flags 0x0065 give type 0x65 & 3 = 1 (checkbox) and (0x65 & 0x7C) >> 2 = 25, so
		// the enabled state stays unset.
		int flags = reader.readShort() & 65535;
		int type = flags & fieldTypeFlag;
		int fieldData = (flags & fieldDataTypeFlag) >> 2;
		
		switch (type)
		{
			case 1:
				{
					if (fieldData != 25)
						result.setEnabled(fieldData != 0);
				}
				break;
			
			case 2:
				{
					if (fieldData != 25)
						result.setIndex(fieldData);
				}
				break;
			
			default:
				break;
		}
		
		result.setPinned((flags & pinnedFlag) != 0);
		result.setSealed((flags & formFieldLockedFlag) != 0);
		// These two bits are inverted: set means inactive and hidden respectively.
		result.setActive((flags & formHiddenFlag) == 0);
		result.setVisible((flags & hiddenFlag) == 0);
		// Spacing occupies bits 11 to 13, so it ranges from 0 to 7.
		result.setSpacing((flags & boederSpacingFlag) >> 11);
		result.setLocked((flags & tagPresentFlag) != 0);
		boolean tagHidden = (flags & tagHiddenFlag) != 0;
		
		result.setLevel(reader.readShort());
		result.setCount(reader.readShort());
		
		// The non-Unicode layout has an extra short here, which is skipped.
		if (!unicode)
			reader.readShort();
		
		result.setHeader(XmlException.readStringFlagged(reader, unicode, true));

		switch (type)
		{
			case 0:
			{
				String defaultText = XmlException.readStringFlagged(reader, unicode, true);
				// The default text is always read to keep the stream aligned, but is stored only
				// when the value is not 25.
				if (fieldData != 25)
					result.setSuffix(defaultText);
			}
			break;
			
			case 1:
			{
				boolean checked = (reader.readShort() & 65535) != 0;
				result.setSelected(checked);
			}
			break;
			
			case 2:
			{
				int index = reader.readShort();
				
				result.setOffset(index);
			}
			break;
			
			default:
				// Type 3 fits the two type bits but has no layout here, so it throws.
				throw new IllegalStateException("Unsupported form field type.");
		}
		
		result.setNote(XmlException.readStringFlagged(reader, unicode, true));
		result.setFooter(XmlException.readStringFlagged(reader, unicode, true));
		result.setPrefix(XmlException.readStringFlagged(reader, unicode, true));
		result.setTitle(XmlException.readStringFlagged(reader, unicode, true));
		result.setSubtitle(XmlException.readStringFlagged(reader, unicode, true));
		
		// Item lists exist only for type 2 with bit 0x8000; the non-Unicode form carries a 16-bit
		// count and skips three shorts and 2 * count bytes before the strings, while the Unicode
		// form has a 32-bit count.
		if (type == 2 && tagHidden)
		{
			reader.readUnsignedShort();
			
			int itemCount;
			if (!unicode)
			{
				itemCount = reader.readUnsignedShort();
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				reader.readUnsignedShort();
				reader.readBytes(2 * itemCount);
			}
			else
			{
				itemCount = reader.readInt();
			}
			
			for (int i = 0; i < itemCount; i++)
				result.getBorders().add(XmlException.readStringFlagged(reader, unicode, false));
		}
	}
	
	static void writeFormField(FormField field, BinaryWriter writer)
	{
		long pos = writer.getOutput().getPosition();
		
		PictureDescriptor pic = new PictureDescriptor();
		pic.write(writer);
		
		FormFieldIo.writeFieldBody(field.getFieldData(), field.getFieldKind(), writer);
		
		long end = writer.getOutput().getPosition();
		// lcb covers the descriptor and body together; the output is then left at the record's
		// end.
		pic.lcb = (int)(end - pos);
		
		writer.getOutput().seek(pos, 0);
		pic.write(writer);
		writer.getOutput().seek(end, 0);
	}

	private static void writeFieldBody(DocumentSettings2 formFieldData, int formFieldType,
		BinaryWriter writer)
	{
		// The marker is always written, so this output is always read back on the Unicode path.
		writer.writeLowInt(4294967295L);
		
		int flags = 0;
		
		flags |= formFieldType;
		flags |= (getFormFieldValue(formFieldData, formFieldType) << 2);
		
		if (formFieldData.isPinned())
			flags |= 0x80;
		
		if (formFieldData.isSealed())
			flags |= 0x100;
		
		if (!formFieldData.isActive())
			flags |= 0x200;
		
		// The hidden bit is written only for checkboxes and spacing only for text inputs, while
		// bit 0x8000 is always set for select menus so their item list is read back.
		if (formFieldType == 1)
		{
			if (!formFieldData.isVisible())
				flags |= 0x400;
		}
		
		if (formFieldType == 0)
			flags |= (formFieldData.getSpacing() << 11);

		if (formFieldData.isLocked())
			flags |= 0x4000;
		
		if (formFieldType == 2)
			flags |= 0x8000;
		
		writer.writeShortFromInt(flags);
		
		writer.writeShortFromInt(formFieldData.getLevel());
		writer.writeShortFromInt(formFieldData.getCount());
		
		XmlException.writeString(formFieldData.getHeader(), 20, writer, true, true);
		
		switch (formFieldType)
		{
			case 0:
			{
				String text;
				// Spacing 3 and 4 write an empty default text, 0 to 2 and 5 write the suffix, and
				// any other value throws.
				switch (formFieldData.getSpacing())
				{
					case 0:
					case 1:
					case 2:
						text = formFieldData.getSuffix(); break;
					case 3:
					case 4:
						text = ""; break;
					case 5:
					{
						text = formFieldData.getSuffix();
					} break;
					
				    default:
						throw new IllegalStateException("Unknown text input type.");
				}
	
				XmlException.writeString(text, 255, writer, true, true);
			}
			break;
			
			case 1:
				{
					int state;
					state = (formFieldData.isSelected()) ? 1 : 0;
					
					writer.writeShortFromInt(state);
				}
				break;
			
			case 2:
				{
					writer.writeShortFromInt(formFieldData.getOffset());
				}
				break;
				
			default:
				throw new IllegalStateException("Unknown form field type.");
		}
		
		// The strings follow the order in which readFieldBody reads them.
		XmlException.writeString(formFieldData.getNote(), 64, writer, true, true);
		XmlException.writeString(formFieldData.getFooter(), 255, writer, true, true);
		XmlException.writeString(formFieldData.getPrefix(), 138, writer, true, true);
		XmlException.writeString(formFieldData.getTitle(), 32, writer, true, true);
		XmlException.writeString(formFieldData.getSubtitle(), 32, writer, true, true);
		
		if (formFieldType == 2)
		{
			// Written as 0xFFFF and then the item count, matching the Unicode branch of
			// readFieldBody.
			writer.writeShortFromInt(0xFFFF);
			
			writer.writeLowInt((long)formFieldData.getBorders().size());
			
			for (int i = 0; i < formFieldData.getBorders().size(); i++)
				XmlException.writeString(formFieldData.getBorders().get(i), Integer.MAX_VALUE, writer, true, false);
		}
	}
}

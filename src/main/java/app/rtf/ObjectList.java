package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

/**
 *  List of font entries read from and written to binary storage.
 */
class ObjectList implements Iterable
{
	// Stores font specification list.
	private ArrayList<FontInfo> items;

	ObjectList()
	{
		this.items  = new ArrayList<FontInfo>();
	}

	int size()
	{
		return items.size();
	}
	/**
	 *  Writes font table to binary storage.
	 */
	int writeItems(BinaryWriter writer)
	{
		long savedPos = writer.getOutput().position();
		writer.writeShortFromInt(0xffff);
		writer.writeInt(items.size());
		writer.writeShortFromInt(0);

		int idx = 0;

		for(  FontInfo it: this.items )
		{
			it.write(writer, idx++);
		}

		return (int)(writer.getOutput().position() - savedPos);
	}
	/**
	 *  Reads fonts from binary stream.
	 */
	void readItems(BinaryReader reader, int offset, int length)
	{
		if (length == 0)
			return;

		reader.getStream().seek(offset) ;
		reader.readUnsignedShort(); // 0xffff signature
		int cnt = reader.readInt();
		reader.readShort();

		for (int i = 0; i < cnt; i++)
		{
			FontInfo next = new FontInfo(reader);
			ListUtils.append(this.items, next);
		}
	}

	/**
	 *  Adds new item at the end.
	 */
	void addItem(FontInfo item)
	{
		ListUtils.append(this.items, item);
	}
	/**
	 *  Gets the font info at sepecified index.
	 */
	public FontInfo getItem(int index)
	{
		return items.get(index);
	}

	@Override
	public Iterator iterator()
	{
		return items.iterator();
	}

}

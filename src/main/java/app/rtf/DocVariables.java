/*
 * Writes and reads a table of named document variables. The table holds a 0xFFFF signature, a
 * count and a short 4, then each name followed by an int, then each value in the same order.
 * writeVariables takes its names from variableNames. readVariables seeks to the stored offset and
 * restores values into the sections' properties, and the Sign entry carries the custom XML bytes
 * instead of a string.
 */
package app.rtf;

import java.util.Iterator;
import java.util.Map;
import pdf.ArrayUtil;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.IgnoreCaseComparator;

class DocVariables {
	static int writeVariables(Document2 doc, BinaryWriter writer) {
		// The result is the output length after writing minus the length before; with no names
		// nothing is written and 0 is returned.
		int initialSize = (int) writer.getOutput().getLength();
		String[] names = variableNames(doc);
		if (names.length == 0) {
			return 0;
		}

		writer.writeShortFromInt(0xFFFF);
		writer.writeShort((short) names.length);
		writer.writeShort((short) 4);

		for (String name : names) {
			XmlException.writeString(name, Integer.MAX_VALUE, writer, true, false);
			writer.writeInt(0);
		}

		// the "Sign" entry stores the raw custom XML bytes instead of a string value
		for (String name : names) {
			if ("Sign".equals(name)) {
				// The length is counted in 2-byte units, and readVariables multiplies it back by
				// 2.
				writer.writeShortFromInt(doc.getCustomXml().length / 2);
				writer.writeBytes(doc.getCustomXml());
			} else {
				XmlException.writeString(doc.getSections().getProperty(name), Integer.MAX_VALUE, writer, true, false);
			}
		}

		return (int) writer.getOutput().getLength() - initialSize;
	}

	static void readVariables(FileInformationBlock fib, BinaryReader reader, Document2 doc) {
		if (fib.userVariablesLength == 0) {
			return;
		}

		reader.getStream().seek(fib.userVariablesOffset);

		if ((reader.readUnsignedShort() & 0xFFFF) != 0xFFFF) {
			throw new IllegalStateException("Wrong signature of the document variables storage.");
		}

		short count = reader.readShort();
		reader.readShort();

		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = XmlException.readStringFlagged(reader, true, false);
			reader.skip();
		}

		for (int i = 0; i < count; i++) {
			if (!"Sign".equals(names[i])) {
				String value = XmlException.readStringFlagged(reader, true, false);
				doc.getSections().setProperty(names[i], value);
			} else {
				int xmlLength = (reader.readUnsignedShort() & 0xFFFF) * 2;
				doc.setCustomXml(reader.readBytes(xmlLength));
			}
		}
	}

	static String[] variableNames(Document2 doc) {
		int size = doc.getSections().size();
		// One extra slot holds Sign when custom XML is present. Names are then sorted ignoring
		// case, so Sign lands in order among the others.
		String[] names = new String[doc.getCustomXml() == null ? size : size + 1];
		int index = 0;
		Iterator iterator = doc.getSections().iterator();
		while (iterator.hasNext()) {
			names[index] = (String) ((Map.Entry) iterator.next()).getKey();
			index++;
		}

		if (doc.getCustomXml() != null) {
			names[names.length - 1] = "Sign";
		}

		ArrayUtil.sort(names, IgnoreCaseComparator.INSTANCE);

		return names;
	}
}

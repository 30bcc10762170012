/*
 * Writes opcode-tagged values: each method emits the opcode as a 16-bit value through
 * writeShortFromInt, then the value as a byte, short or int. Booleans are written as byte 1 or 0.
 */
package app.rtf;

import pdf.BinaryWriter;
import pdf.ByteStream;
import pdf.Encoding;

class OpcodeWriter extends BinaryWriter
{

	OpcodeWriter(ByteStream stream){
		super(stream, Encoding.getUnicode());
	}

	void writeBoolean(int opcode, boolean value){
		byte valueByte;
		if(value)
			valueByte = 1;
		else
			valueByte = 0;
		writeByte(opcode, valueByte);
	}

	void writeByte(int opcode, int value)
	{
		writeOpcode(opcode);
		writeByte((byte)value);
	}

	void writeOpcode(int opcode)
	{
		writeShortFromInt(opcode);
	}

	void writeShort(int opcode, int value)
	{
		writeOpcode(opcode);
		writeShort((short)value);
	}

	void writeInt(int opcode, int value)
	{
		writeOpcode(opcode);
		writeInt(value);
	}
}

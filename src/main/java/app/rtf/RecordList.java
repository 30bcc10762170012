/*
 * Stores property records keyed by operation code and reads or writes them as one block. First
 * comes a header per record, a 16-bit code with flag bits plus a 32-bit value, then the bodies of
 * enabled records in the same index order. On reading, the 0x8000 bit decides between a plain
 * ConstantIntNode holding the value and a record built by createOperation or
 * createSpecialOperation. The 0x4000 bit that write sets is dropped by the 0x3fff mask.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.CharMap;

// Collection of property records keyed by their operation code
class RecordList extends CharMap
{
    private static CountedItem createOperation(int code, int value) 
    {
        // Inside the 0x1c0 block the family equals the code, so 0x1c6 gives 0x1c6. Any other block
        // maps its offset onto the 0x1c0 block, e.g. 0x546 gives 0x1c6.
        int family = code - (code & 0xffc0) + 0x1c0;
        switch (family)
        {
        case 0x1c6: return new TextRecord(code, value);
        case 0x1cf: return new ShapeGeometry(code, value);
        }

        // Codes whose family is neither 0x1c6 nor 0x1cf become generic binary blocks.
        return new BinaryBlock(code, value);
    }

    private static CountedItem createSpecialOperation(int code, int value)
    {
        switch (code)
        {
        case 0x00C0:
        case 0x00C5:
        case 0x0105:
        case 0x0110:
        case 0x0187:
        case 0x0380:
        case 0x0381:
        case 0x038D:
        case 0x038E:
        case 0x0397:
        case 0x039A:
            return new TextRecord(code, value);

        case 0x0145:
        case 0x0146:
        case 0x0151:
        case 0x0152:
        case 0x0155:
        case 0x0156:
        case 0x0157:
        case 0x0197:
        case 0x0383:
        case 0x0504:
        case 0x0508:
            return new ShapeGeometry(code, value);

        case 0x0382:
            return new HyperlinkRecord(code, value);

        default:
            return new BinaryBlock(code, value);
        }
    }

    private static boolean isSpecialOpcode(int value)
    {
        switch (value)
        {
        case 0x0104:
        case 0x0105:
        case 0x0186:
        case 0x0187:
        case 0x01C5:
        case 0x01C6:
            return true;
        }

        return false;
    }

    int write(BinaryWriter writer)
    {
        int startPos = (int)writer.getOutput().position();

        for (int i = 0; i < size(); i++)
        {
            CountedItem item = (CountedItem)getValueAt(i);
            int value = item.getValue();
            // For example, an enabled record with value 0x0105 is written as 0xC105, carrying both
            // flags.
            if (isSpecialOpcode(item.getValue()))
                value |= 0x4000;

            if (item.isEnabled())
                value |= 0x8000;

            writer.writeShort((short)value);
            // An enabled record writes its record type here and its body in the second pass; any
            // other record writes its kind and has no body.
            writer.writeInt(item.isEnabled() ? 
                ((AbstractRecord)item).getRecordType() : item.getKind());
        }

        for (int i = 0; i < size(); i++) {
            CountedItem entry = (CountedItem)getValueAt(i);

            if (entry.isEnabled())
                ((AbstractRecord)entry).write(writer);
        }

        // The result is the byte length of headers and bodies together.
        return (int)writer.getOutput().position() - startPos;
    }

    void addCommand(int operation, int operand)
    {
        addRecord(new ConstantIntNode(operation, operand));
    }

    void addText(int operation, String text)
    {
        addRecord(new TextRecord(operation, text));
    }

    void read(BinaryReader reader, int count)
    {
        for (int i = 0; i < count; i++)
        {
            int value = reader.readUnsignedShort() & 0xffff;
            int opCode = value & 0x3fff;
            boolean special = (value & 0x8000) != 0;

            value = reader.readInt();
            CountedItem operation;

            if (special)
            {
                // The code's 64-wide block picks the factory: blocks 0x1c0 and 0x540 to 0x640 go
                // to createOperation, all others to createSpecialOperation.
                int opcode = opCode & 0xffc0;

                switch (opcode)
                {
                case 0x01c0:
                case 0x0540:
                case 0x0580:
                case 0x05c0:
                case 0x0600:
                case 0x0640:
                    operation = createOperation(opCode, value);
                    break;

                default:
                    operation = createSpecialOperation(opCode, value);
                    break;
                }

            }
            else 
            {
                operation = new ConstantIntNode(opCode, value);
            }

            if (operation != null)
                addRecord(operation);
        }

        // Bodies follow all headers, so they are read only after every record exists, and only
        // enabled records read one.
        for (int i = 0; i < size(); i++)
        {
            CountedItem record = (CountedItem)getValueAt(i);

            if (record.isEnabled())
                ((AbstractRecord)record).read(reader);
        }
    }

    void addRecord(CountedItem item)
    {
        put(item.getValue(), item);
    }
}

/*
 * Converts cell formatting between a ParagraphProperties and a binary layout: a 16-bit flag word,
 * a 16-bit amount, then four border records. readCellFlags unpacks the flag bit fields into
 * numbered attributes and then reads the amount and the borders. writeCellFlags packs getter
 * values into the same bit positions and writes the amount and the four border slots in the same
 * order, so reader and writer stay aligned on the stream.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class CellPropertyCodec
{
    static void readCellFlags(BinaryReader reader, ParagraphProperties paragraphProperties)
    {
        short n = reader.readShort();
        int val;

        // Bit 0 wins over bit 1: n = 3 gives 1, n = 2 gives 2, and neither bit set gives 0.
        val = ((n & 0x1) != 0 ? 1 : ((n & 2) != 0 ? 2 : 0));
        paragraphProperties.setAttr(3040, val);

        val = (n & 0x1C) >> 2;
        paragraphProperties.setAttr(3050, val);

        // Bit 6 wins over bit 5: 0x40 or 0x60 gives 1, 0x20 alone gives 2, and neither gives 0.
        val = ((n & 0x20) != 0 || (n & 0x40) != 0 ? ((n & 0x40) != 0 ? 1 : 2) : 0);
        paragraphProperties.setAttr(3030, val);

        val = (n & 0x180) >> 7;
        paragraphProperties.setAttr(3060, val);

        // The second short is read here, before the borders, and paired with the unit in bits 9 to
        // 11; n = 0x0600 gives unit 3.
        paragraphProperties.setAttr(3020, MeasureValue.create(reader.readShort(), (n & 0xE00) >> 9));

        paragraphProperties.setAttr(3190, (n & 0x1000) != 0 ? true : false);

        paragraphProperties.setAttr(3180, (n & 0x2000) == 0 ? true : false);

        readBorderProperty(reader, paragraphProperties, 3110);
        readBorderProperty(reader, paragraphProperties, 3120);
        readBorderProperty(reader, paragraphProperties, 3130);
        readBorderProperty(reader, paragraphProperties, 3140);
    }

    /**
     * A null border becomes a default LineStyle and is stored; a style of 0 stores nothing and
     * leaves the attribute unset.
     */
    private static void readBorderProperty(BinaryReader reader, ParagraphProperties paragraphProperties, int opt)
    {
        LineStyle ls = BorderCodec.readBorderA(reader, null);

        if (ls == null)
            ls = new LineStyle();
        else if (ls.getStyle() == 0)
            return;

        paragraphProperties.setAttr(opt, ls);
    }

    /**
     * Writes 0 for a missing or inherited border, an all-ones 32-bit marker for style 0, and
     * otherwise the full record.
     */
    private static void writeBorderProperty(ParagraphProperties paragraphProperties, int opt, BinaryWriter writer)
    {
        LineStyle ls = (LineStyle) paragraphProperties.getProperty(opt);
        if (ls == null || ls.hasParent())
            writer.writeLowInt(0);
        else if (ls.getStyle() == 0)
            writer.writeLowInt(0xFFFFFFFFL);
        else
        {
            BorderCodec.writeBorderA(ls, writer, false);
        }
    }

    static void writeCellFlags(ParagraphProperties paragraphProperties, BinaryWriter writer)
    {
        short n = 0;
        n |= (short) (paragraphProperties.getLineRule() == 1 ? 1 : 0);
        n |= (short) (paragraphProperties.getLineRule() == 2 ? 2 : 0);
        n |= (short) (paragraphProperties.getSpacingBefore() << 2);
        // keepLines 1 sets both 0x20 and 0x40; any other nonzero value sets only 0x20.
        n |= (short) (paragraphProperties.getKeepLines() != 0 ? 0x20 : 0);
        n |= (short) (paragraphProperties.getKeepLines() == 1 ? 0x40 : 0);
        n |= (short) (paragraphProperties.getIndentLeft() << 7);
        n |= (short) (paragraphProperties.getStyle().getUnit() << 9);
        n |= (short) (paragraphProperties.isPageBreakBefore() ? 0x1000 : 0);
        n |= (short) (!paragraphProperties.isKeepNext() ? 0x2000 : 0);

        writer.writeShort(n);
        writer.writeShort((short) paragraphProperties.getStyle().getAmount());

        writeBorderProperty(paragraphProperties, 3110, writer);
        writeBorderProperty(paragraphProperties, 3120, writer);
        writeBorderProperty(paragraphProperties, 3130, writer);
        writeBorderProperty(paragraphProperties, 3140, writer);
    }

    /**
     * Writes nothing when b is null; otherwise b must be an Integer, and each int argument keeps
     * only its low 8 bits.
     */
    static void writeBorderRecord(OpcodeWriter brushWriter, int style,
                                  int mode, int layer, int type, Object b)
    {
        if (b != null)
        {
            brushWriter.writeOpcode(style);
            brushWriter.writeByte((byte) 6);
            brushWriter.writeByte((byte) mode);
            brushWriter.writeByte((byte) layer);
            brushWriter.writeByte((byte) type);
            brushWriter.writeByte((byte) 3);
            brushWriter.writeShort((short) ((Integer) b).intValue());
        }
    }

    static void writeBorderDefault(OpcodeWriter brushWriter, int style, int type, Object b)
    {
        writeBorderRecord(brushWriter, style, 0, 1, type, b);
    }
}

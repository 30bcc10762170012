/*
 * Reads and writes one border as a fixed group of bytes in either of two layouts. Layout A keeps
 * the color as a palette index beside the width, style and flag bytes. Layout B puts a packed
 * color int first, then width, style, flags and a padding byte. writeBorder picks the layout from
 * isRtf31, and each reader fills the LineStyle it is given or makes one, returning null when the
 * style byte is 255.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

/**
 * Helper class that knows the binary layout of border structures
 */
class BorderCodec {

    /**
     * 8 when isIntern is true and 4 otherwise; nothing else changes the result.
     */
    static int sizeFor(boolean isIntern) {
        return isIntern ? 8 : 4;
    }

    static LineStyle readBorderA(BinaryReader reader, LineStyle border) {
        int width = reader.readUnsignedByte() & 255; 
        int style = reader.readUnsignedByte() & 255; 
        LineStyle result;
        // Style 255 marks an absent border; the else branch still reads the last two bytes, so the
        // reader always moves past all four bytes of layout A.
        if (style != 255) {
            // A LineStyle passed in is filled in place and returned; a new one is made only when
            // none is given.
            if (border == null) {
                border = new LineStyle();
            }
            border.setStyle(style);
            border.setRawLineWidth(width);
            // The third byte is a palette index, turned into a color by PaletteMapper.
            border.setLineCap(PaletteMapper.paletteColor(reader.readUnsignedByte() & 255));
            width = reader.readUnsignedByte() & 255;
            // In the fourth byte the low five bits are the distance (0 to 31), 0x20 means
            // outlined, 0x40 means scaled and 0x80 is ignored. Example: 0x65 gives distance 5,
            // outlined and scaled.
            border.setRawDistance((byte)(width & 0x1f));
            border.setOutlined((width & 0x20) != 0);
            border.setScaled((width & 0x40) != 0);
            result = border;
        }
        else {
            result = null;
            reader.readUnsignedByte();
            reader.readUnsignedByte();
        }
        return result;
    }

    static void writeBorderA(LineStyle border, 
                                    BinaryWriter writer, 
                                    boolean isIntern)
    {
        if (border != null) {
            writer.writeByte((byte)border.getRawLineWidth());
            // Styles 26 and 27 are written as 1, so they read back as style 1.
            writer.writeByte((border.getStyle() == 27 ||
                                border.getStyle() == 26) ?
                                (byte)1 :
                                (byte)border.getStyle());
            writer.writeByte((byte)PaletteMapper.nearestPaletteColor(border.getLineCap()));
            // The distance bits go into the flag byte only when isIntern; otherwise they are
            // written as 0.
            int flags = (isIntern) ? border.getRawDistance(): 0;
            flags |= (border.isOutlined() ? 32: 0) | 
                     (border.isScaled() ? 64: 0);
            writer.writeByte((byte)flags);
        }
        else {
            // A null border is written as 0xffffffff; when readBorderA reads it back, a style byte
            // of 255 makes it return null.
            writer.writeLowInt(0xffffffffL);
        }
    }

    static void writeBorder(LineStyle border, 
                                   BinaryWriter writer, 
                                   boolean isIntern,
                                   boolean isRtf31)
    {
        if (isRtf31) {
            writeBorderB(border, writer, isIntern);
        }
        else {
            writeBorderA(border, writer, isIntern);
        }
    }

    static LineStyle readBorderB(BinaryReader reader, LineStyle border) {
        // The color int comes first and is read even for an absent border, so the reader stays
        // aligned.
        int color = reader.readInt();
        int width = reader.readUnsignedByte() & 255; 
        int style = reader.readUnsignedByte() & 255;
        LineStyle result;
        if (style != 255) {
            if (border == null) {
                border = new LineStyle();
            }
            border.setLineCap(PaletteMapper.unpackColor(color));
            border.setRawLineWidth(width);
            border.setStyle(style);
            width = reader.readUnsignedByte() & 255;
            border.setRawDistance((byte)(width & 0x1f));
            border.setOutlined((width & 0x20) != 0);
            border.setScaled((width & 0x40) != 0);
            // Trailing byte, written as 0 by writeBorderB, is skipped.
            reader.readUnsignedByte();
            result = border;
        }
        else {
            reader.readUnsignedByte();
            reader.readUnsignedByte();
            result = null;
        }
        return result;
    }

    static void writeBorderB(LineStyle border, 
                                    BinaryWriter writer, 
                                    boolean isIntern)
    {
        if (border != null) {
            writer.writeInt(PaletteMapper.packColor(border.getLineCap()));
            writer.writeByte((byte)border.getRawLineWidth());
            writer.writeByte((byte)border.getStyle());
            int flags = (isIntern) ? border.getRawDistance(): 0;
            flags |= (border.isOutlined() ? 32: 0) | 
                     (border.isScaled() ? 64: 0);
            writer.writeByte((byte)flags);
            writer.writeByte((byte)0);
        }
        else {
            // Two all-ones values replace a null border, one in the color's place and one in place
            // of the rest.
            writer.writeLowInt(0xffffffffL);
            writer.writeLowInt(0xffffffffL);
        }
    }
}

/*
 * Converts a ShadingSpec to and from two binary layouts. One is a packed 16-bit word holding two
 * palette indices and six style-flag bits. The other is a longer legacy record of two packed
 * 32-bit colors followed by a 16-bit flags value. Each reader fills the spec it is given, or a new
 * one when given null, and returns it. writeBorderVariant chooses the layout from its legacy
 * argument.
 */
package app.rtf;

/**
 * Reads and writes shading in its binary forms.
 */
class BorderCodec3 {

    static int defaultPadding(boolean applyToCell) {
        return applyToCell ? 10 : 2;
    }

    /**
     * Unpacks two palette colors and a pattern from a 16-bit word.
     */
    static ShadingSpec readBorderCode(pdf.BinaryReader reader, ShadingSpec target) {
        if (target == null)
            target = new ShadingSpec();

        // Bits 0-4 give the primary palette index, bits 5-9 the secondary index and bits 10-15 the
        // flags; for 0x0C41 these are 1, 2 and 3.
        int code = reader.readShort() & 0xFFFF;
        target.setPrimaryColor(PaletteMapper.paletteColor(code & 0x001F));
        target.setSecondaryColor(PaletteMapper.paletteColor((code & 0x03E0) >> 5));

        target.setStyleFlags((code & 0xFC00) >> 10);
        return target;
    }

    static void writeBorderCode(ShadingSpec border, pdf.BinaryWriter writer) {
        int code;
        code = 0;

        code = code | PaletteMapper.nearestPaletteColor(border.getPrimaryColor());
        code = code | PaletteMapper.nearestPaletteColor(border.getSecondaryColor()) << 5;
        // The flags must fit in six bits (0..63) for the word to come back unchanged through
        // readBorderCode.
        code = code | border.getStyleFlags() << 10;

        writer.writeShortFromInt(code);
    }

    static void writeBorderVariant(ShadingSpec border, pdf.BinaryWriter writer, boolean legacy) {
        if (legacy)
            writeLegacyBorder(border, writer);
        else
            writeBorderCode(border, writer);
    }

    static ShadingSpec readLegacyBorder(pdf.BinaryReader reader, ShadingSpec target) {
        if (target == null)
            target = new ShadingSpec();

        target.setPrimaryColor(PaletteMapper.unpackColor(reader.readInt()));
        target.setSecondaryColor(PaletteMapper.unpackColor(reader.readInt()));

        /* 0xffff: both colors become transparent */
        target.setStyleFlags(reader.readShort() & 0xFFFF);
        if (target.getStyleFlags() == 0xffff) {
            target.setSecondaryColor(pdf.ArgbColor.TransparentBlack);
            target.setPrimaryColor(pdf.ArgbColor.TransparentBlack);
        }

        return target;
    }

    static void writeLegacyBorder(ShadingSpec border, pdf.BinaryWriter writer) {
        // Mirrors readLegacyBorder: when the flags are 0xffff, both color fields are written as
        // all ones, because the reader replaces those colors with transparent black anyway.
        if (border.getStyleFlags() == 0xffff) {
            writer.writeLowInt(0xffffffffL);
            writer.writeLowInt(0xffffffffL);
            writer.writeShortFromInt(0xffff);
        } else {
            writer.writeInt(PaletteMapper.packColor(border.getPrimaryColor()));
            writer.writeInt(PaletteMapper.packColor(border.getSecondaryColor()));
            writer.writeShortFromInt(border.getStyleFlags());
        }
    }

}

package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes a {@link FontInfo} as a font definition record.
 */
class FontDataWriter extends PathWriter {


    /**
     * Records are built through the shared PdfWriter, whose bit writer and output position every
     * step below moves.
     */
    public FontDataWriter(SwfWriter writer) {
        super(writer);
    }


    private void writeGlyphTable(FontInfo info)
            throws IOException,
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        GroupNode group = getSwfWriter().getFontEntry(info);
        short[] indexes;

        // The glyph count is stored as a short, so more than 32767 characters would wrap to a
        // negative count.
        getOutput().writeShort((short) group.getChars().length);

        // Every glyph offset is measured from this position, the first offset slot.
        long startPointer = getOutput().getOutput().getOutput().getPosition();
        indexes = new short[group.getChars().length];

        //Reserve one offset per glyph
        for (int i = 0; i < indexes.length; i++) {
            // These are placeholders. The real offsets are known only after the shapes are
            // written, and are patched in afterwards.
            getOutput().writeShort(0);
        }

        //Position of the offset that follows the glyph offsets
        long endPointer = getOutput().getOutput().getOutput().getPosition();

        //Reserved value for that offset
        getOutput().writeShort(0);

        ClosingNode writer = new ClosingNode(getSwfWriter());


        //Glyph shapes, recording the offset of each
        for (int i = 0; i < group.getChars().length; i++) {
            // The offset is cut to a short, so data more than 32767 bytes past the start would
            // wrap.
            indexes[i] = (short) (getOutput().getOutput().getOutput().getPosition() - startPointer);

            char c = group.getChars()[i];

            if (c != ' ') {
                writer.writeGlyph(group.getGlyph(c));
            } else {
                //A space gets an empty glyph
                writer.writeEmptyGlyph();
            }
        }

        // This offset marks the end of the shapes, measured from the same base as the glyph
        // offsets.
        short currentPosition = (short) (getOutput().getOutput().getOutput().getPosition() - startPointer);

        //Go back to the reserved position
        getOutput().getOutput().getOutput().seek(endPointer);
        //Offset of the data that follows the glyph shapes
        getOutput().writeShort(currentPosition);
        //Back to the start of the glyph offsets
        getOutput().getOutput().getOutput().seek(startPointer);

        for (int i = 0; i < indexes.length; i++) {
            getOutput().writeShort(indexes[i]);
        }

        //Back to the end of the data
        getOutput().getOutput().getOutput().seek(0L, 2);

        for (int i = 0; i < group.getChars().length; i++) {
            getOutput().writeShort((short) group.getChars()[i]);
        }

        getOutput().writeShort(group.getAscent());
        getOutput().writeShort(group.getDescent());
        getOutput().writeShort(group.getLeading());


        for (int i = 0; i < group.getChars().length; i++) {
            //The advance width for each char
            short advance = group.getAdvance(group.getChars()[i]);
            getOutput().writeShort(advance);
        }

        for (int i = 0; i < group.getChars().length; i++) {
            //An empty bounds entry for each char
            getOutput().writeQuad(0, 0, 0, 0);
        }

        getOutput().writeShort(0);
    }


    /**
     * The record is length-prefixed. The length is reserved before any content and written only
     * after seeking to the end, so it covers everything written here.
     */
    public void writeFontData(FontInfo build)
            throws IOException,
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        LengthPrefixedWriter pw = new LengthPrefixedWriter(getSwfWriter());
        pw.reserveLength();

        getOutput().writeShort(getSwfWriter().getObjectId(build));

        //Font flags, one bit each
        getOutput().writeBit(true, false);
        getOutput().writeBit(false, false);
        getOutput().writeBit(true, false);
        getOutput().writeBit(false, false);

        getOutput().writeBit(false, false);

        getOutput().writeBit(true, false);
        getOutput().writeBit(false, false);
        getOutput().writeBit(false, true);

        getOutput().writeByte(0);

        String name = build.getFullName() + "_AW";
        // The length takes one byte and each character keeps only its low 8 bits, so names over
        // 255 characters wrap.
        getOutput().writeByte(((byte) name.length()) & 0xff);
        for (int i = 0; i < name.length(); i++) {
            getOutput().writeByte(((byte) name.charAt(i)) & 0xff);

        }
        writeGlyphTable(build);

        getOutput().getOutput().getOutput().seek(0L, 2);

        pw.writeLength(75);
    }

}

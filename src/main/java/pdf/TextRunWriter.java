package pdf;

/// <summary>
/// Writes glyph runs to a graphics file.
/// </summary>
class TextRunWriter extends PathWriter
{

    /// <summary>
    /// Creates a new instance of the TextRunWriter class.
    /// </summary>

    public TextRunWriter(SwfWriter img)
    {
        super(img);
    }

    /// <summary>
    /// Writes a glyph run record.
    /// </summary>
    /// <param name="glyphRun">The glyph run to write.</param>
    /// <param name="font">The font to write.</param>
    public void writeTextLine(TextElement glyphRun, short font)
    {
        // The length is reserved before the content and filled in at the end, once the size is
        // known.
        LengthPrefixedWriter suffix = new LengthPrefixedWriter(this.getSwfWriter());
        suffix.reserveLength();

        this.getOutput().writeShort(font);

        // Bounds and origin are in twentieths of a point. For example, 12 pt becomes 240.
        this.getOutput().writeQuad(Angles.toTwentiethPoints(glyphRun.getBounds().getLeft()), Angles.toTwentiethPoints(glyphRun.getBounds().getTop()), Angles.toTwentiethPoints(glyphRun.getBounds().getRight()), Angles.toTwentiethPoints(glyphRun.getBounds().getBottom()));

        AffineMatrix m = new AffineMatrix();
        m.translate(Angles.toTwentiethPoints(glyphRun.getOrigin().getX()), Angles.toTwentiethPoints(glyphRun.getOrigin().getY()), 0);
        this.getOutput().writeMatrix(m);

        FontInfo fontInfo = glyphRun.getFont().getFont();
        GroupNode root = this.getSwfWriter().getFontEntry(fontInfo);

        // Each character gets a glyph index and an advance at the font size, in matching
        // positions.
        int[] old = new int[glyphRun.getText().length()];
        int[] current = new int[glyphRun.getText().length()];
        for (int i = 0; i < glyphRun.getText().length(); i++)
        {
            old[i] = root.getGlyphIndex(glyphRun.getText().charAt(i));
            current[i] = root.getAdvance(glyphRun.getText().charAt(i), glyphRun.getFont().getSize());
        }
        // Each value is packed into the fewest bits that hold the largest value in its array.
        int character = BitStreamWriter.bitsNeeded(old);
        int shape = BitStreamWriter.bitsNeeded(current);

        //These rules provide the encoding for the text and character widths, based on the widths and indices.
        this.getOutput().writeByte((byte) character & 0xff);
        this.getOutput().writeByte((byte) shape & 0xff);

        // These eight flag bits are fixed for every run.
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(0, 3, false);
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(1, 1, false);
        this.getOutput().writeBitField(0, 1, false);
        this.getOutput().writeBitField(0, 1, false);

        this.getOutput().writeShort(this.getSwfWriter().getObjectId(fontInfo));
        this.getOutput().writeRgb(glyphRun.getColor());
        //Size in twips.
        this.getOutput().writeShort((short) Angles.toTwentiethPoints((glyphRun.getFont().getSize())));

        // The glyph count is stored in one byte, so only the low 8 bits of the length are kept.
        this.getOutput().writeByte((byte) old.length & 0xff);
        for (int i = 0; i < old.length; i++)
        {
            this.getOutput().writeBitField(old[i], character, false);
            this.getOutput().writeSignedValue(current[i], shape, false);
        }

        //Eight zero bits end the glyph entries.
        this.getOutput().writeBitField(0, 8, false);

        // The final partial byte is padded before the length is patched in.
        this.getOutput().flush();
        suffix.writeLength(11);
    }

}

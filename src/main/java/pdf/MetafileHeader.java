package pdf;

/// <summary>
/// Contains the header details for a metafile.
/// </summary>
class MetafileHeader
{
    /**
     * The checksum XORs the two 16-bit halves of key and of reserved with the six shorts read
     * between them, so changing the field layout means changing verifyChecksum too.
     */
    private long key;

    private short handle;

    private short left;
    private short top;
    private short right;
    private short bottom;

    private short unitsPerInch;

    private long reserved;

    private short checksum;


    /// <summary>
    /// Checks the checksum for the record.
    /// </summary>
    private void verifyChecksum()
    {
        // All values are folded in as 16-bit words. For example, key 0x00010002 contributes 0x0001
        // ^ 0x0002 = 0x0003.
        short value = 0;
        value = (short) (value ^ (short) ((this.key & 0xffffffffL) >> 16));
        value = (short) (value ^ (short) ((this.key & 0xffffffffL) & 0xffffL));
        value = (short) (value ^ this.handle);
        value = (short) (value ^ this.left);
        value = (short) (value ^ this.top);
        value = (short) (value ^ this.right);
        value = (short) (value ^ this.bottom);
        value = (short) (value ^ this.unitsPerInch);
        value = (short) (value ^ (short) ((this.reserved & 0xffffffffL) & 0xffffL));
        value = (short) (value ^ (short) ((this.reserved & 0xffffffffL) >> 16));
        if (value != checksum)
        {
            throw new IllegalStateException("Metafile checksum is invalid.");
        }
    }


    /// <summary>
    /// Returns the logical bounds of the metafile, starting at the origin.
    /// </summary>
    Rectangle2 getBounds()
    {
        // The subtraction is done in int, so short extremes cannot wrap. For example, left -100
        // and right 200 give a width of 300. Inverted bounds give a negative size, which isValid
        // rejects.
        return new Rectangle2(0.0F, 0.0F, (this.right - this.left), (this.bottom - this.top));
    }

    /// <summary>
    /// Reads a metafile header from the specified data source.
    /// </summary>
    void read(BinaryReader source)
    {
        this.key = source.readUnsignedInt();
        this.handle = source.readShort();
        this.left = source.readShort();
        this.top = source.readShort();
        this.right = source.readShort();
        this.bottom = source.readShort();
        this.unitsPerInch = source.readShort();
        this.reserved = source.readUnsignedInt();
        this.checksum = source.readShort();
        // This runs only after every field has been read. On a mismatch it throws
        // IllegalStateException, and the fields stay populated with the bad values.
        verifyChecksum();
    }


    /// <summary>
    /// Returns true when the header has a non-zero logical width and height.
    /// </summary>
    boolean isValid()
    {
        return ((this.right - this.left) > 0 && (this.bottom - this.top) > 0);
    }

    /// <summary>
    /// Gets the units per inch.
    /// </summary>
    int getUnitsPerInch()
    {
        return this.unitsPerInch;
    }

}

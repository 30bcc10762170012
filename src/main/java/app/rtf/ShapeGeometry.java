/*
 * Holds a geometry record made of a six-byte header and count × size bytes of element data. The
 * header is three unsigned 16-bit values: element count, a second count and element size. Each
 * typed constructor sizes the record through the private constructor and encodes its elements into
 * pathData, and the matching getter reads pathData back, for example getMoveToPoints for
 * ColorEntry2. read and write move only the header and the raw bytes. Coordinates pass through
 * encodeCoordinate and decodeCoordinate, which keep a marked flag in the high bit for values 0 to
 * 127.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;

/// Record holding a list of fixed-size elements behind a header of
/// three 16-bit values.
class ShapeGeometry
    extends AbstractRecord
{
    /// Number of elements in the list.
    private int width;

    /// Second element count stored in the header.
    private int height;

    /**
     * Used for reading; the header and data are filled in by read.
     */
    ShapeGeometry(int type, int length)
    {
        // The counts, element size and data stay unset until read fills them.
        super(type, length);
    }

    /// Creates an empty record for [count] elements of [size] bytes each.
    private ShapeGeometry(int type, int count,
        int size)
    {
        // The record length comes from the same count and size that are stored below.
        super(type, computeSize(count, size));

        width = count;
        // Typed constructors store the element count in both header counts.
        height = count;
        pointFormat = size;

        // The buffer is exactly element size × count bytes, ready for the calling constructor's
        // writer to fill.
        pathData = new byte[pointFormat * width];
    }

    /**
     * Example: 5 elements of 8 bytes give 6 + 40 = 46.
     */
    private static int computeSize(int count, int size)
    {
        /*
            6 is the size of header, defined as (u16 u16 u16).
        */

        return 6 + size * count;
    }

    ShapeGeometry(int type, int[] elements)
    {
        // Each int takes 4 bytes, and getIntValues reads them back.
        this(type, elements.length, 4);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                writer.writeInt(elements[i]);
            }
        }
        finally
        {
            // Closing in finally releases the stream even when a write throws.
            stream.close();
        }
    }

    ShapeGeometry(int type, ShapeFlags[] elements)
    {
        // Each element takes 8 bytes: kind and flags as one byte each, then width, height and
        // offset as 16-bit values, which is the layout getArcs reads.
        this(type, elements.length, 8);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                // The casts keep only the low 8 or 16 bits, so a kind of 300 is stored as 44.
                writer.writeByte((byte)elements[i].kind);
                writer.writeByte((byte)elements[i].flags);
                writer.writeShort((short)elements[i].width);
                writer.writeShort((short)elements[i].height);
                writer.writeShort((short)elements[i].offset);
            }
        }
        finally
        {
            stream.close();
        }
    }

    ShapeGeometry(int type, PathCommand[] elements)
    {
        // Each PathCommand is packed by encodeSprm into one 16-bit value, and getFeatures reverses
        // this with decodeSprm.
        this(type, elements.length, 2);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                writer.writeShortFromInt(SprmCodec.encodeSprm(elements[i]));
            }
        }
        finally
        {
            stream.close();
        }
    }

    ShapeGeometry(int type, Position[] elements)
    {
        // Two encoded 32-bit coordinates per position make 8 bytes, the layout that case 8 of
        // getGeometries decodes.
        this(type, elements.length, 8);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                writer.writeInt(encodeCoordinate(
                elements[i].getHorizontal()));

                writer.writeInt(encodeCoordinate(
                elements[i].getVertical()));
            }
        }
        finally
        {
            stream.close();
        }
    }

    ShapeGeometry(int type, SideSet[] elements)
    {
        // Four encoded 32-bit coordinates per element make 16 bytes, read back by getHandles.
        this(type, elements.length, 16);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                /// Each SideSet structure has four LevelFlag values.

                SideSet element = elements[i];

                writer.writeInt(encodeCoordinate(element.first));
                writer.writeInt(encodeCoordinate(element.second));
                writer.writeInt(encodeCoordinate(
                element.third));

                writer.writeInt(encodeCoordinate(element.fourth));
            }
        }
        finally
        {
            stream.close();
        }
    }

    ShapeGeometry(int type, ColorEntry2[] elements)
    {
        // Each entry takes 8 bytes and is read back by getMoveToPoints through unpackColor.
        this(type, elements.length, 8);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                /// Each entry is a packed color and an index, both 32-bit.

                writer.writeInt(PaletteMapper.packColor(
                elements[i].color));

                writer.writeInt(elements[i].index);
            }
        }
        finally
        {
            stream.close();
        }
    }

    ShapeGeometry(int type, IntTriple[] elements)
    {
        // Three raw ints make 12 bytes, read back by getRects.
        this(type, elements.length, 12);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                writer.writeInt(elements[i].first);
                writer.writeInt(elements[i].second);
                writer.writeInt(elements[i].third);
            }
        }
        finally
        {
            stream.close();
        }
    }

    ShapeGeometry(int type, FrameFlags[] elements)
    {
        // Nine ints make 36 bytes: the toBits flags, the two border decode values, then the six
        // set levels in the order getTextPaths reads them.
        this(type, elements.length, 36);

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryWriter writer = new BinaryWriter(stream);

            for (int i = 0; i < elements.length; i++)
            {
                writer.writeInt(elements[i].toBits());

                writer.writeInt(
                elements[i].leftBorder.decode());

                writer.writeInt(
                elements[i].rightBorder.decode());

                // Only the levels are written here. getTextPaths takes each set's marked flag from
                // bits 7 to 12 of the first int, not from these values.
                writer.writeInt(elements[i].hatchSet.getLevel());
                writer.writeInt(elements[i].gradientSet.getLevel());
                writer.writeInt(elements[i].bitmapSet.getLevel());
                writer.writeInt(elements[i].colorSet.getLevel());
                writer.writeInt(elements[i].patternSet.getLevel());
                writer.writeInt(elements[i].lineSet.getLevel());
            }
        }
        finally
        {
            stream.close();
        }
    }

    /// Marked values from 0 to 127 are stored with the high bit set.
    static int encodeCoordinate(LevelFlag coordinate)
    {
        // Example: a marked level 5 gives 0x80000005, a marked level 200 stays 200, and an
        // unmarked 5 stays 5.
        int level = coordinate.getLevel();

        boolean marked = coordinate.isMarked();

        if (marked && isSmallCoordinate(level))
        {
            level = level | 0x80000000;
        }

        return level;
    }

    /**
     * The raw int is kept as it is, high bit included, together with the marked flag the caller
     * supplies.
     */
    private static LevelFlag readCoordinate(
        BinaryReader reader, boolean isMarked)
    {
        int rawValue = reader.readInt();
        LevelFlag result = new LevelFlag(rawValue, isMarked);

        return result;
    }

    static LevelFlag decodeCoordinate(int value)
    {
        // Example: 0x80000005 gives level 5 marked. 0x80000200 has a raw value of 512, outside 0
        // to 127, so the whole value comes back as an unmarked negative int, as -1 also does.
        if ((value & 0x80000000) != 0)
        {
            int rawValue = (value & 0x7FFFFFFF);

            if (isSmallCoordinate(rawValue))
            {
                LevelFlag coordinate = new LevelFlag(rawValue, true);

                return coordinate;
            }
        }

        return new LevelFlag(value, false);
    }

    private static boolean isSmallCoordinate(int level)
    {
        // 0b1111111 is 127, so the range is 0 to 127.
        return level >= 0 && level <= 0b1111111;
    }

    /// Size in bytes of each element.
    private int pointFormat;

    /// Raw element data.
    private byte[] pathData;

    /// Reads the header and the element data.
    ///
    /// ***Parameters:***
    /// * **reader:** 
    ///
    @Override
    void read(BinaryReader reader)
    {
        // A record of type 0 reads nothing and keeps its fields unchanged.
        if (getRecordType() == 0)
        {
            return;
        }

        // Only width decides how many bytes are read; height is kept so write can write it back.
        width = reader.readUnsignedShort() & 0xFFFF;
        height = reader.readUnsignedShort() & 0xFFFF;
        pointFormat = reader.readUnsignedShort() & 0xFFFF;

        // An element size of 0xFFF0 is read as 4 bytes.
        if (pointFormat == 0xFFF0)
        {
            pointFormat = 4;
        }

        // Example: width 3 with element size 8 reads 24 bytes, and width 3 with a size of 0xFFF0
        // reads 12.
        pathData = reader.readBytes(width * pointFormat);
    }

    /// Writes the header and the element data to [writer].
    ///
    /// ***Parameters:***
    /// * **writer:** The binary stream to write the data into.
    ///
    @Override
    void write(BinaryWriter writer)
    {
        // The short casts keep the 16-bit pattern. read reads these values unsigned, so values
        // up to 65535 round-trip.
        writer.writeShort((short)width);
        writer.writeShort((short)height);
        writer.writeShort((short)pointFormat);
        // pathData is written as it is, right after the header.
        writer.writeBytes(pathData);
    }

    ColorEntry2[] getMoveToPoints()
    {
        // This getter and most of the others return null, not an empty array, when the element
        // count is 0.
        if (width == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryReader reader = new BinaryReader(stream);
            ColorEntry2[] result = new ColorEntry2[width];

            for (int i = 0; i < result.length; i++)
            {
                ColorEntry2 entry = new ColorEntry2();

                // The first int of each 8-byte entry holds the packed color and the second holds
                // the index.
                entry.color = PaletteMapper.unpackColor(
                reader.readInt());

                entry.index = reader.readInt();
                result[i] = entry;
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }

    IntTriple[] getRects()
    {
        if (width == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryReader reader = new BinaryReader(stream);
            IntTriple[] result = new IntTriple[width];

            for (int i = 0; i < result.length; i++)
            {
                IntTriple current = new IntTriple();
                current.first = reader.readInt();
                current.second = reader.readInt();
                current.third = reader.readInt();
                result[i] = current;
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }

    Position[] getGeometries()
    {
        if (width == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryReader reader = new BinaryReader(stream);
            Position[] result = new Position[width];

            /// Coordinates are stored as 16-bit or as 32-bit values.

            switch (pointFormat)
            {
            // Element size 4 holds two signed 16-bit coordinates, used as plain values without
            // marked decoding.
            case 4:
                for (int i = 0; i < result.length; i++)
                {
                    short coordinateX = reader.readShort();
                    short coordinateY = reader.readShort();

                    result[i] = new Position(coordinateX, coordinateY);
                }

                break;

            // Element size 8 holds two 32-bit coordinates decoded with decodeCoordinate, the
            // layout the Position constructor writes.
            case 8:
                for (int i = 0; i < result.length; i++)
                {
                    int coordinateX = reader.readInt();
                    int coordinateY = reader.readInt();

                    result[i] = new Position(
                        decodeCoordinate(coordinateX),
                            decodeCoordinate(coordinateY));
                }

                break;

            default:
                // Any other element size throws.
                throw new IllegalStateException(
                    "Unknown format for shape path.");
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }

    FrameFlags[] getTextPaths()
    {
        if (width == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryReader reader = new BinaryReader(stream);
            FrameFlags[] result = new FrameFlags[width];

            for (int i = 0; i < result.length; i++)
            {
                FrameFlags current = new FrameFlags();
                int flags = reader.readInt();

                // Bits 0 to 5 and bit 13 of the first int are the style flags, and bits 7 to 12
                // give the marked flags of the six sets read below.
                current.hidden = (flags & 1 << 13) != 0;
                current.underline = (flags & (1 << 5)) != 0;
                current.strike = (flags & (1 << 4)) != 0;
                current.italic = (flags & (1 << 3)) != 0;
                current.shadow = (flags & (1 << 2)) != 0;
                current.blink = (flags & (1 << 1)) != 0;
                current.bold = (flags & (1 << 0)) != 0;

                // The borders are read as marked, but only their raw levels are kept, each wrapped
                // in a VarIntCode.
                current.leftBorder = new VarIntCode(
                    readCoordinate(reader,
                        true).getLevel());

                current.rightBorder = new VarIntCode(
                    readCoordinate(reader,
                        true).getLevel());

                // Example: with bit 11 set (0x800) hatchSet is read as marked, and the raw int,
                // not decoded, becomes its level.
                current.hatchSet = readCoordinate(reader,
                    (flags & (1 << 11)) != 0);

                current.gradientSet = readCoordinate(reader,
                    (flags & (1 << 12)) != 0);

                current.bitmapSet = readCoordinate(reader,
                    (flags & (1 << 7)) != 0);

                current.colorSet = readCoordinate(reader,
                    (flags & (1 << 8)) != 0);

                current.patternSet = readCoordinate(reader,
                    (flags & (1 << 9)) != 0);

                current.lineSet = readCoordinate(reader,
                    (flags & (1 << 10)) != 0);

                result[i] = current;
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }

    SideSet[] getHandles()
    {
        // This getter tests the element size rather than the count, so a count of 0 with a
        // non-zero size gives an empty array.
        if (pointFormat == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            SideSet[] result = new SideSet[width];

            for (int i = 0; i < width; i++)
            {
                BinaryReader reader = new BinaryReader(stream);
                SideSet current = new SideSet();
                // Four ints per element are each decoded with decodeCoordinate, matching the
                // SideSet constructor.
                int first = reader.readInt();
                current.first = decodeCoordinate(first);
                int second = reader.readInt();
                current.second = decodeCoordinate(second);
                int third = reader.readInt();
                current.third = decodeCoordinate(third);
                int fourth = reader.readInt();
                current.fourth = decodeCoordinate(fourth);
                result[i] = current;
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }

    ShapeFlags[] getArcs()
    {
        if (width == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryReader reader = new BinaryReader(stream);
            ShapeFlags[] result = new ShapeFlags[width];

            for (int i = 0; i < result.length; i++)
            {
                ShapeFlags current = new ShapeFlags();

                // kind and flags are unsigned, 0..255; width, height and offset are signed 16-bit values.
                current.kind = reader.readUnsignedByte() & 0xFF;
                current.flags = reader.readUnsignedByte() & 0xFF;

                // The three sizes are read as signed shorts, so a stored 0xFFFF comes back as -1.
                current.width = reader.readShort();
                current.height = reader.readShort();
                current.offset = reader.readShort();

                result[i] = current;
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }

    PathCommand[] getFeatures()
    {
        if (width == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryReader reader = new BinaryReader(stream);
            PathCommand[] result = new PathCommand[width];

            for (int i = 0; i < result.length; i++)
            {
                // Each 16-bit value is read unsigned, from 0 to 65535, before decodeSprm turns it
                // into a PathCommand.
                int sprm = reader.readUnsignedShort() & 0xFFFF;
                result[i] = SprmCodec.decodeSprm(sprm);
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }

    int[] getIntValues()
    {
        if (width == 0)
        {
            return null;
        }

        ByteBuffer2 stream = new ByteBuffer2(pathData);

        try
        {
            BinaryReader reader = new BinaryReader(stream);
            int[] result = new int[width];

            for (int i = 0; i < result.length; i++)
            {
                // Each element is one 4-byte int, the layout the int[] constructor writes.
                result[i] = reader.readInt();
            }

            return result;
        }
        finally
        {
            stream.close();
        }
    }
}

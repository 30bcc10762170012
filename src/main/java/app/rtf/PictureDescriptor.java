/*
 * Models a fixed-layout binary picture header with four borders. One constructor reads it field by
 * field from a BinaryReader and write emits the same fields in the same order, so the two must
 * change together. The other constructor derives type, goal size, scale and borders from a
 * DrawingShape. applyScale goes the other way, turning goal size and scale back into a shape's
 * width and height and storing the borders on it.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.Dimension;
import pdf.StringBuilderUtil;
import pdf.Angles;

class PictureDescriptor
{
    static boolean debugEnabled;
    private LineStyle brcTop = new LineStyle();
    private LineStyle brcLeft = new LineStyle();
    private LineStyle brcBottom = new LineStyle();
    private LineStyle brcRight = new LineStyle();
    /**
     * Defaults kept by the no-argument constructor; the shape constructor keeps headerSize 68 but
     * recomputes mx and my. An mx of 1000 gives applyScale a scale of 1 when there is no rotation
     * (1000 / 1000).
     */
    int headerSize = 68;
    private int mx = 1000;
    private int my = 1000;
    int lcb;
    int mfpMm;
    private int mfpXExt;
    private int mfpYExt;
    private int mfpHmf;
    int bmType;
    private int bmWidth;
    private int bmHeight;
    private int bmWidthBytes;
    private int bmPlanes;
    private int bmBitsPixel;
    private int bmBits;
    private int dxaGoal;
    private int dyaGoal;
    private int dxaCropLeft;
    private int dyaCropTop;
    private int dxaCropRight;
    private int dyaCropBottom;
    private int flagsLow;
    private boolean flagBit4;
    private boolean flagBit5;
    private boolean flagBit6;
    private boolean flagBit7;
    private int flagHigh;
    private int dxaOrigin;
    private int dyaOrigin;
    private int cProps;

    PictureDescriptor()
    {
    }

    PictureDescriptor(BinaryReader reader)
    {
        this();

        reader.getBaseStream().getPosition();

        this.lcb = reader.readInt();
        // Sizes, type and scale are read as unsigned 16-bit values through the 65535 mask, so a
        // value with all bits set becomes 65535, not -1.
        this.headerSize = reader.readShort() & 65535;
        this.mfpMm = reader.readShort() & 65535;
        this.mfpXExt = reader.readShort() & 65535;
        this.mfpYExt = reader.readShort() & 65535;
        this.mfpHmf = reader.readShort() & 65535;
        this.bmType = reader.readShort() & 65535;
        this.bmWidth = reader.readShort() & 65535;
        this.bmHeight = reader.readShort() & 65535;
        this.bmWidthBytes = reader.readShort() & 65535;
        this.bmPlanes = reader.readShort() & 65535;
        this.bmBitsPixel = reader.readShort() & 65535;
        this.bmBits = reader.readShort() & 65535;
        this.dxaGoal = reader.readShort() & 65535;
        this.dyaGoal = reader.readShort() & 65535;
        this.mx = reader.readShort() & 65535;
        this.my = reader.readShort() & 65535;
        // Crop offsets, origins and cProps are read unmasked and keep their sign, so a negative
        // crop survives the round trip through write.
        this.dxaCropLeft = reader.readShort();
        this.dyaCropTop = reader.readShort();
        this.dxaCropRight = reader.readShort();
        this.dyaCropBottom = reader.readShort();

        // The flag word is split into a 4-bit field, four single bits and a high byte; e.g. 4660
        // gives flagsLow 4, flagBit4 and flagBit5 true, flagBit6 and flagBit7 false, and flagHigh
        // 18, and write rebuilds 4660 from them.
        int flags = reader.readShort() & 65535;

        this.flagsLow = flags & 15;
        this.flagBit4 = (flags & 16) != 0;
        this.flagBit5 = (flags & 32) != 0;
        this.flagBit6 = (flags & 64) != 0;
        this.flagBit7 = (flags & 128) != 0;
        this.flagHigh = (flags & 65280) >> 8;

        // Borders follow in top, left, bottom, right order, the same order write uses.
        BorderCodec.readBorderA(reader, this.brcTop);
        BorderCodec.readBorderA(reader, this.brcLeft);
        BorderCodec.readBorderA(reader, this.brcBottom);
        BorderCodec.readBorderA(reader, this.brcRight);

        this.dxaOrigin = reader.readShort();
        this.dyaOrigin = reader.readShort();
        this.cProps = reader.readShort();

        if (debugEnabled)
        {
            StringBuilder builder = new StringBuilder();

            builder.append("\nRead PICF:");
            StringBuilderUtil.appendFormat(builder, "\n mfpMm:{0}, mfpXExt:{1}, mfpYExt:{2}, mfpHMF:{3}", this.mfpMm, this.mfpXExt, this.mfpYExt, this.mfpHmf);
            StringBuilderUtil.appendFormat(builder, "\n bmType:{0}, bmWidth:{1}, bmHeight:{2}, bmWidthBytes:{3}, bmPlanes:{4}, bmBitsPixel:{5}, bmBits:{6}", this.bmType, this.bmWidth, this.bmHeight, this.bmWidthBytes, this.bmPlanes, this.bmBitsPixel, this.bmBits);
            StringBuilderUtil.appendFormat(builder, "\n dxaGoal:{0}, dyaGoal:{1}, mx:{2}, my:{3}", this.dxaGoal, this.dyaGoal, this.mx, this.my);
            StringBuilderUtil.appendFormat(builder, "\n dxaCropLeft:{0}, dyaCropTop:{1}, dxaCropRight:{2}, dyaCropBottom:{3}", this.dxaCropLeft, this.dyaCropTop, this.dxaCropRight, this.dyaCropBottom);
            StringBuilderUtil.appendFormat(builder, "\n dxaOrigin:{0}, dyaOrigin:{1}, cProps:{2}", this.dxaOrigin, this.dyaOrigin, this.cProps);
        }
    }

    PictureDescriptor(DrawingShape shape)
    {
        this();

        int type;

        // An OLE object gets bmType 12 for shape type 75 and 14 otherwise, and a linked image gets
        // 6. Type 75 gets 8, with mfpMm 102 when its text box is linked, which requires the shape
        // to be a ShapeObject. Types 201 and -2 get 10 and anything else 2; mfpMm is 100 in every
        // other case.
        if (shape.hasOleObject())
        {
            this.mfpMm = 100;
            type = shape.getShapeType() == 75 ? 12 : 14;
        }
        else if (shape.isLinkedImage())
        {
            this.mfpMm = 100;
            type = 6;
        }
        else
        {
            switch (shape.getShapeType())
            {
                case 75:
                {
                    this.mfpMm = ((ShapeObject) shape).getTextBox().isLinked() ? 102 : 100;
                    type = 8;
                    break;
                }
                case 201:
                {
                    this.mfpMm = 100;
                    type = 10;
                    break;
                }
                case -2:
                {
                    this.mfpMm = 100;
                    type = 10;
                    break;
                }
                default:
                {
                    this.mfpMm = 100;
                    type = 2;
                    break;
                }
            }
        }

        this.bmType = type;
        // Standalone shapes have width and height converted with toTwentiethPoints; other shapes
        // have the value truncated to int unchanged.
        this.dxaGoal = shape.isStandalone() ? Angles.toTwentiethPoints(shape.getWidthValue()) : (int) shape.getWidthValue();
        this.dyaGoal = shape.isStandalone() ? Angles.toTwentiethPoints(shape.getHeightValue()) : (int) shape.getHeightValue();

        NodeAttributes attrs = shape.buildText();

        // Attribute ids 4106–4109 hold the top, left, bottom and right borders; applyScale writes
        // them back under the same ids.
        this.brcTop = (LineStyle) attrs.getAttrOrDefault(4106);
        this.brcLeft = (LineStyle) attrs.getAttrOrDefault(4107);
        this.brcBottom = (LineStyle) attrs.getAttrOrDefault(4108);
        this.brcRight = (LineStyle) attrs.getAttrOrDefault(4109);

        Dimension pageSize = swapForRotation(shape.getSizePoint(), shape.getShearAngle());

        // Scale is the point size (swapped for 90 or 270 degrees) over the shape's size, times
        // 1000 and truncated: a point width of 200 against a width value of 100 gives mx 2000.
        this.mx = (int) ((pageSize.getWidth() / shape.getWidthValue()) * 1000.0);
        this.my = (int) ((pageSize.getHeight() / shape.getHeightValue()) * 1000.0);
    }

    static Dimension swapForRotation(Dimension size, double rotation)
    {
        // Only rotations that truncate to exactly 90 or 270 swap width and height; 90.7 swaps,
        // while -90, 180 and 450 return the size unchanged.
        int degrees = (int) rotation;

        if (degrees != 0 && (degrees == 90 || degrees != 180 && degrees == 270))
        {
            return new Dimension(size.getHeight(), size.getWidth());
        }
        else
        {
            return size;
        }
    }

    private static void storeBorder(LineStyle border, DrawingShape shape, int propertyId, int legacyId)
    {
        // If the shape still has the legacy attribute, its value, cast to ArgbColor, becomes the
        // border's line cap and the legacy attribute is removed; the border is then stored under
        // propertyId in every case.
        StyleDefaults props = shape.buildText();

        if (props.hasAttr(legacyId))
        {
            border.setLineCap((ArgbColor) props.getAttr(legacyId));
            props.removeAttr(legacyId);
        }

        props.setAttr(propertyId, border);
    }

    void write(BinaryWriter writer)
    {
        writer.writeInt(this.lcb);
        writer.writeShortFromInt(this.headerSize);
        writer.writeShortFromInt(this.mfpMm);
        writer.writeShortFromInt(this.mfpXExt);
        writer.writeShortFromInt(this.mfpYExt);
        writer.writeShortFromInt(this.mfpHmf);
        writer.writeShortFromInt(this.bmType);
        writer.writeShortFromInt(this.bmWidth);
        writer.writeShortFromInt(this.bmHeight);
        writer.writeShortFromInt(this.bmWidthBytes);
        writer.writeShortFromInt(this.bmPlanes);
        writer.writeShortFromInt(this.bmBitsPixel);
        writer.writeShortFromInt(this.bmBits);
        writer.writeShortFromInt(this.dxaGoal);
        writer.writeShortFromInt(this.dyaGoal);
        writer.writeShortFromInt(this.mx);
        writer.writeShortFromInt(this.my);
        // Signed fields are narrowed to short, matching the unmasked reads in the reading
        // constructor.
        writer.writeShort((short) this.dxaCropLeft);
        writer.writeShort((short) this.dyaCropTop);
        writer.writeShort((short) this.dxaCropRight);
        writer.writeShort((short) this.dyaCropBottom);
        writer.writeShortFromInt(this.flagsLow | 0 | (this.flagBit4 ? 16 : 0) | (this.flagBit5 ? 32 : 0) | (this.flagBit6 ? 64 : 0) | (this.flagBit7 ? 128 : 0) | this.flagHigh << 8);
        BorderCodec.writeBorderA(this.brcTop, writer, false);
        BorderCodec.writeBorderA(this.brcLeft, writer, false);
        BorderCodec.writeBorderA(this.brcBottom, writer, false);
        BorderCodec.writeBorderA(this.brcRight, writer, false);
        writer.writeShort((short) this.dxaOrigin);
        writer.writeShort((short) this.dyaOrigin);
        writer.writeShort((short) this.cProps);
    }

    void applyScale(DrawingShape shape)
    {
        // Scale factors divide mx and my by the unit the rotation implies. Without rotation the
        // unit is 1000, so dxaGoal 1440 with mx 500 gives scaleX 0.5 and a new width of 720
        // twentieths. A zero scale is treated as 1, so the shape keeps its goal size.
        Dimension size = swapForRotation(new Dimension(this.dxaGoal, this.dyaGoal), shape.getShearAngle());
        double unitW = size.getWidth() / this.dxaGoal * 1000.0F;
        double unitH = size.getHeight() / this.dyaGoal * 1000.0F;
        double scaleX = (double) this.mx / unitW;
        double scaleY = (double) this.my / unitH;

        if (scaleX == 0.0)
        {
            scaleX = 1.0;
        }

        if (scaleY == 0.0)
        {
            scaleY = 1.0;
        }

        double newWidth = (double) this.dxaGoal * scaleX;
        double newHeight = (double) this.dyaGoal * scaleY;

        shape.setWidthInternal(Angles.fromTwentieths(newWidth));
        shape.setHeightInternal(Angles.fromTwentieths(newHeight));

        // Borders go back onto the shape in left, top, right, bottom order, each replacing the
        // legacy attribute among 923–926 that matches its side.
        storeBorder(this.brcLeft, shape, 4107, 924);
        storeBorder(this.brcTop, shape, 4106, 923);
        storeBorder(this.brcRight, shape, 4109, 926);
        storeBorder(this.brcBottom, shape, 4108, 925);
    }
}

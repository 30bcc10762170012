/*
 * Writes one drawing shape as RTF shape control words and \sp property groups, all through the
 * RtfWriter that the parse context returns. writeShape and writeShapeSimple both end in
 * writeShapeBody. That method writes the header control words, then walks the shape's numbered
 * property table, maps each code it recognizes to a named property and skips every other code.
 * Scalar values become one self-contained \sp group with \sn and \sv. Array values are wrapped by
 * beginProperty and endGroup around an element-size-and-count prefix and then the elements. After
 * the table come the shape type, group or relative bounds, the background and pseudo-inline
 * markers, picture data and the hyperlink, steered by three flags that the body and its helpers
 * share.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.ArgbColor;
import pdf.EnumEncoder;
import pdf.StringUtil;
import pdf.Angles;
import pdf.UriPathUtil;

/**
 * Holds one ParseContext and three flags that writeShapeBody and its helpers read while a shape is
 * written; the flags are set when a body starts rather than cleared when it ends, so writing a
 * second shape from inside one already in progress would overwrite them.
 */
class ShapeWriter
{
    /**
     * Set only by writeShape for the span of its call; while true, writeShapeHeader writes the
     * position block whatever the shape's other conditions, and writeShapeBody ends with
     * fBackground set to 1.
     */
    private boolean inBackground;
    /**
     * Taken from shapeBase.needsShapeField() just before the property loop; while true,
     * writeBoolProperty writes every lock flag as 0, and the body ends with fPseudoInline set to
     * 1.
     */
    private boolean pseudoInline;
    /**
     * Reset to true when each body starts and lowered when the fill color has alpha 0; while
     * false, property 443 writes no fFilled, so the explicit 0 written for the transparent color
     * is not replaced by a later table entry.
     */
    private boolean fillEnabled;
    private ParseContext context;

    /**
     * The context is kept rather than the writer itself, because getStream asks it for the writer
     * on every write.
     */
    ShapeWriter (ParseContext context)
    {
        this.context = context;
    }

    /**
     * Looks up the writer from the context on each call instead of caching it, so every write
     * lands in whatever getStyleStack returns at that moment.
     */
    private RtfWriter getStream ()
    {
        return context.getStyleStack();
    }

    /**
     * Called for every body with shapeBase.getShapeType() and by writeShapeDefaults with 75; the
     * chosen code is written through writeIntProperty as decimal text.
     */
    private void writeShapeType (int shapeType)
    {
        int code;

        // -1 writes nothing, -2 and 201 are written as type 75
        switch (shapeType)
        {
        case -2:
            code = 75;
            break;

        case 201:
            code = 75;
            break;

        // Returning before the write means a shape with type -1 carries no shapeType property at
        // all, not even a default.
        case -1:
            return;

        default:
            code = shapeType;
            break;
        }

        // For example 201 reaches here as 75 and is written as the text 75, while a type such as
        // 12 passes through unchanged.
        writeIntProperty("shapeType", code);
    }

    /**
     * Writes the size-and-count prefix of an array property in the opposite order to the
     * arguments: value2 first, then value1, each followed by a statement end. Callers pass the
     * element count as value1 and the element size as value2, so writeIntPair(3, 8) emits 8 and
     * then 3; the leading space keeps the first number apart from what beginProperty wrote before
     * it.
     */
    private void writeIntPair (int value1, int value2)
    {
        getStream().writeSpace();
        getStream().writeSignedInt(value2);
        getStream().endStatement();

        getStream().writeSignedInt(value1);
        getStream().endStatement();
    }

    /**
     * Writes one element as (x,y); the statement end follows every element but the last, so three
     * vertices give (x1,y1), separator, (x2,y2), separator, (x3,y3) with nothing after the last.
     */
    private void writePoint (int x, int y, boolean omitEndStatement)
    {
        getStream().writeRaw("(");
        getStream().writeSignedInt(x);
        getStream().writeRaw(",");
        getStream().writeSignedInt(y);
        getStream().writeRaw(")");

        if (!omitEndStatement)
            getStream().endStatement();
    }

    /**
     * Maps the flip code to two flags: 1 sets only the horizontal flag, 2 only the vertical, 3
     * both, and any other value writes both as 0. Both flags are written in every case; topLevel,
     * which the body passes as isStandalone, picks fFlipH and fFlipV over the fRel names.
     */
    private void writeFlips (int op, boolean topLevel)
    {
        writeFlagProperty(topLevel ? "fFlipH" : "fRelFlipH", op == 1 || op == 3);
        writeFlagProperty(topLevel ? "fFlipV" : "fRelFlipV", op == 2 || op == 3);
    }

    /**
     * Opens the property group and its value group and leaves both open, so the caller can write a
     * structured value inside \sv; every caller must finish with endGroup, which closes exactly
     * these two groups.
     */
    private void beginProperty (String propertyName)
    {
        getStream().openControl("\\sp");
        getStream().writeOptionalKeyValue("\\sn", propertyName);
        getStream().openControl("\\sv");
    }

    /**
     * Integers go out as decimal text through the string path, so a negative value keeps its sign:
     * -45 becomes the text -45.
     */
    private void writeIntProperty (String propertyName, int propertyValue)
    {
        writeStringProperty(propertyName, Integer.toString(propertyValue));
    }

    /**
     * The color is packed into a single int by PaletteMapper and written as decimal text.
     */
    private void writeColorProperty (String propertyName, ArgbColor color)
    {
        writeIntProperty(propertyName, PaletteMapper.packColor(color));
    }

    /**
     * The one-group form for scalar values: name and value are both written as key-value items
     * inside a single \sp group, which is closed at the end of this method. A value that
     * StringUtil.hasText rejects writes nothing at all, not even the name, so such a table entry
     * leaves no trace in the output.
     */
    private void writeStringProperty (String propertyName, String propertyValue)
    {
        if (!StringUtil.hasText(propertyValue))
            return;

        getStream().openControl("\\sp");
        getStream().writeOptionalKeyValue("\\sn", propertyName);
        getStream().writeOptionalKeyValue("\\sv", propertyValue);
        getStream().closeGroup();
    }

    /**
     * Used only for the lock flags; under pseudo-inline output the value is replaced by false, so
     * fLockRotation and the other lock flags are written as 0 whatever the table holds.
     */
    private void writeBoolProperty (String propertyName, boolean value)
    {
        writeFlagProperty(propertyName, pseudoInline ? false : value);
    }

    /**
     * Writes an embedded picture as a property value: PictureData is written inside the \sv group
     * opened by beginProperty, with true and false as its first two flags and blipId passed
     * through, and then both groups are closed. The checked exceptions come from building and
     * writing PictureData and pass to the caller.
     */
    private void writeBlipProperty (String propertyName, byte[] imageBytes, int blipId)
        throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
               NoSuchMethodException, InvocationTargetException
    {
        beginProperty(propertyName);

        new PictureData(context, imageBytes).write(true, false, blipId);

        endGroup();
    }

    /**
     * Writes an int array with element size 4: the prefix 4 and the count, then each value with a
     * statement end after all but the last; an empty array writes only the prefix 4 and 0 before
     * the groups close.
     */
    private void writeIntArrayProperty (String propertyName, int[] value)
    {
        beginProperty(propertyName);
        writeIntPair(value.length, 4);

        for (int i = 0; i < value.length; ++i)
            writeIntFlag(value[i], i == value.length - 1);

        endGroup();
    }

    /**
     * The element size of 8 covers one x,y pair per vertex. Both coordinates pass through
     * ShapeGeometry.encodeCoordinate.
     */
    private void writeVertexArray (String propertyName, Position[] value)
    {
        beginProperty(propertyName);
        writeIntPair(value.length, 8);

        for (int i = 0; i < value.length; ++i)
        {
            Position vertex = value[i];

            // Each axis is encoded on its own before writing, and true for the last vertex
            // suppresses the trailing statement end.
            int x = ShapeGeometry.encodeCoordinate(vertex.getHorizontal());
            int y = ShapeGeometry.encodeCoordinate(vertex.getVertical());

            writePoint(x, y, i == value.length - 1);
        }

        endGroup();
    }

    /**
     * Writes the guide table with element size 8, packing each guide into two ints that are
     * written together as one point.
     */
    private void writeGuides (ShapeFlags[] value)
    {
        beginProperty("pGuides");
        writeIntPair(value.length, 8);

        for (int i = 0; i < value.length; ++i)
        {
            ShapeFlags entry = value[i];

            // First int: the low 8 bits of kind, then flags shifted left 8 and width shifted left
            // 16, joined with OR; only kind is masked. Example: kind 2, flags 1, width 3 give 2 |
            // 256 | 196608 = 196866. The byte cast followed by & 255 keeps the low 8 bits of kind,
            // so a kind of -1 adds 255 rather than a sign-extended value.
            int packed1 = 0 |
                (int) (byte) entry.kind       & 255 |
                          entry.flags  <<  8        |
                          entry.width  << 16;

            // Second int: height in the low bits and offset shifted left 16, so height 5 and
            // offset 1 give 5 | 65536 = 65541.
            int packed2 = 0 |
                          entry.height       |
                          entry.offset << 16;

            writePoint(packed1, packed2, i == value.length - 1);
        }

        endGroup();
    }

    /**
     * Writes path segments with element size 2; SprmCodec.encodeSprm turns each command into one
     * int, which is written as a plain number rather than as a point.
     */
    private void writeSegmentInfos (PathCommand[] value)
    {
        beginProperty("pSegmentInfo");
        writeIntPair(value.length, 2);

        for (int i = 0; i < value.length; ++i)
        {
            int segmentCode = SprmCodec.encodeSprm(value[i]);
            writeIntFlag(segmentCode, i == value.length - 1);
        }

        endGroup();
    }

    /**
     * Writes the inscribe rectangles with element size 16. writeShortPair emits the int prefix 16
     * and the count, then the count twice and 16 again as shorts, before the entries.
     */
    private void writeInscribes (SideSet[] value)
    {
        beginProperty("pInscribe");
        writeShortPair(value.length, 16);

        for (int i = 0; i < value.length; ++i)
        {
            SideSet inscribe = value[i];
            // The coordinates pass through ShapeGeometry.encodeCoordinate as in the vertex array,
            // but here each is written with writeInt, four per entry, with no point form and no
            // statement ends between them.
            getStream().writeInt(ShapeGeometry.encodeCoordinate(inscribe.first));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(inscribe.second));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(inscribe.third));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(inscribe.fourth));
        }

        endGroup();
    }

    /**
     * Writes the fill shade stops with element size 8, each as a point of the packed color and the
     * entry's index; the color uses the same PaletteMapper.packColor packing as
     * writeColorProperty.
     */
    private void writeShadeColors (ColorEntry2[] value)
    {
        beginProperty("fillShadeColors");
        writeIntPair(value.length, 8);

        for (int i = 0; i < value.length; ++i)
        {
            ColorEntry2 shadeColor = value[i];
            writePoint(PaletteMapper.packColor(shadeColor.color), shadeColor.index, i == value.length - 1);
        }

        endGroup();
    }

    /**
     * Relations use element size 12 and three raw ints per entry, written in order without
     * encoding or statement ends.
     */
    private void writeRelations (IntTriple[] value)
    {
        beginProperty("pRelationTbl");
        writeShortPair(value.length, 12);

        for (IntTriple relation : value)
        {
            getStream().writeInt(relation.first);
            getStream().writeInt(relation.second);
            getStream().writeInt(relation.third);
        }

        endGroup();
    }

    /**
     * Writes the adjust handles with element size 36, nine ints per handle: the packed flags from
     * toBits, the two decoded borders, then six values passed through
     * ShapeGeometry.encodeCoordinate in a fixed order.
     */
    private void writeAdjustHandles (FrameFlags[] handles)
    {
        beginProperty("pAdjustHandles");
        writeShortPair(handles.length, 36);

        for (FrameFlags handleValue : handles)
        {
            getStream().writeInt(handleValue.toBits());
            getStream().writeInt(handleValue.leftBorder.decode());
            getStream().writeInt(handleValue.rightBorder.decode());
            getStream().writeInt(ShapeGeometry.encodeCoordinate(handleValue.hatchSet));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(handleValue.gradientSet));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(handleValue.bitmapSet));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(handleValue.colorSet));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(handleValue.patternSet));
            getStream().writeInt(ShapeGeometry.encodeCoordinate(handleValue.lineSet));
        }

        endGroup();
    }

    /**
     * Closes the \sv and then the \sp group left open by beginProperty; a call without a matching
     * beginProperty would close groups that belong to the caller.
     */
    private void endGroup ()
    {
        getStream().closeGroup();
        getStream().closeGroup();
    }

    /**
     * Writes the int prefix (value2, then value1) and then value1, value1 and value2 again as
     * shorts. The casts keep only the low 16 bits, so a count of 70000 goes out as 4464 in the
     * short fields while the int prefix keeps 70000.
     */
    private void writeShortPair (int value1, int value2)
    {
        writeIntPair(value1, value2);
        getStream().writeShort((short) value1);
        getStream().writeShort((short) value1);
        getStream().writeShort((short) value2);
    }

    /**
     * The scalar counterpart of writePoint: the value, then a statement end unless it is the last
     * element of the array.
     */
    private void writeIntFlag (int value, boolean omitEndStatement)
    {
        getStream().writeSignedInt(value);

        if (!omitEndStatement)
            getStream().endStatement();
    }

    /**
     * Writes the shape's control words ahead of its properties. The shape id is always written.
     * The position and placement block follows only for background shapes, or for standalone
     * shapes that are not inline, where inline means visible at start and not positioned. Because
     * && binds tighter than ||, a background shape gets the block even when it is inline.
     */
    private void writeShapeHeader (DrawingShape shapeBase, boolean inHeader)
    {
        getStream().writeNamedInt("\\shplid", shapeBase.getShapeId());

        boolean inline = shapeBase.isVisibleAtStart() && !shapeBase.isPositioned();

        if (inBackground || shapeBase.isStandalone() && !inline)
        {
            // RotatedBox values are not whole numbers in every case, so each edge is converted
            // with Angles.toTwentiethPoints only at the point of writing.
            RotatedBox box = RotatedBox.read(shapeBase);

            getStream().writeNamedInt("\\shpleft", Angles.toTwentiethPoints(box.left));
            // The right and bottom edges are left plus width and top plus height: left 10 and width 5
            // give an edge at 15 before conversion to twentieths of a point.
            getStream().writeNamedInt("\\shpright", Angles.toTwentiethPoints(box.left + box.width));
            getStream().writeNamedInt("\\shptop", Angles.toTwentiethPoints(box.top));
            getStream().writeNamedInt("\\shpbottom", Angles.toTwentiethPoints(box.top + box.height));
            // The header flag comes from the caller, and writeShapeSimple always passes false, so
            // only a direct call to writeShapeBody can mark a shape as being in a header.
            getStream().writeKeyValue("\\shpfhdr", inHeader ? "1" : "0");
            getStream().writeNamedInt("\\shpz", shapeBase.getZOrder());
            // The behind-text flag is written as the key value 1 or 0, in the same form as
            // \shpfhdr above.
            getStream().writeKeyValue("\\shpfblwtxt", shapeBase.isBehindText() ? "1" : "0");
            // The horizontal and vertical reference names come from ShapePositionTable, and each
            // is followed by its own fixed group text, \shpbxignore or \shpbyignore.
            getStream().writeGroupText(ShapePositionTable.horizontalNameOf(shapeBase.getRelativeHorizontalPosition()));
            getStream().writeGroupText("\\shpbxignore");
            getStream().writeGroupText(ShapePositionTable.verticalNameOf(shapeBase.getRelativeVerticalPosition()));
            getStream().writeGroupText("\\shpbyignore");
            // A wrap type of 0 is written as 3; every other wrap type and the wrap side are
            // converted by EnumEncoder.toInt.
            getStream().writeNamedInt("\\shpwr", shapeBase.getWrapType() == 0 ? 3 : EnumEncoder.toInt(shapeBase.getWrapType()));
            getStream().writeNamedInt("\\shpwrk", EnumEncoder.toInt(shapeBase.getWrapSide()));
            getStream().writeFlag("\\shplockanchor", shapeBase.isAnchorLocked());
        }

        // fLayoutInCell is written for every standalone shape, including inline ones that skipped
        // the block above, and it goes out as an \sp property rather than as a control word.
        if (shapeBase.isStandalone())
            writeFlagProperty("fLayoutInCell", shapeBase.isLayoutInCell());
    }

    /**
     * Every boolean property goes through here as the text 1 or 0 by way of writeStringProperty.
     */
    private void writeFlagProperty (String name, boolean decoratedShape)
    {
        writeStringProperty(name, decoratedShape ? "1" : "0");
    }

    /**
     * Picture-only step near the end of the body. Only shapes for which isPicture is true reach
     * the ShapeObject cast below, so that method must be true only for shapes of that type. For a
     * group the name comes from the alt text, and pibFlags is 14 for connectors and 10 otherwise;
     * any other shape gets only the description as its name.
     */
    private void writePibProperties (DrawingShape shapeBase)
        throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
               NoSuchMethodException, InvocationTargetException
    {
        if (!shapeBase.isPicture())
            return;

        ShapeObject shapeObj = (ShapeObject) shapeBase;
        ShapeProperties2 props = shapeObj.getTextBox();

        if (props.isGroup())
        {
            writeStringProperty("pibName", props.getAltText());
            writeIntProperty("pibFlags", props.isConnector() ? 14 : 10);
        }
        else
        {
            writeStringProperty("pibName", props.getDescription());
        }

        // Picture bytes are written only when the properties hold bytes and the shape is not
        // visible at start; when either check fails, only the name and the flags above remain.
        if (!props.hasBytes())
            return;

        if (shapeBase.isVisibleAtStart())
            return;

        beginProperty("pib");
        // Unlike the fill and line blips, this picture is built from the shape object and written
        // with the fixed id 255 and both flags false.
        new PictureData(context, shapeObj).write(false, false, 255);
        endGroup();
    }

    /**
     * Writes the shape hyperlink as pihlShape with a nested hyperlink group: \hlsrc gets the name
     * text without its fragment, \hlloc gets the fragment alone, and \hlfr gets the unsplit text.
     */
    private void writeHyperlink (DrawingShape shapeBase)
    {
        String shapeUrl = shapeBase.getNameText();

        beginProperty("pihlShape");
        // This group nests inside \sv, so three groups are open until the closeGroup below closes
        // it, after which endGroup closes \sv and \sp.
        getStream().openControl("\\*\\hl");
        getStream().writeOptionalKeyValue("\\hlsrc", UriPathUtil.stripFragment(shapeUrl));
        getStream().writeOptionalKeyValue("\\hlloc", UriPathUtil.getFragment(shapeUrl));
        getStream().writeOptionalKeyValue("\\hlfr", shapeUrl);
        getStream().closeGroup();
        endGroup();
    }

    /**
     * Writes group coordinates and relative bounds. Standalone shapes that are not groups, and
     * shapes that report no bounds, get nothing. A standalone group uses its own position and gets
     * only the group properties. A shape that is not standalone uses RotatedBox and gets the rel
     * properties, plus the group properties when it is itself a group.
     */
    private void writeGroupBounds (DrawingShape shapeBase)
    {
        if (shapeBase.isStandalone() && !shapeBase.isGroup())
            return;

        if (shapeBase.hasNoBounds())
            return;

        int groupLeft, groupRight, groupTop, groupBottom;

        if (shapeBase.isStandalone())
        {
            // Here all values are ints, so right and bottom are exact sums: left 100 and width 50
            // give groupRight 150.
            groupLeft = shapeBase.getPosition().getLeft();
            groupRight = shapeBase.getPosition().getLeft() + shapeBase.getPosition().getWidth();
            groupTop = shapeBase.getPosition().getTop();
            groupBottom = shapeBase.getPosition().getTop() + shapeBase.getPosition().getHeight();
        }
        else
        {
            // Edges are truncated to int after adding, so left 10.7 and width 5.6 give groupLeft
            // 10 and groupRight 16 (from 16.3), not 10 plus 5.
            RotatedBox box = RotatedBox.read(shapeBase);

            groupLeft = (int) box.left;
            groupTop = (int) box.top;
            groupRight = (int) (box.left + box.width);
            groupBottom = (int) (box.top + box.height);
        }

        if (shapeBase.isGroup())
        {
            writeIntProperty("groupLeft", groupLeft);
            writeIntProperty("groupRight", groupRight);
            writeIntProperty("groupTop", groupTop);
            writeIntProperty("groupBottom", groupBottom);
        }

        if (!shapeBase.isStandalone())
        {
            writeIntProperty("relLeft", groupLeft);
            writeIntProperty("relRight", groupRight);
            writeIntProperty("relTop", groupTop);
            writeIntProperty("relBottom", groupBottom);
        }
    }

    /**
     * Entry point for background shapes: the flag is raised around writeShapeSimple, so the header
     * writes its placement block and the body ends with fBackground, and it is lowered once the
     * call returns.
     */
    void writeShape (DrawingShape shapeBase)
        throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
               NoSuchMethodException, InvocationTargetException
    {
        inBackground = true;
        writeShapeSimple(shapeBase);
        inBackground = false;
    }

    /**
     * Main body writer; shapei becomes the header flag in writeShapeHeader. Order matters: the
     * table loop runs before the trailing properties, so those always come after every table
     * entry. The header is written before pseudoInline is set, which is harmless because the
     * header writes its flags through writeFlagProperty, which does not read pseudoInline.
     */
    void writeShapeBody (DrawingShape shapeBase, boolean shapei)
        throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
               NoSuchMethodException, InvocationTargetException
    {
        // Reset here so that a transparent fill in the previous shape does not suppress fFilled in
        // this one.
        fillEnabled = true;
        writeShapeHeader(shapeBase, shapei);

        // Set before the loop because writeBoolProperty reads it for the lock flags inside the
        // loop, and read again after the loop to add fPseudoInline.
        pseudoInline = shapeBase.needsShapeField();

        // buildText supplies the keyed table, which is walked by index. Cases ending in continue
        // write their own output or nothing. Cases ending in break only set intName and intValue,
        // and the single writeIntProperty after the switch writes them.
        StyleDefaults props = shapeBase.buildText();

        // Entries are written in the table's index order, which matters where one case changes
        // state that a later case reads, as 385 does for 443.
        for (int i = 0; i < props.size(); ++i)
        {
            int propertyCode = props.keyAt(i);
            Object value = props.getValueAt(i);

            // Declared final with no initializer, so the compiler checks that every path reaching
            // the write after the switch assigns both exactly once.
            final int intValue;
            final String intName;

            switch (propertyCode)
            {
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 828:
                {
                    // Lock flags go through writeBoolProperty, so pseudo-inline output forces them
                    // to 0. The inner default cannot be taken, since the outer labels list the
                    // same codes, but it lets the compiler treat lockName as assigned on every
                    // path.
                    final String lockName;

                    switch (propertyCode)
                    {
                    case 828: lockName = "fLockShapeType"; break;
                    case 119: lockName = "fLockRotation"; break;
                    case 120: lockName = "fLockAspectRatio"; break;
                    case 121: lockName = "fLockPosition"; break;
                    case 122: lockName = "fLockAgainstSelect"; break;
                    case 123: lockName = "fLockCropping"; break;
                    case 124: lockName = "fLockVerticies"; break;
                    case 125: lockName = "fLockText"; break;
                    case 126: lockName = "fLockAdjustHandles"; break;
                    case 127: lockName = "fLockAgainstGrouping"; break;
                    default: continue;
                    }

                    writeBoolProperty(lockName, (Boolean) value);
                    continue;
                }

            // Codes 128 to 137 write nothing here; they only choose the pair for the shared write
            // below.
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
                {
                    // The inner break leaves only this switch, and the outer break below then
                    // leads to the shared write. Codes 133 and 135 to 137 hold enum values
                    // converted by EnumEncoder.toInt; the others are unboxed ints.
                    switch (propertyCode)
                    {
                    case 128: intValue = (int) value; intName = "lTxid"; break;
                    case 129: intValue = (int) value; intName = "dxTextLeft"; break;
                    case 130: intValue = (int) value; intName = "dyTextTop"; break;
                    case 131: intValue = (int) value; intName = "dxTextRight"; break;
                    case 132: intValue = (int) value; intName = "dyTextBottom"; break;
                    case 133: intValue = EnumEncoder.toInt(value); intName = "WrapText"; break;
                    case 134: intValue = (int) value; intName = "scaleText"; break;
                    case 135: intValue = EnumEncoder.toInt(value); intName = "anchorText"; break;
                    case 136: intValue = EnumEncoder.toInt(value); intName = "txflTextFlow"; break;
                    case 137: intValue = EnumEncoder.toInt(value); intName = "cdirFont"; break;
                    default: continue;
                    }

                    break;
                }

            case 763:
            case 764:
            case 765:
            case 766:
            case 767:
                {
                    // These five 3D flags use writeFlagProperty directly, so unlike the lock flags
                    // they keep their value under pseudo-inline output.
                    final String specialName;

                    switch (propertyCode)
                    {
                    case 763: specialName = "fc3DConstrainRotation"; break;
                    case 764: specialName = "fC3DRotationCenterAuto"; break;
                    case 765: specialName = "fc3DParallel"; break;
                    case 766: specialName = "fc3DKeyHarsh"; break;
                    case 767: specialName = "fc3DFillHarsh"; break;
                    default: continue;
                    }

                    writeFlagProperty(specialName, (Boolean) value);
                    continue;
                }

            // The codes in this list produce no output. Of them, 4121 and 4122 are instead read as
            // the blip ids when 4110 and 4111 are written.
            case 414:
            case 415:
            case 416:
            case 417:
            case 421:
            case 422:
            case 476:
            case 480:
            case 533:
            case 537:
            case 652:
            case 779:
            case 898:
            case 938:
            case 944:
            case 949:
            case 951:
            case 1087:
            case 1282:
            case 1283:
            case 4097:
            case 4098:
            case 4099:
            case 4102:
            case 4103:
            case 4104:
            case 4106:
            case 4107:
            case 4108:
            case 4109:
            case 4112:
            case 4113:
            case 4121:
            case 4122:
            case 338:
                continue;

            // The (int) cast on an Object unboxes through Integer, so a table value of another
            // type fails with ClassCastException; the same holds for every (int) case below.
            case 4:
                intValue = (int) value;
                intName = "rotation";
                break;

            // Most flag cases call writeFlagProperty directly and continue, so they bypass the
            // pseudo-inline override in writeBoolProperty.
            case 187:
                writeFlagProperty("fSelectText", (Boolean) value);
                continue;

            case 188:
                writeFlagProperty("fAutoTextMargin", (Boolean) value);
                continue;

            case 189:
                writeFlagProperty("fRotateText", (Boolean) value);
                continue;

            case 190:
                writeFlagProperty("fFitShapeToText", (Boolean) value);
                continue;

            case 191:
                writeFlagProperty("fFitTextToShape", (Boolean) value);
                continue;

            // String properties go through writeStringProperty, so a value that fails its text
            // check writes nothing, not even the name.
            case 192:
                writeStringProperty("gtextUNICODE", (String) value);
                continue;

            case 193:
                writeFlagProperty("gtextRTF", (Boolean) value);
                continue;

            case 195:
                intValue = (int) value;
                intName = "gtextSize";
                break;

            case 196:
                intValue = (int) value;
                intName = "gtextSpacing";
                break;

            case 197:
                writeStringProperty("gtextFont", (String) value);
                continue;

            case 240:
                writeFlagProperty("gtextFReverseRows", (Boolean) value);
                continue;

            case 241:
                writeFlagProperty("fGtext", (Boolean) value);
                continue;

            case 242:
                writeFlagProperty("gtextFVertical", (Boolean) value);
                continue;

            case 243:
                writeFlagProperty("gtextFKern", (Boolean) value);
                continue;

            case 244:
                writeFlagProperty("gtextFTight", (Boolean) value);
                continue;

            case 245:
                writeFlagProperty("gtextFStretch", (Boolean) value);
                continue;

            case 246:
                writeFlagProperty("gtextFShrinkFit", (Boolean) value);
                continue;

            case 247:
                writeFlagProperty("gtextFBestFit", (Boolean) value);
                continue;

            case 248:
                writeFlagProperty("gtextFNormalize", (Boolean) value);
                continue;

            case 249:
                writeFlagProperty("gtextFDxMeasure", (Boolean) value);
                continue;

            case 250:
                writeFlagProperty("gtextFBold", (Boolean) value);
                continue;

            case 251:
                writeFlagProperty("gtextFItalic", (Boolean) value);
                continue;

            case 252:
                writeFlagProperty("gtextFUnderline", (Boolean) value);
                continue;

            case 253:
                writeFlagProperty("gtextFShadow", (Boolean) value);
                continue;

            case 254:
                writeFlagProperty("gtextFSmallcaps", (Boolean) value);
                continue;

            case 255:
                writeFlagProperty("gtextFStrikethrough", (Boolean) value);
                continue;

            case 256:
                intValue = (int) value;
                intName = "cropFromTop";
                break;

            case 257:
                intValue = (int) value;
                intName = "cropFromBottom";
                break;

            case 258:
                intValue = (int) value;
                intName = "cropFromLeft";
                break;

            case 259:
                intValue = (int) value;
                intName = "cropFromRight";
                break;

            // Colors are written as the single int from PaletteMapper.packColor, as decimal text.
            case 263:
                writeColorProperty("pictureTransparent", (ArgbColor) value);
                continue;

            case 264:
                intValue = (int) value;
                intName = "pictureContrast";
                break;

            case 265:
                intValue = (int) value;
                intName = "pictureBrightness";
                break;

            case 266:
                intValue = (int) value;
                intName = "pictureGamma";
                break;

            case 267:
                intValue = (int) value;
                intName = "pictureId";
                break;

            case 268:
                intValue = (int) value;
                intName = "pictureDblCrMod";
                break;

            case 269:
                intValue = (int) value;
                intName = "pictureFillCrMod";
                break;

            case 270:
                intValue = (int) value;
                intName = "pictureLineCrMod";
                break;

            case 317:
                writeFlagProperty("pictureGray", (Boolean) value);
                continue;

            case 318:
                writeFlagProperty("pictureBiLevel", (Boolean) value);
                continue;

            case 319:
                writeFlagProperty("pictureActive", (Boolean) value);
                continue;

            // A vertex list also writes shapePath 4 just before the vertices; both come from this
            // one table entry.
            case 325:
                writeIntProperty("shapePath", 4);
                writeVertexArray("pVerticies", (Position[]) value);
                continue;

            case 326:
                writeSegmentInfos((PathCommand[]) value);
                continue;

            case 327:
                intValue = (int) value;
                intName = "adjustValue";
                break;

            case 328:
                intValue = (int) value;
                intName = "adjust2Value";
                break;

            case 329:
                intValue = (int) value;
                intName = "adjust3Value";
                break;

            case 330:
                intValue = (int) value;
                intName = "adjust4Value";
                break;

            case 331:
                intValue = (int) value;
                intName = "adjust5Value";
                break;

            case 332:
                intValue = (int) value;
                intName = "adjust6Value";
                break;

            case 333:
                intValue = (int) value;
                intName = "adjust7Value";
                break;

            case 334:
                intValue = (int) value;
                intName = "adjust8Value";
                break;

            case 335:
                intValue = (int) value;
                intName = "adjust9Value";
                break;

            case 336:
                intValue = (int) value;
                intName = "adjust10Value";
                break;

            // Connection sites reuse the vertex writer and its coordinate encoding but write no
            // shapePath.
            case 337:
                writeVertexArray("pConnectionSites", (Position[]) value);
                continue;

            case 339:
                intValue = (int) value;
                intName = "xLimo";
                break;

            case 340:
                intValue = (int) value;
                intName = "yLimo";
                break;

            case 341:
                writeAdjustHandles((FrameFlags[]) value);
                continue;

            case 342:
                writeGuides((ShapeFlags[]) value);
                continue;

            case 343:
                writeInscribes((SideSet[]) value);
                continue;

            case 344:
                intValue = EnumEncoder.toInt(value);
                intName = "cxk";
                break;

            case 378:
                writeFlagProperty("fShadowOK", (Boolean) value);
                continue;

            case 379:
                writeFlagProperty("f3DOK", (Boolean) value);
                continue;

            case 380:
                writeFlagProperty("fLineOK", (Boolean) value);
                continue;

            case 381:
                writeFlagProperty("fGtextOK", (Boolean) value);
                continue;

            case 382:
                writeFlagProperty("fFillShadeShapeOK", (Boolean) value);
                continue;

            case 383:
                writeFlagProperty("fFillOK", (Boolean) value);
                continue;

            case 384:
                intValue = EnumEncoder.toInt(value);
                intName = "fillType";
                break;

            // A fill color with alpha 0 writes the packed color, then fFilled 0, and lowers
            // fillEnabled so that a later 443 entry writes nothing. If 443 comes earlier in the
            // table, its own value is already out and fFilled then appears twice, the 0 last.
            case 385:
                {
                    ArgbColor color = (ArgbColor) value;

                    writeColorProperty("fillColor", color);

                    if (color.getAlpha() == 0)
                    {
                        writeFlagProperty("fFilled", false);
                        fillEnabled = false;
                    }

                    continue;
                }

            // The explicit (Integer) cast unboxes just as the (int) casts in the other cases do.
            case 386:
                intValue = (Integer) value;
                intName = "fillOpacity";
                break;

            case 387:
                writeColorProperty("fillBackColor", (ArgbColor) value);
                continue;

            case 388:
                intValue = (int) value;
                intName = "fillBackOpacity";
                break;

            case 389:
                intValue = (int) value;
                intName = "fillCrMod";
                break;

            case 391:
                writeStringProperty("fillBlipName", (String) value);
                continue;

            case 395:
                intValue = (int) value;
                intName = "fillAngle";
                break;

            case 396:
                intValue = (int) value;
                intName = "fillFocus";
                break;

            case 397:
                intValue = (int) value;
                intName = "fillToLeft";
                break;

            case 398:
                intValue = (int) value;
                intName = "fillToTop";
                break;

            case 399:
                intValue = (int) value;
                intName = "fillToRight";
                break;

            case 400:
                intValue = (int) value;
                intName = "fillToBottom";
                break;

            case 405:
                intValue = EnumEncoder.toInt(value);
                intName = "fillDztype";
                break;

            case 407:
                writeShadeColors((ColorEntry2[]) value);
                continue;

            case 408:
                intValue = (int) value;
                intName = "fillOriginX";
                break;

            case 409:
                intValue = (int) value;
                intName = "fillOriginY";
                break;

            case 410:
                intValue = (int) value;
                intName = "fillShapeOriginX";
                break;

            case 411:
                intValue = (int) value;
                intName = "fillShapeOriginY";
                break;

            case 412:
                intValue = EnumEncoder.toInt(value);
                intName = "fillShadeType";
                break;

            case 441:
                writeFlagProperty("fRecolorFillAsPicture", (Boolean) value);
                continue;

            case 442:
                writeFlagProperty("fUseShapeAnchor", (Boolean) value);
                continue;

            // Skipped once a transparent fill color earlier in the same body has lowered
            // fillEnabled.
            case 443:
                if (fillEnabled)
                    writeFlagProperty("fFilled", (Boolean) value);
                continue;

            case 444:
                writeFlagProperty("fHitTestFill", (Boolean) value);
                continue;

            case 445:
                writeFlagProperty("fillShape", (Boolean) value);
                continue;

            case 446:
                writeFlagProperty("fillUseRect", (Boolean) value);
                continue;

            case 447:
                writeFlagProperty("fNoFillHitTest", (Boolean) value);
                continue;

            case 448:
                writeColorProperty("lineColor", (ArgbColor) value);
                continue;

            case 449:
                intValue = (int) value;
                intName = "lineOpacity";
                break;

            case 450:
                writeColorProperty("lineBackColor", (ArgbColor) value);
                continue;

            case 452:
                intValue = EnumEncoder.toInt(value);
                intName = "lineType";
                break;

            case 454:
                writeStringProperty("lineFillBlipName", (String) value);
                continue;

            case 456:
                intValue = (int) value;
                intName = "lineFillWidth";
                break;

            case 457:
                intValue = (int) value;
                intName = "lineFillHeight";
                break;

            case 458:
                intValue = EnumEncoder.toInt(value);
                intName = "lineFillDztype";
                break;

            case 459:
                intValue = (int) value;
                intName = "lineWidth";
                break;

            case 460:
                intValue = (int) value;
                intName = "lineMiterLimit";
                break;

            case 461:
                intValue = EnumEncoder.toInt(value);
                intName = "lineStyle";
                break;

            case 462:
                intValue = EnumEncoder.toInt(value);
                intName = "lineDashing";
                break;

            case 464:
                intValue = EnumEncoder.toInt(value);
                intName = "lineStartArrowhead";
                break;

            case 465:
                intValue = EnumEncoder.toInt(value);
                intName = "lineEndArrowhead";
                break;

            case 466:
                intValue = EnumEncoder.toInt(value);
                intName = "lineStartArrowWidth";
                break;

            case 467:
                intValue = EnumEncoder.toInt(value);
                intName = "lineStartArrowLength";
                break;

            case 468:
                intValue = EnumEncoder.toInt(value);
                intName = "lineEndArrowWidth";
                break;

            case 469:
                intValue = EnumEncoder.toInt(value);
                intName = "lineEndArrowLength";
                break;

            case 470:
                intValue = EnumEncoder.toInt(value);
                intName = "lineJoinStyle";
                break;

            case 471:
                intValue = EnumEncoder.toInt(value);
                intName = "lineEndCapStyle";
                break;

            case 507:
                writeFlagProperty("fArrowheadsOK", (Boolean) value);
                continue;

            case 508:
                writeFlagProperty("fLine", (Boolean) value);
                continue;

            case 509:
                writeFlagProperty("fHitTestLine", (Boolean) value);
                continue;

            case 511:
                writeFlagProperty("fNoLineDrawDash", (Boolean) value);
                continue;

            case 512:
                intValue = EnumEncoder.toInt(value);
                intName = "shadowType";
                break;

            case 513:
                writeColorProperty("shadowColor", (ArgbColor) value);
                continue;

            case 514:
                writeColorProperty("shadowHighlight", (ArgbColor) value);
                continue;

            case 515:
                intValue = (int) value;
                intName = "shadowCrMod";
                break;

            case 516:
                intValue = (int) value;
                intName = "shadowOpacity";
                break;

            case 517:
                intValue = (int) value;
                intName = "shadowOffsetX";
                break;

            case 518:
                intValue = (int) value;
                intName = "shadowOffsetY";
                break;

            case 519:
                intValue = (int) value;
                intName = "shadowSecondOffsetX";
                break;

            case 520:
                intValue = (int) value;
                intName = "shadowSecondOffsetY";
                break;

            case 521:
                intValue = (int) value;
                intName = "shadowScaleXToX";
                break;

            case 522:
                intValue = (int) value;
                intName = "shadowScaleYToX";
                break;

            case 523:
                intValue = (int) value;
                intName = "shadowScaleXToY";
                break;

            case 524:
                intValue = (int) value;
                intName = "shadowScaleYToY";
                break;

            case 525:
                intValue = (int) value;
                intName = "shadowPerspectiveX";
                break;

            case 526:
                intValue = (int) value;
                intName = "shadowPerspectiveY";
                break;

            case 527:
                intValue = (int) value;
                intName = "shadowWeight";
                break;

            case 528:
                intValue = (int) value;
                intName = "shadowOriginX";
                break;

            case 529:
                intValue = (int) value;
                intName = "shadowOriginY";
                break;

            case 574:
                writeFlagProperty("fShadow", (Boolean) value);
                continue;

            case 575:
                writeFlagProperty("fShadowObscured", (Boolean) value);
                continue;

            case 576:
                intValue = EnumEncoder.toInt(value);
                intName = "perspectiveType";
                break;

            case 577:
                intValue = (int) value;
                intName = "perspectiveOffsetX";
                break;

            case 578:
                intValue = (int) value;
                intName = "perspectiveOffsetY";
                break;

            case 579:
                intValue = (int) value;
                intName = "perspectiveScaleXToX";
                break;

            case 580:
                intValue = (int) value;
                intName = "perspectiveScaleYToX";
                break;

            case 581:
                intValue = (int) value;
                intName = "perspectiveScaleXToY";
                break;

            case 582:
                intValue = (int) value;
                intName = "perspectiveScaleYToY";
                break;

            case 583:
                intValue = (int) value;
                intName = "perspectivePerspectiveX";
                break;

            case 584:
                intValue = (int) value;
                intName = "perspectivePerspectiveY";
                break;

            case 585:
                intValue = (int) value;
                intName = "perspectiveWeight";
                break;

            case 586:
                intValue = (int) value;
                intName = "perspectiveOriginX";
                break;

            case 587:
                intValue = (int) value;
                intName = "perspectiveOriginY";
                break;

            case 639:
                writeFlagProperty("fPerspective", (Boolean) value);
                continue;

            case 640:
                intValue = (int) value;
                intName = "c3DSpecularAmt";
                break;

            case 641:
                intValue = (int) value;
                intName = "c3DDiffuseAmt";
                break;

            case 642:
                intValue = (int) value;
                intName = "c3DShininess";
                break;

            case 643:
                intValue = (int) value;
                intName = "c3DEdgeThickness";
                break;

            case 644:
                intValue = (int) value;
                intName = "c3DExtrudeForward";
                break;

            case 645:
                intValue = (int) value;
                intName = "c3DExtrudeBackward";
                break;

            case 646:
                intValue = EnumEncoder.toInt(value);
                intName = "c3DExtrudePlane";
                break;

            case 647:
                writeColorProperty("c3DExtrusionColor", (ArgbColor) value);
                continue;

            case 648:
                intValue = (int) value;
                intName = "c3DCrMod";
                break;

            case 700:
                writeFlagProperty("f3D", (Boolean) value);
                continue;

            case 701:
                writeFlagProperty("fc3DMetallic", (Boolean) value);
                continue;

            case 702:
                writeFlagProperty("fc3DUseExtrusionColor", (Boolean) value);
                continue;

            case 703:
                writeFlagProperty("fc3DLightFace", (Boolean) value);
                continue;

            case 704:
                intValue = (int) value;
                intName = "c3DYRotationAngle";
                break;

            case 705:
                intValue = (int) value;
                intName = "c3DXRotationAngle";
                break;

            case 706:
                intValue = (int) value;
                intName = "c3DRotationAxisX";
                break;

            case 707:
                intValue = (int) value;
                intName = "c3DRotationAxisY";
                break;

            case 708:
                intValue = (int) value;
                intName = "c3DRotationAxisZ";
                break;

            case 709:
                intValue = (int) value;
                intName = "c3DRotationAngle";
                break;

            case 710:
                intValue = (int) value;
                intName = "c3DRotationCenterX";
                break;

            case 711:
                intValue = (int) value;
                intName = "c3DRotationCenterY";
                break;

            case 712:
                intValue = (int) value;
                intName = "c3DRotationCenterZ";
                break;

            case 713:
                intValue = EnumEncoder.toInt(value);
                intName = "c3DRenderMode";
                break;

            case 714:
                intValue = (int) value;
                intName = "c3DTolerance";
                break;

            case 715:
                intValue = (int) value;
                intName = "c3DXViewpoint";
                break;

            case 716:
                intValue = (int) value;
                intName = "c3DYViewpoint";
                break;

            case 717:
                intValue = (int) value;
                intName = "c3DZViewpoint";
                break;

            case 718:
                intValue = (int) value;
                intName = "c3DOriginX";
                break;

            case 719:
                intValue = (int) value;
                intName = "c3DOriginY";
                break;

            case 720:
                intValue = (int) value;
                intName = "c3DSkewAngle";
                break;

            case 721:
                intValue = (int) value;
                intName = "c3DSkewAmount";
                break;

            case 722:
                intValue = (int) value;
                intName = "c3DAmbientIntensity";
                break;

            case 723:
                intValue = (int) value;
                intName = "c3DKeyX";
                break;

            case 724:
                intValue = (int) value;
                intName = "c3DKeyY";
                break;

            case 725:
                intValue = (int) value;
                intName = "c3DKeyZ";
                break;

            case 726:
                intValue = (int) value;
                intName = "c3DKeyIntensity";
                break;

            case 727:
                intValue = (int) value;
                intName = "c3DFillX";
                break;

            case 728:
                intValue = (int) value;
                intName = "c3DFillY";
                break;

            case 729:
                intValue = (int) value;
                intName = "c3DFillZ";
                break;

            case 730:
                intValue = (int) value;
                intName = "c3DFillIntensity";
                break;

            case 771:
                intValue = EnumEncoder.toInt(value);
                intName = "cxstyle";
                break;

            case 772:
                intValue = EnumEncoder.toInt(value);
                intName = "bWMode";
                break;

            case 773:
                intValue = EnumEncoder.toInt(value);
                intName = "bWModePureBW";
                break;

            case 774:
                intValue = EnumEncoder.toInt(value);
                intName = "bWModeBW";
                break;

            case 777:
                intValue = EnumEncoder.toInt(value);
                intName = "dgmLayout";
                break;

            case 778:
                intValue = EnumEncoder.toInt(value);
                intName = "dgmNodeKind";
                break;

            case 826:
                writeFlagProperty("fOleIcon", (Boolean) value);
                continue;

            case 827:
                writeFlagProperty("fPreferRelativeResize", (Boolean) value);
                continue;

            case 830:
                writeFlagProperty("fDeleteAttachedObject", (Boolean) value);
                continue;

            case 832:
                intValue = EnumEncoder.toInt(value);
                intName = "spcot";
                break;

            case 833:
                intValue = (int) value;
                intName = "dxyCalloutGap";
                break;

            case 834:
                intValue = EnumEncoder.toInt(value);
                intName = "spcoa";
                break;

            case 835:
                intValue = EnumEncoder.toInt(value);
                intName = "spcod";
                break;

            case 836:
                intValue = (int) value;
                intName = "dxyCalloutDropSpecified";
                break;

            case 837:
                intValue = (int)value;
                intName = "dxyCalloutLengthSpecified";
                break;

            case 889:
                writeFlagProperty("fCallout", (Boolean) value);
                continue;

            case 890:
                writeFlagProperty("fCalloutAccentBar", (Boolean) value);
                continue;

            case 891:
                writeFlagProperty("fCalloutTextBorder", (Boolean) value);
                continue;

            case 892:
                writeFlagProperty("fCalloutMinusX", (Boolean) value);
                continue;

            case 893:
                writeFlagProperty("fCalloutMinusY", (Boolean) value);
                continue;

            case 894:
                writeFlagProperty("fCalloutDropAuto", (Boolean) value);
                continue;

            case 895:
                writeFlagProperty("fCalloutLengthSpecified", (Boolean) value);
                continue;

            case 896:
                writeStringProperty("wzName", (String) value);
                continue;

            case 897:
                writeStringProperty("wzDescription", (String) value);
                continue;

            // The wrap distances, like posh to posrelv, fAllowOverlap and fBehindDocument below,
            // are written only for standalone shapes; for any other shape the entry is skipped.
            case 900:
                if (shapeBase.isStandalone())
                    intValue = (int) value;
                else
                    continue;

                intName = "dxWrapDistLeft";
                break;

            case 901:
                if (shapeBase.isStandalone())
                    intValue = (int) value;
                else
                    continue;

                intName = "dyWrapDistTop";
                break;

            case 902:
                if (shapeBase.isStandalone())
                    intValue = (int) value;
                else
                    continue;

                intName = "dxWrapDistRight";
                break;

            case 903:
                if (shapeBase.isStandalone())
                    intValue = (int) value;
                else
                    continue;

                intName = "dyWrapDistBottom";
                break;

            case 904:
                intValue = (int) value;
                intName = "lidRegroup";
                break;

            case 909:
                writeStringProperty("wzTooltip", (String) value);
                continue;

            case 910:
                writeStringProperty("wzScript", (String) value);
                continue;

            case 911:
                if (shapeBase.isStandalone())
                    intValue = EnumEncoder.toInt(value);
                else
                    continue;

                intName = "posh";
                break;

            case 912:
                if (shapeBase.isStandalone())
                    intValue = EnumEncoder.toInt(value);
                else
                    continue;

                intName = "posrelh";
                break;

            case 913:
                if (shapeBase.isStandalone())
                    intValue = EnumEncoder.toInt(value);
                else
                    continue;

                intName = "posv";
                break;

            case 914:
                if (shapeBase.isStandalone())
                    intValue = EnumEncoder.toInt(value);
                else
                    continue;

                intName = "posrelv";
                break;

            case 915:
                intValue = (int) value;
                intName = "pctHR";
                break;

            case 916:
                intValue = EnumEncoder.toInt(value);
                intName = "alignHR";
                break;

            case 919:
                writeStringProperty("wzScriptExtAttr", (String) value);
                continue;

            case 920:
                intValue = (int) value;
                intName = "scriptLang";
                break;

            case 922:
                writeStringProperty("wzScriptLangAttr", (String) value);
                continue;

            case 923:
                writeColorProperty("borderTopColor", (ArgbColor) value);
                continue;

            case 924:
                writeColorProperty("borderLeftColor", (ArgbColor) value);
                continue;

            case 925:
                writeColorProperty("borderBottomColor", (ArgbColor) value);
                continue;

            case 926:
                writeColorProperty("borderRightColor", (ArgbColor) value);
                continue;

            case 945:
                writeFlagProperty("fIsBullet", (Boolean) value);
                continue;

            case 946:
                writeFlagProperty("fStandardHR", (Boolean) value);
                continue;

            case 947:
                writeFlagProperty("fNoshadeHR", (Boolean) value);
                continue;

            // When the flag is true, the shape's height and width values are converted to
            // twentieths of a point and written as dxHeightHR and dxWidthHR right after it; when
            // it is false, only the flag is written.
            case 948:
                writeFlagProperty("fHorizRule", (Boolean) value);

                if ((Boolean) value)
                {
                    writeIntProperty("dxHeightHR", Angles.toTwentiethPoints(shapeBase.getHeightValue()));
                    writeIntProperty("dxWidthHR", Angles.toTwentiethPoints(shapeBase.getWidthValue()));
                }

                continue;

            case 950:
                if (shapeBase.isStandalone())
                    writeFlagProperty("fAllowOverlap", (Boolean) value);

                continue;

            case 952:
                writeFlagProperty("fScriptAnchor", (Boolean) value);
                continue;

            case 953:
                writeFlagProperty("fEditedWrap", (Boolean) value);
                continue;

            case 954:
                if (shapeBase.isStandalone())
                    writeFlagProperty("fBehindDocument", (Boolean) value);

                continue;

            case 955:
                writeFlagProperty("fOnDblClickNotify", (Boolean) value);
                continue;

            case 956:
                writeFlagProperty("fIsButton", (Boolean) value);
                continue;

            case 957:
                writeFlagProperty("fOneD", (Boolean) value);
                continue;

            case 958:
                writeFlagProperty("fHidden", (Boolean) value);
                continue;

            case 959:
                writeFlagProperty("fPrint", (Boolean) value);
                continue;

            // The value is unboxed only to test its sign; negatives are skipped, and a value of 0
            // or more is then converted by EnumEncoder.toInt from the same object.
            case 1280:
                if ((int) value >= 0)
                    intValue = EnumEncoder.toInt(value);
                else
                    continue;

                intName = "dgmt";
                break;

            case 1281:
                intValue = (int) value;
                intName = "dgmtStyle";
                break;

            case 1284:
                writeRelations((IntTriple[]) value);
                continue;

            case 1285:
                intValue = (int) value;
                intName = "dgmScaleX";
                break;

            case 1286:
                intValue = (int) value;
                intName = "dgmScaleY";
                break;

            case 1287:
                intValue = (int) value;
                intName = "dgmDefaultFontSize";
                break;

            case 1288:
                writeIntArrayProperty("dgmConstrainBounds", (int[]) value);
                continue;

            case 1340:
                writeFlagProperty("fDoFormat", (Boolean) value);
                continue;

            case 1341:
                writeFlagProperty("fReverse", (Boolean) value);
                continue;

            case 1342:
                writeFlagProperty("fDoLayout", (Boolean) value);
                continue;

            case 1984:
                intValue = (int) value;
                intName = "pctHoriz";
                break;

            case 1985:
                intValue = (int) value;
                intName = "pctVert";
                break;

            case 1986:
                intValue = (int) value;
                intName = "pctHorizPos";
                break;

            case 1987:
                intValue = (int) value;
                intName = "pctVertPos";
                break;

            case 1988:
                intValue = EnumEncoder.toInt(value);
                intName = "sizerelh";
                break;

            case 1989:
                intValue = EnumEncoder.toInt(value);
                intName = "sizerelv";
                break;

            // The flip code goes to writeFlips, which picks the absolute or relative flag names
            // from isStandalone.
            case 4096:
                writeFlips((int) value, shapeBase.isStandalone());
                continue;

            // The blip id comes from the companion entry 4121, or 4122 for fillBlip, which the
            // loop itself skips; the result of props.get is unboxed with an int cast, so the
            // companion entry must hold an int.
            case 4110:
                writeBlipProperty("lineFillBlip", (byte[]) value, (int) props.get(4121));
                continue;

            case 4111:
                writeBlipProperty("fillBlip", (byte[]) value, (int) props.get(4122));
                continue;

            // The geometry edges are written only for shapes that are not groups; a group's extent
            // goes out through writeGroupBounds instead.
            case 4125:
                if (!shapeBase.isGroup())
                    intValue = (int) value;
                else
                    continue;

                intName = "geoLeft";
                break;

            case 4126:
                if (!shapeBase.isGroup())
                    intValue = (int) value;
                else
                    continue;

                intName = "geoTop";
                break;

            // The stored width is offset by geoLeft. Example: width 100 with geoLeft 20 writes
            // geoRight 120. geoBottom below works the same way with geoTop and the height.
            case 4127:
                if (!shapeBase.isGroup())
                    intValue = shapeBase.getCenterX() + (int) value;
                else
                    continue;

                intName = "geoRight";
                break;

            case 4128:
                if (!shapeBase.isGroup())
                    intValue = shapeBase.getCenterY() + (int) value;
                else
                    continue;

                intName = "geoBottom";
                break;

            // A code not listed here is ignored, so a new table property needs its own case to
            // reach the output.
            default:
                continue;
            }

            // Reached only through break; the pair set by the case becomes one \sp group with the
            // value as decimal text.
            writeIntProperty(intName, intValue);
        }

        // The trailing properties follow the table in a fixed order: shape type, group bounds,
        // fBackground, fPseudoInline, picture, hyperlink.
        writeShapeType(shapeBase.getShapeType());
        writeGroupBounds(shapeBase);

        // True only inside writeShape.
        if (inBackground)
            writeFlagProperty("fBackground", true);

        if (pseudoInline)
            writeFlagProperty("fPseudoInline", true);

        writePibProperties(shapeBase);

        // The hyperlink group comes last, after any picture data.
        if (shapeBase.hasHyperlink())
            writeHyperlink(shapeBase);
    }

    /**
     * Writes a fixed default-shape block: \defshp, the shape id, shape type 75 and six flags with
     * fixed values. It reads none of the three state fields. The lock flags here are written with
     * writeFlagProperty, so pseudoInline has no effect on them.
     */
    void writeShapeDefaults (DrawingShape shapeBase)
    {
        getStream().writeGroupText("\\defshp");

        getStream().writeNamedInt("\\shplid", shapeBase.getShapeId());
        writeShapeType(75);
        writeFlagProperty("fFlipH", false);
        writeFlagProperty("fFlipV", false);
        writeFlagProperty("fLockRotation", true);
        writeFlagProperty("fLockPosition", true);
        writeFlagProperty("fLayoutInCell", true);
        writeFlagProperty("fPseudoInline", true);
    }

    /**
     * Writes the body of a shape that is not a header shape: false is passed as the header flag,
     * so \shpfhdr is 0 whenever the position block is written.
     */
    void writeShapeSimple (DrawingShape shapeBase)
        throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
               NoSuchMethodException, InvocationTargetException
    {
        boolean shapei = false;
        writeShapeBody(shapeBase, shapei);
    }
}

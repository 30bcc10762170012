package app.rtf;

import pdf.BinaryReader;
import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.CompoundFileReader;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;

class ObjectHandler2 extends TokenHandler
{
    private static final StringIndexMap OBJECT_KEYWORDS =
            new StringIndexMap("\\objocx", "\\objlink", "\\objautlink", "\\objw", "\\objh", "\\rsltbmp",
                               "\\rslttxt", "\\rsltmerge", "\\rslthtml", "\\rsltrtf");

    private boolean ownsPicture;
    private boolean objectOpen; // \\object
    private ShapeObject picture; // result picture, created here if "ownsPicture" is true, otherwise passed in

    ObjectHandler2(ExportContext host)
    {
        super(host);
        this.ownsPicture = true;
    }

    ObjectHandler2(ExportContext host, ShapeObject picture)
    {
        super(host);
        this.picture = picture;
        ownsPicture = false;
    }

    private static String readZeroTerminated(BinaryReader reader)
    {
        StringBuilder buffer = new StringBuilder();
        char ch;
        while ((ch = reader.readChar()) != 0)
            buffer.append(ch);
        return buffer.toString();
    }

    private static String readBytesString(BinaryReader reader, int count)
    {
        return new String(reader.readChars(count));
    }

    private void readLinkObject(byte[] binaryData, BinaryReader reader)
    {
        ByteBuffer2 buf;
        long nativeData = reader.getBuffer().getPosition();
        reader.getBuffer().seek(nativeData + 8); // skip 8 header bytes

        int blobSize = reader.readInt(); // size of the OLE storage blob

        short osname = reader.readShort();
        if (osname == 2)
        {
            // Object names are stored as null-terminated strings.
            readZeroTerminated(reader);
            readZeroTerminated(reader);
            reader.readInt();
            reader.readInt();
            readZeroTerminated(reader);
            blobSize = reader.readInt();
        }
        else
        {
            reader.getBuffer().seek(reader.getBuffer().getPosition() - 2);
        }

        long docsig = reader.readLong();
        if (docsig == 0xE11AB1A1E011CFD0L) // OLE compound file signature
        {
            buf = new ByteBuffer2(binaryData,(int) reader.getBuffer().getPosition() - 8, blobSize);
            CompoundFileReader ole = new CompoundFileReader(buf);
            OleEmbedding ole2 = new OleEmbedding(ole.read());
            this.currentPicture().setSource(ole2);
            if (this.currentPicture().hasAltText())
            {
                buf = (ByteBuffer2) ole.read().getStream("\u0003LinkInfo");
                BinaryReader r2 = new BinaryReader(buf, Encoding.getAscii());
                int len = r2.readShort();
                currentPicture().setDescription(readBytesString(r2, len));
                len = r2.readShort();
                currentPicture().setAltText(readBytesString(r2, len));
            }
        }
    }

    private void readLinkStrings(BinaryReader reader)
    {
        reader.readInt();
        currentPicture().setDescription(readZeroTerminated(reader));

        reader.readInt();
        currentPicture().setAltText(readZeroTerminated(reader));
    }

    private void processBinaryObject(RtfLexer token)
    {
        byte[] binaryData = token.getBinaryData();
        BinaryReader reader = new BinaryReader(new ByteBuffer2(binaryData), Encoding.getAscii());
        try
        {
            reader.readInt();
            int typeid = reader.readInt();
            reader.readInt();

            String typename1 = readZeroTerminated(reader);
            if (!StringUtil.hasText(currentPicture().getTitle()))
                currentPicture().setTitle(typename1);

            switch (typeid)
            {
                case 1:
                    readLinkStrings(reader);
                    break;
                case 2:
                    readLinkObject(binaryData, reader);
                    break;
            }
        }
        finally
        {
            reader.close();
        }
    }

    private void flushText()
    {
        if (ownsPicture)
        {
            this.picture = new ShapeObject(this.getDocument());
            this.picture.setWrapType(0);
            this.getDocumentRoot().pushShape(this.picture);
        }

        if (!this.picture.hasShapeType())
            this.picture.setShapeType(-2);
    }

    private void buildTail()
    {
        if (!this.currentPicture().hasAltText() && this.currentPicture().getSource() == null)
            buildSeparator();

        if (ownsPicture)
            this.getDocumentRoot().popShape(this.picture);
    }

    private void buildSeparator()
    {
        this.picture.setShapeType(75);
        this.picture.getProperties().removeAttr(4116);
        this.picture.getProperties().removeAttr(4119);
        this.picture.getProperties().removeAttr(826);
        this.picture.getProperties().removeAttr(4118);
        this.picture.getProperties().removeAttr(4112);
        this.picture.getProperties().removeAttr(4114);
        this.picture.getProperties().removeAttr(4115);
        this.picture.getProperties().removeAttr(267);
    }

    private boolean isObjectActive()
    {
        if (!this.objectOpen)
            return false;

        if (this.currentPicture() == null)
            return false;

        if (this.currentPicture().hasAltText())
            return false;

        return this.currentPicture().getFlagsValue() == 3;
    }

    private ObjectProperties currentPicture()
    {
        return this.picture.getShapeProps();
    }

    @Override
    ControlWordHandler matchControl(NameCountPair word)
    {
        switch (word.getCount())
        {
            case 96:
            case 98:
                return this;

            case 97:
                if (this.getCurrentWord().getCount() == 95)
                    return this;

                return null;

            case 92:
                return new RtfPictureHandler(this.host, this.picture);

            default:
                return super.matchControl(word);
        }
    }

    @Override
    void onBegin(RtfLexer token)
    {
        switch (this.getCurrentWord().getCount())
        {
            case 95:
                flushText();
                break;

            case 98:
                objectOpen = true;
                break;

            default:
                super.onBegin(token);
                break;
        }
    }

    @Override
    void onValue(RtfLexer token)
    {
        switch (this.getCurrentWord().getCount())
        {
            case 96:
                this.currentPicture().setTitle(token.getControlText());
                break;

            case 97:
                processBinaryObject(token);
                break;

            default:
                if (this.isObjectActive())
                    super.onValue(token);
                break;
        }
    }

    @Override
    void onParam(RtfLexer token)
    {
        switch (OBJECT_KEYWORDS.indexOf(token.readBufferedText()))
        {
            case 0:
                this.picture.setShapeType(201);
                break;

            case 1:
                this.currentPicture().setDescription(" ");
                break;

            case 2:
                this.currentPicture().setDescription(" ");
                this.currentPicture().setHidden(true);
                break;

            case 3:
                this.picture.setWidthRelative(Angles.twentiethsToDouble(token.getNumericValue()));
                break;

            case 4:
                this.picture.setHeightChecked(Angles.twentiethsToDouble(token.getNumericValue()));
                break;

            case 5:
                this.currentPicture().setFlagsValue(1);
                break;

            case 6:
                this.currentPicture().setFlagsValue(4);
                break;

            case 7:
                this.currentPicture().setFlagsValue(5);
                break;

            case 8:
                this.currentPicture().setFlagsValue(2);
                break;

            case 9:
                this.currentPicture().setFlagsValue(3);
                break;

            default:
                if (this.isObjectActive())
                    super.onParam(token);

                break;
        }
    }

    @Override
    void onComplete()
    {
        switch (this.getCurrentWord().getCount())
        {
            case 95:
                buildTail();
                break;

            case 98:
                objectOpen = false;
                break;

            default:
                super.onComplete();
                break;
        }
    }
}

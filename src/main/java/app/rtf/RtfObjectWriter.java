/*
 * Writes OLE objects into the RTF output as \object groups. writeObject and writeLinkedObject open
 * the group, pick the control word for the object kind, and then write \objdata in one of two
 * binary layouts. writeObjectData serializes a storage and puts the extended header in front of
 * it. writeEmbeddedObjectData writes the plain header followed by the description and alt text.
 * Both layouts end with writePictureData, whose bytes come from getPictureBytes, and every write
 * goes through the context's RtfWriter, where each openControl must be matched by a closeGroup.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.DirectoryStorage;
import pdf.StorageWriter;
import pdf.Angles;

class RtfObjectWriter {
    /**
     * Closes two groups, which matches the \object and \result groups that writeLinkedObject opens
     * and leaves open.
     */
    static void closeEmptyObject(ParseContext ctx) {
        ctx.getStyleStack().closeGroup();
        ctx.getStyleStack().closeGroup();
    }

    static void writeObject(ParseContext ctx, ShapeObject obj) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ObjectProperties shapeProps = obj.getShapeProps();
        RtfWriter writer = ctx.getStyleStack();
        writer.openControl("\\object");
        // Shape type 201 writes \objocx. Otherwise, alt text selects \objautlink when hidden and
        // \objlink when not, and no alt text writes \objemb.
        writer.writeGroupText(obj.isShapeType201() ? "\\objocx" : shapeProps.hasAltText() ? shapeProps.isHidden() ? "\\objautlink" : "\\objlink" : "\\objemb");
        if (shapeProps.hasAltText()) {
            writeResultType(writer, shapeProps.getFlagsValue());
        }
        // Width and height are converted to twentieths of a point before they are written.
        writer.writeNamedInt("\\objw", Angles.toTwentiethPoints(obj.getWidthValue()));
        writer.writeNamedInt("\\objh", Angles.toTwentiethPoints(obj.getHeightValue()));
        writer.writeOptionalKeyValue("\\*\\objclass", shapeProps.getTitle());
        // A shape with a storage container gets its serialized storage as \objdata. Only when
        // there is no container does alt text select the description and alt-text layout. With
        // neither, no \objdata group is written.
        if (shapeProps.getContainer() != null) {
            writeObjectData(writer, shapeProps.getTitle(), shapeProps.getContainer().getDocument(), obj);
        } else if (shapeProps.hasAltText()) {
            writeEmbeddedObjectData(writer, obj);
        }
        // The \result group holds the picture shown for the object; the two closeGroup calls that
        // follow close \result first and then \object.
        writer.openControl("\\result");
        new PictureData(ctx, obj).write(true, false, 255);
        writer.closeGroup();
        writer.closeGroup();
    }

    static void writeLinkedObject(ParseContext ctx, String title, OleEmbedding embedding) throws IOException {
        RtfWriter writer = ctx.getStyleStack();
        writer.openControl("\\object");
        RtfLinkInfo linkInfo = RtfLinkInfo.parse(title);
        writer.writeGroupText(linkInfo.isHidden() ? "\\objautlink" : "\\objlink");
        writer.writeOptionalKeyValue("\\*\\objclass", linkInfo.getPrefix());
        if (embedding.getDocument() != null) {
            // obj is null here, so writePictureData takes its no-picture branch and writes only a
            // zero.
            writeObjectData(writer, linkInfo.getPrefix(), embedding.getDocument(), null);
        }
        writer.openControl("\\result");
        // The value read from the parsed link title selects the result type.
        writeResultType(writer, linkInfo.getWidth());
    }

    /**
     * Values 1 to 5 map to \rsltbmp, \rslthtml, \rsltrtf, \rslttxt and \rsltmerge. Any other
     * value, including 0, writes nothing.
     */
    private static void writeResultType(RtfWriter writer, int resultType) {
        String controlWord;
        switch (resultType) {
            case 1:
                controlWord = "\\rsltbmp";
                break;
            case 2:
                controlWord = "\\rslthtml";
                break;
            case 3:
                controlWord = "\\rsltrtf";
                break;
            case 4:
                controlWord = "\\rslttxt";
                break;
            case 5:
                controlWord = "\\rsltmerge";
                break;
            default:
                return;
        }
        writer.writeGroupText(controlWord);
    }

    /**
     * Writes the marker 1281 and then either a METAFILEPICT record or a single zero. For a
     * 100-byte picture that uses a picture header, the length field is 108; without the header it
     * is 100.
     */
    private static void writePictureData(RtfWriter writer, ShapeObject obj) {
        writer.writeInt(1281);
        byte[] data = getPictureBytes(obj);
        // Only this branch dereferences obj, and data is non-null only when obj is non-null.
        if (data != null) {
            writer.writeInt(5);
            writeLengthPrefixedString(writer, "METAFILEPICT");
            writeZeros(writer, 8);
            int length = data.length;
            writer.writeInt(obj.getShapeProps().usesPictureHeader() ? length + 8 : length);
            writeZeros(writer, 8);
            writer.writeBytes(data);
        } else {
            writer.writeInt(0);
        }
    }

    /**
     * The count includes the terminating zero byte, so "Title" is written as 6, then the five
     * ASCII bytes, then 0. An empty string writes only 0, with no terminator. str must not be
     * null.
     */
    private static void writeLengthPrefixedString(RtfWriter writer, String str) {
        if (str.length() > 0) {
            writer.writeInt(str.length() + 1);
            writer.writeAsciiBytes(str);
            writer.writeHexByte((byte) 0);
            return;
        }
        writer.writeInt(0);
    }

    /**
     * The format value is 2 with the extended part and 1 without. The class name is written with
     * its length plus one for the trailing zero, so "Package" is written as 8. Only the extended
     * form appends eight zero bytes and asciiLength; the plain form ignores asciiLength.
     */
    private static void writeObjectHeader(RtfWriter writer, String className, int asciiLength, boolean hasExtended) {
        writer.writeInt(1281);
        writer.writeInt(hasExtended ? 2 : 1);
        writer.writeInt(className.length() + 1);
        writer.writeAsciiBytes(className);
        writer.writeHexByte((byte) 0);
        if (hasExtended) {
            for (int i = 0; i < 8; i++) {
                writer.writeHexByte((byte) 0);
            }
            writer.writeInt(asciiLength);
        }
    }

    private static void writeObjectData(RtfWriter w, String className, DirectoryStorage storage, ShapeObject obj) throws IOException {
        w.openControl("\\*\\objdata");
        w.writeSpace();
        StorageWriter sw = new StorageWriter(storage);
        // The storage is serialized into a buffer first because the header needs its byte length
        // before the bytes themselves are written.
        ByteBuffer2 buf = new ByteBuffer2();
        sw.write(buf);
        writeObjectHeader(w, className, (int) buf.getLength(), true);
        w.writeBytes(buf.toByteArray());
        writePictureData(w, obj);
        w.closeGroup();
    }

    /**
     * Flag 3 takes image bytes from the payload. Flag 2 converts the bytes to a metafile only when
     * the object uses a picture header. A null object, a missing text box, a box without bytes, or
     * any other flag yields null.
     */
    private static byte[] getPictureBytes(ShapeObject obj) {
        ShapeProperties2 shape;
        if (obj == null || (shape = obj.getTextBox()) == null || !shape.hasBytes()) {
            return null;
        }
        if (shape.getFlags() == 3) {
            return ByteSlicer.getImageBytes(shape.getPayload());
        }
        if (obj.getShapeProps().usesPictureHeader() && shape.getFlags() == 2) {
            return convertToMetafile(shape.getBytes(), shape.getShapeType());
        }
        return null;
    }

    /**
     * The metafile as the picture data carries it: a WMF that has its placeable header stays as it
     * is, and one without gets a header whose box is the picture's size at its resolution.
     */
    private static byte[] convertToMetafile(byte[] wmf, ImageSize size) {
        return ByteSlicer.hasPlaceableHeader(wmf) ? wmf : ByteSlicer.addHeader(wmf, size.toImageInfo());
    }

    private static void writeZeros(RtfWriter writer, int count) {
        for (int i = 0; i < count; i++) {
            writer.writeHexByte((byte) 0);
        }
    }

    /**
     * The layout is the plain header with the title as class name, then the description, the alt
     * text, eight zero bytes, a visibility value and the picture data.
     */
    private static void writeEmbeddedObjectData(RtfWriter w, ShapeObject obj) {
        ObjectProperties shapeProps = obj.getShapeProps();
        w.openControl("\\*\\objdata");
        w.writeSpace();
        writeObjectHeader(w, shapeProps.getTitle(), 0, false);
        writeLengthPrefixedString(w, shapeProps.getDescription());
        writeLengthPrefixedString(w, shapeProps.getAltText());
        writeZeros(w, 8);
        // The value is 2 when the object is not hidden and 0 when it is hidden.
        w.writeInt(!obj.getShapeProps().isHidden() ? 2 : 0);
        writePictureData(w, obj);
        w.closeGroup();
    }
}

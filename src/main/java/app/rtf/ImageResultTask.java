package app.rtf;

import pdf.ByteBuffer2;

/**
 * Task that replaces an image field's result with a picture read from the given stream. With a
 * null stream the result is only emptied.
 */
class ImageResultTask extends ExportTask
{
    private ByteBuffer2 stream;

    ImageResultTask(Field field, ByteBuffer2 stream)
    {
        super(field);
        this.stream = stream;
    }

    @Override
    void runTask()
    {
        Field field = getOwner();

        // The old result is emptied first, as FieldUpdateTask does before writing its text.
        field.setResultText("");
        if (stream == null)
            return;

        // A picture frame (shape type 75) holding the image, sized to the image in points and
        // placed inline at the field's end.
        ShapeObject picture = new ShapeObject(getStyleSet(), 75);
        picture.getTextBox().setBytes(stream.toByteArray());
        ImageSize size = picture.getTextBox().getShapeType();
        if (size != null)
        {
            picture.setWidthInternal(size.getPointWidth());
            picture.setHeightInternal(size.getPointHeight());
        }

        PackageWriter writer = new PackageWriter(getStyleSet());
        writer.setParent(field.getEnd());
        writer.setExportMode(true);
        writer.appendNode(picture);
    }
}

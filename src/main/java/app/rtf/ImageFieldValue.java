package app.rtf;

import java.awt.image.BufferedImage;
import pdf.ByteBuffer2;

/**
 * The value a mail merge source gives for an image field: the raw field value, and the image
 * itself as a file name, a stream or a decoded image, whichever the source supplies.
 */
class ImageFieldValue
{
    private String fieldName;
    private Object value;
    private String fileName;
    private ByteBuffer2 stream;
    private BufferedImage image;

    ImageFieldValue(String fieldName, Object value)
    {
        this.fieldName = fieldName;
        this.value = value;
    }

    String getFieldName()
    {
        return this.fieldName;
    }

    Object getValue()
    {
        return this.value;
    }

    void setValue(Object value)
    {
        this.value = value;
    }

    String getFileName()
    {
        return this.fileName;
    }

    void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    boolean hasStream()
    {
        return this.stream != null;
    }

    ByteBuffer2 getStream()
    {
        return this.stream;
    }

    void setStream(ByteBuffer2 stream)
    {
        this.stream = stream;
    }

    BufferedImage getImage()
    {
        return this.image;
    }

    void setImage(BufferedImage image)
    {
        this.image = image;
    }
}

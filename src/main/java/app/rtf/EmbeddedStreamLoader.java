/*
 * Supplies a part's content on demand by rendering an image and encoding it into a new in-memory
 * buffer at the version given to the constructor.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class EmbeddedStreamLoader extends AbstractPart
{
  private int version;
  private ImageRenderer source2;

	EmbeddedStreamLoader(String contentType, String asPartName, int version, ImageRenderer source)
	{
    super(null, contentType, asPartName);
    this.version = version;
    this.source2 = source;
	}

  @Override
  pdf.ByteBuffer2 open() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,InvocationTargetException
  {
    pdf.ByteBuffer2 buffer = new pdf.ByteBuffer2();
		pdf.BitmapImage image = source2.render();
		try
		{
			ImageEncoder.writeImage(image, buffer, version);
		}
    finally
		{
			// Disposes the rendered image even when encoding throws.
			if (image != null)
				image.dispose();
		}
		// Rewinds so the caller reads from the start.
		buffer.seek(0L);
    return buffer;
	}
}

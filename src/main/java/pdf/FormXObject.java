/*
 * Writes a form XObject: beforeWrite emits the dictionary entries, and write copies the content
 * buffer into the stream body before handing over to the inherited write.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class FormXObject extends PdfTypedObject
{
	private Rectangle2 bbox;
	private AffineMatrix matrix;
	private ByteBuffer2 content;

	public FormXObject(DocumentContext context)
	{
		super(context);
		// A box that is never set is written as Rectangle2.EMPTY rather than left null.
		this.bbox = Rectangle2.EMPTY;
	}

	void setContent(ByteBuffer2 content)
	{
		this.content = content;
	}

	void setBbox(Rectangle2 bbox)
	{
		this.bbox = bbox;
	}

	@Override
	public void write(PdfXrefTable writer) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
	{
		// content must have been set with setContent first; only its first getLength bytes are
		// written.
		writeBytes(content.getBuffer(), 0, (int) content.getLength());
		super.write(writer);
	}

	@Override
	void beforeWrite(PdfXrefTable writer)
	{
		super.beforeWrite(writer);
		writer.writeKeyValue("/Type", "/XObject");
		writer.writeKeyValue("/Subtype", "/Form");
		writer.writeNamedInt("/FormType", 1);
		writer.writeNamedRect("/BBox", bbox);
		AffineMatrix m = this.matrix;
		// /Matrix is optional and is left out while no matrix is held.
		if (m != null)
		{
			writer.writeNamedMatrix("/Matrix", m);
		}
		document.getStreams().writeFontDict(writer, "/Resources");
	}

	Rectangle2 getBbox()
	{
		return bbox;
	}

	ByteBuffer2 getContent()
	{
		return content;
	}
}

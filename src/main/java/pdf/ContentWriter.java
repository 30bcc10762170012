/*
 * Subclasses write content into a fresh buffer that build returns.
 */
package pdf;

abstract class ContentWriter
{

	ByteBuffer2 build()
	{
		ByteBuffer2 buffer = new ByteBuffer2();
		writeContent(new FontDataOutput(buffer));
		return buffer;
	}

	abstract void writeContent(FontDataOutput sink);
}

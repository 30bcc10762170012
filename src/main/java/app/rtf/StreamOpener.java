/*
 * Opens a byte stream for an address. Colon-prefixed addresses load through PdfSystem; others are
 * resolved against the context when one is given, then opened as files.
 */
package app.rtf;

import java.io.IOException;
import pdf.ByteStream;
import pdf.FileStreams;
import pdf.PdfSystem;
import pdf.UriPathUtil;

class StreamOpener
{

	public static ByteStream openStream( Document2 context,
		String address ) throws IOException
	{
		if( UriPathUtil.hasColonPrefix( address ) )
		{
			return PdfSystem.loadFromLocation( address );
		}
		String location = ( context != null )
			? context.resolveUri( address )
			: address;
		return FileStreams.openFile( location );
	}
}

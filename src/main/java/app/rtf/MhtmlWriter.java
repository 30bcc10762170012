/*
 * Writes a document as a MIME message for MHTML. load exports the document to HTML in memory,
 * writes the message headers and the HTML part, then writes each extra part the exporter reported
 * and closes with the end boundary. Boundaries are written only when there are extra parts. The
 * shared writer and encoder fields are set at the start of load and used by every write method, so
 * those methods depend on load having run first.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import pdf.DateTime;
import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.EnumEncoder;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.StreamTextWriter;
import pdf.ValueFormats;

class MhtmlWriter implements DocumentLoader2
{
	/**
	 * Order matters: the HTML is exported first because the headers need to know whether the
	 * exporter produced extra parts.
	 */
	@Override
	public ContentType load(final ListBuilder context) throws Exception
	{
		this.context = context;
		// A document with split criteria set is rejected, since splitting is not supported here.
		if (this.getOptions().getSplitCriteria() != 0)
		{
			throw new IllegalStateException("Document cannot be split when saving in MHTML format.");
		}
		this.output = new StreamTextWriter(context.reader, MhtmlWriter.encoding);
		this.encoder = new QuotedPrintableEncoder(this.output);
		
		boolean multipart;
		ArrayList notes;
		
		final ByteBuffer2 output = new ByteBuffer2();
		
		try
		{
			final HtmlExporter target = new HtmlExporter();
			target.exportDocument(this.context.owner, output, null, true, this.getOptions(), this.context.entries);
			// Rewinds the buffer so the encoder reads the exported HTML from its start.
			output.seek(0L);
			
			notes = target.getNotes();
			multipart = (notes != null && notes.size() != 0);
			this.writeHeaders(multipart);
			
			final Encoding encoding = this.getOptions().getEncoding();
			// For the four code pages isUnicodeCodepage lists, the part is declared base64 and
			// sent through encodeStream; any other encoding is declared quoted-printable with its
			// charset and sent through encodeBytes.
			if (isUnicodeCodepage(encoding.getCodePage()))
			{
				this.writePartHeader(multipart, "text/html", encoding.getWebName(), "base64", "document.html");
				this.encoder.encodeStream(output);
			}
			else
			{
				this.writePartHeader(multipart, "text/html", encoding.getWebName(), "quoted-printable", "document.html");
				this.encoder.encodeBytes(output);
			}
		}
		finally
		{
			output.close();
		}
		
		// Extra parts are written after the HTML buffer is closed; each opens its own stream.
		if (multipart)
		{
			final Iterator iterator = notes.iterator();
			while (iterator.hasNext())
			{
				this.writePart((AbstractPart)iterator.next());
			}
			this.writeEndBoundary();
		}
		
		this.output.flush();
		return new ContentType("multipart/related");
	}
	
	private ListBuilder context;
	private StreamTextWriter output;
	private QuotedPrintableEncoder encoder;
	private static Encoding encoding = Encoding.getAscii();
	private static String boundary = "=boundary.Aspose.Words=--";
	
	// Header text with non-ASCII characters is written as an encoded word.
	private static String encodeHeader(final String content)
	{
		for (int i = 0, len = content.length(); i < len; i++)
		{
			if (content.charAt(i) > '\u007f')
			{
				return encodeWord(content);
			}
		}
		return content;
	}
	
	private void writeEndBoundary()
	{
		this.output.writeFormatted("\r\n--{0}--\r\n", MhtmlWriter.boundary);
	}
	
	/**
	 * Each extra part always gets a boundary; a part without a source encoding, or with one of the
	 * listed code pages, is declared base64 with no charset.
	 */
	private void writePart(final AbstractPart part)
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		final ByteBuffer2 stream = part.open();
		
		try
		{
			if (!part.hasSource() || isUnicodeCodepage(part.getSource().getCodePage()))
			{
				this.writePartHeader(true, part.getName(), null, "base64", part.getPath());
				this.encoder.encodeStream(stream);
			}
			else
			{
				this.writePartHeader(true, part.getName(), part.getSource().getWebName(), "quoted-printable", part.getPath());
				this.encoder.encodeBytes(stream);
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
	}
	
	/**
	 * Headerless output omits From, Subject and Date but still writes MIME-Version and, when
	 * multipart, the multipart Content-Type with the boundary.
	 */
	private void writeHeaders(final boolean multipart)
	{
		final boolean headerless = this.getOptions().isHeaderless();
		String date = "";
		String from;
		String subject;
		
		if (!headerless)
		{
			from = MessageFormatter.format("From: <{0}>\r\n",
					this.getOptions().getExportGeneratorName() ? "Aspose.Words for Java 10.4.0.0" : "MHTML Document");
			final String title = this.context.owner.getBuiltInProperties().getTitle();
			// A title with no text gives the subject "Untitled"; a non-ASCII title goes through
			// encodeHeader.
			subject = MessageFormatter.format("Subject: {0}\r\n", StringUtil.hasText(title) ? encodeHeader(title) : "Untitled");
			
			if (this.getOptions().isIncludeDate())
			{
				date = MessageFormatter.format("Date: {0}\r\n", ValueFormats.formatRfc822DateTime(DateTime.now()));
			}
		}
		else
		{
			from = "";
			subject = "";
		}
		
		this.output.writeFormatted("{0}{1}{2}MIME-Version: 1.0\r\n", from, subject, date);
		
		if (multipart)
		{
			this.output.writeFormatted(
				"Content-Type: multipart/related;\r\n\ttype=\"text/html\";\r\n\tboundary=\"{0}\"\r\n\r\nThis is a multi-part message in MIME format.\r\n",
				MhtmlWriter.boundary);
		}
	}
	
	private void writePartHeader(final boolean writeBoundary, final String contentType, final String charset, final String transferEncoding, final String path)
	{
		// The charset parameter is added only when a charset with text is given.
		final String charsetValue = StringUtil.hasText(charset) ? MessageFormatter.format(";\r\n\tcharset=\"{0}\"", charset) : "";
		
		if (writeBoundary)
		{
			this.output.writeFormatted("\r\n--{0}\r\n", MhtmlWriter.boundary);
		}
		
		// The path fills both the disposition filename and Content-Location through placeholder
		// {3}.
		this.output.writeFormatted(
			"Content-Disposition: inline;\r\n\tfilename=\"{3}\"\r\nContent-Type: {0}{1}\r\nContent-Transfer-Encoding: {2}\r\nContent-Location: {3}\r\n\r\n",
			contentType, charsetValue, transferEncoding, path);
	}
	
	private static boolean isUnicodeCodepage(final int code)
	{
		return code == 1200 || code == 1201 || code == 12000 || code == 12001;
	}
	
	/**
	 * The save options are stored on the context as a plain object and cast here.
	 */
	private SaveOptions getOptions()
	{
		return (SaveOptions)this.context.context;
	}
	
	/**
	 * Writes the text into a memory buffer, reads all bytes back and wraps them in the
	 * =?utf-8?B?...?= header form.
	 */
	private static String encodeWord(final String content)
	{
		final ByteBuffer2 buffer = new ByteBuffer2();
		try
		{
			final StreamTextWriter writer = new StreamTextWriter(buffer);
			try
			{
				writer.write(content);
				writer.flush();
				buffer.seek(0L);
				int remaining = (int)buffer.length();
				final byte[] temp = new byte[remaining];
				int offset = 0;
				// The read loop runs until a read returns zero, filling temp across partial reads.
				while (true)
				{
					final int bytesRead = buffer.read(temp, offset, remaining);
					if (bytesRead == 0)
					{
						break;
					}
					offset += bytesRead;
					remaining -= bytesRead;
				}
				
				return MessageFormatter.format("=?utf-8?B?{0}?=", EnumEncoder.encode(temp));
			}
			finally
			{
				writer.close();
			}
		}
		finally
		{
			buffer.close();
		}
	}
}

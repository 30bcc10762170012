/*
 * Parses the header block of a MIME part into its media type, multipart kind, boundary, charset,
 * type parameter, transfer encoding, content id, location and file name. parseHeading is the entry
 * point: it resets every field, then passes each header line to applyHeaderField. applyHeaderField
 * dispatches on the lowercased name through knownHeaderNames to parseContentType, parseDisposition
 * or a direct setter. Location and filename values also go through decodeEncodedWords, which uses
 * flushEncodedWord to turn encoded words into text. The compiled patterns are static and shared by
 * all instances, while the parsed fields belong to one instance and are overwritten by each
 * parseHeading call.
 */
package app.rtf;

import pdf.ByteBuffer2;
import pdf.Encoding;
import pdf.MatchGroups;
import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StreamReader;
import pdf.StringFlag;
import pdf.StringIndexMap;

class MimeHeadingParser{	
	private static PatternReplacer headingPattern;
	private static PatternReplacer headingFieldPattern;
	private static PatternReplacer newlinesPattern;
	private static PatternReplacer foldingPattern;
	private static PatternReplacer pathSeparatorPattern;
	private static PatternReplacer mediaTypePattern;
	private static PatternReplacer parameterPattern;
	private static PatternReplacer encodedWordPattern;
	private static PatternReplacer quotedPrintablePattern;
	/**
	 * Lowercased header and parameter names; the case numbers in the switches below are positions
	 * in this list, from 0 for content-type to 10 for filename.
	 */
	private static final StringIndexMap knownHeaderNames;
	private String mainType;
	/**
	 * 0 when the main type is not multipart, otherwise 1, 2 or 3 as chosen by classifyMultipart.
	 */
	private int multipartKind;
	private String boundary;
	private String charset;
	private String typeParameter;
	private String transferEncoding;
	private String contentId;
	private String location;
	private String fileName;

	/**
	 * Returns a parameterPattern value: the quoted form in group 2 when its isFlag is set,
	 * otherwise the bare form in group 3, so the surrounding quotes are not part of the result.
	 */
	private static String groupValue(PathSegment match){
		MatchGroups group = 	match.groups();
		StringFlag text = group.group2(2);		
		return (text.isFlag() ? text : group.group2(3)).getText();		
	}	
	private void applyHeaderField(String name, String value){
		String name1 = name.toLowerCase();
	    // Unfolds continuation lines: each line break followed by a space or tab becomes one
	    // space, so 'text/plain;\r\n\tcharset=x' becomes 'text/plain; charset=x'.
	    String trimmedValue = foldingPattern.replaceAll(value, " ");
	    // Only the first five names in the list are header fields; the parameter names and any
	    // other name reach the default branch and are ignored.
	    switch (knownHeaderNames.indexOf(name1))
		{
		case 0: // '\0'
			parseContentType(trimmedValue);
			break;
		case 1: // '\001'
			setTransferEncoding(trimmedValue.toLowerCase());
			break;
		case 2: // '\002'
			// Angle brackets around the id are dropped, so '<a@b>' is stored as 'a@b'; a value
			// without both brackets is kept as it is.
			if (trimmedValue.charAt(0) == '<' && trimmedValue.charAt(trimmedValue.length() - 1) == '>')
				setContentId(trimmedValue.substring(1, trimmedValue.length() - 1));
			else
				setContentId(trimmedValue);
			break;
		case 3: // '\003'
			// Surrounding double quotes are stripped before encoded words are decoded.
			if (trimmedValue.charAt(0) == '"' && trimmedValue.charAt(trimmedValue.length() - 1) == '"')
				trimmedValue = trimmedValue.substring(1, trimmedValue.length() - 1);
			setLocation(decodeEncodedWords(trimmedValue));
			break;
		case 4: // '\004'
			parseDisposition(trimmedValue);
			break;
		case 5: // '\005'
		case 6: // '\006'
		case 7: // '\007'
		case 8: // '\b'
		case 9: // '\t'
		case 10: // '\n'
		default:
			break;
		}		
	}	
	/**
	 * Decodes the text collected in tempBuffer, as base64 or quoted-printable, into decodedBuffer
	 * and appends the result read back in the named charset to buffer. The buffer is rewound
	 * before decoding and again before reading because one ByteBuffer2 is reused by every flush in
	 * a decodeEncodedWords call. If the charset is not recognised, nothing is appended and the
	 * pending text is dropped; tempBuffer is cleared in both cases.
	 */
	private static void flushEncodedWord(StringBuilder buffer, StringBuilder tempBuffer, String charsetName, boolean base64, ByteBuffer2 decodedBuffer){
		Encoding encoding = ContentTransferDecoder.parseMediaType(charsetName);
		if (encoding != null)
		{
			decodedBuffer.seek(0L);
			if (base64)
				ContentTransferDecoder.decodeBase64(decodedBuffer, tempBuffer.toString(), 0, tempBuffer.length());
			else
				ContentTransferDecoder.decodeQuotedPrintable(decodedBuffer, tempBuffer.toString(), 0, tempBuffer.length());
			decodedBuffer.seek(0L);
			buffer.append((new StreamReader(decodedBuffer, encoding)).getName());
		}
		tempBuffer.setLength(0);		
	}	
	/**
	 * Matches s against headingPattern. The result is true when group 3 (trailing newlines) has
	 * isFlag set; otherwise it equals group 2's flag (further fields). aflag[0] ends true only
	 * when the match succeeds with neither flag set, which is exactly when the result is false.
	 */
	static boolean isEncodedWord(String s, boolean aflag[])
	{
		aflag[0] = false;
		PathSegment match = headingPattern.match(s);
		return match.isSuccess() && (match.groups().group2(3).isFlag() || !(aflag[0] = !match.groups().group2(2).isFlag()));
	}
	/**
	 * For 'multipart/related; boundary="b1"; type=text/html' the main type becomes
	 * 'multipart/related', the kind 1, the boundary 'b1' and the type parameter 'text/html'.
	 * Parameters are read one after another from the end of the media type match; unknown ones are
	 * skipped and a repeated one overwrites the earlier value.
	 */
	private void parseContentType(String contentType)
	{
		PathSegment mediaTypeMatch = mediaTypePattern.match(contentType);
		if (!mediaTypeMatch.isSuccess())
			throw new IllegalStateException("Bad Content-Type declaration.");
		// The main type is lowercased before classification, so 'Multipart/Mixed' also counts as
		// multipart.
		setMainType(mediaTypeMatch.groups().group2(1).getText().toLowerCase());
		setMultipartKind(classifyMultipart(getMainType()));
		int offset = mediaTypeMatch.getLength();
		PathSegment parameterMatch;
		while ((parameterMatch = parameterPattern.matchAt(contentType, offset)).isSuccess()) 
		{
			switch (knownHeaderNames.indexOf(parameterMatch.groups().group2(1).getText().toLowerCase()))
			{
			case 5: // '\005'
				setBoundary(groupValue(parameterMatch));
				break;
			case 6: // '\006'
				setCharset(groupValue(parameterMatch).toLowerCase());
				break;
			case 7: // '\007'
				setTypeParameter(groupValue(parameterMatch).toLowerCase());
				break;
			}
			offset += parameterMatch.getLength();
		}
		// Relies on parseHeading having reset boundary to an empty string; a multipart type
		// without a boundary parameter is rejected.
		if (getBoundary().length() == 0 && getMultipartKind() != 0)
			throw new IllegalStateException("Boundary is missing in MIME heading with multipart Content-Type.");
		else
			return;
	}

	/**
	 * Looks up the subtype after 'multipart/' in the same name list: 'related' gives 1,
	 * 'alternative' 2 and any other subtype, such as 'mixed', 3. A type that is not multipart
	 * gives 0.
	 */
	private static int classifyMultipart(String contentType)
	{
		int result = 0;
		if (contentType.startsWith("multipart/"))
			switch (knownHeaderNames.indexOf(contentType.substring("multipart/".length())))
			{
			case 8: // '\b'
				result = 1;
				break;
			case 9: // '\t'
				result = 2;
				break;
			default:
				result = 3;
				break;
			}
		return result;
	}

	/**
	 * mediaTypePattern consumes the disposition type, such as 'attachment', which is not stored;
	 * only a filename parameter is kept, after decoding. A value the pattern cannot match is
	 * ignored rather than rejected.
	 */
	private void parseDisposition(String disposition)
	{
		PathSegment disposalMatch = mediaTypePattern.match(disposition);
		if (!disposalMatch.isSuccess())
			return;
		int offset = disposalMatch.getLength();
		PathSegment parameterMatch;
		while ((parameterMatch = parameterPattern.matchAt(disposition, offset)).isSuccess()) 
		{
			String parameterString = parameterMatch.groups().group2(1).getText();
			switch (knownHeaderNames.indexOf(parameterString.toLowerCase()))
			{
			case 10: // '\n'
				setFileName(decodeEncodedWords(groupValue(parameterMatch)));
				break;
			}
			offset += parameterMatch.getLength();
		}	
	}
	/**
	 * Whitespace around a slash or backslash is collapsed first, so 'a \ b' becomes 'a/b'. Text
	 * without any encoded word only has =XX escapes rewritten, so 'a=20b' becomes 'a%20b'
	 * (uppercase hex only). Otherwise the literal text between matches is copied and each encoded
	 * word is decoded; the whitespace the pattern consumes around a word is dropped.
	 */
	private static String decodeEncodedWords(String s)
	{
		String s1 = pathSeparatorPattern.replaceAll(s, "/");
		PathSegment encodedWordMatch = encodedWordPattern.match(s1);
		String result;
		if (!encodedWordMatch.isSuccess())
		{
			result = quotedPrintablePattern.replaceAll(s1, "%$1");
		} else
		{
			StringBuilder buffer = new StringBuilder();
			StringBuilder tempBuffer = new StringBuilder();
			ByteBuffer2 decodedBuffer = new ByteBuffer2();
			String currentCharset = null;
			boolean currentBase64 = false;
			int resultOffset = 0;
			try
			{
				// adjacent encoded words with the same charset and encoding are decoded together
				do
				{
					// Copies the literal text from the end of the previous match up to the start
					// of this one.
					buffer.append(s1, resultOffset, encodedWordMatch.getIndex() - resultOffset + resultOffset);
					MatchGroups  groups = encodedWordMatch.groups();
					String charset = groups.group2(1).getText().toLowerCase();
					String encodingType = encodedWordMatch.groups().group2(2).getText();
					// B or b selects base64; any other letter the pattern allows (Q or q) selects
					// quoted-printable.
					boolean base64 = "B".equals(encodingType) || "b".equals(encodingType);
					String encodedText = encodedWordMatch.groups().group2(3).getText();
					if (tempBuffer.length() != 0)
					{
						// A word with a different charset or encoding flushes the pending run
						// before a new run starts; charsets are compared lowercased, so UTF-8 and
						// utf-8 words join.
						if (base64 == currentBase64 && MessageFormatter.areEqual(charset, currentCharset))
							tempBuffer.append(encodedText);
						else
						{
							flushEncodedWord(buffer, tempBuffer, currentCharset, currentBase64, decodedBuffer);
							tempBuffer.append(encodedText);
							currentCharset = charset;
							currentBase64 = base64;
						}
					} else
					{
						tempBuffer.append(encodedText);
						currentCharset = charset;
						currentBase64 = base64;
					}
					resultOffset = encodedWordMatch.getIndex() + encodedWordMatch.getLength();
					encodedWordMatch = encodedWordPattern.matchAt(s1, resultOffset);
				} while (encodedWordMatch.isSuccess());
				// Flushes the last run, then appends the tail of the text after the final match.
				if (tempBuffer.length() != 0)
					flushEncodedWord(buffer, tempBuffer, currentCharset, currentBase64, decodedBuffer);
				buffer.append(s1, resultOffset, s1.length() - resultOffset + resultOffset);
				result = buffer.toString();
			}
			finally
			{
				// Closes the byte buffer even when decoding throws.
				decodedBuffer.close();
			}
		}
		return result;
	}
	String getLocation()
	{
		return location;
	}
    void setMultipartKind(int i)
	{
		multipartKind = i;
	}
	void setLocation(String s)
	{
		location = s;
	}
	/**
	 * offsets is a one-element in/out cursor into raw. Fields are read only while each one starts
	 * exactly where the previous one ended. Success needs at least one field followed by a newline
	 * run, which the pattern allows to be empty. Then offsets[0] moves past that run: for
	 * 'Content-Type: text/plain\r\n\r\nbody' read from 0 it ends at 28, the index of 'body'. On
	 * failure offsets[0] is unchanged and flag chooses between throwing and returning false.
	 */
	boolean parseHeading(String raw, int[] offsets, boolean flag)
	{
		// Resets every field first so values from an earlier heading don't carry over, and so
		// parseContentType finds a non-null boundary.
		setMainType("");
		setMultipartKind(0);
		setBoundary("");
		setCharset("");
		setTypeParameter("");
		setTransferEncoding("");
		setContentId("");
		setLocation("");
		setFileName("");
		int offset = offsets[0];
		PathSegment fieldMatch;
		while ((fieldMatch = headingFieldPattern.matchAt(raw, offset)).isSuccess() && fieldMatch.getIndex() == offset) 
		{
			applyHeaderField(fieldMatch.groups().group2(1).getText(), fieldMatch.groups().group2(2).getText());
			offset += fieldMatch.getLength();
		}
		PathSegment newlineMatch = newlinesPattern.matchAt(raw, offset);
		if (newlineMatch.isSuccess() && newlineMatch.getIndex() == offset && offset != offsets[0])
		{
			offsets[0] = offset + newlineMatch.getLength();
			return true;
		}
		if (flag)
			throw new IllegalStateException("Unexpected format of MIME heading.");
		else
			return false;
	}
	
	String getFileName()
	{
		return fileName;
	}
	void setFileName(String s)
	{
		fileName = s;
	}
	int getMultipartKind()
	{
		return multipartKind;
	}
	void setBoundary(String s)
	{
		boundary = s;
	}
	String getBoundary()
	{
		return boundary;
	}
	void setCharset(String s)
	{
		charset = s;
	}
	String getCharset()
	{
		return charset;
	}
	void setTypeParameter(String s)
	{
		typeParameter = s;
	}
	String getTypeParameter()
	{
		return typeParameter;
	}
	void setTransferEncoding(String s)
	{
		transferEncoding = s;
	}
	String getTransferEncoding()
	{
		return transferEncoding;
	}
	void setContentId(String s)
	{
		contentId = s;
	}
	String getContentId()
	{
		return contentId;
	}

	void setMainType(String s)
	{
		mainType = s;
	}
	String getMainType()
	{
		return mainType;
	}

	static 
	{
		// headingPattern matches a header block at the start of the text: group 1 is the first
		// field with its folded lines, group 2 any further fields, group 3 the trailing newlines.
		headingPattern = new PatternReplacer("\\A(^[^\\s:]+:[^\\r\\n]*(?:\\r?\\n[ \\t][^\\r\\n]+)*(?:\\r?\\n)?)(^[^\\s:]+:[^\\r\\n]*(?:\\r?\\n[ \\t][^\\r\\n]+)*(?:\\r?\\n)?)*(\r?\n)*", 8);
		// Group 1 is the field name and group 2 the value with its folded continuation lines; the
		// trailing whitespace and line break are consumed too.
		headingFieldPattern = new PatternReplacer("^([^\\s:]+):\\s*([^\\r\\n]*(?:\\r?\\n[ \\t][^\\r\\n]+)*)\\s*(?:\\r?\\n)?", 8);
		newlinesPattern = new PatternReplacer("(?:\\r?\\n)*", 0);
		foldingPattern = new PatternReplacer("\\r?\\n[ \\t]", 0);
		pathSeparatorPattern = new PatternReplacer("\\s+[/\\\\]\\s*|[/\\\\]\\s+", 0);
		mediaTypePattern = new PatternReplacer("\\A([^\\s;]+)\\s*;?\\s*", 0);
		parameterPattern = new PatternReplacer("([^\\s=]+)\\s*=\\s*(?:\"([^\"]+)\"|([^\\s;]+))\\s*;?\\s*", 0);
		// An encoded word: group 1 is the charset, group 2 is Q or B, group 3 is the encoded text,
		// and whitespace on both sides is included in the match.
		encodedWordPattern = new PatternReplacer("\\s*=\\?([^\\s\\(\\)<>@,;:\"/\\[\\]\\?\\.=]+)\\?([QqBb])\\?([^\\s\\?]*)\\?=\\s*", 0);
		quotedPrintablePattern = new PatternReplacer("=([0-9A-F]{2})", 0);
		knownHeaderNames = new StringIndexMap(new String[] {
			"content-type", "content-transfer-encoding", "content-id", "content-location", "content-disposition", "boundary", "charset", "type", "related", "alternative", 
			"filename"
		});
	}
}

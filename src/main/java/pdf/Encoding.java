/*
 * Wraps a java.nio Charset, picked from a fixed table of code pages, to turn bytes into chars and
 * chars into bytes. Instances come from static factories. forName looks up a charset name ignoring
 * case. forCodePage maps a numeric code page through a cache guarded by cacheLock. getAscii,
 * getUtf8 and the like create one shared instance each on first call. Each instance resolves its
 * Charset once in getCharset and then keeps it. Decoding goes through decodeInto with a decoder
 * from createDecoder, which replaces bad input instead of reporting an error.
 */
package pdf;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.TreeMap;

public class Encoding
{
	/**
	 * Each constant ties a numeric code page to the charset name passed to Charset.forName and to
	 * the web name returned by getWebName; the static initializer indexes the constants by both
	 * the code page and the charset name.
	 */
	protected enum CodePage
	{
		ASCII(20127,"US-ASCII","us-ascii"),
		UTF7(65000,"UTF-7","utf-7"),
		UTF8(65001,"UTF-8","utf-8"),
		UNICODE(1200,"UTF-16LE","utf-16"),
		BIG_ENDIAN_UNICODE(1201,"UTF-16BE","unicodeFFFE"),
		ISO_8859_1(28591,"ISO-8859-1","iso-8859-1"),
		ISO_8859_2(28592,"ISO-8859-2","iso-8859-2"),
		ISO_8859_3(28593,"ISO-8859-3","iso-8859-3"),
		ISO_8859_4(28594,"ISO-8859-4","iso-8859-4"),
		ISO_8859_5(28595,"ISO-8859-5","iso-8859-5"),
		ISO_8859_6(28596,"ISO-8859-6","iso-8859-6"),
		ISO_8859_7(28597,"ISO-8859-7","iso-8859-7"),
		ISO_8859_8(28598,"ISO-8859-8","iso-8859-8"),
		ISO_8859_9(28599,"ISO-8859-9","iso-8859-9"),
		ISO_8859_13(28603,"ISO-8859-13","iso-8859-13"),
		ISO_8859_15(28605,"ISO-8859-15","iso-8859-15"),
		IBM866(866,"IBM866","cp866"),
		KOI8_R(20866,"KOI8-R","koi8-r"),
		KOI8_U(21866,"KOI8-U","koi8-u"),
		WINDOWS_1250(1250,"windows-1250","windows-1250"),
		WINDOWS_1251(1251,"windows-1251","windows-1251"),
		WINDOWS_1252(1252,"windows-1252","Windows-1252"),
		WINDOWS_1253(1253,"windows-1253","windows-1253"),
		WINDOWS_1254(1254,"windows-1254","windows-1254"),
		WINDOWS_1255(1255,"windows-1255","windows-1255"),
		WINDOWS_1256(1256,"windows-1256","windows-1256"),
		WINDOWS_1257(1257,"windows-1257","windows-1257"),
		WINDOWS_1258(1258,"windows-1258","windows-1258"),
		SHIFT_JIS(932,"shift_jis","iso-2022-jp"),
		EUC_JP(51932,"EUC-JP","euc-jp"),
		ISO_2022_JP(50220,"x-windows-50220","iso-2022-jp"),
		ISO_2022_JP1(50221,"x-windows-50221","iso-2022-jp"),
		ISO_2022_JP2(50222,"ISO-2022-JP","iso-2022-jp"),

		GB2312(936,"x-mswin-936","gb2312"),
		Big5(950,"x-windows-950","big5"),
		GB18030(54936,"GB18030","GB18030"),

		KS_C_5601_1987(949,"x-windows-949","ks_c_5601-1987"),
		Johab(1361,"x-Johab","ks_c_5601-1987"),
		EUC_KR(51949,"EUC-KR","euc-kr"),
		ISO_2022_KR(50225,"ISO-2022-KR","euc-kr"),

		MS874(874,"x-windows-874","windows-874"),
		MAC_OS_ROMAN(10000,"MacRoman","macintosh");

        CodePage(int codePage,String charsetName,String webName)
        {
        	this.codePage=codePage;
        	this.charsetName=charsetName;
        	this.webName=webName;
        }

        int codePage;

        String charsetName;

        String webName;
    }

    protected Encoding(CodePage kind)
	{
		this.kind = kind;
	}


	/**
	 * A fresh decoder reads count bytes from index into out, and the flip then makes the written
	 * chars readable from position 0 up to the limit. The return value is the number of bytes
	 * consumed, not chars written. It can be less than count when out fills, or when trailing
	 * bytes form an incomplete sequence, because endOfInput is false.
	 */
	private int decodeInto(byte[] bytes, int index, int count, CharBuffer out)
	{
		ByteBuffer bb = ByteBuffer.wrap(bytes, index, count);
		CharsetDecoder dec = createDecoder();
		dec.reset();
		dec.decode(bb, out, false);
		// called through Buffer so the call links against the Buffer.flip() signature
		((Buffer) out).flip();
		return bb.position();
	}


	private static Encoding forKind(CodePage kind)
	{
		return forCodePage(kind.codePage);
	}

	/**
	 * The result depends only on bigEndian: true gives the UTF-16 big-endian instance, false the
	 * little-endian one.
	 */
	public static Encoding forFlags(boolean bigEndian, boolean utf32)
	{
		Encoding rv;

		if(bigEndian)
		{
			rv=getBigEndianUnicode();
		}
		else
		{
			rv=getUnicode();
		}
         return rv;
	}

	/**
	 * Returns the buffer's backing array itself when the remaining bytes fill it exactly;
	 * otherwise it copies that many bytes from offset 0 into a new array of the exact size.
	 */
	private byte[] toByteArray(ByteBuffer bb)
	{
		byte[] ba = bb.array();
		int size = bb.remaining();
		if(size == ba.length)
			return ba;
		byte[] result = new byte[size];
		System.arraycopy(ba, 0, result, 0, size);
		return result;
	}

	/**
	 * The lookup compares against the CodePage charset names ignoring case, so "utf-8" finds UTF8,
	 * while "unicodeFFFE", which is only a web name, throws; a hit is routed through forCodePage
	 * and so shares its cache.
	 */
	public static Encoding forName(String charsetName)
	{
		if(charsetName == null||charsetName.length()<=0)
			throw new IllegalArgumentException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
		CodePage kind = (CodePage)webNameMap.get(charsetName);
		if(kind == null)
			throw new IllegalArgumentException(MessageFormatter.format("'{0}' is not a supported encoding name.\r\nParameter name: charsetName",new Object[] {
				charsetName
			}));
		else
			return forKind(kind);
	}

	public static Encoding getUtf32(boolean bigEndian, boolean throwOnInvalid)
	{
		throw new UnsupportedOperationException("UTF32 Encoding not supported in java version.");
	}

	/**
	 * A miss in the first locked read is checked again inside the second lock, since another
	 * thread may have filled the entry in between. Code pages 65001, 1200, 1201, 20127 and 65000
	 * reuse their shared instances, and other listed code pages get a new instance. An unlisted
	 * number falls back to UTF-16 little-endian: forCodePage(12345) returns getUnicode() and
	 * stores it under 12345, so later calls hit the cache.
	 */
	public static Encoding forCodePage(int codePage)
	{
		Encoding value;
		synchronized(cacheLock)
		{
			value = (Encoding)codePageCache.get(codePage);
		}
		if(value == null)
		{
			synchronized(cacheLock)
			{
				value = (Encoding)codePageCache.get(codePage);
				if(value == null)
				{
					CodePage kind = (CodePage)codePageMap.get(codePage);
					switch(codePage)
					{
					default:
						 if (kind != null){
						   value = new Encoding(kind);
						}else{
					    	value = getUnicode();
						}
					   break;

					case 65001: // '\uFDE9'
						value = getUtf8();
						break;
					case 1200: // '\u04B0'
						value = getUnicode();
						break;
					case 1201: // '\u04B1'
						value = getBigEndianUnicode();
						break;
					case 20127:
						value = getAscii();
						break;
					case 65000:
						value = getUtf7();
						break;
					}
				}

				codePageCache.put(codePage, value);
			}
		}
		return value;
	}

	public static Encoding getBigEndianUnicode()
	{
		if (bigEndianUnicodeEncoding == null)
		{
            bigEndianUnicodeEncoding = new Encoding(CodePage.BIG_ENDIAN_UNICODE);
		}
		return bigEndianUnicodeEncoding;
	}

	/**
	 * REPLACE for malformed and unmappable input turns bad bytes into the charset's replacement
	 * character instead of an error result.
	 */
	private CharsetDecoder createDecoder()
	{
        CharsetDecoder decoder = getCharset().newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return decoder;
    }

    private CharsetEncoder createEncoder()
	{
        CharsetEncoder decoder = getCharset().newEncoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return decoder;
    }

	/**
	 * The platform's default encoding: the JVM's default charset when it is one of the listed
	 * encodings, else the Western European code page 1252.
	 */
	public static Encoding getDefault()
	{
		try
		{
			return forName(java.nio.charset.Charset.defaultCharset().name());
		}
		catch(IllegalArgumentException e)
		{
			return forCodePage(1252);
		}
	}

	public static Encoding getAscii()
	{
		if(asciiEncoding == null)
			asciiEncoding = new Encoding(CodePage.ASCII);
		return asciiEncoding;
	}

	public static Encoding getUtf7()
	{
		if(utf7Encoding == null)
			utf7Encoding = new Encoding(CodePage.UTF7);
		return utf7Encoding;
	}

	public static Encoding getUtf8()
	{
		if(utf8Encoding == null)
			utf8Encoding = new Encoding(CodePage.UTF8);
		return utf8Encoding;
	}

	public static Encoding getUnicode()
	{
		if(unicodeEncoding == null)
			unicodeEncoding = new Encoding(CodePage.UNICODE);
		return unicodeEncoding;
	}

	/**
	 * Multiplies by the decoder's maxCharsPerByte and truncates toward zero; with a factor of 1.0,
	 * 10 bytes give 10.
	 */
	public int getMaxCharCount(int byteCount)
	{
		return (int)(byteCount * createDecoder().maxCharsPerByte());
	}

	/**
	 * CharBuffer.wrap takes a start and an end, so the end is charIndex plus charCount. Every
	 * encoded byte is copied to bytes from byteIndex on, and get throws IndexOutOfBoundsException
	 * when the array lacks room.
	 */
	public int encodeRange(String s, int charIndex, int charCount, byte bytes[], int byteIndex)
	{
		CharBuffer cb = CharBuffer.wrap(s, charIndex, charCount + charIndex);
		ByteBuffer bs = getCharset().encode(cb);
		int written = bs.remaining();
		bs.get(bytes, byteIndex, written);
		return written;
	}

	/**
	 * Decoding stops once chars is full, and the return value is the number of bytes consumed.
	 */
	public int decodeChars(byte bytes[], char chars[])
	{
		CharBuffer cb = CharBuffer.wrap(chars);
		return decodeInto(bytes, 0, bytes.length, cb);
	}

	public String getWebName()
	{
		return kind.webName;
	}

	public String getString(byte bytes[])
	{
		return decodeRange(bytes, 0, bytes.length);
	}

	public byte[] getBytes(String s)
	{
		return toByteArray(getCharset().encode(s));
	}

	public byte[] getBytes(char chars[])
	{
		CharBuffer cb = CharBuffer.wrap(chars);
		return toByteArray(getCharset().encode(cb));
	}

	/**
	 * When count is zero, a shared empty array is returned before any decoder is made. Otherwise
	 * the buffer holds one char per input byte, and the result is trimmed to the decoded length
	 * through cb.limit(), which was set by the flip in decodeInto. For example, the UTF-8 bytes of
	 * "éab" are 4 bytes and give an array of length 3.
	 */
	public char[] getChars(byte bytes[], int index, int count)
	{
		ArrayUtil.checkRange(bytes, index, count);
		if(count == 0)
			return emptyChars;
		CharBuffer cb = CharBuffer.allocate(count);
		decodeInto(bytes, index, count, cb);
		char ret[] = new char[cb.limit()];
		cb.get(ret);
		return ret;
	}

	public int getMaxByteCount(int charCount)
	{
		return (int)(charCount * createEncoder().maxBytesPerChar());
	}

	public String getCharsetName()
	{
		return kind.charsetName;
	}

	/**
	 * Works like getChars with a range but returns a String: zero length yields "" at once, and
	 * cb.toString() covers exactly the decoded chars after the flip.
	 */
	public String decodeRange(byte bytes[], int startIndex, int length)
	{
		ArrayUtil.checkRange(bytes, startIndex, length);
		if(length == 0)
			return "";
		CharBuffer cb = CharBuffer.allocate(length);
		decodeInto(bytes, startIndex, length, cb);
		return cb.toString();
	}

	public char[] getChars(byte bytes[])
	{
		return getChars(bytes, 0, bytes.length);
	}

	/**
	 * Each call wraps a newly created decoder that replaces bad input.
	 */
	public ChunkDecoder getDecoder()
	{
		return new ChunkDecoder(createDecoder());
	}

	public Encoder getEncoder()
	{
		return new Encoder(createEncoder());
	}

	/**
	 * Only UTF8, UNICODE and BIG_ENDIAN_UNICODE return a non-empty preamble; every other kind,
	 * UTF7 included, returns the shared empty array. The arrays returned are the static ones, so
	 * callers must not write into them.
	 */
	public byte[] getPreamble()
	{
		switch(kind)
		{
		case UTF8:
			return utf8Preamble;

		case UNICODE:
			return utf16LePreamble;

		case BIG_ENDIAN_UNICODE:
			return utf16BePreamble;
		}
		return emptyPreamble;
	}

	public int getCodePage()
	{
		return kind.codePage;
	}

	/**
	 * The Charset is resolved on first use and kept in the charset field. Charset.forName signals
	 * an unknown or unsupported name with an IllegalArgumentException subclass. For any kind other
	 * than UTF7, that becomes an IllegalStateException, raised from every method that encodes or
	 * decodes.
	 */
	public Charset getCharset()
	{
		if(charset != null)
            return charset;
		Charset ret;
		try
		{
			ret = Charset.forName(kind.charsetName);
		}
		catch(IllegalArgumentException iae)
		{
			// The platform ships no UTF-7, which format detection and text reading try.
			if(kind == CodePage.UTF7)
				ret = new Utf7Charset();
			else
				throw new IllegalStateException(iae);
		}
		charset = ret;
        return charset;
	}

	/**
	 * Only the constructor assigns it; every accessor and getPreamble read it.
	 */
	private CodePage kind = null;

	private Charset charset = null;

	private static Encoding asciiEncoding;

	private static Encoding utf7Encoding;

	private static Encoding utf8Encoding;

	private static Encoding unicodeEncoding;

	private static Encoding bigEndianUnicodeEncoding;

	/**
	 * Maps a boxed code page number to its Encoding, unlisted numbers included; reads and writes
	 * happen only while holding cacheLock.
	 */
	private static HashMap codePageCache = new HashMap();

	private static Object cacheLock = new Object();

	/**
	 * These arrays are returned as they are by getPreamble, never copied.
	 */
	protected static final byte utf8Preamble[] = {
		-17, -69, -65
	};

	protected static final byte utf16LePreamble[] = {
		-1, -2
	};

	protected static final byte utf16BePreamble[] = {
		-2, -1
	};

	protected static final byte emptyPreamble[] = new byte[0];

	private static final HashMap codePageMap;

	/**
	 * Keyed by each constant's charsetName under case-insensitive order, which is what lets
	 * forName ignore case.
	 */
	private static final TreeMap webNameMap;

	private static final char emptyChars[] = new char[0];


	/**
	 * Fills both lookup maps from every CodePage constant during class initialization; if two
	 * constants shared a key, the later one would replace the earlier.
	 */
	static
	{

		codePageMap = new HashMap();
		webNameMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		CodePage aCodePages[] = CodePage.values();
		CodePage all[] = aCodePages;
		int count = all.length;
		for(int index = 0; index < count; index++)
		{
			CodePage cp = all[index];
			codePageMap.put(cp.codePage, cp);
			webNameMap.put(cp.charsetName, cp);
		}

	}
}

package app.rtf;

import java.io.ByteArrayOutputStream;
import java.util.Stack;
import pdf.ByteStream;
import pdf.StringIndexMap;
import pdf.StringUtil;

/**
 * Splits RTF input into one token per parse call. It also skips the fallback text after a Unicode
 * character according to the current uc count.
 */
class RtfTokenizer {

	/** Keywords with special handling: index 0 sets the skip count, index 1 starts a Unicode character. */
	private static final StringIndexMap unicodeKeywords = new StringIndexMap("\\uc", "\\u");

	private RtfLexer currentBuffer = new RtfLexer();

	/** Receives the fallback text that follows a Unicode character keyword. */
	private RtfLexer alternateBuffer = new RtfLexer();

	/** Number of fallback characters still to be skipped. */
	private int pendingSkip;

	private boolean skippingFallback;

	/** Skip counts of the enclosing groups. */
	private Stack groupStack = new Stack();

	private ByteStream input;

	/** Current number of fallback characters after a Unicode character. */
	private int ucSkipCount = 1;

	protected RtfTokenizer(ByteStream input) {
		this.input = input;
	}

	private static boolean isDigit(int ch) {
		return ch >= 48 && ch <= 57;
	}

	private static boolean isLetter(int ch) {
		return ch >= 0x61 && ch <= 0x7a || ch >= 0x41 && ch <= 0x5a;
	}

	/**
	 * Reads the fallback characters of a Unicode character into the alternate buffer.
	 */
	private void consumeUnicodeFallback() {
		// A count of 0 or less means no fallback text follows.
		if (this.ucSkipCount <= 0) {
			return;
		}
		// Fallback goes to the alternate buffer so the Unicode token in the current buffer stays
		// intact for the caller.
		RtfLexer saved = this.currentBuffer;
		this.currentBuffer = this.alternateBuffer;
		this.startUnicodeSkip();
		// Each token lowers pendingSkip by one. A brace ends the skip early through enterGroup or
		// exitGroup.
		while (this.pendingSkip > 0) {
			this.parseToken();
		}
		this.endUnicodeSkip();
		this.currentBuffer = saved;
	}

	private void writeEscapedChar(int ch) {
		this.currentBuffer.reset(1);
		this.currentBuffer.writeByte(0x5c);
		this.currentBuffer.writeByte(ch);
		this.consumeFallbackChar();
	}

	/**
	 * Reset kinds used here: 1 control word or symbol, 2 group start, 3 group end, 4 text, 5 end
	 * of input.
	 */
	private void parseToken() {
readLoop:
		while (true) {
			int ch = this.readChar();
			switch (ch) {
				case -1: {
					break readLoop;
				}
				case 92: {
					this.parseControlSymbol();
					return;
				}
				case 123: {
					this.enterGroup();
					return;
				}
				case 125: {
					this.exitGroup();
					return;
				}
				case 10: 
				case 13: {
					continue;
				}
			}
			// The character is pushed back so the text reader sees it as the first byte.
			this.unread();
			this.parseHexEscape();
			return;
		}
		// At end of input any pending skip is cancelled.
		this.currentBuffer.reset(5);
		this.endUnicodeSkip();
	}

	/**
	 * Reads a control word and its optional numeric parameter.
	 *
	 * @param firstChar the first letter after the backslash
	 */
	private void parseControlWord(int firstChar) {
		int ch;
		this.currentBuffer.reset(1);
		this.currentBuffer.writeByte(0x5c);
		int next = firstChar;
		while (RtfTokenizer.isLetter(next)) {
			this.currentBuffer.writeByte(next);
			next = this.readChar();
		}
		int paramStart = this.currentBuffer.getBitPosition();
		ch = next;
		// A minus is accepted only as the first parameter character, e.g. "\\li-360". A minus with
		// no digits is stored alone.
		if (next == 45 || RtfTokenizer.isDigit(next)) {
			while (true) {
				this.currentBuffer.writeByte(ch);
				if (!RtfTokenizer.isDigit(ch = this.readChar())) break;
			}
		}
		// Nothing is pushed back at end of input.
		if (ch != -1) {
			this.unread();
		}
		int paramLen = this.currentBuffer.getBitPosition() - paramStart;
		this.currentBuffer.setParamLength(paramLen);
		this.skipDelimiterSpace();
		// The raw bytes of bin are read at once so they are never tokenized as RTF.
		if ("\\bin".equals(this.currentBuffer.readBufferedText())) {
			this.writeBinaryData();
		}
		// The whole control word counts as one fallback character.
		this.consumeFallbackChar();
	}

	private void parseControlSymbol() {
		int nextChar = this.readChar();
		switch (nextChar) {
			case -1: {
				this.currentBuffer.reset(5);
				this.endUnicodeSkip();
				break;
			}
			case 42: 
			case 45: 
			case 58: 
			case 92: 
			case 95: 
			case 123: 
			case 124: 
			case 125: 
			case 126: {
				this.writeEscapedChar(nextChar);
				break;
			}
			// A backslash before a line break is returned as a par keyword.
			case 13: 
			case 10: {
				this.currentBuffer.writeString("\\par");
				this.consumeFallbackChar();
				break;
			}
			// Both the backslash and the quote are pushed back so the text reader decodes the hex
			// escape from its start.
			case 39: {
				this.unread();
				this.unread();
				this.parseHexEscape();
				break;
			}
			default: {
				this.parseControlWord(nextChar);
				break;
			}
		}
	}

	private void enterGroup() {
		// During a skip a brace ends the fallback without being consumed. It is pushed back and
		// read again as a group token.
		if (this.skippingFallback) {
			this.endUnicodeSkip();
			this.unread();
		} else {
			this.currentBuffer.reset(2);
			// The uc count is saved per group and restored on exit. An unmatched closing brace
			// leaves the count as it is.
			this.groupStack.push(this.ucSkipCount);
		}
	}

	private void exitGroup() {
		if (this.skippingFallback) {
			this.endUnicodeSkip();
			this.unread();
		} else {
			this.currentBuffer.reset(3);
			if (this.groupStack.size() > 0) {
				this.ucSkipCount = (Integer) this.groupStack.pop();
			}
		}
	}

	/**
	 * Reads the raw bytes that follow a bin keyword.
	 */
	private void writeBinaryData() {
		// A negative count is treated as 0. Reading stops at end of input, so the data may be
		// shorter than declared.
		int byteCount = Math.max(this.currentBuffer.getNumericValue(), 0);
		ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
		for (int i = 0; i < byteCount; ++i) {
			int ch = this.readChar();
			if (ch == -1) {
				break;
			}
			rawBytes.write(ch);
		}
		this.currentBuffer.setBinaryData(rawBytes.toByteArray());
	}

	/**
	 * Reads plain text, decoding hex escapes, up to the next group delimiter or control word.
	 */
	private void parseHexEscape() {
		this.currentBuffer.reset(4);
		// While skipping, text stops after pendingSkip characters so fallback text does not absorb
		// the text that follows it.
		while (!this.skippingFallback || this.pendingSkip > 0) {
			int ch = this.readChar();
			if (ch == -1) {
				this.endUnicodeSkip();
				return;
			}
			if (ch == 10 || ch == 13) {
				continue;
			}
			if (ch == 92) {
				int next = this.readChar();
				if (next == -1) {
					this.endUnicodeSkip();
					return;
				}
				// Any other control sequence ends the text; both characters are pushed back.
				if (next != 39) {
					this.unread();
					this.unread();
					return;
				}
				// Two hex digits form one byte, e.g. "\\'e9" gives 0xE9 = 233.
				ch = StringUtil.hexDigitValue((char) this.readChar()) << 4 | StringUtil.hexDigitValue((char) this.readChar());
			} else if (ch == 123 || ch == 125) {
				this.unread();
				return;
			}
			this.currentBuffer.writeByte(ch);
			this.consumeFallbackChar();
		}
	}

	private void startUnicodeSkip() {
		this.pendingSkip = this.ucSkipCount;
		this.skippingFallback = true;
	}

	private void endUnicodeSkip() {
		this.pendingSkip = 0;
		this.skippingFallback = false;
	}

	private void consumeFallbackChar() {
		// Outside a skip this can fall below zero; startUnicodeSkip sets it again before it is
		// tested.
		--this.pendingSkip;
	}

	private int readChar() {
		return this.input.readByte();
	}

	/** Skip the space delimeter in RTF.
     * Rtf control words can be delimited by spaces. Space chars are thrown away in RTF
     */
	private void skipDelimiterSpace() {
		int nextChar = this.readChar();
		if (nextChar != 32 && nextChar != -1) {
			this.unread();
		}
	}

	private void unread() {
		this.input.setOffset(this.input.getOffset() - 1L);
	}

	/**
	 * Reads the next token into the current buffer.
	 */
	void parse() {
		this.parseToken();
		if (this.currentBuffer.isControlWord()) {
			int index = unicodeKeywords.indexOf(this.currentBuffer.readBufferedText());
			switch (index) {
				case 0: {
					this.ucSkipCount = this.currentBuffer.getNumericValue();
					break;
				}
				case 1: {
					this.consumeUnicodeFallback();
				}
			}
		}
	}

	RtfLexer getBuffer() {
		return this.currentBuffer;
	}

	/**
	 * The token read by the last parse call.
	 */
	RtfLexer getToken() {
		return this.getBuffer();
	}
}

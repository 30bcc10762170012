/*
 * Splits a formula string into typed tokens, one token per nextToken call, while tracking a read
 * position and an end limit over the source. nextToken dispatches on the current character to
 * small readers. Each reader builds a Token with a numeric type and a start/end span, then
 * advances past the characters it consumed. Whitespace is consumed as a type -2 token that
 * nextToken loops past. End of input gives type -1, and an unrecognized character gives type -3
 * spanning the rest of the source. The last returned token is kept so that a word can be read
 * either as a name or as an operator keyword, depending on what came before it.
 */
package pdf;

class FormulaTokenizer {
	private String source;
	private int position;
	private int limit;
	/**
	 * Set at the end of each nextToken call and read by readIdentifier. It is null before the
	 * first call, which makes the first word a name.
	 */
	private Token lastToken;

	FormulaTokenizer(String source) {
		setSource(source);
	}

	private Token readCloseBracket() {
		Token token = new Token(22, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readOpenParen() {
		Token token = new Token(23, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readCloseParen() {
		Token token = new Token(24, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readSlash() {
		Token token;
		// peekChar(2) is the character after the current one, so "//" gives a two-character type
		// 13 token and a lone "/" gives type 12.
		if (peekChar(2) != '/') {
			token = new Token(12, getSource(), getPosition(), getPosition() + 1);
			advance();
		} else {
			token = new Token(13, getSource(), getPosition(), getPosition() + 2);
			advance();
			advance();
		}
		return token;
	}

	private int getPosition() {
		return position;
	}

	private int getLimit() {
		return limit;
	}

	private boolean hasMore() {
		return getPosition() < getLimit();
	}

	private void advance() {
		position++;
	}

	private char peekChar(int offset) {
		if (position + (offset - 1) >= getLimit()) return '\uFFFF';
		return getSource().charAt(getPosition() + (offset - 1));
	}

	private void setLastToken(Token lastToken) {
		this.lastToken = lastToken;
	}

	private void setSource(String source) {
		// Resets position to the start and limit to the full length. A null source throws
		// NullPointerException at source.length().
		this.source = source;
		position = 0;
		limit = source.length();
	}

	private boolean isNameStart(char c) {
		return CharClasses.isNameStartChar(c);
	}

	private boolean isNamePart(char c) {
		return CharClasses.isNameChar(c);
	}

	private Token readIdentifier() {
		// At the start or after an operator a word is a name; otherwise it is read as an operator keyword.
		if (lastToken != null) {
			// The types listed are the ones after which a word starts a name. After any other
			// type, for example 16 from readName, 29 from readNumber or 24 from readCloseParen,
			// the word is tried as a keyword instead.
			switch (lastToken.getType()) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 23:
				case 25:
				case 27:
				case 28:
				case 30:
					break;
				default:
					// readKeyword returns null for any word other than or, mod, div or and, and
					// nextToken then reports a type -3 token.
					return readKeyword();
			}
		}
		return readName();
	}

	/**
	 * The name runs while characters pass isNamePart and ends at the first one that does not.
	 */
	private Token readName() {
		int start = getPosition();
		// The hasMore check stops the loop at the limit even if peekChar's end marker were to pass
		// isNamePart.
		while (hasMore() && isNamePart(peekChar(1))) {
			advance();
		}
		Token token = new Token(16, getSource(), start, getPosition());
		return token;
	}

	private Token readKeyword() {
		Token token = null;
		char c = peekChar(1);
		// Only the first letter selects the candidate. Each reader then checks the full spelling
		// and returns null without advancing when the spelling does not match.
		switch (c) {
			case 'o':
				token = readOr();
				break;
			case 'm':
				token = readMod();
				break;
			case 'd':
				token = readDiv();
				break;
			case 'a':
				token = readAnd();
				break;
		}
		return token;
	}

	private Token readMod() {
		Token token = null;
		if (peekChar(1) == 'm' && peekChar(2) == 'o' && peekChar(3) == 'd') {
			token = new Token(10, getSource(), getPosition(), getPosition() + 3);
			advance();
			advance();
			advance();
		}
		return token;
	}

	private Token readDiv() {
		Token token = null;
		if (peekChar(1) == 'd' && peekChar(2) == 'i' && peekChar(3) == 'v') {
			token = new Token(11, getSource(), getPosition(), getPosition() + 3);
			advance();
			advance();
			advance();
		}
		return token;
	}

	private Token readAnd() {
		Token token = null;
		if (peekChar(1) == 'a' && peekChar(2) == 'n' && peekChar(3) == 'd') {
			token = new Token(27, getSource(), getPosition(), getPosition() + 3);
			advance();
			advance();
			advance();
		}
		return token;
	}

	private Token readOr() {
		Token token = null;
		if (peekChar(1) == 'o' && peekChar(2) == 'r') {
			token = new Token(28, getSource(), getPosition(), getPosition() + 2);
			advance();
			advance();
		}
		return token;
	}

	private Token readNumber() {
		// Accepts digits and at most one dot. A second dot or any other character ends the number
		// without consuming that character: "1.5.2" gives "1.5" and leaves position on the second
		// dot.
		boolean canDot = true;
		int start = getPosition();
		while (true) {
			switch (peekChar(1)) {
				case '.':
					if (canDot) {
						canDot = false;
						break;
					} else {
						Token token = new Token(29, getSource(), start, getPosition());
						return token;
					}
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					break;
				default:
					Token token = new Token(29, getSource(), start, getPosition());
					return token;
			}
			advance();
		}
	}

	private Token skipWhitespace() {
		while (true) {
			// Advances first, so the whitespace character nextToken saw is always consumed. It
			// then keeps going while the next character is a space, CR, LF or tab.
			advance();
			if (hasMore()) {
				char c = peekChar(1);
				if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
					break;
				}
			} else {
				break;
			}
		}
		// Type -2 marks skipped whitespace. nextToken loops past it, so this token is never
		// returned or stored as lastToken.
		return new Token(-2, getSource(), 0, 0);
	}

	private Token readComma() {
		Token token = new Token(30, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readEquals() {
		Token token = new Token(1, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readMinus() {
		Token token = new Token(8, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readPlus() {
		Token token = new Token(7, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readDollar() {
		Token token = new Token(25, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readPipe() {
		Token token = new Token(18, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readAt() {
		Token token = new Token(17, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readColon() {
		Token token = new Token(19, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readDoubleColon() {
		Token token = new Token(20, getSource(), getPosition(), getPosition() + 2);
		advance();
		advance();
		return token;
	}

	private Token readNotEquals() {
		Token token = new Token(2, getSource(), getPosition(), getPosition() + 2);
		advance();
		advance();
		return token;
	}

	private Token readComparison() {
		Token token = null;
		char c = peekChar(1);
		switch (c) {
			case '<':
				// '<' alone gives type 3, and '<=' gives type 4 with one extra advance for the
				// '='. '>' works the same way with types 5 and 6.
				if (peekChar(2) != '=') {
					token = new Token(3, getSource(), getPosition(), getPosition() + 1);
				} else {
					token = new Token(4, getSource(), getPosition(), getPosition() + 2);
					advance();
				}
				advance();
				break;
			case '>':
				if (peekChar(2) != '=') {
					token = new Token(5, getSource(), getPosition(), getPosition() + 1);
				} else {
					token = new Token(6, getSource(), getPosition(), getPosition() + 2);
					advance();
				}
				advance();
				break;
		}
		return token;
	}

	private Token readStar() {
		Token token = new Token(9, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	private Token readQuoted() {
		// The opening mark is skipped, and the span covers only the text between the marks; the
		// loop then advances past the closing mark. A quote closes only on the same mark it opened
		// with. With no closing mark the loop reaches the end and returns null, so nextToken
		// reports type -1.
		char mark = peekChar(1);
		advance();
		int start = getPosition();
		Token token = null;
		while (token == null && hasMore()) {
			if (peekChar(1) == mark) {
				token = new Token(26, getSource(), start, getPosition());
			}
			advance();
		}
		return token;
	}

	private Token readDot() {
		Token token;
		// ".." gives a two-character type 15 token, and a lone "." gives type 14.
		if (peekChar(2) != '.') {
			token = new Token(14, getSource(), getPosition(), getPosition() + 1);
			advance();
		} else {
			token = new Token(15, getSource(), getPosition(), getPosition() + 2);
			advance();
			advance();
		}
		return token;
	}

	private Token readOpenBracket() {
		Token token = new Token(21, getSource(), getPosition(), getPosition() + 1);
		advance();
		return token;
	}

	Token nextToken() {
		Token token;
		while (true) {
			token = null;
			char c = peekChar(1);
			switch (c) {
				case '!':
					// A '!' not followed by '=' leaves token null, so it is reported as type -3.
					if (peekChar(2) == '=') {
						token = readNotEquals();
					}
					break;
				case '\'':
				case '\"':
					token = readQuoted();
					break;
				case '[':
					token = readOpenBracket();
					break;
				case '$':
					token = readDollar();
					break;
				case '@':
					token = readAt();
					break;
				case '|':
					token = readPipe();
					break;
				case ':':
					if (peekChar(2) == ':') {
						token = readDoubleColon();
					} else {
						token = readColon();
					}
					break;
				case '/':
					token = readSlash();
					break;
				case '(':
					token = readOpenParen();
					break;
				case ')':
					token = readCloseParen();
					break;
				case ']':
					token = readCloseBracket();
					break;
				case '.':
					// A dot followed by a digit starts a number such as ".5"; otherwise the dot is
					// an operator.
					switch (peekChar(2)) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							token = readNumber();
							break;
						default:
							token = readDot();
							break;
					}
					break;
				case '+':
					token = readPlus();
					break;
				case '=':
					token = readEquals();
					break;
				case ',':
					token = readComma();
					break;
				case '-':
					token = readMinus();
					break;
				case '*':
					token = readStar();
					break;
				case '<':
				case '>':
					token = readComparison();
					break;
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					token = readNumber();
					break;
				case ' ':
				case '\r':
				case '\n':
				case '\t':
					token = skipWhitespace();
					break;
				default:
					// Any character that passes isNamePart starts an identifier; other unmatched
					// characters fall through to type -3.
					if (isNamePart(peekChar(1))) {
						token = readIdentifier();
					}
					break;
			}
			// No reader matched. At the end of input this gives type -1 with an empty span,
			// otherwise type -3 spanning the rest of the source. Neither case advances the
			// position, so repeated calls at the end keep returning type -1.
			if (token == null) {
				if (!hasMore()) {
					token = new Token(-1, getSource(), getPosition(), getLimit());
				} else {
					token = new Token(-3, getSource(), getPosition(), getLimit());
				}
			}
			// A whitespace token restarts the loop, so callers and lastToken only ever see the
			// tokens that follow it.
			if (token.getType() != -2) {
				break;
			}
		}
		// Stored so that the next readIdentifier call can choose between a name and a keyword.
		setLastToken(token);
		return token;
	}

	String getSource() {
		return source;
	}
}

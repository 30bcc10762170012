/*
 * Builds a node tree from HTML-like text with a single-pass character state machine. parseDocument
 * supplies the text and a new root, and parse walks it: state decides how each character is read,
 * currentElement is the node being built, currentToken the attribute being read, and
 * lastOpenElement the parent new nodes attach to. openElements maps each tag name to its latest
 * open element, with earlier ones chained through auxiliary. TAG_RULES lets a new start tag such
 * as li or td end an earlier open one. Raw-text elements and <% %> blocks are scanned as opaque
 * text.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Stack;
import pdf.ByteStream;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.NamedObject;
import pdf.StreamReader;
import pdf.StringUtil;

class HtmlParser
  {
    // parser states
    final int NO_STATE			= 0;
    final int TAG_START			= 1;
    final int TAG_NAME	    	= 2;
    final int ATTR_START		= 3;
    final int TAG_END			= 4;
    final int ATTR_NAME	    	= 5;
    final int ATTR_END			= 6;
    final int ATTR_VAL_START	= 7;
    final int ATTR_VAL			= 8;
    final int COMMENT			= 9;
    final int ATTR_Q			= 10;
    /**
     * Inside a <% ... %> block; returnState holds the state to resume after the closing %>.
     */
    final int ATTR_JSP			= 11;
    /**
     * Body of a raw-text element, scanned only for its matching end tag.
     */
    final int RAW_TEXT			= 12;
    
	/**
	 * Per tag name: names lists the open elements that a new start tag of that name ends, and
	 * values lists container tags that keep such an element open when one begins at or after it.
	 */
	private static HashMap TAG_RULES = new HashMap(16);

	/**
	 * Each element's auxiliary points to the element of the same name it shadowed, forming one
	 * stack per name.
	 */
	HashMap openElements;
	String source;
	/**
	 * Node under construction; its depth is its start offset in source.
	 */
	private HtmlNode currentElement;
	/**
	 * Parent for finished nodes; popOpenElement moves it off removed elements and back to the root
	 * when none remain.
	 */
	private HtmlNode lastOpenElement;
	private TextSpan currentToken;
	/**
	 * Index of the next character to read, so the current character is at position - 1.
	 */
	private int position;
	private int currentChar;
	/**
	 * True when the comment began with <!--, which then needs --> rather than any > to end.
	 */
	private boolean inComment;
	private int state;
	private int returnState;
	/**
	 * parseDocument creates a new root for each parse, so nodes from an earlier parse stay under
	 * the old root.
	 */
	HtmlNode rootElement = createElement(0, 0);
	
	/**
	 * Example: when a td is still registered as open and no tr or table began at or after its
	 * offset, a new td start tag ends it; tbody, thead and tfoot also end an open tr.
	 */
	static 
	{
        TAG_RULES.put("li", new NameValueArrays(new String[]{"li"}, new String[]{"ol", "ul"}));
        
        NameValueArrays dtRules = new NameValueArrays(new String[]{"dt", "dd"}, null);
        TAG_RULES.put("dt", dtRules);
        TAG_RULES.put("dd", dtRules);

        TAG_RULES.put("tr", new NameValueArrays(new String[]{"tr"}, new String[]{"table"}));

        NameValueArrays cellRules = new NameValueArrays(new String[]{"th", "td"}, new String[]{"tr", "table"});
        TAG_RULES.put("th", cellRules);
        TAG_RULES.put("td", cellRules);

        NameValueArrays sectionRules = new NameValueArrays(new String[]{"thead", "tfoot", "tbody", "tr"}, new String[]{"table"});
        TAG_RULES.put("thead", sectionRules);
        TAG_RULES.put("tfoot", sectionRules);
        TAG_RULES.put("tbody", sectionRules);

        TAG_RULES.put("option", new NameValueArrays(new String[]{"option"}, null));

        TAG_RULES.put("body", new NameValueArrays(new String[]{"head"}, null));
	}
	
	/**
	 * Returns the open element with the given name, or <b>null</b>
	 * if there is none, it is detached, or it lies at a smaller
	 * column value than the given element.
	 * @param root The current element.
	 * @param stag The name of element to search for.
	 * @return The found element.
	 */
	private HtmlNode findOpenElement(HtmlNode root, String stag) {
		HtmlNode result = (HtmlNode) openElements.get(stag);
		if (result == null) {
			return null;
        } else if (result.isDetached()) {
			return null;
		} else if (result.columnIndex < root.columnIndex) {
			return null;
		} else {
			return result;
		}
	}

	private void startToken(int idx) 
	{
		currentToken = new TextSpan(this);
		currentToken.start = idx;
	}

	private void setCloseFlag(boolean isClose, int idx) 
	{
		currentElement.closed = isClose;
		currentElement.start = idx;
	}

	/**
	 * Finishes currentElement at idx. Non-empty text and comment nodes are appended to the parent.
	 * A start tag that is not already the parent is appended, pushed onto its name's chain, and
	 * becomes the parent if its type is 0 or 1. The closed field is true for start tags and false
	 * for end tags.
	 */
	private boolean closeElement(int idx, boolean flag) {
		// Example: '<br>' starting at 10 ends with position 14, giving length 4.
		currentElement.length = idx - currentElement.depth;
        int eType = currentElement.nodeType;
        // text (3) and comment (2) nodes
        if (eType == 3 || eType == 2) {
			if (currentElement.length > 0) {
				currentElement.lineNumber = currentElement.length;
				currentElement.offset = currentElement.depth;
				if (lastOpenElement != null) {
					lastOpenElement.appendChild(currentElement);
				}
			}
		} else if (currentElement.closed && lastOpenElement != currentElement) {
			if (lastOpenElement != null) {
				lastOpenElement.appendChild(currentElement);
			}
			HtmlNode prev = (HtmlNode) openElements.get(currentElement.getName());
			currentElement.auxiliary = prev;
			openElements.put(currentElement.getName(), currentElement);
			if (currentElement.getType() == 0 || currentElement.getType() == 1) {
				lastOpenElement = currentElement;
			}
            if (HtmlNode.isRawTextTag(currentElement.getName())) {
				state = RAW_TEXT;
				// Returning here skips closeOrInsert, so the element stays open while RAW_TEXT
				// collects its body.
				return true;
			} else if (HtmlNode.isBlockTag(currentElement.getName()) || HtmlNode.isVoidTag(currentElement.getName())) {
				flag = true;
			}
		}
        // End tags, block and void tags, and a true flag all go through closeOrInsert.
        if (flag || ! currentElement.closed) {
			closeOrInsert();
		}
		return true;
	}

	/**
	 * False for a null list; otherwise true once any name has an element that findOpenElement
	 * finds relative to element.
	 */
	private boolean hasAnyOpen(HtmlNode element, String[] values) {
		boolean hasOpen = false;
		if (values != null) {
			for (int index = 0; index < values.length; ++index) {
				if (findOpenElement(element, values[index]) != null) {
					hasOpen = true;
					break;
				}
			}
		}
		return hasOpen;
	}

	/**
	 * Returns the container list of the tag's rule, or null when the tag has no rule.
	 */
	private static String[] getImpliedEnds(String stag){
		String[] result = null;
		NameValueArrays td = (NameValueArrays) TAG_RULES.get(stag);
		if (td != null) {
		   result = td.values;
		}
		return result;
	}

	private void endAttributeName(int idx) {
		currentToken.length = idx - currentToken.start;
		currentElement.getAttributes().register(currentToken);
	}

	/**
	 * depth and columnIndex both hold the start offset that findOpenElement compares.
	 */
	private void openElement(int type, int depth) {
		currentElement = createElement(type, depth);
		currentElement.columnIndex = depth;
	}

	private void setValueStart(int rawStart) {
		currentToken.rawStart = rawStart;
	}

	/**
	 * Handles a '<' and reports whether it was consumed. '<%' marks where the block began and
	 * enters ATTR_JSP. '< ' stays text. Any other '<' ends the current node and opens a comment
	 * node for '<!' or an element node otherwise, both at the '<'.
	 */
	private boolean readMarkup() {
	boolean isConsumed = false;
		if (currentChar == '<') {
			if (position < source.length()) {
				switch (source.charAt(position)) {
					case '%':
						switch (state) {
							case TAG_START:
								setCloseFlag(true, position-1);
								state = TAG_NAME;
								break;
							case ATTR_START:
								startToken(position-1);
								break;
							case ATTR_VAL_START:
								setValueStart(position-1);
                                break;
						}
						// Remembered so ATTR_JSP can resume this state once %> is found.
						returnState = state;
						state = ATTR_JSP;
						isConsumed = true;
                        break;
					case ' ':
						isConsumed = true;
                        break;
				}
			}
			if (!isConsumed) {
				if (closeElement(position - 1, true)) {
					state = TAG_START;
					if (position-1 <= source.length() - 2 && source.charAt(position) == '!') {
						// comment or declaration
						openElement(2, position-1);
						setCloseFlag(true, position);
						setCloseEnd(position+1);
						state = COMMENT;
                        // Two more characters after '!' are needed to check for '--'; a shorter
                        // tail leaves inComment unchanged.
                        if (position < source.length() - 2) {
                            if (source.charAt(position + 1) == '-'
                             && source.charAt(position + 2) == '-') {
                                inComment = true;
                            } else {
                                inComment = false;
                            }
                        }
                    } else {
                        openElement(1, position-1);
                    }
                    isConsumed = true;
                } else {
                    position = source.length();
                    isConsumed = true;
                }
            }
        }
		return isConsumed;
	}

	/**
	 * Runs as soon as a start tag's name is known, before the tag is attached. For each name in
	 * its rule, an attached element still registered under that name is swapped in the tree for a
	 * fresh node of the same type at offset -1, unless a container from the rule began at or after
	 * it.
	 */
	private void closeImpliedElements() {
	HtmlNode elem;
		if (currentElement.closed) {
            String stag = currentElement.getName();
			NameValueArrays td = (NameValueArrays) TAG_RULES.get(stag);
            if (td != null) {
                for (int i = 0; i < td.names.length; ++i) {
                    elem = (HtmlNode) openElements.get(td.names[i]);
                    if (elem != null
                     && ! elem.isDetached()
                     && !hasAnyOpen(elem, td.values)) {
                        HtmlNode repl = new HtmlNode(elem.getType(), this, -1);
                        repl.replacement = repl;
                        elem.replaceWith(repl);
                    }
                }
            }
        }
	}

	private void setValueEnd(int rawEnd) {
		currentToken.rawLength = rawEnd - currentToken.rawStart;
	}

	/**
	 * With no open element of this name, a block tag is reattached. If the parent's children,
	 * scanned from the last child on, include a childless one of the same name, the children
	 * passed over are moved into it, most recently passed first; otherwise the tag is appended to
	 * the parent. With one open and no implied container after it, the open element is replaced by
	 * currentElement.
	 */
	private void closeOrInsert() {
        if (currentElement.isDetached()) {
			return;
		}
		HtmlNode found;
		boolean hasOpen = false;
		found = (HtmlNode) openElements.get(currentElement.getName());
        if (found == null) { // element not open
            if (HtmlNode.isBlockTag(currentElement.getName())) {
				currentElement.replaceWith(currentElement);
				if (lastOpenElement != null) {
					// look for an empty child with the same name
                    HtmlNode itemToInsert = null;
					Stack anchors = new Stack();
                    for (HtmlNode child = lastOpenElement.getLastChild();
							 child != null; 
                             child = child.getNextSibling())
                    {
                        if (MessageFormatter.areEqual(child.getName(), currentElement.getName()) && !child.hasChildren()) {
                            itemToInsert = child;
                            break;
                        }
						anchors.push(child);
					}
					if (itemToInsert != null) {
						// move the children passed over into the found element
						while (anchors.size() != 0) {
                            HtmlNode child = (HtmlNode) anchors.pop();
							lastOpenElement.removeChild(child);
							itemToInsert.appendChild(child);
						}
					} else {
						lastOpenElement.appendChild(currentElement);
					}
				}
			}
        } else {
			hasOpen = hasAnyOpen(found, getImpliedEnds(currentElement.getName()));
            if (!hasOpen) {
				// Restores the element this one shadowed, so a later tag of the same name finds
				// the outer one.
				openElements.put(currentElement.getName(), found.auxiliary);
				found.replaceWith(currentElement);
			}
		}
        if (!hasOpen
         && lastOpenElement != null
         && (!HtmlNode.isBlockTag(currentElement.getName()) || currentElement.closed)) {
			popOpenElement();
		}
	}

	/**
	 * Measured from start, which for an end tag is the offset just after '/'.
	 */
	private void setCloseEnd(int idx) {
		currentElement.nameLength = idx - currentElement.start;
		closeImpliedElements();
	}

	/**
	 * A case that reaches the break after the switch has just closed a tag, so the state returns
	 * to NO_STATE and a text node opens at the current position.
	 */
	private void parse() {
		openElements = new HashMap();
        currentChar = 0;
		inComment = false;
		state = NO_STATE;
		returnState = state;
		rootElement.lineNumber = source.length();
		rootElement.length = source.length();
		lastOpenElement = rootElement;
		currentElement = createElement(3, 0);
		currentToken = null;
		position = 0;
		openElement(3, 0);
		int quote = 0;
		while (position < source.length()) {
			currentChar = source.charAt(position++);
			switch (state) {
				case NO_STATE:
					readMarkup();
					continue;
				case TAG_START:
					if (readMarkup()) {
						continue;
					}
					if (currentChar == '/') {
						setCloseFlag(false, position);
					} else {
						// Stepping back makes the current character the first character of the tag
						// name on the next iteration.
						setCloseFlag(true, --position);
					}
					state = TAG_NAME;
					continue;
				case TAG_NAME:
					if (readMarkup()) {
						continue;
					}
					if (isWhitespace(currentChar)) {
						setCloseEnd(position - 1);
						if (state == TAG_NAME) {
							state = ATTR_START;
						}
						continue;
					}
					if (currentChar == '/') {
						setCloseEnd(position - 1);
						if (state == TAG_NAME) {
							state = TAG_END;
						}
						continue;
					}
					if (currentChar == '>') {
						setCloseEnd(position - 1);
						if (state != TAG_NAME) {
							continue;
						}
						if (!closeElement(position, false)) {
							position = source.length();
							continue;
						}
						// closeElement may have switched to RAW_TEXT; continuing keeps that state
						// instead of falling through to NO_STATE.
						if (state != TAG_NAME) {
							continue;
						}
						break;
					}
					continue;
				case ATTR_START:
					if (readMarkup() || isWhitespace(currentChar)) {
						continue;
					}
					if (currentChar == '/' || currentChar == '?') {
						state = TAG_END;
						continue;
					}
					if (currentChar == '>') {
						if (!closeElement(position, false)) {
							position = source.length();
							continue;
						}
						if (state != ATTR_START) {
							continue;
						}
						break;
					}
					startToken(position - 1);
					state = ATTR_NAME;
					continue;
				case TAG_END:
					if (readMarkup()) {
						continue;
					}
					if (currentChar == '>') {
						// '/>' passes true, so closeOrInsert runs even for a start tag that is
						// neither block nor void.
						if (!closeElement(position, true)) {
							position = source.length();
							continue;
						}
						if (state != TAG_END) {
							continue;
						}
						break;
					}
					state = ATTR_START;
					continue;
				case ATTR_NAME:
					if (readMarkup()) {
						continue;
					}
					if (isWhitespace(currentChar)) {
						endAttributeName(position - 1);
						state = ATTR_END;
						continue;
					}
					if (currentChar == '=') {
						endAttributeName(position - 1);
						state = ATTR_VAL_START;
						continue;
					}
					if (currentChar == '>') {
						endAttributeName(position - 1);
						if (!closeElement(position, false)) {
							position = source.length();
							continue;
						}
						if (state != ATTR_NAME) {
							continue;
						}
						break;
					}
					continue;
				case ATTR_END:
					if (readMarkup() || isWhitespace(currentChar)) {
						continue;
					}
					if (currentChar == '>') {
						if (!closeElement(position, false)) {
							position = source.length();
							continue;
						}
						if (state != ATTR_END) {
							continue;
						}
						break;
					}
					if (currentChar == '=') {
						state = ATTR_VAL_START;
						continue;
					}
					state = ATTR_START;
					// The character is read again as the first one of the next attribute name.
					--position;
					continue;
				case ATTR_VAL_START:
					if (readMarkup() || isWhitespace(currentChar)) {
						continue;
					}
					if (currentChar != '\'' && currentChar != '\"') {
						if (currentChar == '>') {
							if (!closeElement(position, false)) {
								position = source.length();
								continue;
							}
							if (state != ATTR_VAL_START) {
								continue;
							}
							break;
						}
						setValueStart(position - 1);
						state = ATTR_VAL;
						continue;
					}
					// A quoted value starts after the quote, and the quote character is kept to
					// find the matching close.
					state = ATTR_Q;
					setValueStart(position);
					quote = currentChar;
					continue;
				case ATTR_VAL:
					if (readMarkup()) {
						continue;
					}
					if (isWhitespace(currentChar)) {
						setValueEnd(position - 1);
						state = ATTR_START;
						continue;
					}
					if (currentChar == '>') {
						setValueEnd(position - 1);
						if (!closeElement(position, false)) {
							position = source.length();
							continue;
						}
						if (state != ATTR_VAL) {
							continue;
						}
						break;
					}
					continue;
				case COMMENT:
					// Example: in '<!-- a > b -->' the first '>' follows ' a' and does not end the
					// comment, while '<!DOCTYPE html>' ends at its first '>'.
					if (currentChar == '>'
					 && (!inComment
					  || source.charAt(position - 2) == '-' && source.charAt(position - 3) == '-')) {
						if (!closeElement(position, false)) {
							position = source.length();
							continue;
						}
						break;
					}
					continue;
				case ATTR_Q:
					if (currentChar == quote) {
						setValueEnd(position - 1);
						state = ATTR_START;
						continue;
					}
					// A <% inside a quoted value is skipped as one unit, so a quote within it does
					// not end the value.
					if (currentChar == '<'
					 && position < source.length()
					 && source.charAt(position) == '%') {
						returnState = state;
						state = ATTR_JSP;
					}
					continue;
				case ATTR_JSP:
					if (currentChar == '%'
					 && position < source.length()
					 && source.charAt(position) == '>') {
						// From ATTR_START the whole block through '>' becomes an attribute name;
						// from ATTR_VAL_START it begins an unquoted value.
						switch (returnState) {
							case ATTR_START:
								endAttributeName(position + 1);
								state = ATTR_START;
								break;
							case ATTR_VAL_START:
								state = ATTR_VAL;
								break;
							default:
								state = returnState;
								break;
						}
						++position;
					}
					continue;
				case RAW_TEXT:
					// Needs room for '</', the name and one more character: for a six-letter name
					// such as script, at least 9 characters counted from the current '<'.
					if (currentElement.nameLength + 3 <= source.length() - (position - 1)) {
						if (StringUtil.equalsIgnoreCase(source.substring(position - 1, position + currentElement.nameLength + 1),
										  "</" + currentElement.getName())) {
                            char ch = source.charAt(position - 1 + 2 + currentElement.getName().length());
							if (ch != '>' && !isWhitespace(ch)) {
								continue;
							}
							// Everything from the end of the start tag (depth plus length) up to
							// this '<' becomes one text child of the raw element.
							HtmlNode txtNode = createElement(3,
												 currentElement.depth
												 + currentElement.length);
							txtNode.length = position - 1 - txtNode.depth;
							currentElement.appendChild(txtNode);
							// The end tag is then read normally from TAG_NAME, its name starting
							// after '</'; position skips the '/'.
							openElement(1, position - 1);
							setCloseFlag(false, position - 1 + 2);
							state = TAG_NAME;
							++position;
						}
					}
                    continue;
				default:
					continue;
			}
			// the tag has been closed, text follows
			state = NO_STATE;
			openElement(3, position);
		}
		// Source that ends inside a tag still gets its name length and implied closes.
		if (currentElement.start > 0) {
			setCloseEnd(position);
		}
		closeElement(position, false);
		openElements.clear();
	}

	/**
	 * Only newline, carriage return, space and tab count; any other character is ordinary.
	 */
	static boolean isWhitespace(int ch) {
		switch (ch) {
			case '\n':
			case '\r':
			case ' ':
			case '\t':
				return true;
			default:
				return false;
		}
	}

	HtmlNode getRoot() {
		return rootElement;
	}

	/**
	 * Types 2 and 3 (comment and text, as closeElement treats them) get their own node classes;
	 * root 0 and tag 1 are plain HtmlNode. depth is the start offset.
	 */
	HtmlNode createElement(int type, int depth) {
		HtmlNode result;
		switch (type) {
			case 2:
				result = new IndexedBorderBase(this, depth);
				break;
			case 3:
				result = new LazyTextRef(this, depth);
				break;
            
            default:
				result = new HtmlNode(type, this, depth);
				break;
		}
		return result;
	}

	void parseSource(ByteStream in, Encoding charset) {
		parseDocument(new StreamReader(in, charset));
	}

	/**
	 * The text parsed is whatever getName returns.
	 */
	void parseDocument(NamedObject document) {
		source = document.getName();
		rootElement = createElement(0, 0);
		parse();
	}

	/**
	 * Walks back through previous siblings while the parent has been removed, falling back to the
	 * root when none is left.
	 */
	void popOpenElement() {
		do {
			if (lastOpenElement.isDetached()) {
				lastOpenElement = lastOpenElement.getPreviousSibling();
			}
		} while (lastOpenElement != null && lastOpenElement.isDetached());
		if (lastOpenElement == null) {
			lastOpenElement = rootElement;
        }
	}

}

/*
 * Splits text into paragraphs and computes, for each paragraph, runs of characters tagged with a
 * direction level. getRuns drives a fixed pipeline over the shared fields. prepare decomposes,
 * reorders marks and recomposes the text while it builds lengths, and detectBaseDirection sets
 * baseLevel. process then assigns explicit levels from embedding and override characters, resolves
 * types run by run, and either groups the characters into TaggedString runs or reverses and
 * mirrors them. Each stage rewrites text, lengths or chars for the next stage, so the order cannot
 * change, and the result is cached in runs.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Stack;
import pdf.ByteArrayUtils;
import pdf.ListUtils;
import pdf.MessageFormatter;

class BidiParagraph {
	private BidiChar[] chars;
	/**
	 * One entry per character of text, giving the amount process adds to the running order offset;
	 * built by prepare and rewritten by shapeArabic.
	 */
	private int[] lengths;
	/**
	 * Set by reorder when a category 4 or 11 character appears; it gates Arabic shaping and the AL
	 * to R pass.
	 */
	private boolean hasRtl;
	/**
	 * Set by reorder when a category 13 character appears, which enables the first pass of
	 * resolveNeutrals.
	 */
	private boolean hasBreak;
	private String text;
	/**
	 * The break characters that ended this paragraph; stays empty for a final paragraph that has
	 * no break.
	 */
	private String lineBreak = "";
	/**
	 * Stays 0 unless detectBaseDirection finds a category 3 or 4 character before any category 0
	 * one, in which case it becomes 1.
	 */
	private byte baseLevel;
	/**
	 * Cached output of getRuns; null until the first call.
	 */
	private TaggedString[] runs;

	private BidiParagraph() {

	}

	BidiParagraph(String text) {
		this.text = text;
	}

	/**
	 * Looks up the two-character string in CharCompatTables.charForName; composeCharacters treats
	 * a 0xFFFF result as no composition.
	 */
	private char compose(char c1, char c2) {
		if (c1 < 0 || c1 > 0xFFFF) {
			return 0xFFFF;
		}
		if (c2 < 0 || c2 > 0xFFFF) {
			return 0xFFFF;
		}
		return CharCompatTables.charForName(Character.toString(c1)
				+ Character.toString(c2));
	}

	/**
	 * Maps a level's parity to a boundary type: even gives 0, the L code, and odd gives 3, the R
	 * code, so level 2 yields 0 and level 1 yields 3.
	 */
	private static int resolveLevel(int paragraph) {
		return ((paragraph & 0x1) == 0) ? 0 : 3;
	}

	/**
	 * Returns the first index from start to end-1 whose type is not listed in codes, or end if
	 * every one is listed; with types 10, 10, 8 at 5 to 7 and codes {10}, a start of 5 returns 7.
	 */
	private int findNextOther(int start, int end, int[] codes) {
		for (int i = start - 1; ++i < end;) {
			int code = chars[i].getType();
			boolean contained = false;
			for (int j = 0; j < codes.length && !contained; j++) {
				if (code == codes[j]) {
					contained = true;
				}
			}
			if (!contained) {
				return i;
			}
		}
		return end;
	}

	/**
	 * Decomposes each source character recursively and inserts every resulting character at the
	 * end, then moves it left past preceding characters whose lookupIndex is larger. The scan
	 * stops at any character with an index that is not larger, so index-0 characters are never
	 * passed and equal indices keep their order. One lengthList entry is added per source
	 * character.
	 */
	private StringBuilder reorder(ArrayList lengthList) {
		StringBuilder reordered = new StringBuilder();
		StringBuilder scratch = new StringBuilder();
		hasRtl = false;
		hasBreak = false;
		for (int i = 0; i < text.length(); i++) {
			int type = CharCompatTables.charCategory(text.charAt(i));
			hasRtl |= (type == 4) || (type == 11);
			hasBreak |= (type == 13);
			scratch.setLength(0);
			appendDecomposed(false, text.charAt(i), scratch);

			// mark expansion (except for first character) with negative
			// number, as often needed for other parallel lists
			ListUtils.append(lengthList, Integer.valueOf(1 - scratch.length()));
			for (int j = 0; j < scratch.length(); j++) {
				char ch = scratch.charAt(j);
				int index = CharCompatTables.lookupIndex(ch);
				int found = reordered.length();
				// never insert before index 0, of course
				if (index != 0) {
					while (found > 0
							&& CharCompatTables.lookupIndex(reordered
									.charAt(found - 1)) > index) {
						--found;
					}
				}
				reordered.insert(found, ch);
			}
		}
		return reordered;
	}

	/**
	 * The parity of the run level passed as paragraph decides the raise; for example, an EN ends
	 * at level 2 both in a level-0 run (+2) and in a level-1 run (+1).
	 */
	private void applyLevels(int start, int end, int paragraph) {
		if ((paragraph & 0x1) == 0) { // even
			for (; start < end; start++) {
				int type = chars[start].getType();
				if (type == 3) { // R
					chars[start].setLevel(chars[start].getLevel() + 1);
				} else if (type == 11 || type == 8) { // AN, EN
					chars[start].setLevel(chars[start].getLevel() + 2);
				}
			}
		} else { // odd
			for (; start < end; start++) {
				int type = chars[start].getType();
				if (type == 0 || type == 11 || type == 8) {
					chars[start].setLevel(chars[start].getLevel() + 1);
				}
			}
		}
	}

	/**
	 * Rewrites weak types in the run from start to end-1, with sos and eos as the boundary types.
	 * The passes run in this order because each reads types that earlier passes set, and the EN
	 * after AL pass must see type 4 before AL becomes R.
	 */
	private void resolveNeutrals(int start, int end, int sos, int eos) {
		// type 13 takes the type of the preceding character
		if (hasBreak) {
			// Carries the last non-13 type forward, starting from sos; with sos 3 and types 13, 0,
			// 13 the result is 3, 0, 0.
			int level = sos;
			for (int i = start; i < end; i++) {
				if (chars[i].getType() == 13) {
					chars[i].setType(level);
				} else {
					level = chars[i].getType();
				}
			}
		}

		// EN after AL becomes AN
		int level = 0x8;
		for (int i = start; i < end; i++) {
			if (chars[i].getType() == 0 || chars[i].getType() == 3) {
				level = 0x8;
			} else if (chars[i].getType() == 4) {
				level = 0xb; // AN
			} else if (chars[i].getType() == 8) {
				chars[i].setType(level);
			}
		}

		// AL becomes R
		if (hasRtl) {
			for (int i = start; i < end; i++) {
				if (chars[i].getType() == 4) {
					chars[i].setType(3);
				}
			}
		}

		// commas
		for (int i = start + 1; i < end - 1; i++) {
			if (chars[i].getType() == 9 || chars[i].getType() == 12) {
				int before = chars[i - 1].getType();
				int after = chars[i + 1].getType();
				if (before == 8 && after == 8) {
					chars[i].setType(8);
				} else if (chars[i].getType() == 12 && before == 11 && after == 11) {
					chars[i].setType(11);
				}
			}
		}

		// EN sequences rule 5
		for (int i = start; i < end; i++) {
			if (chars[i].getType() == 10) {
				int last = findNextOther(i, end, new int[] { 10 });
				if (i != start) {
					level = chars[i - 1].getType();
				} else {
					level = sos;
				}
				if (level != 8) { // EN
					if (last == end) {
						level = eos;
					} else {
						level = chars[last].getType();
					}
				}
				if (level == 8) { // EN
					setRange(i, last, 8); // EN
				}
				i = last;
			}
		}

		// remaining separators and terminators become ON
		for (int i = start; i < end; i++) {
			int code = chars[i].getType();
			if (code == 9 || code == 10 || code == 12) {
				chars[i].setType(18); // ON
			}
		}

		// EN after L becomes L
		level = (sos == 0) ? 0 : 8;
		for (int i = start; i < end; i++) {
			if (chars[i].getType() == 3) {
				level = 8;
			} else if (chars[i].getType() == 0) {
				level = 0;
			} else if (chars[i].getType() == 8) {
				chars[i].setType(level);
			}
		}
	}

	/**
	 * Gives each block of types 15 to 18 a single type. The types before it (or sos) and after it
	 * (or eos) are compared, with AN and EN counted as R, and the block takes that type when they
	 * agree, otherwise resolveLevel of the run level. In an even run, 3, 18, 11 makes the 18 a 3,
	 * while 0, 18, 3 makes it 0.
	 */
	private void resolveSeparators(int start, int end, int sos, int eos,
			int paragraph) {
		int level;
		for (int i = start; i < end; i++) {
			int code = chars[i].getType();
			if (code == 17 || code == 18 || code == 15 || code == 16) {
				int last = findNextOther(i, end, new int[] { 0xF, 0x10, 0x11,
						0x12 });
				if (i == start) {
					level = sos;
				} else {
					level = chars[i - 1].getType();
					if (level == 11 || level == 8) { // AN, EN
						level = 3; // R
					}
				}
				if (last == end) {
					code = eos;
				} else {
					code = chars[last].getType();
					if (code == 11 || code == 8) { // AN, EN
						code = 3; // R
					}
				}
				if (level != code) {
					level = resolveLevel(paragraph);
				}
				setRange(i, last, level);
				i = last;
			}
		}
	}

	/**
	 * Recomposes in place. accent is the last starter and accentOffset is its position, and each
	 * later character is tried against it with compose. An accepted pair overwrites the starter,
	 * adds 1 to its lengthList entry and writes nothing. A rejected character is written at
	 * writeIndex and, if its index is 0, becomes the new starter. A pair is accepted only if the
	 * result has combining class 0, is not 0xFFFF, and lastClass is 0 or below the current index.
	 */
	private void composeCharacters(StringBuilder modified, ArrayList lengthList) {
		if (modified.length() == 0) {
			return;
		}
		char compAfter, accent = modified.charAt(0);
		// Index 0 is written before the loop, so its entry is updated as every written position's is.
		countWritten(lengthList, 0);
		int lastClass = CharCompatTables.lookupIndex(accent);
		if (lastClass != 0) {
			lastClass = 256; // forced discontinuity
		}

		int accentOffset = 0;
		int writeIndex = 1;
		int modifiedLength = modified.length();
		int style;
		for (int i = 1; i < modified.length(); i++) {
			char currCodePoint = modified.charAt(i);
			int currClass = CharCompatTables.lookupIndex(currCodePoint);
			compAfter = compose(accent, currCodePoint);

			if (CharCompatTables.getCombiningClass(compAfter) == 0
					&& compAfter != 0xFFFF
					&& (lastClass < currClass || lastClass == 0)) {
				accent = compAfter;

				modified.setCharAt(accentOffset, accent);

				// update length mapping
				style = ((Integer) lengthList.get(accentOffset)).intValue();
				lengthList.set(accentOffset, style + 1);
			} else {
				if (currClass == 0) {
					accentOffset = writeIndex;
					accent = currCodePoint;
				}
				modified.setCharAt(writeIndex, currCodePoint);
				countWritten(lengthList, writeIndex);

				if (modified.length() != modifiedLength) {
					i += (modified.length() - modifiedLength);
					modifiedLength = modified.length();
				}

				writeIndex++;
				lastClass = currClass;
			}
		}
		// Positions past writeIndex are left over from merged pairs; if two of five characters
		// merged, writeIndex is 3 and the last two are cut.
		modified.setLength(writeIndex);

		// drop the lengths beyond the composed text
		int rest = lengthList.size() - writeIndex;
		ListUtils.removeRange(lengthList, writeIndex, rest);
	}

	/**
	 * A negative entry is raised to zero one step at a time, with a zero inserted at writeIndex
	 * per step. For example, -2 inserts two zeros. Any other entry gets +1.
	 */
	private static void countWritten(ArrayList lengthList, int writeIndex) {
		// For example, an entry of -2 at index 4 ends as three 0 entries at 4, 5 and 6, which
		// makes the list two entries longer.
		if (((Integer) lengthList.get(writeIndex)).intValue() < 0) {
			int style = writeIndex;
			while (((Integer) lengthList.get(style)).intValue() < 0) {
				lengthList.set(style,
						((Integer) lengthList.get(style)).intValue() + 1);
				lengthList.add(writeIndex, Integer.valueOf(0));
				style++;
			}
		} else {
			lengthList.set(writeIndex, ((Integer) lengthList.get(writeIndex))
					.intValue() + 1);
		}
	}

	/**
	 * Builds one BidiChar per character, assigns explicit levels, then resolves types run by run.
	 * With reverseOutput false it finishes by filling runs; otherwise it reorders and mirrors
	 * chars in place. lengths needs an entry for every character of text.
	 */
	private void process(boolean reverseOutput) {
		byte level;
		// Shaping happens before chars is sized because Lam-Alef merging shortens both text and
		// lengths.
		if (hasRtl && reverseOutput) {
			text = shapeArabic(text);
		}
		chars = new BidiChar[text.length()];
		level = getBaseLevel();

		// stack saves the level and stateStack saves the override state at each push; both are
		// pushed and popped together.
		Stack stack = new Stack();
		Stack stateStack = new Stack();

		int order = 0;
		char index;
		// X1-X8
		int state = 0; // 0->N, 1-> R, 2 -> L
		for (int i = 0; i < text.length(); i++) {
			index = text.charAt(i);
			chars[i] = new BidiChar();
			chars[i].setType(CharCompatTables.charCategory(index));
			chars[i].setChar(index);
			chars[i].setOrder(order);
			// Each order is the sum of the lengths before it: lengths 1, 2, 1 give orders 0, 1, 3.
			order += lengths[i];

			switch (index) {
			case 0x202B: // RLE
			case 0x202E: // RLO
				chars[i].setLevel(level);
				// The embedding character keeps the outer level. At 60 or above nothing is pushed,
				// so the deepest level an RLE or RLO opens is 61, from 59.
				if ((level & 0xFF) >= 60) {
					break;
				}

				stack.push((byte) level);
				stateStack.push(state);
				// Next odd level above: 0 gives 1, and 1 or 2 give 3. An RLE sets no override
				// (state 0), while an RLO forces R (state 1).
				level = (byte) ((byte) (level + 1) | 1);
				state = (index == 0x202B) ? 0 : 1;
				break;

			case 0x202A: // LRE
			case 0x202D: // LRO
				chars[i].setLevel(level);
				if ((level & 0xFF) >= 59) {
					break;
				}

				stack.push((byte) level);
				stateStack.push(state);
				// Next even level above: 0 or 1 give 2, and 2 gives 4; from 58, the highest value
				// that passes the check, it gives 60.
				level = (byte) ((byte) (level + 2) & ~1);
				state = (index == 0x202A) ? 0 : 2;
				break;

			case 0x202C: // PDF
				chars[i].setLevel(level);
				// A PDF with nothing to close leaves level and state unchanged.
				if (stack.size() > 0) {
					level = ((Byte) stack.pop()).byteValue();
					state = ((Integer) stateStack.pop()).intValue();

				}
				break;

			default:
				// Category 14 characters take the current level but are never forced to L or R by
				// an override.
				if (chars[i].getType() == 14) {
					chars[i].setLevel(level);
					break;
				}

				chars[i].setLevel(level);
				if (state == 2) { // L
					chars[i].setType(0);
				} else if (state == 1) { // R
					chars[i].setType(3);
				}
			}
		}

		// W1-W7
		int highest = getBaseLevel() & 0xFF;
		int runStart, runEnd, before, after;
		for (int i = 0; i < text.length(); i = runEnd) {
			runStart = i;
			level = (byte) chars[i].getLevel();
			before = resolveLevel(Math.max(highest, level));
			for (i = runStart + 1; i < text.length(); i++) {
				if (chars[i].getLevel() != level) {
					break;
				}
			}
			runEnd = i;
			highest = (runEnd < text.length()) ? chars[runEnd].getLevel()
					: (getBaseLevel() & 0xFF);
			after = resolveLevel(Math.max(highest, level));
			resolveNeutrals(runStart, runEnd, before, after);
			resolveSeparators(runStart, runEnd, before, after, level);
			// Levels are raised only after both resolution passes, because applyLevels reads the
			// final types.
			applyLevels(runStart, runEnd, level);
			highest = level;
		}

		// L1-L4
		if (!reverseOutput) {
			buildRuns();
			return;
		}

		reverseRuns();
		mirrorOdd();

		ArrayList orderList = new ArrayList();
		ArrayList widthList = new ArrayList();
		StringBuilder reordered = new StringBuilder();
		BidiChar[] ch = chars;
		for (BidiChar element : ch) {
			reordered.append(element.getChar());
			ListUtils.append(orderList, Integer.valueOf(element.getOrder()));
			ListUtils.append(widthList, Integer.valueOf(1));
		}

		reordered.toString();
		ByteArrayUtils.toIntArray(orderList);

	}

	/**
	 * Appends the full decomposition of source, decomposing each piece again until lookupString
	 * gives null; if a maps to "bc" and b maps to "de", the result is "dec". With doCompat true, a
	 * character with a nonzero combining class is appended unchanged.
	 */
	private static void appendDecomposed(boolean doCompat, char source,
			StringBuilder dest) {
		String decomposition = CharCompatTables.lookupString(source);
		if (decomposition == null
				|| (doCompat && CharCompatTables.getCombiningClass(source) != 0)) {
			dest.append(source);
			return;
		}
		// a chunk of text reached by decomposition, so recursively
		// reinspect
		for (int i = 0; i < decomposition.length(); i++) {
			appendDecomposed(doCompat, decomposition.charAt(i), dest);
		}
	}

	/**
	 * Collects category 15 characters as the break and all others as paragraph text, and closes a
	 * paragraph whenever a break was collected or the last character is reached. With S of
	 * category 15, "aSSb" yields "a" and "", each ending in S, then "b" with no break. "aS" yields
	 * only "a", and an empty string yields an empty list.
	 */
	static ArrayList splitParagraphs(String text) {
		ArrayList paragraphs = new ArrayList();

		StringBuilder current = new StringBuilder();
		String brk = "";
		int i = 0;
		while (i < text.length()) {
			char x = text.charAt(i);
			if (CharCompatTables.charCategory(x) == 15) {
				brk = MessageFormatter.append(brk, x);
				// A category 15 0x0D directly followed by 0x0A takes both characters into one
				// break and skips the 0x0A.
				if (i + 1 < text.length() && text.charAt(i) == 0x0D
						&& text.charAt(i + 1) == 0x0A) {
					brk = MessageFormatter.append(brk, text.charAt(i + 1));
					i++;
				}
			} else {
				current.append(x);
			}
			if (!"".equals(brk) || i + 1 == text.length()) {
				BidiParagraph p = new BidiParagraph(current.toString());
				p.setLineBreak(brk);
				ListUtils.append(paragraphs, p);
				current.setLength(0);
				brk = "";
			}
			i++;
		}

		return paragraphs;
	}

	/**
	 * Sets the type, not the level, of each character from start to end-1.
	 */
	private void setRange(int start, int end, int level) {
		for (; start < end; start++) {
			chars[start].setType(level);
		}
	}

	// Replaces Arabic letters by their presentation forms and merges
	// Lam-Alef pairs into ligatures.
	private String shapeArabic(String unshaped) {
		// Holds the form index that getPresentationForm receives for each character.
		int[] kind = new int[unshaped.length()];

		// last is the previous character whose joining type is not 5, stack is its kind and top is
		// its joining type; top starts at 4, so the first character takes kind 3.
		int last = 0;
		int stack = 0;
		int top = 4;

		// determine the form of each character
		for (int i = 0; i < unshaped.length(); i++) {
			int index = ArabicShaping.getJoiningType(unshaped.charAt(i));
			if (index == 0 || index == 2 || index == 3) {
				if (top == 1 || top == 2 || top == 3) {
					if (stack == 3 && (top == 2 || top == 1)) {
						kind[last] = 0;
					} else if (stack == 2 && top == 2) {
						kind[last] = 1;
					}
					kind[i] = 2;
					last = i;
					stack = 2;
				} else {
					kind[i] = 3;
					last = i;
					stack = 3;
				}
				top = index;
			} else if (index != 5) {
				kind[i] = 3;
				last = i;
				stack = 3;
				top = index;
			} else {
				kind[i] = 3;
			}
		}

		// substitution (including Lam-Alef)
		StringBuilder shaped = new StringBuilder();
		// Loses one entry per merged pair, so the lengths stored at the end shrink in step with
		// shaped.
		ArrayList neoDims = ListUtils.boxIntArray(lengths);
		char lamAlef = 0xFFFF;
		int lamAlefStart = 0;
		int lamAlefPos = 0;
		char currCodePoint;
		for (int i = 0; i < unshaped.length(); i++) {
			currCodePoint = unshaped.charAt(i);
			int type = ArabicShaping.getJoiningType(currCodePoint);
			// A Lam is remembered together with its output position; any following character that
			// is neither one of the four alefs nor of joining type 5 cancels it.
			if (lamAlef == 0x644 && currCodePoint != 0x627
					&& currCodePoint != 0x622 && currCodePoint != 0x623
					&& currCodePoint != 0x625 && type != 5) {
				lamAlef = 0xFFFF; // no match
			} else if (currCodePoint == 0x644) { // Lam
				lamAlefPos = shaped.length();
				lamAlefStart = i;
				lamAlef = currCodePoint;
			}

			// If the remembered Lam has kind 1 or 0, an alef overwrites the Lam's output character
			// with a ligature picked by that kind and by the alef, and the alef itself is not
			// appended. Removing the Lam's neoDims entry leaves the alef's entry for the ligature,
			// and the madda case adds 1 to it.
			if (lamAlef == 0x644) {
				if (kind[lamAlefStart] == 1) {
					if (currCodePoint == 0x622) { // is it alef with madda?
						shaped.setCharAt(lamAlefPos, (char) 0xFEF6);
						neoDims.remove(lamAlefPos);
						neoDims.set(lamAlefPos, Integer.valueOf((((Integer) neoDims
								.get(lamAlefPos)).intValue() + 1)));
						continue;
					}
					if (currCodePoint == 0x623) { // is it alef with hamza above?
						shaped.setCharAt(lamAlefPos, (char) 0xFEF8);
						neoDims.remove(lamAlefPos);
						continue;
					}
					if (currCodePoint == 0x625) { // is it alef with hamza below?
						shaped.setCharAt(lamAlefPos, (char) 0xFEFA);
						neoDims.remove(lamAlefPos);
						continue;
					}
					if (currCodePoint == 0x627) { // is it plain alef?
						shaped.setCharAt(lamAlefPos, (char) 0xFEFC);
						neoDims.remove(lamAlefPos);
						continue;
					}
				} else if (kind[lamAlefStart] == 0) {
					if (currCodePoint == 0x622) { // is it alef with madda?
						shaped.setCharAt(lamAlefPos, (char) 0xFEF5);
						neoDims.remove(lamAlefPos);
						neoDims.set(lamAlefPos, Integer.valueOf((((Integer) neoDims
								.get(lamAlefPos)).intValue() + 1)));
						continue;
					}
					if (currCodePoint == 0x623) { // is it alef with hamza above?
						shaped.setCharAt(lamAlefPos, (char) 0xFEF7);
						neoDims.remove(lamAlefPos);
						continue;
					}
					if (currCodePoint == 0x625) { // is it alef with hamza below?
						shaped.setCharAt(lamAlefPos, (char) 0xFEF9);
						neoDims.remove(lamAlefPos);
						continue;
					}
					if (currCodePoint == 0x627) { // is it plain alef?
						shaped.setCharAt(lamAlefPos, (char) 0xFEFB);
						neoDims.remove(lamAlefPos);
						continue;
					}
				}
			}
			shaped.append(ArabicShaping.getPresentationForm(currCodePoint, kind[i]));
		}
		lengths = ByteArrayUtils.toIntArray(neoDims);
		return shaped.toString();
	}

	private void reverseRuns() {
		// separators and the type 17 characters before them get the base level
		int index = 0;
		int last = 0;
		while (index < chars.length) {
			if (chars[index].getType() == 16 || chars[index].getType() == 15) {
				for (int i = last; i <= index; i++) {
					chars[i].setLevel(getBaseLevel());
				}
			}
			if (chars[index].getType() != 17) {
				last = index + 1;
			}
			index++;
		}

		// so do trailing type 17 characters
		for (int i = last; i < chars.length; i++) {
			chars[i].setLevel(getBaseLevel());
		}

		// find highest and lowest odd level
		int highest = 0;
		int lowest = 63;
		BidiChar[] c = chars;
		for (BidiChar element : c) {
			if (element.getLevel() > highest) {
				highest = element.getLevel();
			}
			if ((element.getLevel() & 0x1) == 1 && element.getLevel() < lowest) {
				lowest = element.getLevel();
			}
		}

		// reorder from highest level down to lowest odd level
		while (highest >= lowest) {
			for (int i = 0; i < chars.length; i++) {
				if (chars[i].getLevel() >= highest) {
					int j = i + 1;
					while (j < chars.length && chars[j].getLevel() >= highest) {
						j++;
					}
					for (int k = i, l = j - 1; k < l; k++, l--) {
						BidiChar temp = chars[k];
						chars[k] = chars[l];
						chars[l] = temp;
					}
					i = j;
				}
			}
			highest--;
		}
	}

	private void mirrorOdd() {
		for (int i = 0; i < chars.length; i++) {
			if ((chars[i].getLevel() & 0x1) == 1) {
				chars[i].setChar(BidiMirror.mirror(chars[i].getChar()));
			}
		}
	}

	/**
	 * Groups consecutive characters of equal level into TaggedString runs and leaves out the
	 * listed format characters, so those characters do not split a run when the levels on both
	 * sides match. level -1 means no run is open yet. With no characters kept, the result is one
	 * empty run at level -1.
	 */
	private void buildRuns() {
		StringBuilder current = new StringBuilder();
		ArrayList runResults = new ArrayList();
		int level = -1;
		for (int i = 0; i < chars.length; i++) {
			if ("\u200F\u202B\u202E\u200E\u202A\u202D\u202C".indexOf(chars[i]
					.getChar()) != -1) { // skip directional format characters
				continue;
			}
			if (chars[i].getLevel() != level || level == -1) {
				if (level != -1) {
					ListUtils.append(runResults, new TaggedString(current.toString(),
							level));
				}
				current = new StringBuilder();
				level = chars[i].getLevel();
			}
			current.append(chars[i].getChar());
		}
		ListUtils.append(runResults, new TaggedString(current.toString(), level));
		runs = (TaggedString[]) ListUtils.toTypedArray(runResults,
				TaggedString.class);
	}

	private byte getBaseLevel() {
		return baseLevel;
	}

	/**
	 * Runs after prepare, so it sees the composed text; it stops at the first category 0
	 * character, or at the end, without changing baseLevel.
	 */
	private void detectBaseDirection() {
		for (int i = 0; i < text.length(); i++) {
			int code = CharCompatTables.charCategory(text.charAt(i));
			if (code == 3 || code == 4) {
				baseLevel = 1;
				return;
			} else if (code == 0) {
				return;
			}
		}
	}

	/**
	 * reorder must run first: it fills lengthList and returns the decomposed text, and
	 * composeCharacters then rewrites both in place.
	 */
	private void prepare() {
		ArrayList lengthList = new ArrayList();
		StringBuilder reordered = reorder(lengthList);
		composeCharacters(reordered, lengthList);
		lengths = ByteArrayUtils.toIntArray(lengthList);
		text = reordered.toString();
	}

	String getLineBreak() {
		return lineBreak;
	}

	void setLineBreak(String lineBreak) {
		this.lineBreak = lineBreak;
	}

	/**
	 * The first call runs prepare, detectBaseDirection and process in that order, since each stage
	 * reads fields set by the one before; later calls return the cached array.
	 */
	TaggedString[] getRuns() {
		if (runs == null) {
			prepare();
			detectBaseDirection();
			process(false);
		}
		return runs;
	}

	/**
	 * Holds per-character state for process: ch may be replaced by its mirror, type is rewritten
	 * by each resolution pass, level is the embedding level, and order is the offset summed from
	 * lengths.
	 */
	private class BidiChar {
		private char ch;
		private int type;
		private int order;
		private int level;

		public char getChar() {
			return ch;
		}

		public void setChar(char ch) {
			this.ch = ch;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getOrder() {
			return order;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getLevel() {
			return level;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public int getType() {
			return type;
		}

	}

}

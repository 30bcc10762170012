/*
 * Estimates a paragraph's bounds: X becomes the widest word or visible shape, Y the sum of all
 * text-run and shape widths, and the side indents are then applied through bounds.offset.
 * wordWidth and inWord carry a word through measureText's loop and are flushed after each child,
 * so a word never spans two runs.
 */
package app.rtf;

import pdf.FontInfo2;
import pdf.TextUtil;

class TextWidthMeasurer {

	private double wordWidth;

	private boolean inWord;

	private static double measureWord(String text, TextNode run) {
		return findFont(run.getFontHelper(), run.getDocument()).stringWidth(text);
	}

	private static FontInfo2 findFont(TextProperties3 props, DocumentBase document) {
		return document.getTextStyles()
				.getTable()
				.createFont(props.getFontName(),
								(float)props.getFontSize(),
								props.getFontStyle());
	}

	private void addWord(TextNode run, int start, int letters) {
		String word = run.getText().substring(start, start + letters);
		wordWidth += measureWord(word, run);
	}

	// Splits the run text into words at whitespace and hyphens, tracking the widest word.
	private void measureText(TextNode run, PointPair bounds) {
		int wordStart = 0;
		int wordLetters = 0;

		for (int i = 0; i < run.getText().length(); i++) {
			char letter;
			letter = run.getText().charAt(i);

			// A hyphen or whitespace ends the current word and is not measured itself;
			// "well-known" gives the two words "well" and "known", and X keeps the wider.
			if (TextUtil.isWhitespace(letter) || letter == '-') {
				if (inWord) {
					addWord(run, wordStart, wordLetters);
					flushWord(bounds);
					wordLetters = 0;
				}
			}
			else {
				if (!inWord) {
					inWord = true;
					wordStart = i;
				}
				++wordLetters;
			}
		}

		// The last word's width is added but inWord stays set, so the flush in measure after this
		// child records it in X.
		if (inWord) addWord(run, wordStart, wordLetters);
	}

	private void flushWord(PointPair bounds) {
		bounds.setX(Math.max(bounds.getX(), wordWidth));
		wordWidth = 0.0;
		inWord = false;
	}

	TextWidthMeasurer() {
		wordWidth = 0.0;
		inWord = false;
	}

	PointPair measure(ParagraphElement flow) {
		PointPair bounds = new PointPair();
		for (int i = 0; i < flow.childNodes().getCount(); i++) {
			Attribute2 child = flow.childNodes().get(i);
			switch (child.getType()) {
			case 11:
			case 12: {
				DrawingShape byProxy = (DrawingShape)child;
				if (byProxy.isVisibleAtStart()) {
					bounds.setX(Math.max(bounds.getX(), byProxy.getWidthValue()));
					bounds.setY(bounds.getY() + byProxy.getWidthValue());
				}
				break;
			}
			case 15: {
				TextNode run = (TextNode)child;
				measureText(run, bounds);
				bounds.setY(bounds.getY() + measureWord(run.getText(), run));
			}
				break;
			default:
			}

			if (inWord) flushWord(bounds);
		}

		DocumentPosition cache = flow.getParagraphFormat();

		{
			// Left 10 and right 5 with hanging offset -3 give 10 + 5 + 3 = 18; a hanging offset of
			// zero or more adds nothing.
			double tableWidth = cache.getLeftEdge() + cache.getRightEdge();
			if (cache.getHangingOffset() < 0)
				tableWidth -= cache.getHangingOffset();
			bounds.offset(tableWidth);
		}
		return bounds;
	}
}

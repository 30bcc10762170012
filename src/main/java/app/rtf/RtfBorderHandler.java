/*
 * Applies border control words to the owner's current LineStyle. matchesFirst handles five fixed
 * words by their position in BORDER_WORDS, and matchesSecond maps other words to a style through
 * RtfKeywords3.getBorderCode. Each method returns false when there is no current LineStyle or when
 * the word is not one it handles.
 */
package app.rtf;

import pdf.Angles;
import pdf.StringIndexMap;

class RtfBorderHandler extends TokenMatcher {

	/**
	 * Array positions are the switch cases in matchesFirst, so "\\brsp" at 2 sets the distance;
	 * reordering the array changes which setter runs.
	 */
	private static final StringIndexMap BORDER_WORDS = new StringIndexMap(
			new String[] { "\\brdrw", "\\brdrcf", "\\brsp", "\\brdrframe",
					"\\brdrsh" });

	RtfBorderHandler(ExportContext owner) {
		super(owner);
	}

	@Override
	protected boolean matchesFirst(RtfLexer token) {
		LineStyle borderBox = getOwner().getOutputFile();
		// With no LineStyle the token text is not read, and -1 ends the match.
		int borderType = borderBox == null ? -1 : BORDER_WORDS
				.indexOf(token.readBufferedText());

		if (borderType == -1) {
			return false;
		}
		switch (borderType) {
		case 0:
			borderBox.setLineWidth(Angles.twentiethsToDouble(token
					.getNumericValue()));
			break;
		case 1:
			borderBox.setLineCap(getOwner().getTextWriter().typeAt(
					token.getNumericValue()));
			break;
		case 2:
			borderBox.setDistance(Angles.twentiethsToDouble(token
					.getNumericValue()));
			break;
		case 3:
			borderBox.setScaled(true);
			break;
		case 4:
			borderBox.setOutlined(true);
			break;
		default:
			return false;
		}

		return true;
	}

	@Override
	protected boolean matchesSecond(RtfLexer token) {
		if (getOwner().getOutputFile() == null) {
			return false;
		}

		Object style = RtfKeywords3.getBorderCode(token.readBufferedText());

		if (style != null) {
			getOwner().getOutputFile().setStyle(((Integer) style).intValue());
			return true;
		}
		return false;
	}
}

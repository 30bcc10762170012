/*
 * Looks for a run of neighbouring items whose style name equals a target, scanning paragraphs
 * around a starting paragraph. Inside an ancestor of type 4, findFirst walks sections from the
 * paragraph's bookmark. Otherwise it scans the document's type-8 nodes backward from the paragraph
 * and then forward. findMatch takes the whole paragraph when its own style matches, else the first
 * consecutive run of matching items in the search direction.
 */
package app.rtf;

import pdf.StringUtil;

/**
 * Finds a range of items whose style name matches a target.
 *
 */
class TextFinder {

	private String target;

	private TextFinder(String target) {
		this.target = target;
	}

	private MatchRange findMatch(ParagraphElement parent, int direction) {
		int startIndex = 0;
		int endIndex = 0;

		if (StringUtil.equals(parent.getParagraphStyle().getName(), this.target)) {
			if (parent.getFieldCache().getCount() == 0)
				return null;
			return new MatchRange(parent, 0, parent.getFieldCache().getCount() - 1, direction);
		}

		boolean isMatchFound = false;
		for (int index = 0; index < parent.getFieldCache().getCount(); ++index) {
			int num3;
			// Direction 1 walks items forward and 0 backward; any other value throws. Example:
			// going backward over 5 items where items 3 and 2 match gives start 3 and end 2, and
			// the scan stops at item 1.
			if (direction != 0) {
				if (direction != 1)
					throw new IllegalArgumentException("Parameter name: direction");
				num3 = index;
			} else
				num3 = parent.getFieldCache().getCount() - index - 1;
			if (StringUtil.equals(parent.getFieldCache().get(num3).getFontHelper().getStyleName(), this.target)) {
				if (!isMatchFound) {
					startIndex = num3;
					isMatchFound = true;
				}
				endIndex = num3;
			} else if (isMatchFound)
				break;
		}
		if (isMatchFound)
			return new MatchRange(parent, startIndex, endIndex, direction);
		return null;
	}

	static MatchRange find(ParagraphElement parent, String target) {
		TextFinder textFinder = new TextFinder(target);
		return textFinder.findFirst(parent);
	}

	private MatchRange searchRange(NodeList2 collection, int startIndex, boolean flag, int direction) {
		int index = 0;

		while (true) {
			int index2;
			// With flag false the index moves before the first check, so startIndex itself is
			// skipped. With flag true, startIndex is checked first.
			if (!flag)
				++index;

			if (direction != 0) {
				if (direction != 1)
					throw new IllegalArgumentException("Parameter name: direction");

				index2 = startIndex + index;
				if (index2 >= collection.getCount())
					return null;
			} else {
				index2 = startIndex - index;
				if (index2 < 0)
					return null;
			}

			MatchRange match = this.findMatch((ParagraphElement) collection.get(index2), direction);
			if (match != null)
				return match;
			if (flag)
				++index;
		}
	}

	// Walks forward through the siblings until the next node of type 2.
	private static SectionNode nextOfType(Attribute2 section) {
		do
			section = section.getNextSibling();
		while (section != null && section.getNodeType() != 2);

		return (SectionNode) section;
	}

	MatchRange findFirst(ParagraphElement parent) {
		return parent.getAncestorOfType(4) != null ? this.searchHeaders(parent) : this.searchBody(parent);
	}

	MatchRange searchHeaders(ParagraphElement parent) {
		SectionNode currentSection = parent.getBookmark();

		while (currentSection != null) {
			NodeList2 fieldCache = currentSection.getLayout().nodesOfType(8, true);
			// Each section's type-8 nodes are checked forward from the first, which is included.
			MatchRange match = this.searchRange(fieldCache, 0, true, 1);
			if (match != null)
				return match;

			currentSection = nextOfType(currentSection);
		}

		return null;
	}

	MatchRange searchBody(ParagraphElement parent) {
		NodeList2 fieldCache = parent.getDocument().nodesOfType(8, true);
		int currentPosition = fieldCache.indexOf(parent);
		// The paragraph itself is skipped in both passes because flag is false.
		MatchRange match = this.searchRange(fieldCache, currentPosition, false, 0);
		if (match != null)
			return match;

		match = this.searchRange(fieldCache, currentPosition, false, 1);
		return match != null ? match : null;
	}

}

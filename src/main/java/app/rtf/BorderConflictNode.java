/*
 * Resolves how the border lines meeting at one grid node join. The node holds its own left and
 * right border styles plus links to four neighbours, and derives all four side styles from them.
 * resolveConflict compares each pair of adjacent sides, packs the matching sides into edgeFlags
 * and picks a conflictKind. countBorders, the has*Edge methods and the isConflict* methods only
 * read those results, so borders and neighbours must be set and resolveConflict called before any
 * of them.
 */
package app.rtf;

import pdf.FloatPoint;

/**
 * Resolves how the borders meeting at a node join.
 */
class BorderConflictNode
{

	/**
	 * Starts at FloatPoint.ORIGIN and is only stored and returned; no resolution logic reads it.
	 */
	private FloatPoint fillType;
	/**
	 * Stores border style
	 */
	private LineStyle leftBorder;
	private LineStyle rightBorder;
	private BorderConflictNode upNeighbour;
	private BorderConflictNode leftNeighbour;
	private BorderConflictNode downNeighbour;
	private BorderConflictNode rightNeighbour;
	/**
	 * Result of resolveConflict: 0 no join, 1 plain fill, 2 fill whose last match was inherited, 3
	 * left and top match, 4 right and bottom match.
	 */
	private int conflictKind;
	/**
	 * Stores border resolution in edge indicator bits.
	 */
	private int edgeFlags;

	BorderConflictNode() {
		this.fillType = FloatPoint.ORIGIN;
	}

	FloatPoint getFillType() {
		return this.fillType;
	}

	void setFillType(final FloatPoint value) {
		this.fillType = value;
	}

	void setLeftBorder(final LineStyle value) {
		this.leftBorder = value;
	}

	void setUpNeighbour(final BorderConflictNode value) {
		this.upNeighbour = value;
	}

	/**
	 * Counts the set edge bits, but only for kinds 1 and 2; for example, edgeFlags 13 (bits 1, 4,
	 * 8) gives 3.
	 */
	int countBorders() {
		if (!hasFill()) {
			return 0;
		}

		int count = 0;

		if (hasTopEdge()) {
			count++;
		}

		if (hasBottomEdge()) {
			count++;
		}

		if (hasLeftEdge()) {
			count++;
		}

		if (hasRightEdge()) {
			count++;
		}

		return count;
	}

	void setRightBorder(final LineStyle value) {
		this.rightBorder = value;
	}

	void setLeftNeighbour(final BorderConflictNode value) {
		this.leftNeighbour = value;
	}

	void setDownNeighbour(final BorderConflictNode value) {
		this.downNeighbour = value;
	}

	void setRightNeighbour(final BorderConflictNode value) {
		this.rightNeighbour = value;
	}

	/**
	 * Bit values: 1 top, 2 bottom, 4 left, 8 right.
	 */
	boolean hasTopEdge() {
		return (this.edgeFlags & 1) != 0;
	}

	boolean hasBottomEdge() {
		return (this.edgeFlags & 2) != 0;
	}

	boolean hasLeftEdge() {
		return (this.edgeFlags & 4) != 0;
	}

	boolean hasRightEdge() {
		return (this.edgeFlags & 8) != 0;
	}

	void resolveConflict() {
		// Cleared first, so flags from an earlier resolution never carry over.
		this.edgeFlags = 0;

		// Carries the inherited flag of the last match into the next check
		final boolean[] inherited = new boolean[1];

		// Takes the inherited flag of the last pair that matched; a later non-matching pair leaves
		// it unchanged.
		boolean bevel = false;

		if (this.getLeftBorderStyle().matchesInherited(this.getRightBorderStyle(), inherited)) {
			this.edgeFlags |= 1;
			this.edgeFlags |= 4;

			bevel = inherited[0];
		}

		if (this.getRightBorderStyle().matchesInherited(this.getTopBorderStyle(), inherited)) {
			this.edgeFlags |= 4;
			this.edgeFlags |= 2;

			bevel = inherited[0];
		}

		if (this.getTopBorderStyle().matchesInherited(this.getBottomBorderStyle(), inherited)) {
			this.edgeFlags |= 2;
			this.edgeFlags |= 8;

			bevel = inherited[0];
		}

		if (this.getBottomBorderStyle().matchesInherited(this.getLeftBorderStyle(), inherited)) {
			this.edgeFlags |= 8;
			this.edgeFlags |= 1;

			bevel = inherited[0];
		}

		// Any matching pair means a fill; the left/top and right/bottom checks run only when no
		// adjacent pair matched.
		if (this.edgeFlags != 0) {
			this.conflictKind = !bevel ? 1 : 2;
		}

		else if (this.getLeftBorderStyle().matchesIfStyled(this.getTopBorderStyle())) {
			this.conflictKind = 3;
		}

		else if (this.getRightBorderStyle().matchesIfStyled(this.getBottomBorderStyle())) {
			this.conflictKind = 4;
		}

		else {
			this.conflictKind = 0;
		}
	}

	boolean noUpNeighbour() {
		return this.upNeighbour == null;
	}

	boolean noLeftNeighbour() {
		return this.leftNeighbour == null;
	}

	boolean noDownNeighbour() {
		return this.downNeighbour == null;
	}

	boolean noRightNeighbour() {
		return this.rightNeighbour == null;
	}

	/**
	 * With no up neighbour the default style is used instead of the stored left border.
	 */
	LineStyle getLeftBorderStyle() {
		if (this.noUpNeighbour()) {
			return LineStyle.DEFAULT;
		}

		return this.leftBorder;
	}

	/**
	 * The top side is read from the left neighbour's left style, so it is default when either link
	 * is missing.
	 */
	LineStyle getTopBorderStyle() {
		if (this.noLeftNeighbour()) {
			return LineStyle.DEFAULT;
		}

		return this.leftNeighbour.getLeftBorderStyle();
	}

	LineStyle getRightBorderStyle() {
		if (this.noDownNeighbour()) {
			return LineStyle.DEFAULT;
		}

		return this.rightBorder;
	}

	/**
	 * The bottom side is read from the right neighbour's right style, default when either link is
	 * missing.
	 */
	LineStyle getBottomBorderStyle() {
		if (this.noRightNeighbour()) {
			return LineStyle.DEFAULT;
		}

		return this.rightNeighbour.getRightBorderStyle();
	}

	BorderConflictNode getLeftNeighbour() {
		return this.leftNeighbour;
	}

	BorderConflictNode getRightNeighbour() {
		return this.rightNeighbour;
	}

	/**
	 * True only for kind 2, a fill whose last matching pair reported inherited.
	 */
	boolean isConflictWinner() {
		return this.conflictKind == 2;
	}

	boolean isConflictLoser() {
		return this.conflictKind == 3;
	}

	boolean isConflictTie() {
		return this.conflictKind == 4;
	}

	boolean hasFill() {
		return this.conflictKind == 1 || this.conflictKind == 2;
	}
}

/*
 * A mutable zero-based column and row position inside a TableElement. Column bounds are checked
 * against the current row's own cell count, since rows can differ in length. It parses
 * letter-and-digit references and prints them back with a one-based row. Each advance method moves
 * only when the target exists.
 */
package app.rtf;

import pdf.ColumnLetters;
import pdf.MessageFormatter;
import pdf.PatternReplacer;
import pdf.PathSegment;
import pdf.StringFlag;
import pdf.ValueFormats;

class RangeCursor implements Cloneable {

	/**
	 * Both groups are optional, so a reference with only letters, only digits, or neither still
	 * matches.
	 */
	private static PatternReplacer referencePattern = new PatternReplacer("([A-Z]+)?(\\d+)?", 66);

	private TableElement table;
	private int column;
	private int row;

	RangeCursor(TableElement table, int column, int row) {
		this.table = table;
		this.column = column;
		this.row = row;
	}

	/**
	 * The cell's position becomes the column and its index the row.
	 */
	RangeCursor(ElementNode cell) {
		this(cell.getParentTable(), cell.getPosition(), cell.getIndex());
	}

	/**
	 * The digits are one-based, so "B3" gives row 2 and the column index that ColumnLetters
	 * assigns to "B". Any part that is missing takes defaultIndex.
	 */
	static RangeCursor fromReference(TableElement table, String reference, int defaultIndex) {
		PathSegment match = referencePattern.match(reference);
		StringFlag columnGroup = match.groups().group2(1);
		StringFlag rowGroup = match.groups().group2(2);
		if (columnGroup.isFlag() && rowGroup.isFlag()) {
			return new RangeCursor(table, ColumnLetters.indexFromLetters(columnGroup.getText()),
					ValueFormats.parseIntTrimmed(rowGroup.getText()) - 1);
		} else if (columnGroup.isFlag()) {
			return new RangeCursor(table, ColumnLetters.indexFromLetters(columnGroup.getText()), defaultIndex);
		} else if (rowGroup.isFlag()) {
			return new RangeCursor(table, defaultIndex, ValueFormats.parseIntTrimmed(rowGroup.getText()) - 1);
		} else {
			return new RangeCursor(table, defaultIndex, defaultIndex);
		}
	}

	/**
	 * The row is checked first, so the row lookup for the column bound never uses an out-of-range
	 * row.
	 */
	private boolean isValidCell(int row, int column) {
		return this.isValidRow(row)
				&& column >= 0 && column < this.table.getRows().get(row).getChildren().getCount();
	}

	static boolean sameCell(RangeCursor first, RangeCursor second) {
		return first.getColumn() == second.getColumn() && first.getRow() == second.getRow();
	}

	private boolean isValidRow(int row) {
		return row >= 0 && row < this.table.getRows().getCount();
	}

	int getRow() {
		return this.row;
	}

	/**
	 * For example, column 2 with delta -3 gives -1, which is invalid: the cursor stays put and
	 * false is returned.
	 */
	boolean advanceColumn(int delta) {
		int newColumn = this.column + delta;
		boolean valid = this.isValidCell(this.row, newColumn);
		if (valid) {
			this.column = newColumn;
		}

		return valid;
	}

	boolean hasCell() {
		return this.isValidCell(this.row, this.column);
	}

	boolean advanceRow(int delta) {
		int newRow = this.row + delta;
		boolean valid = this.isValidRow(newRow);
		if (valid) {
			this.row = newRow;
		}

		return valid;
	}

	/**
	 * Object.clone copies column and row, and the copy shares the same table reference.
	 */
	protected Object cloneCursor() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	void setColumn(int column) {
		this.column = column;
	}

	int getColumn() {
		return this.column;
	}

	RangeCursor copy() {
		return (RangeCursor) this.cloneCursor();
	}

	ElementNode getCell() {
		return this.table.getCell(this.column, this.row);
	}

	boolean isFirstColumn() {
		return this.column == 0;
	}

	boolean isFirstRow() {
		return this.row == 0;
	}

	boolean isLastColumn() {
		return this.column == this.table.getRows().get(this.row).getChildren().getCount() - 1;
	}

	boolean isLastRow() {
		return this.row == this.table.getRows().getCount() - 1;
	}

	@Override
	public String toString() {
		// The row is printed one-based, so row 0 in column 0 prints the letters for column 0
		// followed by 1.
		return MessageFormatter.format("{0}{1}",
				new Object[]{ColumnLetters.lettersFromIndex(this.column), this.row + 1});
	}
}

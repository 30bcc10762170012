/*
 * Steps the cursor through a table row by row, up for source index 0 and down for 1. In each row
 * it lands on the first cell whose running width reaches the right edge of the starting cell.
 */
package app.rtf;

class LineBalancer extends CellIterator {
	private int direction;
	private double target;
	private boolean done;
	
	LineBalancer(TableFunction source) {
		super(source);
		switch (source.getIndex()) {
		case 0:
			direction = -1;
			break;
		case 1:
			direction = 1;
			break;
		default:
			throwUnknownDirection();
		}
		
		target = rightEdgeOf(cursor.getCell());
	}

	/**
	 * Sums cell widths up to and including start; widths 10, 20, 30 with start second give 30.
	 */
	private static double rightEdgeOf(ElementNode start) {
		ContentNode row= start.getParentRow();
		double len = 0.0;
		for(int i = 0; i <= row.getChildren().indexOf(start); i++) {
			len += row.getChildren().get(i).getCache().getWidth();
		}
		
		return len;
	}

	/**
	 * Widths 10, 25, 40 with target 30 pick the second cell; if none reaches target the cursor
	 * stays and false is returned.
	 */
	private boolean advanceToTarget() {

		TextRangeList copy = source.getTable().getCell().getParentTable().getRows().get(cursor.getRow()).getChildren();
		boolean isMember = false;
		double width = 0;
		int i = 0;
		while(i < copy.getCount()) {
			width += copy.get(i).getCache().getWidth();
			if(width >= target) {
				isMember = true;
			}
			else {
				isMember = false;
			}
			if(isMember) {
				break;
			}
			i++;
		}
		if(isMember) {
			cursor = new RangeCursor(copy.get(i));
		}
		return isMember;
	}
	
	@Override
	protected boolean advance() {
		if(done) {
			return false;
		}
		boolean success = cursor.advanceRow(direction);

		if(success) {
			success = advanceToTarget();
			// Next to the table's own row, a missing match sends the cursor to the table's column
			// instead, and done ends later steps.
			if(!success && Math.abs(cursor.getRow() - source.getTable().getRow()) == 1) {
				cursor.setColumn(0);
				success = cursor.advanceColumn(source.getTable().getColumn());
				done = true;
			}
		}
		 return success;
	}

}

/*
 * Orders drawing shapes by ascending z-order and breaks ties by their secondary order; arguments
 * that are not DrawingShape fail the cast.
 */
package app.rtf;

import java.util.Comparator;
import pdf.IntCompare;

class PositionComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		DrawingShape o1 = (DrawingShape)a;
		DrawingShape o2 = (DrawingShape)b;
		int diff = 
			IntCompare.compare(o1.getZOrder(), o2.getZOrder());
		if (diff == 0) {
			diff = 
				IntCompare.compare(o1.getSecondaryOrder(), o2.getSecondaryOrder());
		}
		return diff;
	}
}

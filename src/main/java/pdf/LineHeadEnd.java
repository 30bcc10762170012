/*
 * A line end that sets a pen's start cap; copy duplicates it through copyTo.
 */
package pdf;

public class LineHeadEnd extends LineEnd {

	public void apply(DashedPen dashedPen) {
		dashedPen.setStartCap(resolveCode());
	}

	public LineEnd copy() {
		LineHeadEnd copy = new LineHeadEnd();
		copyTo(copy);
		return copy;
	}
}

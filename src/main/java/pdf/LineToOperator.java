package pdf;

import java.util.ArrayList;
import java.util.Iterator;

class LineToOperator implements OperatorHandler {
	private ArrayList points = new ArrayList();

	void addPoint(LinePoints point) {
		ListUtils.append(points, point);
	}

	@Override
	public void process(Canvas g, Clip gdiClip) {
		// Each point adds a straight segment of two points, from the current point to it, and then
		// becomes the current point.
		for (Iterator i = points.iterator(); i.hasNext(); ) {
			FloatPoint target = g.mapPoint((LinePoints) i.next());
			gdiClip.addLines(new FloatPoint[] { g.getOrigin(), target });
			g.moveToPoint(target);
		}
	}
}

package pdf;

import java.util.ArrayList;

public final class BezierCurve
{
	private FloatPoint start;
	private FloatPoint control1;
	private FloatPoint control2;
	private FloatPoint end;

	public BezierCurve()
	{
	}
	
	/**
	 * Degree elevation of a quadratic curve: p2 is the single control point, turned into two cubic
	 * controls two thirds of the way toward it.
	 */
	public BezierCurve(FloatPoint p1, FloatPoint p2, FloatPoint p3)
	{
		this.start = p1;
		this.control1 = new FloatPoint(oneThirdBlend(p1.getX(), p2.getX()),
			oneThirdBlend(p1.getY(), p2.getY()));
		this.control2 = new FloatPoint(oneThirdBlend(p3.getX(), p2.getX()),
			oneThirdBlend(p3.getY(), p2.getY()));
		this.end = p3;
	}

	private static float oneThirdBlend(float p1, float p2)
	{
		// Weights p2 twice. For example, p1 = 0 and p2 = 3 give 2.
		return (p1 + 2 * p2) / 3;
	}

	private static FloatPoint midpoint(FloatPoint p1, FloatPoint p2)
	{
		return new FloatPoint(
			(p1.getX() + p2.getX()) / 2f,
			(p1.getY() + p2.getY()) / 2f);
	}

	/**
	 * Recursively splits the Bezier curve in halves, halving the segment
	 * count on each level, and appends the resulting pieces to the list.
	 */
	private static void subdivide(BezierCurve curve, int segments, ArrayList curves)
	{
		// Each level splits the curve in two at its middle. Nonzero segment counts at or below 2
		// stop after one split, so they still yield two pieces.
		BezierCurve[] split = split(curve);

		// A count of 4 gives two levels and four pieces. Odd counts are halved downward, so 3 also
		// gives four.
		if (segments > 2)
		{
			int nPseudoSegments = segments / 2;

			for (int i = 0, count = split.length; i < count; i++)
				subdivide(split[i], nPseudoSegments, curves);
		}
		else
		{
			for (int i = 0, count = split.length; i < count; i++)
				ListUtils.append(curves, split[i]);
		}
	}
	
	/* Flattens the curve into segments */
	private static UpPair[] flatten(BezierCurve curve)
	{
		ArrayList list = new ArrayList();
		// Every curve is flattened into exactly four pieces, whatever its length.
		subdivide(curve, 4, list);
		
		UpPair[] segments = new UpPair[list.size()];
		for (int i = 0; i < list.size(); i++)
			segments[i] = toSegment((BezierCurve)list.get(i));

		return segments;
	}
	
	private static UpPair toSegment(BezierCurve bezierCurve)
	{
		UpPair segment = new UpPair();
		
		segment.acceptPrimary(bezierCurve.getStart());
		// Each piece keeps its start and end, and its two controls are collapsed to their
		// midpoint.
		segment.setPrimary(midpoint(bezierCurve.getControl1(), bezierCurve.getControl2()));
		segment.setSecondary(bezierCurve.getEnd());
		return segment;
	}
	
	/**
	 * Splits a Bezier curve in the middle into two pieces. The result is an array
	 * of length 2.
	 */
	private static BezierCurve[] split(BezierCurve curve)
	{
		BezierCurve[] result = new BezierCurve[2];
		
		FloatPoint p0 = curve.getStart();
		FloatPoint p1 = curve.getControl1();
		FloatPoint p2 = curve.getControl2();
		FloatPoint p3 = curve.getEnd();
		FloatPoint q1 = midpoint(p0, p1);
		FloatPoint q2 = midpoint(p1, p2);
		FloatPoint q3 = midpoint(p2, p3);
		FloatPoint r1 = midpoint(q1, q2);
		FloatPoint r2 = midpoint(q2, q3);
		// s lies on the curve at its midpoint and is shared as the end of the first half and the
		// start of the second.
		FloatPoint s = midpoint(r1, r2);
		
		result[0] = new BezierCurve();
		result[0].setStart(curve.getStart());
		result[0].setControl1(q1);
		result[0].setControl2(r1);
		result[0].setEnd(s);

		result[1] = new BezierCurve();
		result[1].setStart(s);
		result[1].setControl1(r2);
		result[1].setControl2(q3);
		result[1].setEnd(curve.getEnd());
		return result;
	}
	
	/**
	 * @return the start
	 */
	public FloatPoint getStart()
	{
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(FloatPoint start)
	{
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public FloatPoint getEnd()
	{
		return end;
	}

	/**
	 * @param control1 the control1 to set
	 */
	public void setControl1(FloatPoint control1)
	{
		this.control1 = control1;
	}

	/**
	 * @return the control1
	 */
	public FloatPoint getControl1()
	{
		return control1;
	}
	
	/**
	 * @param control2 the control2 to set
	 */
	public void setControl2(FloatPoint control2)
	{
		this.control2 = control2;
	}
	
	/**
	 * @return the control2
	 */
	public FloatPoint getControl2()
	{
		return control2;
	}
	
	/**
	 * @param end the end to set
	 */
	public void setEnd(FloatPoint end)
	{
		this.end = end;
	}
	
	/**
	 * Flattens the curve into segments.
	 */
	public UpPair[] toSegments()
	{
		return flatten(this);
	}
}

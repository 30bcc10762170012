/*
 * Immutable integer point with equality by coordinates; ORIGIN is a shared (0,0) instance.
 */
package pdf;

import java.text.MessageFormat;

public final class Point
{
	public static final Point ORIGIN=new Point();

	/**
	 * Two nulls count as equal, and a single null never does.
	 */
	public static boolean sameCoordinates(Point p1,Point p2)
	{
		if(p1==p2) return true;
		if(p1==null||p2==null) return false;
		return p1.x==p2.x&&p1.y==p2.y;
	}

	public Point()
	{
		this.x=0;
		this.y=0;
	}

	public Point(int x,int y)
	{
		this.x=x;
		this.y=y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public boolean isOrigin()
	{
		return x==0&&y==0;
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof Point)&&sameCoordinates(this,(Point)obj);
	}

	@Override
	public int hashCode()
	{
		// Equal points always hash alike, but (1,2) and (2,1) also both hash to 3.
		return x^y;
	}

	@Override
	public String toString()
	{
		return MessageFormat.format("X={0}, Y={1}",x,y);
	}

	private int x;

	private int y;
}

/*
 * Integer rectangle stored as origin and size, with right = x + width and bottom = y + height
 * derived on demand; it has no setters, and equality compares all four fields.
 */
package pdf;

public final class IntRect
{
	public static final IntRect EMPTY = new IntRect();
	private int x;
	private int y;
	private int width;
	private int height;

	public IntRect()
	{
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
	}

	public IntRect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public IntRect(Point point, IntSize size)
	{
		this.x = point.getX();
		this.y = point.getY();
		this.width = size.getWidth();
		this.height = size.getHeight();
	}
	
	/**
	 * Edges become a size: left 2, top 3, right 10, bottom 7 gives width 8, height 4.
	 */
	public static IntRect ofEdges(int left, int top, int right, int bottom)
	{
		return new IntRect(left, top, right - left, bottom - top);
	}

	public static boolean sameRect(IntRect r1, IntRect r2)
	{
		return r1 == r2 || (r1 != null && r2 != null && r1.x == r2.x
			&& r1.y == r2.y && r1.width == r2.width && r1.height == r2.height);
	}

	/**
	 * Keeps the larger left and top and the smaller right and bottom, so (0,0,10,10) and
	 * (5,5,10,10) give (5,5,5,5). Rectangles that only touch yield a zero-size rectangle, and
	 * disjoint ones yield EMPTY.
	 */
	public static IntRect intersect(IntRect r1, IntRect r2)
	{
		int left = Math.max(r1.getLeft(), r2.getLeft());
		int top = Math.max(r1.getTop(), r2.getTop());
		int right = Math.min(r1.getRight(), r2.getRight());
		int bottom = Math.min(r1.getBottom(), r2.getBottom());

		if (right >= left && bottom >= top)
			return ofEdges(left, top, right, bottom);
		
		return EMPTY;
	}

	public int getHeight()
	{
		return height;
	}

	public boolean intersects(IntRect other)
	{
		// Strict comparisons, so rectangles sharing only an edge do not intersect here, even
		// though intersect returns a zero-size rectangle for them.
		return other.x < (this.x + this.width) && this.x < (other.x + other.width) && other.y < (this.y + this.height)
			&& this.y < (other.y + other.height);
	}

	public int getWidth()
	{
		return width;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getLeft()
	{
		return x;
	}

	public int getTop()
	{
		return y;
	}

	public int getRight()
	{
		return x + width;
	}

	public int getBottom()
	{
		return y + height;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof IntRect && sameRect(this, (IntRect) obj);
	}

	@Override
	public int hashCode()
	{
		// Shifted copies of y, width and height are xored into x so that swapping field values
		// usually changes the hash.
		return (int) (x ^ ((long) y << 13 | (long) y >> 19) ^ ((long) width << 26 | (long) width >> 6) ^
			((long) height << 7 | (long) height >> 25));
	}

	public boolean isEmpty()
	{
		// Only the all-zero rectangle counts; a zero-size rectangle away from the origin is not
		// empty.
		return height == 0 && width == 0 && x == 0 && y == 0;
	}

	public Point toPoint()
	{
		return new Point(x, y);
	}

	@Override
	public String toString()
	{
		return "{X=".concat(String.valueOf(x)).concat(",Y=").concat(String.valueOf(y)).concat(
			",Width=").concat(String.valueOf(width)).concat(",Height=").concat(String.valueOf(height)).concat("}");
	}
}

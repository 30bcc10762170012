package app.rtf;

/**
 * A plain mutable pair. Both strings start null unless given at construction; either one may be
 * null.
 */
class StringPair
{
	String first;
	String second;

	StringPair()
	{
	}

	StringPair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}

	String getFirst()
	{
		return first;
	}

	String getSecond()
	{
		return second;
	}
}

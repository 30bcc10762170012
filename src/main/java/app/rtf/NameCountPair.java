/*
 * Immutable pair of a name and a count, both fixed by the constructor.
 */
package app.rtf;

class NameCountPair
{

	private String name;
	private int count;

	NameCountPair(String s, int i)
	{
		name = s;
		count = i;
	}

	String getName()
	{
		return name;
	}

	int getCount()
	{
		return count;
	}
}

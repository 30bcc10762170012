/*
 * Holds a level on top of MetadataHolder; it reads Integer.MIN_VALUE until setLevel is called.
 */
package app.rtf;

class LeveledItem extends MetadataHolder
{
	private int level = Integer.MIN_VALUE;

	void setLevel(int level)
	{
		this.level = level;
	}

	int getLevel()
	{
		return level;
	}
}

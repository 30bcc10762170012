/*
 * Stores five boolean options under fixed integer keys through the inherited setOrRemove, and
 * reports kind 22.
 */
package app.rtf;

class BooleanControlWords extends ShapeDefaults
{

	void setFlagOne(boolean flag)
	{
		// Passes !flag as the third argument, where the other four setters pass flag itself.
		setOrRemove(15310, Boolean.valueOf(flag), !flag);
	}

	void setFlagTwo(boolean flag)
	{
		setOrRemove(15320, Boolean.valueOf(flag), flag);
	}

	void setFlagThree(boolean flag)
	{
		setOrRemove(15330, Boolean.valueOf(flag), flag);
	}

	void setFlagFour(boolean flag)
	{
		setOrRemove(15340, Boolean.valueOf(flag), flag);
	}

	void setFlagFive(boolean flag)
	{
		setOrRemove(15450, Boolean.valueOf(flag), flag);
	}

	@Override
	int kind()
	{
		return 22;
	}
}

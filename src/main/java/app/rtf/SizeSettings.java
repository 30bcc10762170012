/*
 * Holds three size limits, each 1024 by default; copy returns a shallow field copy made by
 * Object.clone.
 */
package app.rtf;

class SizeSettings
	implements Cloneable
{
	SizeSettings()
	{
		widthLimit = 1024;
		heightLimit = 1024;
		depthLimit = 1024;
	}

	SizeSettings copy()
	{
		return (SizeSettings)cloneObject();
	}

	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	int widthLimit;
	int heightLimit;
	int depthLimit;
}

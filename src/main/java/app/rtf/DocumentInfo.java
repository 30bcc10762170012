/*
 * Typed read-only view of document properties kept in an IndexedStore3, with each getter fetching
 * a fixed numeric property id and casting it. The boolean and version getters unbox, so they throw
 * NullPointerException when the property is absent.
 */
package app.rtf;

public class DocumentInfo
{
	private IndexedStore3 store;

	DocumentInfo(IndexedStore3 store)
	{
		this.store = store;
	}

	private Object getRaw(int id)
	{
		return store.getProperty(id);
	}

	public boolean isProtected()
	{
		return ((Boolean)getRaw(250)).booleanValue();
	}

	public String getSubject()
	{
		return (String)getRaw(197);
	}

	public boolean isHidden()
	{
		return ((Boolean)getRaw(251)).booleanValue();
	}

	public boolean isReadOnly()
	{
		return ((Boolean)getRaw(241)).booleanValue();
	}

	public double getVersion()
	{
		// The version is stored as a fixed-point Integer and converted to a double by
		// Angles.fromFixedPoint.
		return pdf.Angles.fromFixedPoint(((Integer)this.getRaw(196)).intValue());
	}

	public String getKeywords()
	{
		return (String)getRaw(192);
	}

	public boolean isLocked()
	{
		return ((Boolean)getRaw(252)).booleanValue();
	}
}

/*
 * Holds a smart tag property as a required name, uri and value, all non-null strings. duplicate
 * returns a field-by-field clone; since strings are immutable the copy shares no changeable state.
 */
package app.rtf;

import pdf.StringUtil;

public class SmartTagProperty implements Cloneable
{
	public SmartTagProperty(final String key, final String uri, final String value)
	{
		// Null is refused for each of the three values, so getters never return null.
		StringUtil.requireNonNull(key, "name");
		
		this.name = key;
		setUri(uri);
		setValue(value);
	}
	
	private String name = "";
	
	public String getName()
	{
		return this.name; 
	}
	
	public void setUri(final String value)
	{
		StringUtil.requireNonNull(value, "uri");
		this.uri = value;
	}
	
	private String uri = "";
	
	public String getUri()
	{
		return this.uri;
	}
	
	public void setValue(final String value)
	{
		StringUtil.requireNonNull(value, "value");
		this.value = value;
	}
	
	private String value = "";
	
	public String getValue()
	{
		return this.value;
	}
	
	protected Object cloneSelf()
	{
		try
		{
			return clone();
		}
		catch (final CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
	
	SmartTagProperty duplicate()
	{
		return (SmartTagProperty)cloneSelf();
	}
}

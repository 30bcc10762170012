/*
 * Shared cache of interned strings that drops the oldest inserted entry once it holds more than
 * 660. intern locks only around map access, so two threads may both miss and both put, and
 * String.intern gives them the same instance.
 */
package pdf;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StringPool extends LinkedHashMap
{
	private static final StringPool INSTANCE = new StringPool();
	
	private StringPool()
	{
		super(64, 0.6666f, false);
	}
	
	public static StringPool getInstance()
	{
		return INSTANCE;
	}
	
	public String intern(String value)
	{
		String newValue;

		synchronized (this)
		{
			newValue = (String) get(value);
		}
		
		if (newValue == null)
		{
			newValue = value.intern();
			
			synchronized (this)
			{
				put(newValue, newValue);
			}
		}
		
		return newValue;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest)
	{
		return size() > 660;
	}
}

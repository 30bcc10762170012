/*
 * Serializable string lookup where transform returns the value stored by put for a key, or null
 * for any key never put.
 */
package pdf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PropertyMap implements StringMapper, Serializable
{
	private Map map = new HashMap();

	public void put(String key, String value)
	{
		map.put(key, value);
	}

	@Override
	public String transform(String input)
	{
		return map.containsKey(input) ? ((String) map.get(input)) : null;
	}
}

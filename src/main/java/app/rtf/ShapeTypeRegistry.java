/*
 * Lazily loads a resource that lists shape type names one per line, and caches per-type defaults
 * parsed from those names. The name map is built once under namesLock with a double check on a
 * volatile field, and the defaults cache is guarded by cacheLock. Failures surface as a
 * RuntimeException wrapping the cause.
 */
package app.rtf;

import java.io.IOException;
import java.util.HashMap;

import pdf.ByteStream;
import pdf.PdfSystem;
import pdf.StreamReader;
import pdf.StringUtil;

class ShapeTypeRegistry
{
	private static Object namesLock = new Object();
	private static volatile HashMap shapeTypeNames;
	private static HashMap shapeCache = new HashMap();
	private static Object cacheLock = new Object();

	static String getShapeTypeName(int type) throws IOException
	{
		return (String)getShapeTypeNames().get(type);
	}

	private static HashMap loadShapeTypeNames() throws IOException
	{
		ByteStream stream = PdfSystem.loadResource("Aspose.Words.Resources.ShapeTypes.txt");
		try
		{
			StreamReader dr = new StreamReader(stream);
			try
			{
				int count = 220;
				HashMap map = new HashMap(count);
				// Keys start at -2, so the first line gets -2 and the third gets 0; the 220 only
				// sizes the map.
				int i = -2;
				for (; ; )
				{
					String line = dr.readLine();
					if (line == null)
						break;

					map.put(i++, line);
				}

				return map;
			}
			finally
			{
				dr.close();
			}
		}
		finally
		{
			if (stream != null)
				stream.flush();
		}
	}

	static StyleDefaults getShapeType(int type)
	{
		try
		{
			StyleDefaults props;
			synchronized (cacheLock)
			{
				props = (StyleDefaults) shapeCache.get(type);
			}

			if (props == null)
			{
				synchronized (cacheLock)
				{
					if (shapeCache.containsKey(type))
						props = (StyleDefaults) shapeCache.get(type);
					else
					{
						// Because of the null placeholder, a type with no name or a failed parse
						// stays cached as null and is not retried.
						shapeCache.put(type, null);
                        String name = getShapeTypeName(type);
                        if (StringUtil.hasText(name))
                        {
                            props = VmlImporter.readTree(new VmlNamespaceContext(name));
                            shapeCache.put(type, props);
                        }
					}
				}
			}

			return props;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	private static HashMap getShapeTypeNames() throws IOException
	{
		if (shapeTypeNames == null)
		{
			synchronized (namesLock)
			{
				if (shapeTypeNames == null)
					shapeTypeNames = loadShapeTypeNames();
			}
		}

		return shapeTypeNames;
	}
}

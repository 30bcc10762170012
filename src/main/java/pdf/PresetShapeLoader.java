/*
 * Looks up preset shape names and returns the raw XML line that defines each one. A bundled
 * resource is read once, on first use, into a static map that every instance shares.
 */
package pdf;

import java.io.IOException;
import java.util.HashMap;

class PresetShapeLoader implements NameResolver
{
   /**
    * volatile lets the unlocked first check in getDefinitions see only a fully built map; the
    * second check inside the lock keeps two threads from both loading it.
    */
   private static volatile HashMap definitions;
   private static Object syncRoot = new Object();

   private static HashMap loadDefinitions() throws IOException
   {
      ByteStream resource = PdfSystem.loadResource("Aspose.Resources.PresetShapeDefinitions.xml");

      try
      {
         StreamReader reader = new StreamReader(resource);
		try
		{
			HashMap map = new HashMap(190);

			skipHeader(reader);

			String line;
			while ((line = reader.readLine()) != null)
			{
			   // Reading stops at the closing root line, so anything after it is ignored.
			   if (line.startsWith("</presetShapeDefinitons>"))
			      break;

			   map.put(extractKey(line), line);
			}
			return map;
		}
		finally
		{
			reader.close();
		}
      }
      finally
      {
         if (resource != null)
            resource.close();
      }
   }

   private static void skipHeader(StreamReader reader)
   {
      reader.readLine();
      reader.readLine();
   }

   private static String extractKey(String str)
   {
      int start = str.indexOf("<");
      int end = str.indexOf(">");
      int keyStart = start + 1;
      // The key is the text between the first < and the first >; for example, a line starting
      // <ellipse> gives ellipse.
      return str.substring(keyStart, end - start - 1 + keyStart);
   }

   private static HashMap getDefinitions() throws IOException
   {
      if (definitions == null)
      {
		  synchronized (syncRoot)
		  {
         if (definitions == null)
            definitions = loadDefinitions();
		  }
      }

      return definitions;
   }

   @Override
   public String resolve(String name)
   {
      try
      {
         // An unknown name returns null.
         return (String) getDefinitions().get(name);
      }
      catch (Exception ex)
      {
         throw new RuntimeException(ex);
      }
   }
}

/*
 * Keeps an ordered list of names whose positions serve as their indices. It is filled from the
 * file's revision-authors range, or, by the empty constructor, seeded with "Unknown" at index 0.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

class NameTable
{
   private ArrayList<String> names;
   NameTable (FileInformationBlock fib, BinaryReader input)
   {
      names = new ArrayList<> ();
      StringListWriter.writeRange (input, fib.revisionAuthorsOffset, fib.revisionAuthorsLength, names);
   }
   int indexOfName (String name)
   {
      int index = names.indexOf (name);
      // An existing name returns its first index. A new one is appended and gets size minus 1.
      return index < 0 ? addName (name) : index;
   }
   String nameAt (int index)
   {
      // Any index outside 0 to size minus 1, negative included, returns "Unknown" instead of
      // throwing.
      return index < 0|| index >= names.size () ? "Unknown" : names.get (index);
   }
   int addName (String name)
   {
      ListUtils.append (names, name);
      return names.size () - 1;
   }
   int lookupIndex (BinaryWriter writer2D)
   {
      return StringListWriter.countEntries (writer2D, names);
   }
   NameTable ()
   {
      names = new ArrayList<> ();
      ListUtils.append (names, "Unknown");
   }
}

/*
 * Holds a prefix, a suffix and two growing lists of names, and reads or writes them in one binary
 * layout: prefix, suffix, primary names, then secondary names. write and the BinaryReader
 * constructor use that same order, so changing one requires changing the other. indexOfPrimary and
 * indexOfSecondary return a name's existing position, or append the name if it is new.
 */
package app.rtf;

import java.util.ArrayList;

class TocField
{
   private ArrayList<String> primaryNames;
   private ArrayList<String> secondaryNames;
   private String prefix;
   private String suffix;

   int indexOfPrimary( String key )
   {
      // Otherwise the key is appended, and the value that ListUtils.append returns is used as its
      // index.
      int i = getPrimaryNames().indexOf(key);
      if (i < 0)
         i = pdf.ListUtils.append(getPrimaryNames(), key);
      return i;
   }

   String getSuffix()
   {
      return pdf.StringUtil.hasText(suffix) ? suffix : "";
   }

   void write( pdf.BinaryWriter output )
   {
      // The strings written come from the normalising getters, each with its own length, so an
      // unset prefix or suffix, such as the suffix left by the prefix constructor, is written as
      // an empty string.
      XmlException.writeString(getPrefix(), getPrefix().length(), output, true, false);
      XmlException.writeString(getSuffix(), getSuffix().length(), output, true, false);
      StringListWriter.countEntriesFlag(output, getPrimaryNames(), true);
      StringListWriter.countEntriesFlag(output, getSecondaryNames(), true);
   }

   int indexOfSecondary( String key )
   {
      int i = getSecondaryNames().indexOf(key);
      if (i < 0)
         i = pdf.ListUtils.append(getSecondaryNames(), key);
      return i;
   }

   TocField( String prefix )
   {
      primaryNames = new ArrayList<>();
      secondaryNames = new ArrayList<>();
      this.prefix = prefix;
   }

   TocField( pdf.BinaryReader input )
   {
      primaryNames = new ArrayList<>();
      secondaryNames = new ArrayList<>();
      prefix = XmlException.readStringFlagged(input, true, false);
      suffix = XmlException.readStringFlagged(input, true, false);
      StringListWriter.writeAll(input, getPrimaryNames());
      StringListWriter.writeAll(input, getSecondaryNames());
   }

   ArrayList<String> getPrimaryNames()
   {
      return primaryNames;
   }

   ArrayList<String> getSecondaryNames()
   {
      return secondaryNames;
   }

   String getPrefix()
   {
      return pdf.StringUtil.hasText(prefix) ? prefix : "";
   }
}

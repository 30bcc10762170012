/*
 * Holds a key/value string pair; parse builds one from a field split on ':'.
 */
package app.rtf;

class NamePair2
{
   private String key;
   private String value;

   static NamePair2 parse( String field )
   {
      // Fewer than two parts, or either trimmed part without text, gives null; parts after the
      // second are not read.
      String parts[] = pdf.MessageFormatter.split(field, ':');
      if (parts.length < 2)
         return null;
      String name = pdf.MessageFormatter.trim(parts[0]);
      String val = pdf.MessageFormatter.trim(parts[1]);
      if (pdf.StringUtil.hasText(name) && pdf.StringUtil.hasText(val))
         return new NamePair2(name, val);
      else
         return null;
   }

   String getKey()
   {
      return key;
   }

   String getValue()
   {
      return value;
   }

   NamePair2( String key, String value )
   {
      this.key = key;
      this.value = value;
   }
}

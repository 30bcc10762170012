package app.rtf;

import java.util.HashMap;
import pdf.MessageFormatter;

/**
 * Reader that checks the current element's namespace against the URIs
 * registered for the known WordML prefixes.
 */
class WordmlNamespace extends RtfReader {
   /**
    * Known namespace URIs keyed by prefix.
    */
   private static HashMap namespaces = new HashMap();
   static {
      // This static map is shared by every instance. A prefix that is absent from it has no
      // expected URI.
      namespaces.put("aml", "http://schemas.microsoft.com/aml/2001/core");
      namespaces.put("wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
      namespaces.put("dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
      namespaces.put("sl", "http://schemas.microsoft.com/schemaLibrary/2003/core");
      namespaces.put("w", "http://schemas.microsoft.com/office/word/2003/wordml");
      namespaces.put("wsp", "http://schemas.microsoft.com/office/word/2003/wordml/sp2");
      namespaces.put("o", "urn:schemas-microsoft-com:office:office");
      namespaces.put("v", "urn:schemas-microsoft-com:vml");
      namespaces.put("w10", "urn:schemas-microsoft-com:office:word");
   }

   /**
    * Constructs a WordmlNamespace reading from the given stream.
    *
    * @param channel the stream to read from
    */
   WordmlNamespace(pdf.ByteStream channel)
   {
      super(channel);
   }

   /**
    * Returns the code derived from the current element's tag name.
    *
    * @return the code
    */
   @Override
   int defaultValue()
   {
      return FormatCodes2.borderCode(getText());
   }

   /**
    * Returns whether the current element's namespace matches the URI
    * registered for its prefix.
    *
    * @return {@code true} if the namespace matches
    */
   @Override
   boolean isKnownNamespace()
   {
      // An unregistered prefix passes null as the expected URI.
      return MessageFormatter.areEqual((String) namespaces.get(getPrefix()),
            getNamespace());
   }
}

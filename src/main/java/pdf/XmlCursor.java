package pdf;

import java.util.HashMap;

/**
 * Represents a forward-only cursor that retrieves attributes and text from XML.
 */
public class XmlCursor {
   private XmlTextReader reader;

   /**
    * Constructs an XmlCursor on the provided ByteStream.
    */
   public XmlCursor(ByteStream in) {
      in.setOffset(0);
      reader = XmlReaderFactory.create(in);
      reader.initialize();
   }

   /**
    * Constructs an XmlCursor on the provided string using the given namespace
    * map.
    */
   public XmlCursor(String xml, HashMap namespaces) {
      reader = XmlReaderFactory.create(xml, namespaces);
      reader.initialize();
   }

   /**
    * Returns true if the current element is an empty element.
    */
   private boolean isEmptyElement() {
      // Decided only by reader.isWhiteSpace() for the current node.
      return reader.isWhiteSpace();
   }

   /**
    * Returns the double value of the specified attribute if it exists;
    * otherwise, returns the given default.
    */
   public double getDouble(String name, double def) {
      String value = getAttribute(name, null);

      // Any present value goes to parseDoubleOrZero; def is used only when the attribute is
      // absent.
      return (value != null) ? ValueFormats.parseDoubleOrZero(value) : def;
   }

   /**
    * Returns the attribute having the specified name from either the current node
    * or from one of its child elements.
    */
   public String getAttribute(String name, String def) {
      // The first child whose local name matches wins; later matches are not looked at.
      while (reader.moveToNextChild()) {
         if (StringUtil.equals(getLocalName(), name)) {
            def = reader.getText();

            break;
         }
      }

      // Runs whether or not a match was found, so every call moves the reader and the order of
      // lookups matters.
      reader.advance();

      return def;
   }

   /**
    * Skips to the end of the current element. The call is useful when the
    * user needs to "forget" the actual tree and start to parse another element.
    */
   public void skipElement() {
      reader.advance();

      // An empty element has no end tag to search for, so the method returns right after
      // advancing.
      if (isEmptyElement()) {
         return;
      }

      // The name is captured before the loop because getLocalName() changes as the reader moves.
      String name = getLocalName();

      while (!isEndTagOf(name)) {
         reader.next();

         // start tag
         if (reader.getEventType() == 1) {
            reader.enterChildren();
         }
      }
   }

   /**
    * Positions the reader under the element specified by the name within the
    * current one. Returns false if the element is not found or if the current
    * element is an empty XML element.
    */
   public boolean findElement(String name) {
      return findElementInScope(name, 0);
   }

   /**
    * Positions the reader under the element specified by the name within the
    * current one. Returns false if the element is not found or if the current
    * element is an empty XML element.
    */
   public boolean findElementInScope(String name, int stopModes) {
      reader.advance();

      // An empty element with the requested name has no content, so false is returned without
      // scanning.
      if (isEmptyElement()) {
         if (StringUtil.equals(getLocalName(), name)) {
            return false;
         }
      }

      // Returns true at the first start tag of any name; the name only bounds the scan through its
      // end tag.
      while (reader.next()) {
         int eventType = reader.getEventType();

         // start tag
         if (eventType == 1) {
            return true;
         }

         switch (eventType) {
         // end tag
         case 2:

            if (isEndTagOf(name)) {
               return false;
            }

            break;

         // CDATA
         case 4:

            // Bit 1 of stopModes makes CDATA events end the scan with true, and bit 4 does the
            // same for control events. findElement passes 0, so only start tags stop it.
            if ((stopModes & 1) != 0) {
               return true;
            }

            break;

         // control
         case 6:

            if ((stopModes & 4) != 0) {
               return true;
            }

            break;
         }
      }

      return false;
   }

   /**
    * Returns the xml:bool value of the attribute if it exits; otherwise, returns
    * the given default.
    */
   public boolean getBoolean(String name, boolean def) {
      String value = getAttribute(name, null);

      if (value == null) {
         return def;
      }

      // Only '1', 'true' and 't' count as true, and the match is case-sensitive. Any other present
      // value gives false, not def.
      return ("1".equals(value)) || ("true".equals(value)) || ("t".equals(value));
   }

   /**
    * Returns the xml:int value of the specified attribute if it exists; otherwise,
    * returns the given default.
    */
   public int getInt(String name, int def) {
      String value = getAttribute(name, null);

      // def applies only when the attribute is absent; a present value always goes to
      // parseIntLenient.
      return (value != null) ? ValueFormats.parseIntLenient(value) : def;
   }

   /**
    * Jumps to the next event in the stream.
    */
   public boolean advance() {
      return reader.advance();
   }

   /**
    * Returns true if this is an end element with the given name.
    */
   public boolean isEndTagOf(String name) {
      return (reader.getEventType() == 2) && (StringUtil.equals(getLocalName(), name));
   }

   /**
    * Returns true if the cursor has attributes.
    */
   public boolean hasMoreAttributes() {
      // Entries in the 'xmlns' namespace are skipped and the reader moves past them.
      while (reader.moveToNextChild()) {
         String ns = reader.getNamespaceUri();

         if (!"xmlns".equals(ns)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the xml:int from the inner text.
    */
   public int getIntText() {
      return ValueFormats.parseIntLenient(getRawText());
   }

   /**
    * Returns the xml:bool from the inner text.
    */
   public boolean getBooleanText() {
      return ValueFormats.parseBoolean(getRawText());
   }

   /**
    * Returns the local name of the underlying item.
    */
   public String getLocalName() {
      return reader.getName();
   }

   /**
    * Returns the associated prefix.
    */
   public String getPrefix() {
      return reader.getPrefix();
   }

   /**
    * Returns the namespace as defined in the document.
    */
   public String getNamespace() {
      return reader.getNamespaceUri();
   }

   /**
    * Returns inner text of the current element.
    */
   public String getText() {
      return reader.getText();
   }

   /**
    * Returns the markup of the current element and skips the following
    * control and CDATA events.
    */
   public String getTextAndSkip() {
      // The control and CDATA events that follow are consumed, so the next call starts after them.
      String result = reader.readTextWithCdata();

      // Skip any following control and CDATA events.
      while ((reader.getEventType() == 6) ||
             (reader.getEventType() == 4)) {
         reader.next();
      }

      return result;
   }

   /**
    * Returns the xml:int from the inner text.
    */
   public int getIntValue() {
      return ValueFormats.parseIntLenient(reader.getText());
   }

   /**
    * Returns the xml:long from the inner text.
    */
   public int getLongValue() {
      long value = ValueFormats.parseLong(reader.getText());

      // Keeps the low 32 bits. For example, 0x100000005 gives 5 and 0xFFFFFFFF gives -1.
      return (int) (value & 0xFFFFFFFFL);
   }

   /**
    * Returns inner text of the current element.
    */
   public String getRawText() {
      return reader.consumeText();
   }
}

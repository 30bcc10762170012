/*
 * A DocumentStore whose only working member is getSettings, which returns an RtfReader built over
 * the source string with a prefix map for the two VML-related namespaces. Every other member
 * returns null or false, or does nothing.
 */
package app.rtf;

import java.util.HashMap;

class VmlNamespaceContext implements DocumentStore {
   /**
    * Shared by every instance and filled once by the static block below with the v and o prefixes.
    */
   private static HashMap namespaces = new HashMap();
   private RtfReader selector;

   VmlNamespaceContext(String source) {
      this.selector = new RtfReader(source, namespaces);
   }

   @Override
   public Document2 getStyles() {
      return null;
   }

   @Override
   public String resolvePath(String path) {
      return null;
   }

   @Override
   public void write(DrawingShape shape) {
   }

   @Override
   public void put(String name, DrawingShape shape) {
   }

   @Override
   public RtfReader getSettings() {
      return this.selector;
   }

   @Override
   public void delete(DrawingShape shape) {
   }

   @Override
   public boolean contains(String name) {
      return false;
   }

   @Override
   public void flush() {
   }

   @Override
   public byte[] readBytes(String name) {
      return null;
   }

   @Override
   public NamedIdentifier getPartFile(String name) {
      return null;
   }

   @Override
   public DrawingShape getDocument(String name) {
      return null;
   }

   static {
      namespaces.put("v", "urn:schemas-microsoft-com:vml");
      namespaces.put("o", "urn:schemas-microsoft-com:office:office");
   }
}

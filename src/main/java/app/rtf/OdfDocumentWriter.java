/*
 * Writes OpenDocument XML parts through ElementWriter, over a PictureFile's data. Each root writer
 * opens an element and adds the namespace declarations it needs, built in layers: office, then
 * meta on top, then the content set on top of that. Raw text, start tags, close tags and
 * attributes can also be written directly. writeRaw ends any start tag that startElement left
 * open, so raw markup lands after it. filterText removes characters XML 1.0 forbids, and
 * writeStyleName writes the encoded and display forms of a style name.
 */
package app.rtf;

import pdf.BooleanObject;
import pdf.MessageFormatter;

class OdfDocumentWriter extends ElementWriter {
   OdfDocumentWriter(PictureFile file, boolean indent) {
      super(file.getData(), new BooleanObject(false), indent, false);
   }

   /**
    * The text without the characters XML 1.0 does not allow: controls below U+0020 other than
    * tab, line feed and carriage return, the noncharacters U+FFFE and U+FFFF, and unpaired
    * surrogates. Entities are not escaped here. Null gives "".
    */
   String filterText(String text) {
      if (text == null) {
         return "";
      }
      // sb stays null until the first dropped character, so text with nothing to drop is returned
      // as the same instance without copying.
      StringBuilder sb = null;
      int n = text.length();
      for (int i = 0; i < n; i++) {
         char c = text.charAt(i);
         boolean keep;
         if (Character.isHighSurrogate(c)) {
            keep = i + 1 < n && Character.isLowSurrogate(text.charAt(i + 1));
            if (keep) {
               if (sb != null) {
                  sb.append(c).append(text.charAt(i + 1));
               }
               i++;
               continue;
            }
         } else if (Character.isLowSurrogate(c)) {
            keep = false;
         } else {
            // For example, a tab is kept, while U+0001 and U+FFFE are dropped.
            keep = c >= 0x20 ? c != 0xFFFE && c != 0xFFFF : c == '\t' || c == '\n' || c == '\r';
         }
         if (!keep && sb == null) {
            sb = new StringBuilder(n);
            // On the first drop, everything before i is copied at once, since all of it was kept.
            sb.append(text, 0, i);
         } else if (keep && sb != null) {
            sb.append(c);
         }
      }
      return sb == null ? text : sb.toString();
   }

   /**
    * The content set adds style, table, drawing and form namespaces on top of the meta and office
    * set; both the content and the styles roots use it.
    */
   private void writeContentNamespaces() {
      this.writeMetaNamespaces();
      this.addAttribute("xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
      this.addAttribute("xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
      this.addAttribute("xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
      this.addAttribute("xmlns:draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
      this.addAttribute("xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
      this.addAttribute("xmlns:number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
      this.addAttribute("xmlns:svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
      this.addAttribute("xmlns:chart", "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
      this.addAttribute("xmlns:dr3d", "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
      this.addAttribute("xmlns:math", "http://www.w3.org/1998/Math/MathML");
      this.addAttribute("xmlns:form", "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
      this.addAttribute("xmlns:script", "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
      this.addAttribute("xmlns:ooow", "http://openoffice.org/2004/writer");
      this.addAttribute("xmlns:oooc", "http://openoffice.org/2004/calc");
      this.addAttribute("xmlns:dom", "http://www.w3.org/2001/xml-events");
   }

   private void writeMetaNamespaces() {
      this.writeOfficeNamespaces();
      this.addAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
      this.addAttribute("xmlns:meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
   }

   private void writeOfficeNamespaces() {
      // Every root that builds on this set carries office:version 1.1.
      this.addAttribute("office:version", "1.1");
      this.addAttribute("xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
      this.addAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
      this.addAttribute("xmlns:ooo", "http://openoffice.org/2004/office");
   }

   void writeDocumentContentStart() {
      this.startElement("office:document-content");
      this.writeContentNamespaces();
   }

   void writeDocumentStylesStart() {
      this.startElement("office:document-styles");
      this.writeContentNamespaces();
   }

   void writeStartTag(String name) {
      // Writes "<name " with a trailing space and leaves the tag unclosed; writeAttribute then
      // adds attributes, and writeAttributeAndClose adds the closing ">".
      this.writeRaw(MessageFormatter.format("<{0} ", new Object[]{name}));
   }

   /**
    * Raw markup never goes inside a start tag that startElement left open: that tag is ended
    * first, so "<text:s/>" after startElement("text:p") lands in the paragraph.
    */
   @Override
   public void writeRaw(String text) {
      this.finishStartTag();
      super.writeRaw(text);
   }

   void writeDocumentMetaStart() {
      this.startElement("office:document-meta");
      this.writeMetaNamespaces();
   }

   void writeCloseTag(String name) {
      this.writeRaw(MessageFormatter.format("</{0}>", new Object[]{name}));
   }

   /**
    * A null value writes nothing. Double quotes are dropped rather than escaped, so a"b is written
    * as name="ab" and cannot end the quoted value early. After startElement, while its start tag
    * is open, the attribute goes to that tag as the base writer writes it.
    */
   public void writeAttribute(String name, String value) {
      if (value != null && this.isStartTagOpen()) {
         this.addAttribute(name, value);
      } else if (value != null) {
         this.writeRaw(MessageFormatter.format("{0}=\"{1}\" ", new Object[]{name, value.replace("\"", "")}));
      }
   }

   void writeDocumentSettingsStart() {
      this.startElement("office:document-settings");
      this.writeOfficeNamespaces();
      // The settings root uses only the office set, plus the config namespace.
      this.addAttribute("xmlns:config", "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
   }

   void writeStyleName(String styleName) {
      // style:display-name is added only when the decoded form differs from the encoded one, so a
      // name with nothing to escape gets just style:name.
      String name = StyleNames.encodeEscapes(styleName);
      String displayName = StyleNames.decodeEscapes(styleName);
      this.addAttribute("style:name", name);
      if (!MessageFormatter.areEqual(displayName, name)) {
         this.addAttribute("style:display-name", displayName);
      }

   }

   void writeAttributeAndClose(String name, String value) {
      this.writeAttribute(name, value);
      // The ">" goes through writeRaw, which first ends any start tag left open by startElement.
      this.writeRaw(">");
   }

   void writeManifestStart() {
      this.startElement("manifest:manifest");
      // The manifest root declares only the manifest namespace, with no office version.
      this.addAttribute("xmlns:manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
   }
}

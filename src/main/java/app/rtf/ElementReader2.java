package app.rtf;

import pdf.XmlCursor;

/**
 * Builds a {@link CustomXmlNode} from the current element of an
 * {@link AbstractDocumentBuilder}'s cursor.
 */
class ElementReader2 {
   /**
    * Reads an element from the current cursor state and returns it as
    * a {@link CustomXmlNode}. The element name and all attributes are
    * collected into the node. "placeholder" attributes in the WordML
    * namespace are stored on the node directly; all others are added to
    * the node's binding list.
    *
    * @param sink the builder that supplies the cursor and listener
    * @param opcode the opcode passed to the new node
    * @return the populated node
    */
   static CustomXmlNode readElement(AbstractDocumentBuilder sink, int opcode)
   {
      XmlCursor settings = sink.getSettings();
      CustomXmlNode node = new CustomXmlNode(sink.getDocumentContext(), opcode);

      // The element's name and prefix are read before the loop, because the same cursor getters
      // return attribute data once the loop starts.
      node.setElement(settings.getLocalName());
      node.setUri(settings.getPrefix());

      while (settings.hasMoreAttributes()) {
         // The prefix value is compared against the WordML namespace URI itself.
         if ("placeholder".equals(settings.getLocalName())
               && "http://schemas.microsoft.com/office/word/2003/wordml".equals(settings.getPrefix())) {
            node.setPlaceholder(settings.getText());
         } else {
            SmartTagProperty prop = new SmartTagProperty(
                  settings.getLocalName(),
                  settings.getPrefix(),
                  settings.getText());
            node.getBinding().addAttribute(prop);
         }
      }

      return node;
   }
}

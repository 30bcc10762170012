/*
 * Walks the XML under the builder's cursor one element at a time. Paragraphs, tables, annotations,
 * section properties and binary data go to their readers, and any other element is descended into.
 * All methods share the builder's XmlCursor and current node; writeWithContext swaps that node in
 * and back out around a child walk. When the builder reports isFinished, each element is instead
 * read whole into a node and walked recursively, with any open type-22 node closed afterwards.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class ContentWalker
{
    /**
     * writeElement's switch treats the results 0 to 4 as these five names in this order, so
     * reordering the array sends elements to other readers. Unlisted names take the default
     * branch.
     */
    private static final StringIndexMap skipTags;
    
    static {
        skipTags = new StringIndexMap(new String[] { "p", "tbl", "annotation", "sectPr", "binData" });
    }
    
    /**
     * Makes currentNode the insertion point only for this walk, then puts the earlier node back so
     * the caller's position is unchanged when it returns.
     */
    static void writeWithContext(final AbstractDocumentBuilder abstractDocumentBuilder, final ParentNode currentNode) throws SAXException, ParserConfigurationException, IOException {
        final ParentNode currentNode2 = abstractDocumentBuilder.getCurrentNode();
        abstractDocumentBuilder.setCurrentNode(currentNode);
        writeChildren(abstractDocumentBuilder);
        abstractDocumentBuilder.setCurrentNode(currentNode2);
    }
    
    private static void writeChildren(final AbstractDocumentBuilder abstractDocumentBuilder) throws SAXException, ParserConfigurationException, IOException {
        final XmlCursor reader = abstractDocumentBuilder.getSettings();
        // advance moves the cursor into the element it stands on. The name read next is captured
        // once, so the loop is bounded by that outer element and not by the names of the children
        // it visits.
        reader.advance();
        for (String localName = reader.getLocalName(); reader.findElement(localName); writeElement(abstractDocumentBuilder)) {}
    }
    
    static void writeElement(final AbstractDocumentBuilder abstractDocumentBuilder) throws SAXException, ParserConfigurationException, IOException {
        final XmlCursor reader = abstractDocumentBuilder.getSettings();
        if (abstractDocumentBuilder.isFinished()) {
            // The element becomes a node that is added to the tree. Its children are written while
            // findElement reports another one for element.buildText().
            final CustomXmlNode element = ElementReader2.readElement(abstractDocumentBuilder, 2);
            abstractDocumentBuilder.addNode(element);
            while (reader.findElement(element.buildText())) {
                writeElement(abstractDocumentBuilder);
            }
            if (abstractDocumentBuilder.getCurrentNode().getNodeType() == 22) {
                abstractDocumentBuilder.endNodeOfType(22);
            }
            return;
        }
        boolean b2 = false;
        switch (ContentWalker.skipTags.indexOf(reader.getLocalName())) {
            default: {
                writeChildren(abstractDocumentBuilder);
                b2 = false;
                break;
            }
            // Only this case sets b2, so tables, annotations, section properties and binary data
            // never trigger the section split below.
            case 0:
                b2 = ParagraphReader.readParagraphs(abstractDocumentBuilder);
                break;
            case 1:
                TableReader2.parseTable(abstractDocumentBuilder);
                break;
            case 2:
                AnnotationParser.parseBookmark(abstractDocumentBuilder);
                break;
            case 3:
                // Section properties are read only when the current node has type 3, which the
                // TextRunNode cast depends on; the children are walked in either case.
                if (abstractDocumentBuilder.getCurrentNode().getNodeType() == 3) {
                    SectionPropertiesReader.read(abstractDocumentBuilder, ((TextRunNode)abstractDocumentBuilder.getCurrentNode()).getTextStyle());
                }
                writeChildren(abstractDocumentBuilder);
                break;
            case 4:
                abstractDocumentBuilder.flush();
                break;
        }
        // A true result from the paragraph reader closes the current section and opens a new
        // SectionNode with a TextRunNode. Any open type-22 nodes are unwrapped first, so they do
        // not span the split.
        if (b2) {
            if (abstractDocumentBuilder.getCurrentNode().getNodeType() == 22) {
                while (abstractDocumentBuilder.getCurrentNode().getNodeType() == 22) {
                    final CustomXmlNode customXmlNode = (CustomXmlNode)abstractDocumentBuilder.getCurrentNode();
                    abstractDocumentBuilder.endNodeOfType(22);
                    // Moving the last child to just after the node each time keeps the order.
                    // Children A, B, C become node, C, then node, B, C, then node, A, B, C, and
                    // the emptied node is then removed.
                    while (customXmlNode.hasLastChild()) {
                        customXmlNode.getParentNode().insertAfter(customXmlNode.getLastChild2(), customXmlNode);
                    }
                    customXmlNode.remove();
                }
            }
            // Type 3 is ended before type 2, the reverse of the order in which the new pair is
            // added below.
            abstractDocumentBuilder.endNodeOfType(3);
            abstractDocumentBuilder.endNodeOfType(2);
            final Document2 documentRoot = (Document2)abstractDocumentBuilder.getDocumentContext();
            abstractDocumentBuilder.addNode(new SectionNode(documentRoot));
            abstractDocumentBuilder.addNode(new TextRunNode(documentRoot));
        }
    }
}

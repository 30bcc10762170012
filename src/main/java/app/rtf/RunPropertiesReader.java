/*
 * Reads one paragraph element into a new ParagraphElement that becomes the builder's current node.
 * Revision-id attributes are copied into its character and paragraph properties, then the child
 * elements are read until the paragraph ends and the node is closed with endNodeOfType(8). The
 * result is the value returned by the last pPr read, or false when no pPr appears.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;

class RunPropertiesReader {
	private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"rsidDel", "rsidP", "rsidR", "rsidRDefault", "rsidRPr", "pPr"});

	static boolean readRunProperties(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException, SAXException {
	  ParagraphElement paragraph = new ParagraphElement(builder.getDocumentContext());
	  builder.changeCurrent(paragraph);
	  builder.finishPending();
	  RtfReader reader = builder.getSettings();

	  while(reader.hasMoreAttributes()) {
	    // rsidR goes to character attribute 40, rsidP to paragraph attribute 1580, rsidRDefault
	    // sets the reader depth, and rsidRPr goes to character attribute 30; rsidDel and unknown
	    // names are ignored.
	    switch(attributeNames.indexOf(reader.getLocalName())) {
	    case 2:
	      paragraph.getCharProps().setAttr(40, FormatUtils.parseValue(reader.getText()));
	      break;
	    case 1:
	      paragraph.getParaProps().setAttr(1580, FormatUtils.parseValue(reader.getText()));
	      break;
	    case 3:
	      reader.setDepth(FormatUtils.parseValue(reader.getText()));
	      break;
	    case 4:
	      paragraph.getCharProps().setAttr(30, FormatUtils.parseValue(reader.getText()));
	    }
	  }

	  reader.advance();
	  boolean result = false;
	  while(reader.findElement("p")) {
	    // Every child except pPr is dispatched as ordinary content; pPr fills the paragraph's own
	    // property sets.
	    if (attributeNames.indexOf(reader.getLocalName()) != 5) {
	      ContentDispatcher.parseElement(builder);
	    } else {
	      result = ParagraphPropertyReader.readParagraphProperties(builder, paragraph.getParaProps(), paragraph.getCharProps());
	    }
	  }

	  // The depth set from rsidRDefault is reset to 0 once the children are read.
	  reader.setDepth(0);
	  builder.endNodeOfType(8);
	  return result;
	}
}

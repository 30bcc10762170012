package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;

class RunPropertiesReader {
	/**
	 * Indexes are 0 rsidDel, 1 rsidP, 2 rsidR, 3 rsidRDefault, 4 rsidRPr and 5 pPr.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"rsidDel", "rsidP", "rsidR", "rsidRDefault", "rsidRPr", "pPr"});

	static boolean readRunProperties(AbstractDocumentBuilder builder) throws IOException, ParserConfigurationException, SAXException {
	  ParagraphElement paragraph = new ParagraphElement(builder.getDocumentContext());
	  builder.flushPending(paragraph);
	  builder.finishPending();
	  RtfReader reader = builder.getSettings();

	  // rsidR and rsidRPr set char attributes 40 and 30, and rsidP sets paragraph attribute 1580.
	  // rsidRDefault seeks, and rsidDel is ignored.
	  while(reader.hasNext()) {
	    switch(attributeNames.indexOf(reader.getName())) {
	    case 2:
	      paragraph.getCharProps().setAttr(40, FormatUtils.parseNumber(reader.getValue()));
	      break;
	    case 1:
	      paragraph.getParagraphProps().setAttr(1580, FormatUtils.parseNumber(reader.getValue()));
	      break;
	    case 3:
	      reader.seek(FormatUtils.parseNumber(reader.getValue()));
	      break;
	    case 4:
	      paragraph.getCharProps().setAttr(30, FormatUtils.parseNumber(reader.getValue()));
	    }
	  }

	  reader.close();
	  boolean result = false;
	  // pPr children read paragraph properties, and every other child is dispatched. The result
	  // comes from the last pPr.
	  while(reader.nextElement("p")) {
	    if (attributeNames.indexOf(reader.getName()) != 5) {
	      ContentDispatcher.parseElement(builder);
	    } else {
	      result = ParagraphPropertyReader.readParagraphProperties(builder, paragraph.getParagraphProps(), paragraph.getCharProps());
	    }
	  }

	  // The seek back to 0 happens before the paragraph node of type 8 is ended.
	  reader.seek(0);
	  builder.endNodeOfType(8);
	  return result;
	}
}

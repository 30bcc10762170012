/*
 * Reads a table element from XML into the document builder: it opens a TableElement node, handles
 * each child by its local name and closes the node with type 5. One style bag and one list of grid
 * column widths are shared by all children, so properties and grid read earlier reach the rows
 * read later. Unknown wrappers are descended into, so known children nested in them are still
 * handled.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class TableReader2 {
	private static final StringIndexMap TABLE_CHILD_TAGS = new StringIndexMap(
	   new String[] {"tblPr", "tblGrid", "tr", "annotation", "gridCol"}
	);

	static void parseTable (AbstractDocumentBuilder rs)
	    throws IOException, ParserConfigurationException, SAXException {
		rs.addNode(new TableElement(rs.getDocumentContext()));
		StyleProperties bag = new StyleProperties();
		XmlCursor xml = rs.getSettings();
		String tag = xml.getLocalName();
		
		ArrayList rowBounds = new ArrayList();
		while(xml.findElement(tag)) {
			parseElement(rs, bag, rowBounds);
		}
		
		rs.endNodeOfType((byte)5);
	}
	
	/**
	 * When the builder reports finished, the element becomes a custom node whose children are
	 * parsed inside it, closed with type 22.
	 */
	static void parseElement(
	        AbstractDocumentBuilder rs,
	        StyleProperties bag, ArrayList rowBounds
	  ) throws IOException, ParserConfigurationException, SAXException {
		RtfReader rr = rs.getSettings();
		rr.advance();
		if (rs.isFinished()) {
			CustomXmlNode un = ElementReader2.readElement (rs, (byte)3);
			rs.addNode(un);
			while (rr.findElement(un.buildText())) {
				parseElement(rs, bag, rowBounds);
			}
			rs.endNodeOfType((byte)22);
			
			return;
		}
		
		switch(TABLE_CHILD_TAGS.indexOf(rr.getLocalName())) {
		case 0:
			TblPrReader.readTblPr(bag, rs, false);
			return;
		case 1:
			readGrid(rr, rowBounds);
			return;
		case 2:
			TableParser.parseTable (rs, bag, rowBounds);
			return;
		case 3:
			AnnotationParser.parseBookmark(rs);
			return;
		}
		
		String current = rr.getLocalName();
		while (rr.findElement(current)) {
			parseElement(rs, bag, rowBounds);
		}
	}
	
	/**
	 * Replaces the widths with each gridCol's w attribute, 0 when absent, skipping other children.
	 */
	private static void readGrid(RtfReader rr, ArrayList colWidths) {
		colWidths.clear();
		while (rr.findElement("tblGrid")) {
			String tag = rr.getLocalName();
			if (TABLE_CHILD_TAGS.indexOf(tag) != 4) {
				rr.skipElement();
				continue;
			}
			
			ListUtils.append(colWidths, Integer.valueOf(rr.getInt("w", 0)));
		}
	}
}

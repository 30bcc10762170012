/*
 * Reads the main document part of an OPC package into a Document2. readMainContent runs its steps
 * in a fixed order: custom XML parts, the children of the document element, the VBA project,
 * key-map customizations, toolbars, and last the glossary part when a relationship to one exists.
 * The same Document2 is kept here and returned by both getContext and getDocument.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.OpcPackage;
import pdf.PackagePart;
import pdf.StringIndexMap;

class MainDocumentPart extends PackageReader {
	private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"background", "body"});
	private Document2 document;
	private Visitor visitor;

	MainDocumentPart(OpcPackage opcPackage, PackagePart part, Document2 document, Visitor visitor) {
	  super(opcPackage, part, document, visitor);
	  this.document = document;
	  this.visitor = visitor;
	}

	/**
	 * The document the main part is read into.
	 */
	Document2 getContext() {
	  return document;
	}

	private void parseDocumentBody() throws IOException, ParserConfigurationException, SAXException {
	  while(this.getReader().findElement("document")) {
	    // indexOf gives 0 for background, which is read as a VML shape, and 1 for body, which is
	    // read into the document; any other child name is skipped whole.
	    switch(attributeNames.indexOf(this.getReader().getLocalName())) {
	    case 0:
	      VmlImporter.readShape(this);
	      break;
	    case 1:
	      this.readBody(this.document);
	      break;
	    default:
	      this.getReader().skipElement();
	    }
	  }

	}

	private void parseGlossary() throws IOException, ParserConfigurationException, SAXException {
	  // The glossary part is found through the main part's glossaryDocument relationship type; a
	  // null result means the package has no glossary and nothing is read.
	  PackagePart glossaryPart = this.findRelatedPart(this.getMainPart(), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/glossaryDocument");
	  if (glossaryPart != null) {
	    // A new glossary document is installed first, because the glossary reader fills the one
	    // returned by getGlossaryDocument.
	    this.document.setGlossaryDocument(new ListLevelDefinition());
	    (new GlossaryReader(this.getPackage(), glossaryPart, this.document.getGlossaryDocument(), this.visitor)).read();
	  }

	}

	@Override
	public Document2 getDocument() {
	  return this.document;
	}

	@Override
	protected void readMainContent() throws IOException, ParserConfigurationException, SAXException {
	  CustomXmlLoader.readCustomXmlParts(this);
	  this.parseDocumentBody();
	  VbaProjectReader.readVbaProject(this);
	  KeyMapCustomizationsReader.read(this);
	  ToolbarsReader.read(this);
	  this.parseGlossary();
	}
}

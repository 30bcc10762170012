/*
 * Reads a glossary document into the glossary definition through nested loops, each handling one
 * element level: glossaryDocument, docParts, docPart, docPartPr and the property groups below it.
 * Each docPart creates a new entry, makes it current through changeCurrent, fills it from
 * docPartPr, reads docPartBody as body content, and then closes it with endNodeOfType(25). The
 * currentPart field is shared state: every property reader writes into the entry most recently
 * created by readDocPart. Element and attribute names map to case numbers through GLOSSARY_TAGS,
 * so the cases follow its order.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.OpcPackage;
import pdf.Guid;
import pdf.StringIndexMap;

class GlossaryReader extends PackageReader {
    /**
     * Each name's list position is its case number in the switches below. "name" (9) is matched
     * inside category and is not handled in docPartPr.
     */
    private static final StringIndexMap GLOSSARY_TAGS;
    /**
     * The entry being filled. It is reassigned at the start of each docPart, so properties read
     * afterwards land in the latest entry.
     */
    private DocumentEntry currentPart;
    private ListLevelDefinition glossary;

    GlossaryReader(final OpcPackage pkg, final pdf.PackagePart part, final ListLevelDefinition glossary, final Visitor visitor) {
        super(pkg, part, glossary, visitor);
        this.glossary = glossary;
    }

    /**
     * Only docPart children are read; any other child of docParts is skipped.
     */
    private void readDocParts() throws IOException, ParserConfigurationException, SAXException {
        while (this.getSettings().findElement("docParts")) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 2: {
                    this.readDocPart();
                    continue;
                }
                default: {
                    this.getSettings().skipElement();
                    continue;
                }
            }
        }
    }

    private void readDocPart() throws IOException, ParserConfigurationException, SAXException {
        // The entry is assigned to currentPart before any child is read, because the docPartPr
        // handlers write into that field.
        this.changeCurrent(this.currentPart = new DocumentEntry(this.glossary));
        while (this.getSettings().findElement("docPart")) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 3: {
                    this.readDocPartProps();
                    continue;
                }
                case 4: {
                    this.readBody(this.glossary);
                    continue;
                }
                default: {
                    this.getSettings().skipElement();
                    continue;
                }
            }
        }
        // Ends the node of type 25 once every child of this docPart has been read.
        this.endNodeOfType(25);
    }

    private void readDocPartProps() {
        while (this.getSettings().findElement("docPartPr")) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 5: {
                    this.readBehaviors();
                    continue;
                }
                case 6: {
                    this.readCategories();
                    continue;
                }
                case 7: {
                    this.currentPart.setDescription(this.getSettings().getValAttribute());
                    continue;
                }
                case 8: {
                    // The guid value is parsed into a Guid and stored as the entry's kind.
                    this.currentPart.setKind(new Guid(this.getSettings().getValAttribute()));
                    continue;
                }
                case 9: {
                    this.readFlags();
                    continue;
                }
                case 10: {
                    this.currentPart.setStyle(this.getSettings().getValAttribute());
                    continue;
                }
                case 11: {
                    this.readTypes();
                    continue;
                }
                default: {
                    this.getSettings().skipElement();
                    continue;
                }
            }
        }
    }

    private void readBehaviors() {
        while (this.getSettings().findElement("behaviors")) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 12: {
                    this.currentPart.setNumber(EnumConverter.parseBehavior(this.getSettings().getValAttribute()));
                    continue;
                }
                default: {
                    this.getSettings().skipElement();
                    continue;
                }
            }
        }
    }

    /**
     * Inside category, the name child sets the category text and the gallery child sets the level
     * through EnumConverter.parseLevel.
     */
    private void readCategories() {
        while (this.getSettings().findElement("category")) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 9: {
                    this.currentPart.setCategory(this.getSettings().getValAttribute());
                    continue;
                }
                case 13: {
                    this.currentPart.setLevel(EnumConverter.parseLevel(this.getSettings().getValAttribute()));
                    continue;
                }
                default: {
                    this.getSettings().skipElement();
                    continue;
                }
            }
        }
    }

    /**
     * Scans the attributes of the current element rather than its children. The decorated
     * attribute sets the hidden flag, val sets the name from getText, and other attributes are
     * ignored.
     */
    private void readFlags() {
        while (this.getSettings().hasMoreAttributes()) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 14: {
                    this.currentPart.setHidden(this.getSettings().getValBoolean());
                    continue;
                }
                case 15: {
                    this.currentPart.setName(this.getSettings().getText());
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
    }

    /**
     * Reads the all attribute first, then each type child. When all is true, the index is set to 7
     * after the loop, replacing whatever the type children set.
     */
    private void readTypes() {
        boolean all = false;
        while (this.getSettings().hasMoreAttributes()) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 16: {
                    all = this.getSettings().getValBoolean();
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        while (this.getSettings().findElement("types")) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 17: {
                    this.currentPart.setIndex(EnumConverter.parseIndex(this.getSettings().getValAttribute()));
                    continue;
                }
                default: {
                    this.getSettings().skipElement();
                    continue;
                }
            }
        }
        if (all) {
            this.currentPart.setIndex(7);
        }
    }

    /**
     * Entry point for the glossary content. The background element is read as a shape through
     * VmlImporter, and docParts leads to one readDocPart call per docPart child.
     */
    @Override
    protected void readMainContent() throws IOException, ParserConfigurationException, SAXException {
        while (this.getSettings().findElement("glossaryDocument")) {
            switch (GlossaryReader.GLOSSARY_TAGS.indexOf(this.getSettings().getLocalName())) {
                case 0: {
                    VmlImporter.readShape(this);
                    continue;
                }
                case 1: {
                    this.readDocParts();
                    continue;
                }
                default: {
                    this.getSettings().skipElement();
                    continue;
                }
            }
        }
    }

    static {
        GLOSSARY_TAGS = new StringIndexMap("background", "docParts", "docPart", "docPartPr", "docPartBody", "behaviors", "category", "description", "guid", "name", "style", "types", "behavior", "gallery", "decorated", "val", "all", "type");
    }
}

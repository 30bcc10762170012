/*
 * Reads a shape element from an XML cursor into a ShapeTree. resolve accepts elements named sp,
 * cxnSp and grpSp, then walks their children. spPr goes to the shape-properties parser, style goes
 * to the style parser as the tree's settings, and anything else is skipped. Other element names,
 * and any exception thrown while parsing, give null. The cursor and result are held in fields, so
 * one instance handles one resolve at a time.
 */
package pdf;

class XmlShapeParser implements ShapeReader {
    /**
     * Positions in this list are the case labels used by both switches, so reordering the names
     * changes which branch runs.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("sp", "cxnSp", "grpSp", "spPr", "style",
			"extLst", "nvSpPr", "txSp");
	private ShapePropertiesParser shapeStore;
	private XmlCursor reader;
	private ShapeTree result;
	private StyleElementParser fillSource;

	public XmlShapeParser() {
	}

	private void parseBody() {
		// A new ShapeTree is made on each call, so an earlier result is not reused.
		result = new ShapeTree();
		String endTag = reader.getLocalName();
		// Loops while reader.findElement holds for the element name read at entry; other children
		// are skipped through skipElement.
		while (reader.findElement(endTag)) {
			switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 3:
                getShapeStore().parseShapeProperties(reader, result);
                break;
            case 4:
				result.setSettings(getFillSource().parse(reader));
                break;
            default:
                reader.skipElement();
                break;
			}
		}
		return;
	}

	@Override
	public ShapeTree resolve(XmlCursor nodeReader) {
		reader = nodeReader;
		try {
			switch (ELEMENT_NAMES.indexOf(nodeReader.getLocalName())) {
			case 0:
			case 1:			
			case 2:
			 {
			parseBody();
			return result;
		}
			
		default: {
		return null;
			}
		} 
		}

		catch (Exception x) {
		}

		return null;
	}

	public ShapePropertiesParser getShapeStore() {
		if (shapeStore == null) {
			shapeStore = new ShapePropertiesParser();
		}
		return shapeStore;
	}

	public StyleElementParser getFillSource() {
		if (fillSource == null) {
			fillSource = new StyleParser();
		}
		return fillSource;
	}
}

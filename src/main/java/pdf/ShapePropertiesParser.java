/*
 * Reads the child elements of a shape's spPr or a group's grpSpPr and stores each parsed part on
 * the target object. Child names are mapped to indices by SHAPE_CHILD_NAMES, and both switches
 * rely on that order; children with no handled index are skipped. The helper parsers are created
 * on first use and then reused.
 */
package pdf;

class ShapePropertiesParser {

	/**
	 * The order fixes the switch indices: 0 xfrm, 1–6 the fill kinds, 11 custGeom, 12 prstGeom, 13
	 * ln; reordering the names changes what each case receives.
	 */
	private static final StringIndexMap SHAPE_CHILD_NAMES = new StringIndexMap(
		"xfrm", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "effectDag",
		"effectLst", "extLst", "scene3d", "custGeom", "prstGeom", "ln", "sp3d"
	);

	private RendererFactory geometry;
	private ElementFactory line;
	private LineFormatFactory lineFormat;
	private ElementParser fill;

	public ElementParser getFill() {
		if (fill == null) {
			fill = new DefaultElementParser();
		}

		return fill;
	}

	public void parseShapeProperties(XmlCursor element, RenderContextBase result) {
		while (element.findElement("spPr")) {
			int index = SHAPE_CHILD_NAMES.indexOf(element.getLocalName());
			
			switch (index) {
				case 0:
					result.setContext(getFill().parseTransform(element));
					break;
				// ln goes to the line-format reader and becomes the page layout; custGeom and
				// prstGeom go to the GeometryParser and become the text style.
				case 13:
					result.setPageLayout(getLineFormat().create(element));
					break;
				case 12:
				case 11:
					result.setTextStyle(getLine().create(element));
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					result.setStyle(getGeometry().createRenderer(element));
					break;
				// Other names, such as effectLst or scene3d, and any name without a handled index
				// are skipped so the cursor moves past them.
				default:
					element.skipElement();
					break;
			}
		}
	}

	/**
	 * Group properties handle only xfrm, parsed as a connector state, and the fill kinds; ln and
	 * the geometry children are skipped.
	 */
	public void parseGroupProperties(XmlCursor element, AbstractRenderNode state) {
		while (element.findElement("grpSpPr")) {
			int index = SHAPE_CHILD_NAMES.indexOf(element.getLocalName());
			
			switch (index) {
				case 0:
					state.setState(getFill().parseConnector(element));
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					state.setStyle(getGeometry().createRenderer(element));
					break;
				default:
					element.skipElement();
					break;
			}
		}
	}

	public LineFormatFactory getLineFormat() {
		if (lineFormat == null) {
			lineFormat = new LineFormatReader();
		}

		return lineFormat;
	}

	ElementFactory getLine() {
		if (line == null) {
			line = new GeometryParser();
		}

		return line;
	}

	public RendererFactory getGeometry() {
		if (geometry == null) {
			geometry = new DefaultGeometryFactory();
		}

		return geometry;
	}
}

/*
 * Reads a "path" XML element from an XmlCursor into a ShapePath. parse checks the current tag,
 * then stores the cursor and a fresh path in fields that every helper shares, so parse must run
 * before any helper and each call replaces both fields. parsePath reads the size, stroke and fill
 * attributes, then walks the child elements, turning each drawing tag into an operator through the
 * helper that matches its index in PATH_TAGS.
 */
package pdf;

class PathParser {

	/**
	 * The switch statements below use these positions as case labels: 0 to 5 are drawing tags, 6
	 * to 11 are fill names and 12 is the point tag, so reordering entries changes the mapping.
	 */
	private final static StringIndexMap PATH_TAGS = new StringIndexMap(new String[]{
		"close", "lnTo", "moveTo", "arcTo", 
		"cubicBezTo", "quadBezTo", "darken",
		"darkenLess", "lighten", "lightenLess",
		"norm", "none", "pt"
	});
	
	private ShapePath path;
	
	private XmlCursor parser;
	
	private void parsePath() {
		// A missing height or width becomes -1.0.
		path.setHeight(parser.getDouble("h", -1.0));
		path.setWidth(parser.getDouble("w", -1.0));
		path.setStroke(parser.getBoolean("stroke", true));
		path.setFill(parseFill());
		while (parser.findElement("path")) {
			// Any tag outside indexes 0 to 5, including fill names used as tags, is skipped.
			switch (PATH_TAGS.indexOf(parser.getLocalName())) {
			case 0 : path.addOperator(parseClose()); break;
			case 1 : path.addOperator(parseLine()); break;
			case 2 : path.addOperator(parseMove()); break;
			case 3 : path.addOperator(parseArc()); break;
			case 4 : path.addOperator(parseCubicCurves()); break;
			case 5 : path.addOperator(parseQuadCurves()); break;
			default : parser.skipElement(); // unrecognised tag - skip this
			}
		}
	}

	/**
	 * For example, fill="darken" is index 6 and gives 0; "norm", a missing attribute and any
	 * unknown value all give 5, while "none" gives 4.
	 */
	private int parseFill() {
		String fill = parser.getAttribute("fill", "");
		switch (PATH_TAGS.indexOf(fill)) {
		case 6 : return 0; 
		case 7 : return 1;
		case 8 : return 2;
		case 9 : return 3;
		case 10 : return 5;
		case 11 : return 4; 
		default : return 5;
		}	
	}

	private OperatorHandler parseQuadCurves() {
		LinePoints[] p = new LinePoints[2];
		int ix = 0;
		while (parser.findElement("quadBezTo")) {
			// Keeps at most two pt children; extra points and other tags are skipped, and any
			// unfilled slot stays null.
			if (PATH_TAGS.indexOf(parser.getLocalName()) == 12 && ix < p.length) {
				p[ix++] = parsePoint();
			}
			else {
				parser.skipElement();
			}
		}
		return new PairedPathOperator(p);
	}

	private OperatorHandler parseCubicCurves() {
		OperatorHandler iea = null;
		LinePoints[] b = new LinePoints[3];
		int ix = 0;
		while (parser.findElement("cubicBezTo")) {
			// Same as the quadratic case, but it keeps up to three points.
			if (PATH_TAGS.indexOf(parser.getLocalName()) == 12 && ix < b.length) {
				b[ix++] = parsePoint();
			}
			else {
				parser.skipElement();
			}
		}
		iea = new CubicPathOperator(b);
		return iea;
	}

	// reads the hR, wR, stAng and swAng attributes of the current tag
	private OperatorHandler parseArc() {
		ArcOperator iea = new ArcOperator();
		// A missing attribute is passed on as an empty string.
		iea.setHeightRadius(new Measurement(parser.getAttribute("hR", "")));
		iea.setWidthRadius(new Measurement(parser.getAttribute("wR", "")));
		iea.setStartAngle(new NumericLiteral(parser.getAttribute("stAng", "")));
		iea.setSwingAngle(new NumericLiteral(parser.getAttribute("swAng", "")));
		return iea;
	}

	private OperatorHandler parseClose() {
		//<path><close/></path>
		OperatorHandler iea = new SetFlagAction();
		return iea;
	}

	private OperatorHandler parseLine() {
		//<path><lnTo><pt x=”a” y=”b”></lnTo><path-open-tag>
		LineToOperator iea = new LineToOperator();
		while (parser.findElement("lnTo")) {
			// Only pt children add points, and any number of them accumulate.
			if (PATH_TAGS.indexOf(parser.getLocalName()) != 12) {
				parser.skipElement();
				continue;
			}
			iea.addPoint(parsePoint());
		}
		return iea;
	}
	
	/**
	 * Callers check for index 12 first, so this branch is reached only on a pt tag.
	 */
	private LinePoints parsePoint() {
		if ("pt".equals(parser.getLocalName())) {
			String x = parser.getAttribute("x", "");
			String y = parser.getAttribute("y", "");
			return new LinePoints(x, y);
		}
		else {
			throw new IllegalStateException(
					"Cannot read a point from the '{0}' tag. The 'pt' tag is required.");
		}
	}
	
	private OperatorHandler parseMove() {
		//<path><moveTo><pt x=”a” y=”b”></moveTo><path-open-tag>
		TargetAction iea = new TargetAction();
		// Stops at the first pt; if no pt appears, the target is never set.
		while (parser.findElement("moveTo")) {
			if (PATH_TAGS.indexOf(parser.getLocalName()) == 12) {
					iea.setTarget(parsePoint());
				break;
			}
			else {
				parser.skipElement();
				continue;
			}
		}
		return iea;
	}

	ShapePath parse(XmlCursor parser) {
		// On any other tag it returns null and leaves the fields untouched.
		if ("path".equals(parser.getLocalName())) {
			this.parser = parser;
			this.path = new ShapePath();
			parsePath();
			return this.path;
		}
		return null;
	}
}

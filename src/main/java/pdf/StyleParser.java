/*
 * Reads a style element into RenderSettings by walking its children and choosing a reader for each
 * one by its local name. Each reader creates a holder, sets its index from the idx attribute, and
 * hands every nested child to a ColorParser that is created on first use, storing each non-null
 * result on the holder. parse stores the XmlCursor in a field, so the private readers depend on
 * parse being called first and share its position.
 */
package pdf;

/**
 * Parses a style element into its effect, fill, font and line references.
 */
class StyleParser implements StyleElementParser {

	/**
	 * Indices 0 to 3 select the reference kind in parse; indices 4 to 6 are the idx keywords
	 * accepted for font references.
	 */
	private static final StringIndexMap KEYWORDS = new StringIndexMap("effectRef", "fillRef", "fontRef", "lnRef", "major", "minor", "none");

	private Parser styleSource;
	private XmlCursor reader;

	private void readChildren(ResultHolder dwgElement) {
		String topLevel = reader.getLocalName();
		// Walks the children of the element the cursor is on at the time of the call, passing each
		// non-null factory to setValue in document order.
		while(reader.findElement(topLevel)) {
			DrawableFactory factory = getFactory().parse(reader);
			if(factory != null) {
				dwgElement.setValue(factory);
			}
		}
	}

	private ShapeIndexHolder readSpacing() {
		ShapeIndexHolder spacing = new ShapeIndexHolder();
		int idx = reader.getInt("idx", 0);
		spacing.setIndex(idx);
		readChildren(spacing);
		return spacing;
	}

	private FontReference readAlignment()
	{
		FontReference alignment = new FontReference();
		String align = reader.getAttribute("idx", "");

		// An idx of major, minor or none becomes 0, 1 or 2; any other value, including a missing
		// attribute, leaves the index unset.
		switch(KEYWORDS.indexOf(align)) {
			case 4:
				alignment.setIndex(0);
				break;
			case 5:
				alignment.setIndex(1);
				break;
			case 6:
				alignment.setIndex(2);
				break;
			default:
				break;
		}

		readChildren(alignment);

		return alignment;
	}

	private AxisStep readRef() {
		AxisStep ref = new AxisStep();
		int index = reader.getInt("idx", 0);
		ref.setPosition(index);
		readChildren(ref);
		return ref;
	}

	private EffectReference readOutline() {
		EffectReference outline = new EffectReference();
		int width = reader.getInt("idx", 0);
		outline.setIndex(width);
		readChildren(outline);
		return outline;
	}

	/**
	 * Get the parser for child elements, creating a ColorParser on first use
	 * @return the child element parser
	 */
	public Parser getFactory() {
		if (styleSource == null) {
			styleSource = new ColorParser();
		}
		return styleSource;
	}

	@Override
	public RenderSettings parse(XmlCursor reader) {
		this.reader = reader;
		String topLevel = this.reader.getLocalName();
		// Returns null without reading anything when the cursor is not on a style element.
		if(!"style".equals(topLevel)) {
			return null;
		}

		RenderSettings style = new RenderSettings();
		while(this.reader.findElement("style")) {
			String styleType = this.reader.getLocalName();
			switch(KEYWORDS.indexOf(styleType)) {
				case 0:
					style.setEffectRef(readOutline());
					break;
				case 1:
					style.setFillRef(readRef());
					break;
				case 2:
					style.setFontRef(readAlignment());
					break;
				case 3:
					style.setLineRef(readSpacing());
					break;
				// Unknown children are skipped entirely so the loop moves on to the next one.
				default:
					this.reader.skipElement();
					break;
			}
		}

		return style;
	}

}

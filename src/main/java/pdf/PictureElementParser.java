/*
 * Reads a picture element from an XmlCursor into a SingleEvaluationTask. resolve accepts only
 * elements whose local name is "pic", then parsePicture walks the element's children and hands
 * blipFill, spPr and style to sub-parsers that are created lazily. The cursor and the result are
 * kept in fields, so one instance parses one element at a time. Any exception raised during
 * parsing makes resolve return null instead of a partial result.
 */
package pdf;

class PictureElementParser implements Resolver {
    private static final StringIndexMap ELEMENT_KEYS = new StringIndexMap("blipFill", "spPr", "style", "extLst", "nvPicPr");

    private RendererFactory effectStyle;

    private ShapePropertiesParser lineStyle;

    private SingleEvaluationTask picture;

    private XmlCursor reader;

    private StyleElementParser shapeProps;

    /**
     * The cursor is stored before the name check, so parsePicture and the sub-parsers read from it
     * through the field.
     */
    @Override
    public SingleEvaluationTask resolve(XmlCursor element2) {
        try {
            reader = element2;
            if (!"pic".equals(element2.getLocalName()))
                return null;
            parsePicture();
            return picture;
        } catch (Exception exception) {
            return null;
        }
    }

    private void parsePicture() {
        picture = new SingleEvaluationTask();
        // The loop reads children of the element named at the start, until findElement reports
        // no more.
        for (String s = reader.getLocalName(); reader.findElement(s); ) {
            // Positions 3 and 4 (extLst, nvPicPr), and any name that no case matches, fall to the
            // default branch, which skips the whole child element.
            int i = ELEMENT_KEYS.indexOf(reader.getLocalName());
            switch (i) {
                default:
                    reader.skipElement();
                    break;

                case 0: // '\0'
                    // The created renderer is cast to PictureShape; if it is another type, the
                    // ClassCastException is caught in resolve, which then returns null.
                    picture.setContext((PictureShape) getEffectParser().createRenderer(reader));
                    break;

                case 1: // '\001'
                    getLineParser().parseShapeProperties(reader, picture);
                    break;

                case 2: // '\002'
                    picture.setSettings(getFillParser().parse(reader));
                    break;
            }
        }

    }

    public PictureElementParser() {
    }

    public ShapePropertiesParser getLineParser() {
        if (lineStyle == null)
            lineStyle = new ShapePropertiesParser();
        return lineStyle;
    }

    public RendererFactory getEffectParser() {
        if (effectStyle == null)
            effectStyle = new DefaultGeometryFactory();
        return effectStyle;
    }

    public StyleElementParser getFillParser() {
        if (shapeProps == null)
            shapeProps = new StyleParser();
        return shapeProps;
    }
}

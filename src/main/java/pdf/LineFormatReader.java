package pdf;

/**
 * Reads a DrawingML line (a:ln) into line settings: width, cap, compound type, alignment, fill,
 * preset dash and the decorations at its head and tail.
 */
class LineFormatReader implements LineFormatFactory {
    /**
     * Positions are LineFormat's cap values: square, flat, round.
     */
    private static final StringIndexMap CAPS = new StringIndexMap("sq", "flat", "rnd");
    /**
     * Positions are LineFormat's compound line types.
     */
    private static final StringIndexMap COMPOUNDS = new StringIndexMap("sng", "dbl", "thickThin", "thinThick", "tri");
    /**
     * Positions are DashedStroke's style values.
     */
    private static final StringIndexMap DASHES = new StringIndexMap("solid", "dash", "dashDot", "dot", "lgDash",
            "lgDashDot", "lgDashDotDot", "sysDash", "sysDashDot", "sysDashDotDot", "sysDot");
    /**
     * Positions are LineEnd' types, whose codes resolveCode gives.
     */
    private static final StringIndexMap END_TYPES = new StringIndexMap("none", "arrow", "diamond", "oval", "stealth",
            "triangle");
    private static final StringIndexMap END_SIZES = new StringIndexMap("sm", "med", "lg");

    private final DefaultGeometryFactory fills = new DefaultGeometryFactory();

    /**
     * The width is in EMU, 12700 to the point. Unknown attribute values keep the defaults.
     */
    @Override
    public LineFormat create(XmlCursor reader) {
        LineFormat line = new LineFormat();
        line.setWidth(reader.getDouble("w", 0) / 12700.0);
        line.setCap(pick(CAPS, reader.getAttribute("cap", ""), 1));
        line.setCompoundType(pick(COMPOUNDS, reader.getAttribute("cmpd", ""), 0));
        line.setAlignment("in".equals(reader.getAttribute("algn", "")) ? 1 : 0);
        String name = reader.getLocalName();
        while (reader.findElement(name)) {
            String child = reader.getLocalName();
            if ("prstDash".equals(child)) {
                DashedStroke dash = new DashedStroke();
                dash.setStyle(pick(DASHES, reader.getAttribute("val", ""), 0));
                line.setDash(dash);
                reader.skipElement();
            } else if ("headEnd".equals(child)) {
                LineHeadEnd head = new LineHeadEnd();
                readEnd(reader, head);
                line.setHeadEnd(head);
            } else if ("tailEnd".equals(child)) {
                LineTailEnd tail = new LineTailEnd();
                readEnd(reader, tail);
                line.setTailEnd(tail);
            } else {
                Shading fill = fills.createRenderer(reader);
                if (fill != null) {
                    line.setFill(fill);
                }
            }
        }
        return line;
    }

    /**
     * The end's type, width (w) and length (len), sizes counted sm 0, med 1, lg 2.
     */
    private static void readEnd(XmlCursor reader, LineEnd end) {
        end.setType(pick(END_TYPES, reader.getAttribute("type", ""), 0));
        end.setWidth(pick(END_SIZES, reader.getAttribute("w", ""), 1));
        end.setLength(pick(END_SIZES, reader.getAttribute("len", ""), 1));
        reader.skipElement();
    }

    private static int pick(StringIndexMap names, String value, int fallback) {
        int index = names.indexOf(value);
        return index < 0 ? fallback : index;
    }
}

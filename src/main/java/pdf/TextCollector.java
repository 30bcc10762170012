package pdf;

/**
 * Appends the text and CDATA of the current element's whole subtree to a builder.
 */
class TextCollector {
    private final XmlNodeReader reader;
    private final StringBuilder text;

    TextCollector(XmlNodeReader reader, StringBuilder text) {
        this.reader = reader;
        this.text = text;
    }

    /**
     * Reads from the start tag the reader is on up to its matching end tag, and returns that
     * end tag's event type (2). Nested tags only change the depth.
     */
    int collect() throws ParseException2 {
        int depth = 1;
        while (true) {
            int event = reader.next();
            if (event == 1) {
                depth++;
            } else if (event == 2) {
                if (--depth == 0) {
                    return event;
                }
            } else if (event == 4 || event == 12 || event == 6) {
                text.append(reader.getText());
            } else if (event == 8) {
                return event;
            }
        }
    }
}

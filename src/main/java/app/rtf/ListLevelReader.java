package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads the attributes of an OpenDocument style:list-level-properties element into a list level:
 * the label alignment and where the label and the text start. StylesWriter2 writes the same
 * attributes from the level.
 */
class ListLevelReader {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "space-before", "min-label-width", "min-label-distance", "text-align");

    private ListLevelReader() {
    }

    /**
     * With an end-aligned label the label width is the indent and the distance lies between tab
     * and indent. Otherwise the tab stop is at space-before and the text starts min-label-width
     * further on. Lengths are stored in twips.
     */
    static void readListLevel(ImportContext context, ListLevel level) {
        XmlCursor parser = context.getParser();
        int spaceBefore = 0;
        int minLabelWidth = 0;
        int minLabelDistance = 0;
        int alignment = level.getAlignment();
        while (parser.hasMoreAttributes()) {
            switch (ATTRIBUTE_NAMES.indexOf(parser.getLocalName())) {
                case 0:
                    spaceBefore = StyleNames.parseLengthToTwips(parser.getText());
                    break;
                case 1:
                    minLabelWidth = StyleNames.parseLengthToTwips(parser.getText());
                    break;
                case 2:
                    minLabelDistance = StyleNames.parseLengthToTwips(parser.getText());
                    break;
                case 3:
                    alignment = parseAlignment(parser.getText(), alignment);
                    break;
                default:
                    break;
            }
        }
        level.setAlignment(alignment);
        if (alignment == 2) {
            level.hangingIndent = minLabelWidth;
            level.tabStop = minLabelWidth - minLabelDistance;
        } else {
            level.tabStop = spaceBefore;
            level.hangingIndent = spaceBefore + minLabelWidth;
        }
    }

    /**
     * "start" and "left" give 0, "center" 1, "end" and "right" 2; anything else keeps current.
     */
    private static int parseAlignment(String value, int current) {
        if ("start".equals(value) || "left".equals(value)) {
            return 0;
        }
        if ("center".equals(value)) {
            return 1;
        }
        if ("end".equals(value) || "right".equals(value)) {
            return 2;
        }
        return current;
    }
}

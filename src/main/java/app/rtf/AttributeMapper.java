package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads the attributes of the table property elements of an ODF style (table-properties,
 * table-column-properties, table-row-properties and table-cell-properties) into the style object of
 * the matching family. Attributes the model has no place for are passed over.
 */
class AttributeMapper {
    /**
     * The switches below use the positions in this list.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "width", "align", "writing-mode", "column-width", "row-height", "min-row-height", "keep-together",
            "vertical-align", "padding", "padding-top", "padding-left", "padding-bottom", "padding-right");

    /**
     * table-properties: the table width in twips goes to the base index, the alignment to the
     * level (0 left or margins, 1 center, 2 right) and the writing mode to the label.
     */
    static void mapTextAttributes(ImportContext c, IndexedEntries table) {
        XmlCursor reader = c.getParser();
        while (reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0:
                    table.setBaseIndex(StyleNames.parseLengthToTwips(reader.getText()));
                    break;
                case 1:
                    table.setLevel(parseTableAlign(reader.getText()));
                    break;
                case 2:
                    table.setLabel(reader.getText());
                    break;
            }
        }
    }

    /**
     * table-column-properties: the column width in twips becomes the item's level. A column
     * without one keeps Integer.MIN_VALUE, which the table reader sizes automatically.
     */
    static void mapListAttributes(ImportContext c, LeveledItem column) {
        XmlCursor reader = c.getParser();
        while (reader.hasMoreAttributes()) {
            if (attributeNames.indexOf(reader.getLocalName()) == 3) {
                column.setLevel(StyleNames.parseLengthToTwips(reader.getText()));
            }
        }
    }

    /**
     * table-row-properties: row-height gives an exact height, min-row-height an at-least height,
     * and keep-together "always" keeps the row from breaking across pages. The properties are kept
     * for the rows that use the style only when one of them was given.
     */
    static void mapCellAttributes(ImportContext c, ContentHolder row) {
        XmlCursor reader = c.getParser();
        StyleProperties props = new StyleProperties();
        boolean found = false;
        while (reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 4:
                    props.setKerning(StyleNames.parseLengthToTwips(reader.getText()));
                    props.setSpacing(ValueMapper.parseWrapType("exact"));
                    found = true;
                    break;
                case 5:
                    props.setKerning(StyleNames.parseLengthToTwips(reader.getText()));
                    props.setSpacing(ValueMapper.parseWrapType("atLeast"));
                    found = true;
                    break;
                case 6:
                    // Key 4360 holds "may break across pages", so a row kept together stores false.
                    props.setAttr(4360, Boolean.valueOf(!"always".equals(reader.getText())));
                    found = true;
                    break;
            }
        }
        if (found) {
            row.setHolder(props);
        }
    }

    /**
     * table-cell-properties: the vertical alignment (0 top, 1 middle, 2 bottom) and the padding in
     * twips, given for all sides at once or side by side.
     */
    static void mapBlockAttributes(ImportContext c, StylesHolder cell) {
        XmlCursor reader = c.getParser();
        ParagraphProperties props = new ParagraphProperties();
        boolean found = false;
        while (reader.hasMoreAttributes()) {
            int index = attributeNames.indexOf(reader.getLocalName());
            switch (index) {
                case 7:
                    props.setAttr(3060, Integer.valueOf(parseVerticalAlign(reader.getText())));
                    found = true;
                    break;
                case 8: {
                    Integer padding = Integer.valueOf(StyleNames.parseLengthToTwips(reader.getText()));
                    props.setAttr(3070, padding);
                    props.setAttr(3090, padding);
                    props.setAttr(3080, padding);
                    props.setAttr(3100, padding);
                    found = true;
                    break;
                }
                case 9:
                case 10:
                case 11:
                case 12:
                    props.setAttr(paddingKey(index), Integer.valueOf(StyleNames.parseLengthToTwips(reader.getText())));
                    found = true;
                    break;
            }
        }
        if (found) {
            cell.setStyles(props);
        }
    }

    private static int parseTableAlign(String value) {
        if ("center".equals(value)) {
            return 1;
        }
        return "right".equals(value) ? 2 : 0;
    }

    private static int parseVerticalAlign(String value) {
        if ("middle".equals(value)) {
            return 1;
        }
        return "bottom".equals(value) ? 2 : 0;
    }

    /**
     * Cell margin keys: 3070 top, 3090 left, 3080 bottom, 3100 right.
     */
    private static int paddingKey(int index) {
        switch (index) {
            case 9:
                return 3070;
            case 10:
                return 3090;
            case 11:
                return 3080;
            default:
                return 3100;
        }
    }
}

/*
 * Reads the children of a trPr element into StyleProperties, picking each case by the local name's
 * index in trPrKeys. It returns the gridBefore count to the caller instead of storing it. Row
 * height attributes are read separately by readRowFlags.
 */
package app.rtf;

import pdf.StringIndexMap;

class TableRowPropsReader {
    private static final StringIndexMap trPrKeys = new StringIndexMap("cnfStyle", "divId", "wBefore", "wAfter", "gridBefore", "gridAfter", "cantSplit", "trHeight", "tblHeader", "tblCellSpacing", "jc", "trPrChange", "hRule", "val");

    static int readTableRowProps(AbstractDocumentBuilder builder, StyleProperties props) {
        RtfReader parser = builder.getSettings();

        // Stays 0 when there is no gridBefore element; if there are several, the last one wins.
        int nestingLevel = 0;
        while (parser.findElement("trPr")) {
            int keyword = trPrKeys.indexOf(parser.getLocalName());
            // The cases use trPrKeys indexes: wBefore sets the height, wAfter the margin,
            // tblCellSpacing attribute 4290, and jc the alignment. cnfStyle, divId, gridAfter and
            // unknown names, which give -1, are skipped.
            switch (keyword) {
                case 2:
                    props.setHeight(parser.getMeasureInt());
                    break;
                case 3:
                    props.setMargin(parser.getMeasureInt());
                    break;
                case 9:
                    props.setAttr(4290, parser.getMeasureInt());
                    break;
                case 7:
                    readRowFlags(props, parser);
                    break;
                case 6:
                    // Stored inverted, so a true cantSplit value sets attribute 4360 to false.
                    props.setAttr(4360, !parser.getValBoolean());
                    break;
                case 8:
                    props.setAttr(4040, parser.getValBoolean());
                    break;
                case 10:
                    props.setAlignment(ValueMapper.parseAlignment(parser.getValAttribute()));
                    break;
                case 4:
                    nestingLevel = parser.getValInt();
                    break;
                case 11:
                    RevisionHelper.readRowPropertiesChange(builder, props);
                    break;
                default:
                    parser.skipElement();
            }
        }

        return nestingLevel;
    }

    /**
     * hRule sets the spacing from the wrap type, and val sets the kerning. If val appears with no
     * hRule, the spacing is forced to 0. Either attribute order gives the same result, and other
     * attributes are ignored.
     */
    private static void readRowFlags(StyleProperties props, RtfReader parser) {
        boolean wrapFlag = false;
        boolean fitFlag = false;
        while (parser.hasMoreAttributes()) {
            int keyword = trPrKeys.indexOf(parser.getLocalName());
            switch (keyword) {
                case 12:
                    props.setSpacing(ValueMapper.parseWrapType(parser.getText()));
                    wrapFlag = true;
                    break;
                case 13:
                    props.setKerning(parser.getIntValue());
                    fitFlag = true;
            }
        }

        if (fitFlag && !wrapFlag) {
            props.setSpacing(0);
        }
    }

}

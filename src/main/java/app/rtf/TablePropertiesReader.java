/*
 * Reads table property elements from the builder's reader into a StyleProperties object. Each
 * element or attribute name is looked up in one shared name table, and its position picks the case
 * in every switch. readTableProperties handles style, overlap, bidi, band sizes and position, and
 * passes the rest to readTableProperty. That method handles width, alignment, spacing, indent,
 * borders, shading, layout, cell margins, look, revisions, description and caption, and skips
 * unknown elements. readExceptionProperties routes every child of tblPrEx through
 * readTableProperty.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Parses table properties from the document.
 */
class TablePropertiesReader {

    /**
     * Every case label in this class is a position in this array. Inserting or reordering a name
     * shifts all later cases. Positions 29 to 36 are shared by borders and cell margins, and 37 by
     * the layout type.
     */
    private static final StringIndexMap tablePropertyNames = new StringIndexMap("tblStyle", "tblpPr", "tblOverlap", "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText", "rightFromText", "topFromText", "bottomFromText", "vertAnchor", "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc", "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook", "tblPrChange", "tblPrExChange", "tblDescription", "tblCaption", "top", "left", "start", "bottom", "right", "end", "insideH", "insideV", "type");

    static void readExceptionProperties(AbstractDocumentBuilder builder, StyleProperties props) {
        // Each child that findElement finds under tblPrEx is handed to readTableProperty, which
        // either stores it or skips it.
        for (XmlCursor doc = builder.getSettings(); doc.findElement("tblPrEx");) {
            readTableProperty(builder, props);
        }
    }

    static void readTableProperties(AbstractDocumentBuilder builder, StyleProperties props, boolean isLayout) {
        // The visible flag is set only when the caller is not reading layout properties.
        if (!isLayout) {
            props.setVisible(true);
        }

        RtfReader doc = builder.getSettings();
        // The reader moves forward first, and the element name found there is the name findElement
        // uses to walk its children.
        doc.advance();
        String tag = doc.getLocalName();

        boolean isBidi;
        Object value;
        while (doc.findElement(tag)) {
            switch (tablePropertyNames.indexOf(doc.getLocalName())) {
                case 0:// tblStyle
                    props.setSize(builder.visit(doc.getValAttribute(), 11));
                    break;
                case 2:// tblOverlap
                    // Only the value "never" writes attribute 4350, as false; any other value
                    // leaves it unset.
                    if ("never".equals(doc.getValAttribute()))
                        props.setAttr(4350, false);
                    break;
                case 3:// bidiVisual
                    isBidi = doc.getValBoolean();
                    props.setAttr(4380, isBidi);
                    break;
                case 4:// tblStyleRowBandSize
                    value = Integer.valueOf(doc.getValInt());
                    props.setAttr(4500, value);
                    break;
                case 5:// tblStyleColBandSize
                    value = Integer.valueOf(doc.getValInt());
                    props.setAttr(4510, value);
                    break;
                case 1:// tblpPr
                    readTablePositionProps(doc, props);
                    break;
                default:
                    readTableProperty(builder, props);
                    break;
            }
        }
    }

    private static void readTablePositionProps(RtfReader doc, StyleProperties props) {
        // Walks the attributes of tblpPr. Distance attributes are rounded text units, while the
        // anchor and alignment attributes go through TableStyleMaps parsers. Each recognized
        // attribute stores one value under its code.
        while (doc.hasMoreAttributes()) {
            int value;
            int code;
            switch (tablePropertyNames.indexOf(doc.getLocalName())) {
                case 6:// leftFromText
                    code = 4210;
                    value = doc.getRoundedTextUnit7();
                    break;
                case 7:// rightFromText
                    code = 4270;
                    value = doc.getRoundedTextUnit7();
                    break;
                case 8:// topFromText
                    code = 4220;
                    value = doc.getRoundedTextUnit7();
                    break;
                case 9:// bottomFromText
                    code = 4280;
                    value = doc.getRoundedTextUnit7();
                    break;
                case 10:// vertAnchor
                    code = 4160;
                    value = TableStyleMaps.parseShadingIndex(doc.getText(), true);
                    break;
                case 11:// horzAnchor
                    code = 4150;
                    value = TableStyleMaps.parseCharMargin(doc.getText());
                    break;
                case 12:// tblpXSpec
                    code = 4180;
                    value = TableStyleMaps.parseHorizontalAlign(doc.getText());
                    break;
                case 13:// tblpX
                    code = 4170;
                    value = doc.getRoundedTextUnit7();
                    break;
                case 14:// tblpYSpec
                    code = 4200;
                    value = TableStyleMaps.parseVerticalAlign(doc.getText());
                    break;
                case 15:// tblpY
                    code = 4190;
                    value = doc.getRoundedTextUnit7();
                    break;
                default:
                    // An unrecognized attribute goes straight back to the loop test, so nothing is
                    // stored for it.
                    continue;
            }
            props.setAttr(code, value);
        }
    }

    private static void readTableProperty(AbstractDocumentBuilder builder, StyleProperties props) {
        RtfReader doc = builder.getSettings();
        switch (tablePropertyNames.indexOf(doc.getLocalName())) {
            case 17:// jc
                props.setAlignment(ValueMapper.parseAlignment(doc.getValAttribute()));
                return;
            case 16:// tblW
                Object width = doc.readMeasure();
                props.setAttr(4230, width);
                break;
            case 18:// tblCellSpacing
                int spacing = doc.getMeasureInt();
                props.setAttr(4290, spacing);
                break;
            case 19:// tblInd
                int offset = doc.getMeasureInt();
                props.setAttr(4340, offset);
                break;
            case 20:// tblBorders
                readTableBorders(doc, props);
                break;
            case 21:// shd
                Object shading = doc.readShadingSpec();
                props.setAttr(4330, shading);
                break;
            case 22:// tblLayout
                readTableLayoutFixed(doc, props);
                break;
            case 23:// tblCellMar
                readTableCellMargins(doc, props);
                break;
            case 24:// tblLook
                int look = TableStyleFlagsReader.readFlags(doc);
                props.setAttr(4140, look);
                break;
            case 25: //tblPrChange
            case 26: //tblPrExChange
                // Both change elements are handed to RevisionHelper with the builder, so it can
                // read the earlier properties itself.
                RevisionHelper.readTablePropertiesChange(builder, props);
                break;
            case 27:// tblDescription
                props.setFooter(doc.getValAttribute());
                break;
            case 28:// tblCaption
                props.setLabel(doc.getValAttribute());
                break;
            default:
                // Unknown elements are skipped so the reader moves past their content before the
                // caller's next findElement.
                doc.skipElement();
                return;
        }
    }

    private static void readTableBorders(RtfReader doc, StyleProperties props) {
        while (doc.findElement("tblBorders")) {
            int code;
            switch (tablePropertyNames.indexOf(doc.getLocalName())) {
                case 29:// top
                    code = 4050;
                    break;
                case 30:// left
                // left and start share one code, as do right and end, so when both appear the
                // later element's border overwrites the earlier one.
                case 31:// start
                    code = 4060;
                    break;
                case 32:// bottom
                    code = 4070;
                    break;
                case 33:// right
                case 34:// end
                    code = 4080;
                    break;
                case 35:// insideH
                    code = 4090;
                    break;
                case 36:// insideV
                    code = 4100;
                    break;
                default:
                    doc.skipElement();
                    continue;
            }

            // Reached only for a recognized side; unknown children have already been skipped by
            // the default branch.
            Object border = doc.readRequiredLineStyle();
            props.setAttr(code, border);
        }
    }

    private static void readTableLayoutFixed(RtfReader doc, StyleProperties props) {
        while (doc.hasMoreAttributes()) {
            switch (tablePropertyNames.indexOf(doc.getLocalName())) {
                case 37:// type
                    // Stores true unless the type is exactly "fixed"; for example, "autofit"
                    // stores true and "fixed" stores false. Other attributes are ignored.
                    props.setAttr(4240, !"fixed".equals(doc.getText()));
                    break;
            }
        }
    }

    private static void readTableCellMargins(RtfReader doc, StyleProperties props)
    {
        // The margins go to spacing and indent setters: top to spacing before, bottom to spacing
        // after, left or start to indent, and right or end to line spacing. When left and start
        // both appear, the later one wins.
        while (doc.findElement("tblCellMar")) {
            switch (tablePropertyNames.indexOf(doc.getLocalName())) {
                case 29:// top
                    props.setSpacingBefore(doc.getMeasureInt());
                    break;
                case 33:// right
                case 34:// end
                    props.setLineSpacing(doc.getMeasureInt());
                    break;
                case 32:// bottom
                    props.setSpacingAfter(doc.getMeasureInt());
                    break;
                case 30:// left
                case 31:// start
                    props.setIndent(doc.getMeasureInt());
                    break;
                default:
                    doc.skipElement();
                    break;
            }
        }
    }
}

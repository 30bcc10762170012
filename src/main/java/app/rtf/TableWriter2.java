/*
 * Writes WordprocessingML table properties: w:tblPr for a table, or w:tblPrEx and w:trPr for a
 * row, taken from a StyleProperties key/value list. One pass maps each known numeric key to a
 * value string or object and counts settings in two ways: headerCount for those that need w:trPr
 * and objPendingBorder for those that need the property block. The elements are then written in a
 * fixed order. context.isOpen chooses between two spellings of some names and values, such as
 * "never"/"Never", "w:hRule"/"w:h-rule" and "fixed"/"Fixed".
 */
package app.rtf;

import pdf.ValueFormats;

class TableWriter2 {

    /**
     * Delegates with depth 0, so the caption and description are never written through this
     * overload.
     */
    static void writeTableProps(StyleProperties props, WidthLayout layout, boolean table, boolean htmlMode, XmlWriter2 context){

        writeTableProps(props, layout, table, htmlMode, context, 0);

    }

    /**
     * Returns without writing anything when props is null.
     */
    static void writeTableProps(StyleProperties props, WidthLayout layout, boolean table, boolean htmlMode, XmlWriter2 context, int depth){

        if (props==null) {
            return;
        }

        boolean isHtml = context.isOpen();

        ElementWriter writer = context.getWriter();

        int headerCount = 0;

        // A grid offset before the row and one after it each count once, matching the
        // gridBefore/wBefore and gridAfter/wAfter pairs written inside w:trPr.
        if (layout != null) {

            if (layout.getTotalSize() > 0) {
                headerCount=1;
            }

            if (layout.getTail() > 0) {
                headerCount++;
            }

        }

        Object visible00 = null;

        int objPendingBorder=0;

        String value=null, strH=null;

        boolean visible01=true;

        String rsidTr=null;

        String stylePrefix=null;

        String bottomFromText=null;

        String tblpY=null;

        String tblpX=null;

        String rightFromText=null;

        String topFromText=null;

        String leftFromText=null;

        String horzAnchor=null, tblpXSpec=null, vertAnchor=null;

        LineStyle border0=null, border8=null;

        MeasureValue border1=null;

        LineStyle border2=null;

        ShadingSpec border7=null;

        String styleLook=null;

        LineStyle border3=null;

        String border4=null, border5=null, bottomMargin=null, rightMargin=null, tblInd=null;

        LineStyle border9=null, border10=null;

        String style=null;

        String border12=null;

        String tblCellSpacing=null, border11=null;

        String border13=null;

        boolean border14=false, flag00=true, header=false;

        // Keys not listed in the switch are ignored. A repeated key overwrites the earlier value
        // but increments the counters again.
        int property=0; for(;property<props.size(); property++){

            int code = props.getKeyAt(property);

            Object tag = props.getValueAt(property);

            switch(code){

                // Index 0 means no style. Other indexes are resolved to a name through
                // context.getStringValue.
                case 4005:

                    int index = ((Integer)tag).intValue();

                    if (index!=0){

                        style = context.getStringValue(index);
                    }

                    break;
                // Alignment counts toward both counters because w:jc is written in the property
                // block and again in w:trPr. Cell spacing, key 4290, works the same way.
                case 4010:

                    border12=ValueMapper.alignmentName(((Integer)tag).intValue());

                    headerCount++;

                    objPendingBorder++;

                    break;
                case 4380: border14=((Boolean)tag).booleanValue(); break;
                case 4290:

                    tblCellSpacing=ValueFormats.formatInt(((Integer)tag).intValue());

                    headerCount++;

                    objPendingBorder++;

                    break;
                // Only a true header flag counts, and it later produces w:tblHeader.
                case 4040:

                    Boolean booleanObj = (Boolean)tag;

                    boolean headerFlag = booleanObj.booleanValue();

                    if (headerFlag){
                        header=headerFlag;
                        headerCount++;
                    }

                    break;
                // Only a false value counts. It clears flag00, which later produces w:cantSplit.
                case 4360:

                    Boolean splitObj = (Boolean)tag;

                    boolean splitFlag = splitObj.booleanValue();

                    if (!splitFlag){
                        flag00=splitFlag;
                        headerCount++;
                    }

                    break;
                // A horizontal value of 2, or a vertical value of 0 under key 4160, leaves the
                // anchor null, so that attribute is left out of w:tblpPr.
                case 4150:

                    int horzValue=((Integer)tag).intValue();

                    if (horzValue !=2){
                        horzAnchor = TableStyleMaps.horizontalAlignName(horzValue);
                    }

                    break;
                case 4180: tblpXSpec=TableStyleMaps.verticalAlignName(((Integer)tag).intValue()); break;
                case 4160: int vertValue=((Integer)tag).intValue();

                    if (vertValue !=0){

                        vertAnchor=TableStyleMaps.charMarginName(vertValue);
                    }

                    break;
                case 4200: stylePrefix=TableStyleMaps.styleIdName(((Integer)tag).intValue()); break;
                case 4170: tblpX=ValueFormats.formatInt(((Integer)tag).intValue()); break;
                case 4190: tblpY=ValueFormats.formatInt(((Integer)tag).intValue()); break;
                case 4210: leftFromText=ValueFormats.formatInt(((Integer)tag).intValue()); break;
                case 4220: topFromText=ValueFormats.formatInt(((Integer)tag).intValue()); break;
                case 4270: rightFromText=ValueFormats.formatInt(((Integer)tag).intValue()); break;
                case 4280: bottomFromText=ValueFormats.formatInt(((Integer)tag).intValue()); break;
                // A height rule of 0 writes no rule and is not counted. With isHtml, rule 2 and no
                // height yet, the height defaults to "0", and a 4120 entry that comes later
                // overwrites it.
                case 4110: int heightRule=((Integer)tag).intValue(); if (heightRule!=0){value=ValueMapper.heightRuleName(heightRule, isHtml); headerCount++;} if (isHtml && heightRule==2 && strH == null){strH = "0";} break;
                case 4120: strH=ValueFormats.formatInt(((Integer)tag).intValue()); headerCount++; break;
                // The table width only counts toward the property block when isHtml is true.
                // Otherwise the width alone does not open the block, though it is still written if
                // another setting opens it.
                case 4230: border1=(MeasureValue)tag; if (isHtml){objPendingBorder++;} break;
                case 4050: border0=(LineStyle)tag; objPendingBorder++; break;
                case 4060: border8=(LineStyle)tag; objPendingBorder++; break;
                case 4070: border9=(LineStyle)tag; objPendingBorder++; break;
                case 4080: border10=(LineStyle)tag; objPendingBorder++; break;
                case 4090: border2=(LineStyle)tag; objPendingBorder++; break;
                case 4100: border3=(LineStyle)tag; objPendingBorder++; break;
                case 4330: border7=(ShadingSpec)tag; objPendingBorder++; break;
                case 4320: rightMargin = ValueFormats.formatInt(((Integer)tag).intValue()); objPendingBorder++; break;
                case 4300: border5=ValueFormats.formatInt(((Integer)tag).intValue()); objPendingBorder++; break;
                case 4310: bottomMargin=ValueFormats.formatInt(((Integer)tag).intValue()); objPendingBorder++; break;
                case 4020: border4 = ValueFormats.formatInt(((Integer)tag).intValue()); objPendingBorder++; break;
                case 4340: tblInd = ValueFormats.formatInt(((Integer)tag).intValue()); objPendingBorder++; break;
                case 4140: int border28=((Integer)tag).intValue(); border11=ValueFormats.formatHex4(border28); objPendingBorder++; break;
                // The layout flag is recorded only outside htmlMode.
                case 4240: if (!htmlMode) {visible00 = tag;objPendingBorder++; } break;
                case 4350: visible01=((Boolean)tag).booleanValue(); break;
                case 4400: rsidTr = FormatUtils.formatHex((Integer)tag); break;
                case 4500: border13 = ValueFormats.formatInt(((Integer)tag).intValue()); break;
                case 4510: styleLook = ValueFormats.formatInt(((Integer)tag).intValue()); break;}

        }

        // Outside htmlMode, a missing 4240 entry falls back to props.isVisible() and counts once.
        // A true flag then subtracts one, so a true flag on its own never opens the block. For
        // example, with no other block settings and isVisible() true the count goes 1 then 0 and
        // no w:tblPrEx is written. If it is false the count stays 1 and the block is written with
        // a fixed layout.
        if (!htmlMode){
            if (visible00 == null){visible00=props.isVisible();objPendingBorder++;}
            if (visible00!=null){boolean var = ((Boolean)visible00).booleanValue(); if (var==true){ objPendingBorder--; }}}

        // Tables always open w:tblPr here and close it below, even when no block settings were
        // counted.
        if (table){

            writer.startElement("w:tblPr");

            writer.writeStringElement("w:tblStyle", style);
            writer.writeStringElement("w:tblStyleRowBandSize", border13);
            writer.writeStringElement("w:tblStyleColBandSize", styleLook);

            // Caption and description are written only when isHtml is true and the depth is
            // non-zero.
            if (isHtml && depth!=0) {

                writer.writeStringElement("w:tblCaption", props.getLabel());
                writer.writeStringElement("w:tblDescription", props.getFooter());

            }

            // These are the floating-position attributes gathered from keys 4150 to 4280.
            writer.writeElementIfNotEmpty("w:tblpPr",
                    "w:leftFromText", leftFromText,
                    "w:rightFromText", rightFromText,
                    "w:topFromText", topFromText,
                    "w:bottomFromText", bottomFromText,
                    "w:vertAnchor", vertAnchor,
                    "w:horzAnchor", horzAnchor,
                    "w:tblpXSpec", tblpXSpec,
                    "w:tblpX", tblpX,
                    "w:tblpYSpec", stylePrefix,
                    "w:tblpY", tblpY);

            // Key 4350 false writes w:tblOverlap, and key 4380 true writes w:bidiVisual.
            if (visible01==false){
                writer.writeStringElement("w:tblOverlap", isHtml ? "never": "Never");
            }

            if (border14){
                writer.writeEmptyTag("w:bidiVisual");
            }

        }else{

            // For rows, w:tblPrEx is opened only when at least one block setting was counted.
            if (isHtml){
                writer.writeNonEmptyString("w:rsidTr", null);
                writer.writeNonEmptyString("w:rsidTr", rsidTr);
            }

            if (objPendingBorder>0){writer.startElement("w:tblPrEx");}

        }

        // The block is written inside whichever element is open: w:tblPr for a table or w:tblPrEx
        // for a row.
        if (objPendingBorder>0){

            writer.writeMeasureAttribute("w:tblW", border1);
            writer.writeStringElement("w:jc", border12);
            writer.writeDxaAttribute("w:tblCellSpacing", tblCellSpacing);
            writer.writeDxaAttribute("w:tblInd", tblInd);

            writer.writeChildElements("w:tblBorders",
                    "w:top", border0,
                    "w:left", border8,
                    "w:bottom", border9,
                    "w:right", border10,
                    "w:insideH", border2,
                    "w:insideV", border3);

            writer.writeFlag(border7);

            // Outside htmlMode, visible00 holds either the 4240 value or props.isVisible() by this
            // point. A false value writes a fixed layout.
            if (!htmlMode && !((Boolean)visible00).booleanValue()) {
                writer.writeElementIfNotEmpty("w:tblLayout", new Object[]{"w:type", isHtml? "fixed":"Fixed"});
            }

            writer.writeBorderMargins("w:tblCellMar", border5, border4, bottomMargin, rightMargin);
            writer.writeStringElement("w:tblLook", border11);

        }

        // One endElement closes w:tblPr for a table or w:tblPrEx for a row. For a table the block
        // sits inside w:tblPr, so no second close is needed.
        if (table || objPendingBorder>0){
            writer.endElement();
        }

        // w:trPr is written only for rows with at least one setting counted in headerCount. Its
        // children follow this order: grid before and after, widths before and after, cantSplit,
        // height, header, cell spacing, then alignment.
        if (!table && headerCount>0){

            writer.startElement("w:trPr");

            if (layout != null) {

                if (layout.getTotalSize() > 0) {
                    writer.writeStringElement("w:gridBefore", ValueFormats.formatInt(layout.getStartIndex()));
                }

                if (layout.getTail() > 0) {
                    writer.writeStringElement("w:gridAfter", ValueFormats.formatInt(layout.getRemaining()));
                }

                if (layout.getTotalSize() > 0) {
                    writer.writeDxaAttribute("w:wBefore", ValueFormats.formatInt(layout.getTotalSize()));
                }

                if (layout.getTail() > 0) {
                    writer.writeDxaAttribute("w:wAfter", ValueFormats.formatInt(layout.getTail()));
                }

            }

            if (flag00 == false){
                writer.writeEmptyTag("w:cantSplit");
            }

            writer.writeElementIfNotEmpty("w:trHeight", new Object[]{isHtml ? "w:hRule" : "w:h-rule", value, "w:val", strH});


            if (header){writer.writeEmptyTag("w:tblHeader");}


            writer.writeDxaAttribute("w:tblCellSpacing", tblCellSpacing);
            writer.writeStringElement("w:jc", border12);


            writer.endElement();

        }

    }
}

/*
 * Reads a table cell property element into ParagraphProperties under integer keys.
 * readCellProperties stores defaults first, then dispatches each child by its position in
 * tagIndex. Children of tcBorders and tcMar go to readBorders and readMargins, which use the same
 * table for side names. Revision changes and annotations are handed on with the shared context,
 * and unknown children are skipped.
 */
package app.rtf;

import pdf.StringIndexMap;

class TableCellReader
{
    /**
     * The switch cases are indices into this list, so tcW is 1, tcBorders 7, top 17 and insideV
     * 26. Inserting or reordering a name shifts every case that follows it.
     */
    private static final StringIndexMap tagIndex = new StringIndexMap("cnfStyle", "tcW", "gridSpan", "hmerge", "hMerge", "vmerge", "vMerge", "tcBorders", "shd", "noWrap", "tcMar", "textFlow", "textDirection", "tcFitText", "vAlign", "tcPrChange", "annotation", "top", "left", "start", "bottom", "right", "end", "tl2br", "tr2bl", "insideH", "insideV");

    static void readCellProperties(AbstractDocumentBuilder context, ParagraphProperties properties)
    {
        RtfReader reader = context.getSettings();
        // Defaults that children may override: 3180 true, as when noWrap is absent; 3190 false;
        // and zero for both merge keys, for 3050 and for 3060.
        properties.setAttr(3180, Boolean.valueOf(true));
        properties.setAttr(3190, Boolean.valueOf(false));
        properties.setAttr(3040, Integer.valueOf(0));
        properties.setAttr(3030, Integer.valueOf(0));
        properties.setAttr(3060, Integer.valueOf(0));
        properties.setAttr(3050, Integer.valueOf(0));
        reader.advance();
        // After advance, the local name of the current element is passed to findElement, which
        // decides how long the child loop runs.
        String elementName = reader.getLocalName();

        while (reader.findElement(elementName))
            switch (tagIndex.indexOf(reader.getLocalName()))
            {
            // cnfStyle, at index 0, has no case and is skipped along with the unknown names.
            case 1:
                // The tcW measure is passed to applyStyle.
                properties.applyStyle(reader.readMeasure());
                break;

            case 2:
                // The gridSpan value is stored in the scale field.
                properties.scale = reader.getValInt();
                break;

            case 3:
            case 4:
            {
                // Both spellings of hmerge set 3040, and both spellings of vmerge set 3030. A
                // merge element without a val attribute counts as continue.
                String mergeValue = reader.getValAttribute();

                if (mergeValue == null) {
                    mergeValue = "continue";
                }

                properties.setAttr(3040, Integer.valueOf(ValueMapper.parseVMerge(mergeValue)));
                break;
            }

            case 5:
            case 6:
            {
                String mergeValue = reader.getValAttribute();

                if (mergeValue == null) {
                    mergeValue = "continue";
                }

                properties.setAttr(3030, Integer.valueOf(ValueMapper.parseVMerge(mergeValue)));
                break;
            }

            case 7:
                readBorders(reader, properties);
                break;

            case 8:
                properties.setAttr(3170, reader.readShadingSpec());
                break;

            case 9:
                // noWrap is stored inverted, so a true val leaves 3180 false.
                properties.setAttr(3180, Boolean.valueOf(!reader.getValBoolean()));
                break;

            case 10:
                readMargins(reader, properties);
                break;

            case 11:
            case 12:
                // textFlow and textDirection share key 3050.
                properties.setAttr(3050, Integer.valueOf(TableStyleMaps.parseTableLook(reader.getValAttribute())));
                break;

            case 13:
                properties.setAttr(3190, Boolean.valueOf(reader.getValBoolean()));
                break;

            case 14:
                properties.setAttr(3060, Integer.valueOf(ValueMapper.parseVAlign(reader.getValAttribute())));
                break;

            case 15:
                RevisionHelper.readCellPropertiesChange(context, properties);
                break;

            case 16:
                AnnotationParser.parseParagraphAnnotation(properties, context);
                break;

            default:
                reader.skipElement();
            }
    }

    private static void readBorders(RtfReader reader, ParagraphProperties properties)
    {
        while (reader.findElement("tcBorders")) {
            int key;

            switch (tagIndex.indexOf(reader.getLocalName())) {
            // Start and end fold into left and right: top 3110, left 3120, bottom 3130, right
            // 3140, the two diagonals 3150 and 3160, insideH 3200 and insideV 3210. Any other
            // child is skipped, and continue passes over setAttr.
            case 17:
                key = 3110;
                break;

            case 18:
            case 19:
                key = 3120;
                break;

            case 20:
                key = 3130;
                break;

            case 21:
            case 22:
                key = 3140;
                break;

            case 23:
                key = 3150;
                break;

            case 24:
                key = 3160;
                break;

            case 25:
                key = 3200;
                break;

            case 26:
                key = 3210;
                break;

            default:
                reader.skipElement();

                continue;
            }

            properties.setAttr(key, reader.readRequiredLineStyle());
        }
    }

    private static void readMargins(RtfReader reader, ParagraphProperties properties)
    {
        while (reader.findElement("tcMar")) {
            int key;

            switch (tagIndex.indexOf(reader.getLocalName())) {
            // Margin keys do not follow the border order: top 3070, bottom 3080, left or start
            // 3090, right or end 3100. Diagonals and inside edges are skipped here.
            case 17:
                key = 3070;
                break;

            case 18:
            case 19:
                key = 3090;
                break;

            case 20:
                key = 3080;
                break;

            case 21:
            case 22:
                key = 3100;
                break;

            default:
                reader.skipElement();

                continue;
            }

            properties.setAttr(key, Integer.valueOf(reader.getMeasureInt()));
        }
    }
}

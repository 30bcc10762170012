/*
 * Writes a section's properties as a WordprocessingML w:sectPr element. writeSectionProperties
 * first emits the section's six header/footer slots, then either the plain properties or, for a
 * tracked revision, the original properties followed by a w:sectPrChange wrapping the revised
 * ones. writeProperties reads every attribute id into a local and then writes child elements in
 * one fixed order, so the order of attributes in the source never changes the output order. The
 * context's open flag chooses between camelCase and hyphenated attribute names and between two
 * tables that name enum values.
 */
package app.rtf;

import pdf.ValueFormats;

class SectionWriter2
{
    /**
     * Looks up one header/footer slot by index in the section's style holder; an empty slot writes
     * nothing.
     */
    private static void writeHeaderFooter(SectionNode section, int index, XmlWriter2 context) throws Exception {
        ListNode headerFooter = section.getStyleHolder().get(index);
        if (headerFooter != null) {
            context.emit(headerFooter);
        }
    }

    /**
     * The revision id attribute is written only in open mode, both on the outer element and again
     * on the nested revised element.
     */
    static void writeSectionProperties(SectionNode section, XmlWriter2 context) throws Exception {
        PrintSettings settings = section.buildText();
        ElementWriter writer = context.getWriter();
        writer.startElement("w:sectPr");
        if (context.isOpen()) {
            writer.writeNonEmptyString("w:rsidSect", FormatUtils.toHex(settings.getAttr(2250)));
        }

        TrackedRevision revision = settings.getRootState();
        // Headers and footers always come before any property element, in both the plain and the
        // revision branch.
        writeHeadersFooters(section, context);
        if (revision != null) {
            // The previous properties go first, then the revised ones inside w:sectPrChange.
            ContentContext original = settings.getOriginal();
            // The original set is reset before writing and passed with isRevision false, so it too
            // gets the default header and footer distances and column spacing when it lacks them.
            original.reset();
            writeProperties(original, false, context);
            writer.writeCellProperty(settings.getRootState(), "w:sectPrChange", context.getLevel());
            writer.startElement("w:sectPr");
            if (context.isOpen()) {
                writer.writeNonEmptyString("w:rsidSect", FormatUtils.toHex(settings.getAttr(2250)));
            }

            // The revised set is written with isRevision true, so no defaults are filled in and
            // only the values it holds appear.
            writeProperties(settings, true, context);
            writer.endElement();
            writer.writeContent();
        } else {
            writeProperties(settings, false, context);
        }

        writer.endElement("w:sectPr");
    }

    /**
     * Every local starts null and stays null unless its id appears; ids without a case fall to
     * default and are ignored. Each cast assumes the id carries the type used in its case,
     * otherwise a ClassCastException is thrown.
     */
    private static void writeProperties(NodeAttributes attributes, boolean isRevision, XmlWriter2 context) throws Exception
    {
        ElementWriter writer = context.getWriter();
        boolean open = context.isOpen();
        LineStyle topBorder = null;
        String headerDistance = null;
        String footerDistance = null;
        String columnSpace = null;
        String pageWidth = null;
        String pageHeight = null;
        String orientation = null;
        String paperCode = null;
        String sectionType = null;
        String marginTop = null;
        String marginRight = null;
        String marginBottom = null;
        String marginLeft = null;
        String gutter = null;
        String firstPaperSource = null;
        String otherPaperSource = null;
        LineStyle leftBorder = null;
        LineStyle bottomBorder = null;
        LineStyle rightBorder = null;
        String borderZOrder = null;
        String borderDisplay = null;
        String borderOffsetFrom = null;
        String lineNumberCountBy = null;
        String lineNumberStart = null;
        String lineNumberDistance = null;
        String lineNumberRestart = null;
        String pageNumberFormat = null;
        String pageNumberStart = null;
        String chapterStyle = null;
        String chapterSeparator = null;
        String columnCount = null;
        Object columnSeparator = null;
        Object equalWidth = null;
        ItemList6 columns = null;
        String verticalAlign = null;
        Object titlePage = null;
        Boolean formProtection = null;
        Object noEndnote = null;
        String textDirection = null;
        Object bidi = null;
        Object rtlGutter = null;
        String gridType = null;
        String linePitch = null;
        String charSpace = null;

        for (int index = 0; index < attributes.size(); index++) {
            int key = attributes.keyAt(index);
            Object value = attributes.getValueAt(index);
            switch (key) {
            case 2010:
                {
                    Integer integer = (Integer) value;
                    // The same integer is named through a different table in open mode than in the
                    // other mode.
                    pageNumberFormat = open ? ValueConverter2.numberingName(integer) : FormatCodes2.numberingName(integer);
                    break;
                }
            case 2020:
                // The mapper is passed the open flag so it can name the value for the current
                // mode.
                chapterSeparator = StyleEnumMapper.formatPunctuation(((Integer) value).intValue(), open);
                break;
            case 2030:
                sectionType = StyleEnumMapper.formatNextBreak(((Integer) value).intValue(), open);
                break;
            case 2040:
                titlePage = value;
                break;
            case 2060:
                columnSeparator = value;
                break;
            case 2070:
                firstPaperSource = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2080:
                otherPaperSource = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2090:
                paperCode = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2100:
                noEndnote = value;
                break;
            case 2110:
                lineNumberRestart = StyleEnumMapper.formatSectionBreak(((Integer) value).intValue(), open);
                break;
            case 2120:
                lineNumberCountBy = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2130:
                topBorder = (LineStyle) value;
                break;
            case 2140:
                leftBorder = (LineStyle) value;
                break;
            case 2150:
                bottomBorder = (LineStyle) value;
                break;
            case 2160:
                rightBorder = (LineStyle) value;
                break;
            case 2170:
                linePitch = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2180:
                // The stored start is one above what is written: a stored 1 becomes "0", a stored
                // 5 becomes "4".
                lineNumberStart = ValueFormats.formatInt(((Integer) value).intValue() - 1);
                break;
            case 2190:
                chapterStyle = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2200:
                // The page number start is kept only when getAttrOrDefault for id 2050 gives true;
                // otherwise this id writes nothing.
                if ((Boolean) attributes.getAttrOrDefault(2050)) {
                    pageNumberStart = ValueFormats.formatInt(((Integer) value).intValue());
                }
                break;
            case 2210:
                orientation = StyleEnumMapper.formatOrientation(((Integer) value).intValue());
                break;
            case 2220:
                borderDisplay = StyleEnumMapper.formatPageRestart(((Integer) value).intValue(), open);
                break;
            case 2230:
                // true maps to front and false to back.
                borderZOrder = ((Boolean) value).booleanValue() ? "front" : "back";
                break;
            case 2240:
                borderOffsetFrom = StyleEnumMapper.formatPageBreak(((Integer) value).intValue());
                break;
            case 2260:
                pageWidth = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2270:
                pageHeight = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2280:
                marginLeft = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2290:
                marginRight = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2300:
                marginTop = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2310:
                marginBottom = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2312:
                gutter = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2320:
                headerDistance = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2330:
                footerDistance = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2340:
                verticalAlign = StyleEnumMapper.formatVerticalAlignment(((Integer) value).intValue());
                break;
            case 2350:
                columnCount = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2360:
                equalWidth = value;
                break;
            case 2370:
                columnSpace = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2380:
                columns = (ItemList6) value;
                break;
            case 2390:
                // formProtection holds the negation of the stored Boolean, so a stored true gives
                // false.
                formProtection = !(Boolean) value;
                break;
            case 2400:
                lineNumberDistance = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2410:
                rtlGutter = value;
                break;
            case 2420:
                charSpace = ValueFormats.formatInt(((Integer) value).intValue());
                break;
            case 2430:
                gridType = StyleEnumMapper.formatLineGrid(((Integer) value).intValue(), open);
                break;
            case 2440:
                {
                    int intValue = (Integer) value;
                    textDirection = open ? ValueConverter2.textDirectionName(intValue) : FormatCodes2.textDirectionName(intValue);
                    break;
                }
            case 2450:
                bidi = value;
                break;
            default:
                break;
            }
        }

        // Outside a revision, missing header/footer distances and column spacing fall back to the defaults.
        if (!isRevision) {
            if (headerDistance == null) {
                headerDistance = ValueFormats.formatInt(((Integer) PrintSettings.getSettingValue(2320)).intValue());
            }

            if (footerDistance == null) {
                footerDistance = ValueFormats.formatInt(((Integer) PrintSettings.getSettingValue(2330)).intValue());
            }

            if (columnSpace == null) {
                columnSpace = ValueFormats.formatInt(((Integer) PrintSettings.getSettingValue(2370)).intValue());
            }
        }

        // emitBlock runs before the first child element, so whatever it writes precedes w:type.
        context.emitBlock(attributes, false);
        writer.writeStringElement("w:type", sectionType);
        writer.writeElementIfNotEmpty("w:pgSz", "w:w", pageWidth, "w:h", pageHeight, "w:orient", orientation, "w:code", paperCode);
        writer.writeElementIfNotEmpty("w:pgMar", "w:top", marginTop, "w:right", marginRight, "w:bottom", marginBottom, "w:left", marginLeft, "w:header", headerDistance, "w:footer", footerDistance, "w:gutter", gutter);
        writer.writeElementIfNotEmpty("w:paperSrc", new Object[]{"w:first", firstPaperSource, "w:other", otherPaperSource});
        // w:pgBorders is written only when one of the four border sides is set; z-order, display
        // and offset values alone do not produce it.
        if (topBorder != null || leftBorder != null || (bottomBorder != null || rightBorder != null)) {
            writer.startElement("w:pgBorders");
            // Attribute names switch with the open flag here and in the line numbering, page
            // numbering and grid elements below.
            writer.writeNonEmptyString(open ? "w:zOrder" : "w:z-order", borderZOrder);
            writer.writeNonEmptyString("w:display", borderDisplay);
            writer.writeNonEmptyString(open ? "w:offsetFrom" : "w:offset-from", borderOffsetFrom);
            writer.writeNestedElement("w:top", topBorder);
            writer.writeNestedElement("w:left", leftBorder);
            writer.writeNestedElement("w:bottom", bottomBorder);
            writer.writeNestedElement("w:right", rightBorder);
            writer.endElement();
        }

        writer.writeElementIfNotEmpty("w:lnNumType", open ? "w:countBy" : "w:count-by", lineNumberCountBy, "w:start", lineNumberStart, "w:distance", lineNumberDistance, "w:restart", lineNumberRestart);
        writer.writeElementIfNotEmpty("w:pgNumType", "w:fmt", pageNumberFormat, "w:start", pageNumberStart, open ? "w:chapStyle" : "w:chap-style", chapterStyle,
                open ? "w:chapSep" : "w:chap-sep", chapterSeparator);
        // Column children are written only when writeAttributesIfAny returns true, and the
        // endElement below is reached only in that case.
        if (writer.writeAttributesIfAny("w:cols", "w:num", columnCount, "w:sep", columnSeparator, "w:space", columnSpace, "w:equalWidth", equalWidth)) {
            if (columns != null) {
                for (int index = 0; index < columns.size(); index++) {
                    // Each column passes its width, and passes null for space when space after is
                    // zero or negative: width 3000 with space 0 passes only the width value.
                    writer.writeElementIfNotEmpty("w:col", "w:w", Integer.valueOf(columns.get(index).getWidth()), "w:space",
                            columns.get(index).getSpaceAfter() > 0 ? Integer.valueOf(columns.get(index).getSpaceAfter()) : null);
                }
            }

            writer.endElement();
        }

        // These single-value elements follow the columns in this fixed order, with the document
        // grid last.
        writer.writeValue("w:formProt", formProtection);
        writer.writeStringElement("w:vAlign", verticalAlign);
        writer.writeValue("w:noEndnote", noEndnote);
        writer.writeValue("w:titlePg", titlePage);
        writer.writeValue(open ? "w:textDirection" : "w:textFlow", (Object) textDirection);
        writer.writeValue("w:bidi", bidi);
        writer.writeValue("w:rtlGutter", rtlGutter);
        writer.writeElementIfNotEmpty("w:docGrid", "w:type", gridType, open ? "w:linePitch" : "w:line-pitch", linePitch, open ? "w:charSpace" : "w:char-space",
                charSpace);
    }

    /**
     * Slots are emitted in index order 0 to 5, which sets their order in the output.
     */
    private static void writeHeadersFooters(SectionNode section, XmlWriter2 context) throws Exception {
        writeHeaderFooter(section, 0, context);
        writeHeaderFooter(section, 1, context);
        writeHeaderFooter(section, 2, context);
        writeHeaderFooter(section, 3, context);
        writeHeaderFooter(section, 4, context);
        writeHeaderFooter(section, 5, context);
    }
}

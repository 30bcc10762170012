/*
 * Builds style and property objects for a document's paragraphs, table rows and cells, sections,
 * drawings and text runs. Each builder reads a node's keyed property list, dispatches on the
 * integer key, and converts lengths with Angles. Border, shading and frame parts are interned
 * against the shared InternTables before being attached. The package-private *For methods pass the
 * stored context to private static builders. Cell borders a cell lacks are taken from the owning
 * table's row borders, chosen by the cell's position. The lenient flag and the lazily built
 * font-replacement map are the only state shared across calls.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ArgbColor;
import pdf.CharMap;
import pdf.FontFinder;
import pdf.FontInfo;
import pdf.ColorModels;
import pdf.StringUtil;
import pdf.Angles;

/**
 * Turns document nodes into interned style and property objects. Source lengths go through
 * Angles, and optional keys fall back to fixed defaults. Only the lenient flag and the font
 * replacement cache change after construction.
 */
class StyleBuilder {
    /**
     * Source document for the default paragraph (its first bullet style), the font finder, and the
     * font replacements read by attributeMap.
     */
    private Document2 document;
    /**
     * Intern context passed to every builder; all style objects created here are constructed
     * against it.
     */
    private InternTables context;
    /**
     * Chooses the resolve context in resolveCellAttributes, 11 when true and 3 when false; starts
     * false until setLenientMode is called.
     */
    private boolean lenientMode;
    /**
     * Raw map from font name to replacement name, null until the first lookupOverride call and
     * never rebuilt afterwards, so later changes to the document's text styles are not seen.
     */
    private HashMap attributeCache;

    /**
     * Leaves lenientMode false and the replacement cache unbuilt; both are filled in later.
     */
    StyleBuilder(Document2 document, InternTables context) {
        this.document = document;
        this.context = context;
    }

    /**
     * Clamps a scale value into 1..600, sending anything outside to 100: 0 or -5 gives 100, 601
     * gives 100, and 150 stays 150. Used only for key 290.
     */
    private static int sanitizeSize(int size) {
        return size <= 0 || size > 600 ? 100 : size;
    }

    /**
     * Returns the bold/italic bitmask of the saved state, which createFontSpec passes as the style
     * argument of resolveFont.
     */
    private static int toSize(SavedFormatState o) {
        return combineFlags(o.bold, o.italic);
    }

    /**
     * Bit 1 is bold and bit 2 italic, so bold only gives 1, italic only 2, both 3 and neither 0.
     */
    private static int combineFlags(boolean bold, boolean italic) {
        int value = 0;
        if (bold) {
            value |= 1;
        }
        if (italic) {
            value |= 2;
        }

        return value;
    }

    /**
     * A color the type reports as transparent is returned unchanged. Any other color with alpha 0
     * gets alpha 255 and keeps its RGB, so (a=0, 10, 20, 30) becomes (255, 10, 20, 30). Colors
     * with nonzero alpha pass through.
     */
    private static ArgbColor opaqueColor(ArgbColor color) {
        if (color.isTransparent()) {
            return color;
        }
        if (color.getAlpha() == 0) {
            return new ArgbColor(255, color.getRed(), color.getGreen(), color.getBlue());
        }
        return color;
    }

    /**
     * Walks the paragraph's property list once, applying simple keys directly. Keys whose effect
     * depends on other keys (indents, keep flags, margins, list level) are held in locals and
     * applied after the loop, so their result does not depend on key order. Side borders are
     * gathered in one CellBorders and interned at the end.
     */
    private static ParagraphProps buildParagraphStyle(Attribute2 n, InternTables ctx) {
        int height;
        int alignment = 0;
        SectionProperties2 list = getPropertyList(n);
        ParagraphProps paraProps = new ParagraphProps(ctx);
        InternedStyle style = new InternedStyle(ctx, false);
        CellBorders borders = new CellBorders(ctx, false);
        boolean keepLines = false;
        boolean keepNext = false;
        int indent = 0;
        int leftIndent = 0;
        // Both margins start from the static defaults for keys 1420 and 1430 and are replaced only
        // if the list carries those keys; they are used only for the frame's computed indent.
        int leftMargin = ((Integer) SectionProperties2.getProperty(1420)).intValue();
        int rightMargin = ((Integer) SectionProperties2.getProperty(1430)).intValue();

        // The paragraph starts with no frame; the getFrame(false) test after the loop decides
        // between interning the frame builder and using EMPTY_FRAME.
        paraProps.setFrame(null);
        for (int i = 0; i < list.size(); i++) {
            int id = list.keyAt(i);
            Object value = list.getValueAt(i);

            // Keys whose value is null are skipped, so they leave the default set up before the
            // loop.
            if (value != null) {
                switch (id) {
                    case 1000:
                        paraProps.setStyleIndex(((Integer) value).intValue());
                        break;
                    case 1020:
                        paraProps.setAlignment(((Integer) value).intValue());
                        break;
                    case 1022:
                        paraProps.setContextualSpacing(((Boolean) value).booleanValue());
                        break;
                    case 1040:
                        paraProps.setKeepLines(((Boolean) value).booleanValue());
                        break;
                    case 1050:
                        paraProps.setKeepNext(((Boolean) value).booleanValue());
                        break;
                    case 1060:
                        paraProps.setPageBreakBefore(((Boolean) value).booleanValue());
                        break;
                    case 1110:
                        // Not applied to paraProps; the value is kept as the level index passed to
                        // getEffectiveProperty when the list indent is looked up after the loop.
                        alignment = ((Integer) value).intValue();
                        break;
                    case 1120:
                        paraProps.setListId(((Integer) value).intValue());
                        break;
                    case 1130:
                        paraProps.setSuppressLineNumbers(((Boolean) value).booleanValue());
                        break;
                    case 1140:
                        // Two passes: the first counts stops that are not clear to size the three
                        // arrays exactly, the second fills them in source order. With stops [A,
                        // clear, B], j ends at 2 and the arrays hold A then B.
                        int j = 0;
                        TabStopList tabStopList = (TabStopList) value;
                        int total = tabStopList.size();
                        int i2 = 0;
                        for (i2 = 0; i2 < total; i2++) {
                            LengthValue tabStop = tabStopList.getTabStop(i2);
                            if (!tabStop.isClear()) {
                                j++;
                            }
                        }
                        int dxArray[] = new int[j];
                        int[] types = new int[j];
                        int[] delims = new int[j];
                        // The second pass uses j as the source index and i2 as the write position,
                        // which is why i2 is reset here.
                        i2 = 0;
                        for (j = 0; j < total; j++) {
                            LengthValue tabStop = tabStopList.getTabStop(j);
                            if (!tabStop.isClear()) {
                                dxArray[i2] = Angles.fiftyToInt(tabStop.getPosition());
                                types[i2] = tabStop.getAlignment();
                                delims[i2] = tabStop.getLeader();
                                i2++;
                            }
                        }
                        // Positions go to setTabStops, alignments to setPaddings and leaders to
                        // setMargins, index for index, so all three arrays have the same length.
                        paraProps.setTabStops(dxArray);
                        paraProps.setPaddings(types);
                        paraProps.setMargins(delims);
                        break;
                    case 1150:
                        paraProps.setRightIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 1160:
                        // Stored in a local because the final left indent also depends on the
                        // first-line indent from key 1170.
                        leftIndent = Angles.fiftyToInt(((Integer) value).intValue());
                        break;
                    case 1170:
                        indent = Angles.fiftyToInt(((Integer) value).intValue());
                        break;
                    case 1180:
                        paraProps.setLineSpacing(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 1190:
                        paraProps.setLineRule(((Integer) value).intValue());
                        break;
                    case 1200:
                        paraProps.setSpaceBefore(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 1210:
                        // Held until after the loop, where it replaces any space-before from key
                        // 1200 with -1 whatever the key order.
                        keepLines = ((Boolean) value).booleanValue();
                        break;
                    case 1220:
                        paraProps.setSpaceAfter(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 1230:
                        keepNext = ((Boolean) value).booleanValue();
                        break;
                    case 1280:
                        paraProps.setOutlineLevel(((Integer) value).intValue());
                        break;
                    case 1290:
                        paraProps.getFrameBuilder().setShading(((Integer) value).intValue());
                        break;
                    case 1292:
                        paraProps.getFrameBuilder().setLeftIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 1300:
                        paraProps.getFrameBuilder().setWidowControl(((Integer) value).intValue());
                        break;
                    case 1302:
                        paraProps.getFrameBuilder().setRightIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 1310:
                        // Zero and negative values are replaced by Integer.MIN_VALUE before
                        // conversion: 0 or -10 pass MIN_VALUE to fiftyToInt, while 240 is
                        // converted as is.
                        if (((Integer) value).intValue() <= 0) {
                            value = Integer.MIN_VALUE;
                        }
                        paraProps.getFrameBuilder().setFirstLineIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 1320:
                        paraProps.getFrameBuilder().setOutlineLevel(((Integer) value).intValue());
                        break;
                    case 1330:
                        paraProps.getFrameBuilder().setKeepLines(((Integer) value).intValue());
                        break;
                    case 1340:
                        paraProps.getFrameBuilder().setBorderStyle(((Integer) value).intValue());
                        break;
                    case 1350: {
                        // The five border keys each build a CharFormat2 from the LineStyle and
                        // store it in a fixed slot: 1350 to 3, 1360 to 1, 1370 to 0, 1380 to 2,
                        // 1390 to 4.
                        LineStyle lineStyle = (LineStyle) value;
                        borders.setBorder(3, CharFormat2.create(ctx, (float) lineStyle.getLineWidth(), lineStyle.getStyle(),
                                lineStyle.getLineCap(), (float) lineStyle.getDistanceFromText(), lineStyle.isScaled(),
                                lineStyle.isOutlined()));
                        break;
                    }
                    case 1360: {
                        LineStyle lineStyle = (LineStyle) value;
                        CharFormat2 topStyle = CharFormat2.create(ctx, (float) lineStyle.getLineWidth(), lineStyle.getStyle(),
                                lineStyle.getLineCap(), (float) lineStyle.getDistanceFromText(), lineStyle.isScaled(),
                                lineStyle.isOutlined());
                        borders.setBorder(1, topStyle);
                        break;
                    }
                    case 1370: {
                        LineStyle lineStyle = (LineStyle) value;
                        CharFormat2 topStyle = CharFormat2.create(ctx, (float) lineStyle.getLineWidth(), lineStyle.getStyle(),
                                lineStyle.getLineCap(), (float) lineStyle.getDistanceFromText(), lineStyle.isScaled(),
                                lineStyle.isOutlined());
                        borders.setBorder(0, topStyle);
                        break;
                    }
                    case 1380: {
                        LineStyle lineStyle = (LineStyle) value;
                        CharFormat2 topStyle = CharFormat2.create(ctx, (float) lineStyle.getLineWidth(), lineStyle.getStyle(),
                                lineStyle.getLineCap(), (float) lineStyle.getDistanceFromText(), lineStyle.isScaled(),
                                lineStyle.isOutlined());
                        borders.setBorder(2, topStyle);
                        break;
                    }
                    case 1390: {
                        LineStyle lineStyle = (LineStyle) value;
                        borders.setBorder(4, CharFormat2.create(ctx, (float) lineStyle.getLineWidth(), lineStyle.getStyle(),
                                lineStyle.getLineCap(), (float) lineStyle.getDistanceFromText(), lineStyle.isScaled(),
                                lineStyle.isOutlined()));
                        break;
                    }
                    case 1420:
                        // Overrides the default margin read before the loop; only the frame's
                        // indent calculation uses it.
                        leftMargin = ((Integer) value).intValue();
                        break;
                    case 1430:
                        rightMargin = ((Integer) value).intValue();
                        break;
                    case 1460:
                        // The two shading colors pass through CellStyle.thawColor and the style
                        // flags become the index; the result is interned at once and stored on the
                        // paragraph.
                        ShadingSpec shadingSpec = (ShadingSpec) value;
                        style.setStart(CellStyle.thawColor(shadingSpec.getPrimaryColor()));
                        style.setEnd(CellStyle.thawColor(shadingSpec.getSecondaryColor()));
                        style.setIndex(shadingSpec.getStyleFlags());
                        paraProps.setShading(InternedStyle.intern(style));
                        break;
                    case 1470:
                        paraProps.setWidowControl(((Boolean) value).booleanValue());
                        break;
                    case 1480:
                        paraProps.getFrameBuilder().setLineRule(((Integer) value).intValue());
                        break;
                    case 1490:
                        // The same converted value is written to two frame fields, so both always
                        // agree; key 1500 below does the same with two other fields.
                        height = Angles.fiftyToInt(((Integer) value).intValue());
                        paraProps.getFrameBuilder().setLineSpacing(height);
                        paraProps.getFrameBuilder().setAlignment(height);
                        break;
                    case 1500:
                        height = Angles.fiftyToInt(((Integer) value).intValue());
                        paraProps.getFrameBuilder().setSpaceAfter(height);
                        paraProps.getFrameBuilder().setTabStop(height);
                        break;
                }
            }
        }
        // A negative first-line indent hangs into the left indent.
        paraProps.setLeftIndent(indent < 0 ? leftIndent + indent : leftIndent);
        // With indent -360 and leftIndent 720 the left indent becomes 360 while the first-line
        // indent stays -360; with indent 200 the left indent stays 720.
        paraProps.setFirstLineIndent(indent);
        // A list id of 0 means no list. Otherwise the indent comes from the document's list levels
        // at the level held in the local alignment (key 1110).
        if (paraProps.getListId() != 0) {
            paraProps.setListIndent(n.getDocument().getListLevels().getPreviousLevel(paraProps.getListId())
                    .getEffectiveProperty(alignment).getIndentValue());
        }
        // Applied after the loop, so these -1 values win over any explicit spacing from keys 1200
        // and 1220.
        if (keepLines) {
            paraProps.setSpaceBefore(-1);
        }
        if (keepNext) {
            paraProps.setSpaceAfter(-1);
        }
        // Interned even when no border key was present, so every paragraph carries a CellBorders
        // object.
        paraProps.setBorders(CellBorders.intern(borders));
        // Only when a frame exists. If the list has a selection, the frame gets border spacing for
        // the list's maximum level, its vertical alignment remapped and a space-before computed
        // from the two margins, then it is interned. Otherwise the shared EMPTY_FRAME is used.
        if (paraProps.getFrame(false) != null) {
            ParagraphProperties2 frame;
            if (list.hasSelection()) {
                applyBorderSpacing(list.getMaxLevel(), paraProps.getFrameBuilder());
                adjustVerticalAlign(paraProps.getFrameBuilder());
                paraProps.getFrameBuilder().setSpaceBefore(ParagraphProperties2.computeIndent(leftMargin, rightMargin));
                frame = ParagraphProperties2.intern(paraProps.getFrameBuilder());
            } else {
                frame = ParagraphProps.EMPTY_FRAME;
            }
            paraProps.setFrame(frame);
        }
        return paraProps;
    }

    /**
     * Reads the row's property list from node.buildText() and applies each non-null key in list
     * order, so keys that test earlier state (4120, 4360) depend on which keys came first.
     */
    private static FormatSettings buildRowStyle(ContentNode node, InternTables ctx) {
        StyleProperties list = node.buildText();
        FormatSettings tableProps = new FormatSettings(ctx);
        CellBorders borders = new CellBorders(ctx, false);
        for (int i = 0; i < list.size(); i++) {
            int id = list.keyAt(i);
            Object value = list.getValueAt(i);
            if (value != null) {
                switch (id) {
                    case 4010:
                        tableProps.setAlignment(((Integer) value).intValue());
                        break;
                    // A header row repeats only when the flag is set and the parent table is not
                    // nested.
                    case 4040:
                        tableProps.setHeaderRow(((Boolean) value).booleanValue() && !node.getParentTable().isNestedTable());
                        break;
                    case 4340:
                        tableProps.setLeftIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4290:
                        tableProps.setGap(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    // The height is read from list.getLeftIndent() rather than from value. When
                    // the height rule is still 2, it is reset to 0.
                    case 4120:
                        tableProps.setHeight(Angles.fiftyToInt(list.getKerning()));
                        // The reset only takes effect if key 4110 was applied earlier in the list;
                        // if 4110 comes after 4120, the rule it sets stays.
                        if (tableProps.getHeightRule() == 2) {
                            tableProps.setHeightRule(0);
                        }
                        break;
                    case 4110:
                        tableProps.setHeightRule(((Integer) value).intValue());
                        break;
                    case 4360:
                        // The row may split only when the key is true and the properties do not keep it
                        // together at this point.
                        tableProps.setCanSplit(((Boolean) value).booleanValue() && !tableProps.cannotSplit());
                        break;
                    // All six row border keys share one path; tableIndex picks the slot (4050 to
                    // 3, 4060 to 1, 4070 to 0, 4080 to 2, 4090 to 4, 4100 to 5).
                    case 4050:
                    case 4060:
                    case 4070:
                    case 4080:
                    case 4090:
                    case 4100: {
                        LineStyle lineStyle = (LineStyle) value;
                        CharFormat2 charFormat = CharFormat2.create(ctx, (float) lineStyle.getLineWidth(),
                                lineStyle.getStyle(), lineStyle.getLineCap(), (float) lineStyle.getDistanceFromText(),
                                lineStyle.isScaled(), lineStyle.isOutlined());
                        borders.setBorder(tableIndex(id), charFormat);
                        break;
                    }
                }
            }
        }
        // Interned even when empty, so every row gets a CellBorders object.
        tableProps.setBorders(CellBorders.intern(borders));
        return tableProps;
    }

    /**
     * Resolves the character properties for a node by type: 11 and 12 as drawing shapes, 6 through
     * the start child of the table's last cell, 8 as a paragraph. Other types are tried as a
     * Footnote, then as a RunContainer. When none applies, an empty FormatProperties is returned
     * so callers never receive null.
     */
    private static FormatProperties resolveCellAttributes(Attribute2 n, boolean lenientMode) {
        int context = lenientMode ? 11 : 3;
        FormatProperties props = null;
        switch (n.getNodeType()) {
            case 11:
            case 12:
                props = StyleResolver.resolveAttributes((DrawingShape) n, context);
                break;
            case 6:
                ContentNode t = (ContentNode) n;
                props = t.getLastCell().getStartChild().createCharProps(context);
                break;
            case 8:
                ParagraphElement p = (ParagraphElement) n;
                props = p.createCharProps(context);
                break;
            default:
                Footnote f = ColorModels.tryCast(n, Footnote.class);
                if (f != null) {
                    props = StyleResolver.resolveAttributes(f, context);
                } else {
                    RunContainer run = ColorModels.tryCast(n, RunContainer.class);
                    if (run != null) {
                        props = StyleResolver.resolveAttributes(run, context);
                    }
                }
        }

        if (props == null) {
            props = new FormatProperties();
        }

        return props;
    }

    /**
     * Builds a section's page setup, including column widths and spacing, margins, footnote and
     * endnote options, line numbering and page borders, into a ShapeProperties.
     */
    private static ShapeProperties buildTableStyle(SectionNode section, InternTables ctx) {
        DocumentSettings documentProperties = section.getDocument().getFillSettings();
        PrintSettings props = section.buildText();
        ShapeProperties tableProps = new ShapeProperties(ctx);
        int numColumns = props.getColumnCount();
        // A column count of 0 is treated as 1, so the arrays are never empty and the width
        // division below never divides by zero.
        if (numColumns == 0) {
            numColumns = 1;
        }
        int[] colWidthArray = new int[numColumns];
        int[] colSepArray = new int[numColumns];
        int contentWidth;
        int extraPixels;
        int i;
        if (props.isEvenlySpaced()) {
            for (i = 0; i < numColumns; i++) {
                colSepArray[i] = Angles.fiftyToInt(props.getColumnSpacing());
            }
            // Usable width is page width minus both margins, minus the gutter only when the gutter
            // is on the side, minus the spacing between columns. For example 12240 - 1800 - 1800 -
            // 720 = 7920 for two columns with spacing 720 and no gutter, converted once.
            contentWidth = Angles.fiftyToInt(props.getPageWidth() - props.getLeftMargin() - props.getRightMargin()
                    - (documentProperties.isGutterOnSide() ? props.getGutter() : 0)
                    - (numColumns - 1) * props.getColumnSpacing());

            // Create default column widths.
            int columnWidth = contentWidth / numColumns;
            for (i = 0; i < numColumns; i++) {
                colWidthArray[i] = columnWidth;
            }

            // Add rounding pixels to early columns.
            extraPixels = contentWidth - columnWidth * numColumns;
            for (i = 0; i < extraPixels; i++) {
                colWidthArray[i]++;
            }
        } else {
            // Uneven columns take spacing and width from the page list entry of each column, so
            // the list must hold at least numColumns entries.
            for (i = 0; i < numColumns; i++) {
                colSepArray[i] = Angles.fiftyToInt(props.getPageList().get(i).getSpaceAfter());
            }
            for (i = 0; i < numColumns; i++) {
                colWidthArray[i] = Angles.fiftyToInt(props.getPageList().get(i).getWidth());
            }
        }

        // Page values are stored through setters whose names differ from the getters: page width
        // goes to setBorderStyle, height to setWidth, left and right margins to setFillColor and
        // setFillStyle, top and bottom margins to setLineWidth and setLineStyle. Code reading this
        // object must use the matching getters.
        tableProps.setBorderColor(props.getSectionStart());
        tableProps.setBorderStyle(Angles.fiftyToInt(props.getPageWidth()));
        tableProps.setWidth(Angles.fiftyToInt(props.getPageHeight()));
        tableProps.setFillColor(Angles.fiftyToInt(props.getLeftMargin()));
        tableProps.setFillStyle(Angles.fiftyToInt(props.getRightMargin()));
        tableProps.setLineWidth(Angles.fiftyToInt(props.getTopMargin()));
        tableProps.setLineStyle(Angles.fiftyToInt(props.getBottomMargin()));
        tableProps.setMarginLeft(Angles.fiftyToInt(props.getHeaderDistance()));
        tableProps.setMarginTop(Angles.fiftyToInt(props.getFooterDistance()));
        tableProps.setEvenlySpaced(props.isEvenlySpaced());
        tableProps.setLineBetween(props.isLineBetween());
        tableProps.setPoints(colWidthArray);
        tableProps.setSegments(colSepArray);
        tableProps.setDifferentFirstPage(props.isDifferentFirstPage());
        tableProps.setZIndex(Angles.fiftyToInt(props.getGutter()));
        tableProps.setOrientation(props.getOrientation());
        tableProps.setPaperSize(props.getPaperSize());
        tableProps.setOddAndEvenHeaders(documentProperties.evenAndOddHeaders);
        // -1 marks that numbering is not restarted; otherwise the section's starting number is
        // stored.
        tableProps.setPageNumberStart(props.isRestartPageNumbering() ? props.getPageStartingNumber() : -1);
        tableProps.setVerticalAlignment(props.getVerticalAlignment());
        tableProps.setPageNumberStyle(props.getPageNumberStyle());
        tableProps.setTextRight(props.getLineNumberStart());
        tableProps.setLineNumberDistance(props.getLineNumberDistance());
        tableProps.setTextTop(props.getLineNumberRestartMode());
        tableProps.setAnchorY(props.getLineNumberCountBy());
        tableProps.setFirstPageTray(props.getFirstPageTray());
        tableProps.setOtherPagesTray(props.getOtherPagesTray());
        tableProps.setChapterStyle(props.getChapterStyle());
        tableProps.setChapterSeparator(props.getChapterSeparator());

        // Footnote position, number format, start and restart go to setFootnotePosition,
        // setWrapMode, setWrapSide and setRelativeY.
        NoteProperties ft = section.getDocumentHolder().getFootnoteOptions();
        tableProps.setFootnotePosition(ft.getPosition());
        tableProps.setWrapMode(ft.getNumberFormat());
        tableProps.setWrapSide(ft.getNumberStart());
        tableProps.setRelativeY(ft.getNumberRestart());
        // The endnote options, where PageNumberField.formatEndnoteNumber reads them (getAnchorY
        // reads the start, getWrapDistanceTop the restart, getWrapDistanceRight the format).
        NoteProperties en = section.getDocumentHolder().getTabStops();
        tableProps.setWrapDistanceRight(en.getNumberFormat());
        tableProps.setWrapDistanceBottom(en.getNumberStart());
        tableProps.setWrapDistanceTop(en.getNumberRestart());

        // extraPixels is reused here to hold the line pitch; a pitch of 0 gives
        // Angles.toThousandths(9.0), and any other value is converted with fiftyToInt.
        extraPixels = props.getLinePitch();
        tableProps.setLinePitch(extraPixels == 0 ? Angles.toThousandths(9.0) : Angles.fiftyToInt(extraPixels));
        // Each page border side is set only when its style exists, into slots 1, 3, 2 and 0;
        // missing sides are left unset before interning.
        CellBorders borders = new CellBorders(ctx, false);
        if (props.getPageStyle() != null) {
            borders.setBorder(1, CharFormat2.create(ctx, (float) props.getPageStyle().getLineWidth(),
                    props.getPageStyle().getStyle(), props.getPageStyle().getLineCap(),
                    (float) props.getPageStyle().getDistanceFromText(), props.getPageStyle().isScaled(),
                    props.getPageStyle().isOutlined()));
        }
        if (props.getCellStyle() != null) {
            borders.setBorder(3, CharFormat2.create(ctx, (float) props.getCellStyle().getLineWidth(),
                    props.getCellStyle().getStyle(), props.getCellStyle().getLineCap(),
                    (float) props.getCellStyle().getDistanceFromText(), props.getCellStyle().isScaled(),
                    props.getCellStyle().isOutlined()));
        }
        if (props.getFooterStyle() != null) {
            borders.setBorder(2, CharFormat2.create(ctx, (float) props.getFooterStyle().getLineWidth(),
                    props.getFooterStyle().getStyle(), props.getFooterStyle().getLineCap(),
                    (float) props.getFooterStyle().getDistanceFromText(), props.getFooterStyle().isScaled(),
                    props.getFooterStyle().isOutlined()));
        }
        if (props.getHeaderStyle() != null) {
            borders.setBorder(0, CharFormat2.create(ctx, (float) props.getHeaderStyle().getLineWidth(),
                    props.getHeaderStyle().getStyle(), props.getHeaderStyle().getLineCap(),
                    (float) props.getHeaderStyle().getDistanceFromText(), props.getHeaderStyle().isScaled(),
                    props.getHeaderStyle().isOutlined()));
        }

        tableProps.setGeometry(CellBorders.intern(borders));
        // The page border's offsetFrom (key 2240, 1 for the page's edge), which buildPictureBounds
        // reads as the state's rotation.
        tableProps.setRotation(props.getGutterWidth());
        return tableProps;
    }

    /**
     * Builds positioning for a picture drawing from its layout: enabled when the layout reports
     * none, level from computeSpacing, never hidden. Width and height go through toThousandths.
     */
    private static TableStyle buildTextStyle(PictureDrawing drawing, InternTables ctx) {
        TableStyle sizeProps = new TableStyle(ctx);
        sizeProps.setEnabled(drawing.getLayout().isNone());
        sizeProps.setLevel(TableStyle.computeSpacing(drawing.getLayout().getStyleType(),
                drawing.getLayout().isUnderlined(), drawing.getLayout().getMode()));
        sizeProps.setHidden(false);
        // The style is reset to null and then filled through getStyle(); at the end the filled
        // object is interned and stored back in its place.
        sizeProps.setStyle((ParagraphProperties2) null);

        sizeProps.getStyle().setFlowType(drawing.getLayout().getRotation());
        sizeProps.getStyle().setBorderStyle(drawing.getLayout().getStyleType());
        sizeProps.getStyle().setShading(drawing.getLayout().getLineSpacing());
        sizeProps.getStyle().setWidowControl(drawing.getLayout().getIndent());
        sizeProps.getStyle().setOutlineLevel(drawing.getLayout().getAlignment());
        sizeProps.getStyle().setKeepLines(drawing.getLayout().getSpanCount());
        sizeProps.getStyle().setLeftIndent(Angles.toThousandths(drawing.getLayout().getWidth()));
        sizeProps.getStyle().setRightIndent(Angles.toThousandths(drawing.getLayout().getHeight()));
        sizeProps.setStyle(ParagraphProperties2.intern(sizeProps.getStyle()));
        return sizeProps;
    }

    /**
     * Shape counterpart of buildTextStyle: visibility, hidden flag from property 948, wrap and
     * z-order level, alignments and offsets. Skew, opacity, scale and rotation values also pass
     * through toThousandths into the interned positioning object.
     */
    private static TableStyle buildRunStyle(DrawingShape shape, InternTables ctx) {
        TableStyle sizeProps = new TableStyle(ctx);
        sizeProps.setEnabled(shape.isVisibleAtStart());
        sizeProps.setHidden(((Boolean) shape.getProperty(948)).booleanValue());
        sizeProps.setLevel(TableStyle.computeSpacing(shape.getWrapType(), shape.isBehindText(), shape.getZOrder()));
        sizeProps.setStyle((ParagraphProperties2) null);

        sizeProps.getStyle().setFlowType(shape.getWrapSide());
        sizeProps.getStyle().setBorderStyle(shape.getWrapType());
        sizeProps.getStyle().setShading(shape.getRelativeHorizontalPosition());
        sizeProps.getStyle().setWidowControl(shape.getRelativeVerticalPosition());
        sizeProps.getStyle().setOutlineLevel(shape.getHorizontalAlignment());
        sizeProps.getStyle().setKeepLines(shape.getVerticalAlignment());
        sizeProps.getStyle().setLeftIndent(Angles.toThousandths(shape.getLeftOffset()));
        sizeProps.getStyle().setRightIndent(Angles.toThousandths(shape.getTopOffset()));
        sizeProps.getStyle().setSpaceAfter(Angles.toThousandths(shape.getSkewDegrees()));
        sizeProps.getStyle().setLineSpacing(Angles.toThousandths(shape.getOpacityDegrees()));
        sizeProps.getStyle().setTabStop(Angles.toThousandths(shape.getScaleDegrees()));
        sizeProps.getStyle().setAlignment(Angles.toThousandths(shape.getRotationDegrees()));
        sizeProps.setStyle(ParagraphProperties2.intern(sizeProps.getStyle()));
        return sizeProps;
    }

    /**
     * Builds the character style of the document's first bullet style for slot 3 with the space
     * flag off; the document must have at least one bullet style.
     */
    private CellStyle buildDefaultParagraph() {
        return buildStyleFromAttributes(document.getBulletStyles().get(0).buildCharacterProps(2), 3, false,
                context, document.getTextStyles().getFontFinder());
    }

    /**
     * Reads from the paragraph's cached style rather than resolving properties. The highlight
     * color is always transparent black, the foreground comes from the cached highlight color, and
     * strike is 1 for single, 2 for double, single winning when both are set.
     */
    private static CellStyle buildCharStyle(ParagraphElement e, InternTables ctx) {
        CellStyle cellProps = new CellStyle(ctx);
        TextProperties3 props = e.getBorderCache().getStyleCache();
        cellProps.setFontName(props.getFontName());
        cellProps.setFontHeight(Angles.toThousandths(props.getFontSize()));
        cellProps.setFontStyle(props.getFontStyle());
        cellProps.setFgColor(props.getHighlightColor());
        cellProps.setHighlightColor(ArgbColor.TransparentBlack);
        cellProps.setStrike(props.isStrike() ? 1 : (props.isDoubleStrike() ? 2 : 0));
        cellProps.setVerticalPosition(props.getVerticalAlign());
        cellProps.setUnderline(props.getKerning());
        return cellProps;
    }

    /**
     * Walks the resolved properties once. Boolean effects and the four slot fonts are held in
     * locals and combined after the loop, while colors, sizes and other direct keys are set at
     * once. ch is the font slot and selects which of the four fonts is used; space marks a space
     * or lower-case character and enables small caps.
     */
    private static CellStyle buildStyleFromAttributes(FormatProperties props, int ch, boolean space,
            InternTables ctx, FontFinder finder) {
        CharFormat2 charFormat;
        InternedStyle style = new InternedStyle(ctx, false);
        charFormat = new CharFormat2(ctx, false);
        CellStyle charProps = new CellStyle(ctx);
        boolean strike = false;
        boolean outline = false;
        boolean shadow = false;
        boolean smallcaps = false;
        boolean allCaps = false;
        boolean emboss = false;
        boolean doubleStrike = false;
        boolean imprint = false;
        String asciiFont = null;
        String highAnsiFont = null;
        String eastAsiaFont = null;
        String complexFont = null;
        int fontStyle = 0;
        int effects = 0;
        int caps = 0;
        int strikeMode = 0;

        for (int i = 0; i < props.size(); i++) {
            int id = props.keyAt(i);
            Object value = props.getValueAt(i);

            if (value != null) {
                switch (id) {
                    case 20:
                        // Each color key passes through opaqueColor, so a non-transparent color
                        // with alpha 0 is stored fully opaque.
                        charProps.setHighlightColor(opaqueColor((ArgbColor) value));
                        break;
                    case 60:
                        // The flag is set only when the value is the BoolExpression.FALSE_VALUE
                        // instance itself, because this is a reference comparison. Any other
                        // object, even an equal one, leaves the flag off. The same test is used
                        // for every boolean key below.
                        if (value == BoolExpression.FALSE_VALUE) {
                            fontStyle |= 1;
                        }
                        break;
                    case 70:
                        if (value == BoolExpression.FALSE_VALUE) {
                            fontStyle |= 2;
                        }
                        break;
                    case 80:
                        strike = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 90:
                        outline = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 100:
                        shadow = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 110:
                        smallcaps = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 120:
                        allCaps = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 130:
                        charProps.setHidden(value == BoolExpression.FALSE_VALUE);
                        break;
                    case 140:
                        charProps.setUnderline(((Integer) value).intValue());
                        break;
                    case 150:
                        charProps.setSpacing(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 160:
                        charProps.setFgColor(opaqueColor((ArgbColor) value));
                        break;
                    case 170:
                        emboss = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 180:
                        imprint = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 190:
                        // The font size is converted with halfToDouble; key 200 uses the same
                        // conversion and is then negated for the baseline offset.
                        charProps.setFontSize(Angles.halfToDouble(((Integer) value).intValue()));
                        break;
                    case 200:
                        charProps.setBaselineOffset(-Angles.halfToDouble(((Integer) value).intValue()));
                        break;
                    case 210:
                        charProps.setVerticalPosition(((Integer) value).intValue());
                        break;
                    case 230:
                        asciiFont = (String) value;
                        break;
                    case 235:
                        eastAsiaFont = (String) value;
                        break;
                    case 240:
                        highAnsiFont = (String) value;
                        break;
                    case 270:
                        complexFont = (String) value;
                        break;
                    case 290:
                        // Out-of-range scales are replaced: 0 or 700 become 100 through
                        // sanitizeSize.
                        charProps.setScale(sanitizeSize(((Integer) value).intValue()));
                        break;
                    case 300:
                        doubleStrike = value == BoolExpression.FALSE_VALUE;
                        break;
                    case 360:
                        // Fills the single CharFormat2 created before the loop; if the key
                        // appeared twice, the later values would overwrite the earlier ones.
                        LineStyle lineStyle = (LineStyle) value;
                        charFormat.setWidth((float) lineStyle.getLineWidth());
                        charFormat.setStyle(lineStyle.getStyle());
                        charFormat.setColor(opaqueColor(lineStyle.getLineCap()));
                        charFormat.setSpacing((float) lineStyle.getDistanceFromText());
                        charFormat.setShadow(lineStyle.isScaled());
                        charFormat.setFrame(lineStyle.isOutlined());
                        break;
                    case 370:
                        // Fills the single InternedStyle created before the loop; it is interned
                        // after the loop whether or not this key was present.
                        ShadingSpec shadingSpec = (ShadingSpec) value;
                        style.setStart(CellStyle.thawColor(shadingSpec.getPrimaryColor()));
                        style.setEnd(CellStyle.thawColor(shadingSpec.getSecondaryColor()));
                        style.setIndex(shadingSpec.getStyleFlags());
                        break;
                    case 450:
                        charProps.setUnderlineColor(opaqueColor((ArgbColor) value));
                        break;
                }
            }
        }

        // Small caps only apply to lower-case letters and spaces.
        caps = allCaps ? 1 : smallcaps && space ? 2 : 0;
        // Earlier tests win. emboss gives 1, imprint 2, outline together with shadow 12
        // (that is 4|8), outline alone 4, shadow alone 8. So if emboss and outline are
        // both set, the result is 1.
        effects = emboss ? 1 : imprint ? 2 : outline && shadow ? 12 : outline ? 4 : shadow ? 8 : 0;
        // strike (1) takes priority over doubleStrike (2).
        strikeMode = strike ? 1 : doubleStrike ? 2 : 0;
        // selectFont picks one of the four collected names by slot ch. When the chosen name has no
        // text, for example because that slot's key was absent, the default value of property 230
        // is used.
        charProps.setFontName(FontSlots.selectFont(ch, asciiFont, complexFont, eastAsiaFont, highAnsiFont));
        if (!StringUtil.hasText(charProps.getFontNameKey())) {
            charProps.setFontName((String) FormatProperties.getProperty(230));
        }
        charProps.setFontStyle(fontStyle);
        charProps.setCaps(caps);
        charProps.setEffects(effects);
        charProps.setStrike(strikeMode);
        charProps.setFontStyle(fontStyle);
        // Both the shading and the border are interned even when their keys were absent, so every
        // result carries both.
        charProps.setBorderStyle(InternedStyle.intern(style));
        charProps.setFillStyle(CharFormat2.intern(charFormat));
        charProps.setFontFinder(finder);
        return charProps;
    }

    /**
     * Defaults to 'A', an upper-case letter that is not a space, so the small-caps flag is off and
     * slotOf gets 'A'. Only node types 15 and 20 read the real character, and for them offset must
     * lie inside the node's text. For text "ab" at offset 1, 'b' is lower case and the flag
     * becomes true.
     */
    static CellStyle buildCharStyleAt(Attribute2 n, int offset, boolean lenientMode, InternTables ctx) {
        FormatProperties runProps = resolveCellAttributes(n, lenientMode);
        char ch = 65;
        if (15 == n.getNodeType() ||
                20 == n.getNodeType()) {
            ch = n.getText().charAt(offset);
        }
        return buildStyleFromAttributes(runProps, FontSlots.slotOf(ch), ' ' == ch || Character.isLowerCase(ch), ctx,
                n.getDocument().getTextStyles().getFontFinder());
    }

    /**
     * Builds table positioning from the first row's properties. Keys 4150 and 4180 mark one
     * spacing flag and 4160 and 4200 the other, and the positioning builder is interned only when
     * the two flags match.
     */
    private static StyleFormat buildImageStyle(TableElement table, InternTables ctx) {
        CharMap style = table.getFirstRow().buildText();
        StyleFormat pMeasure = new StyleFormat(ctx);
        pMeasure.setShading((ParagraphProperties2) null);
        // Starts with an empty tab-stop array so the result never holds null there.
        pMeasure.setTabStops(new int[0]);
        boolean beforeSpacingSet = false;
        boolean afterSpacingSet = false;
        for (int i = 0; i < style.size(); i++) {
            int id = style.keyAt(i);
            Object value = style.getValueAt(i);

            if (value != null) {
                switch (id) {
                    case 4150:
                        pMeasure.getPositionBuilder().setOutlineLevel(((Integer) value).intValue());
                        afterSpacingSet = true;
                        break;
                    case 4160:
                        pMeasure.getPositionBuilder().setKeepLines(((Integer) value).intValue());
                        beforeSpacingSet = true;
                        break;
                    case 4170:
                        pMeasure.getPositionBuilder().setLeftIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4180:
                        pMeasure.getPositionBuilder().setShading(((Integer) value).intValue());
                        afterSpacingSet = true;
                        break;
                    case 4190:
                        pMeasure.getPositionBuilder().setRightIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4200:
                        pMeasure.getPositionBuilder().setWidowControl(((Integer) value).intValue());
                        beforeSpacingSet = true;
                        break;
                    case 4210:
                        pMeasure.getPositionBuilder().setSpaceAfter(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4220:
                        pMeasure.getPositionBuilder().setLineSpacing(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4230:
                        // The measure is copied so the stored font does not share the row's
                        // object.
                        pMeasure.setFont(((MeasureValue) value).copy());
                        break;
                    case 4240:
                        pMeasure.setBold(((Boolean) value).booleanValue());
                        break;
                    case 4270:
                        pMeasure.getPositionBuilder().setTabStop(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4280:
                        pMeasure.getPositionBuilder().setAlignment(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4340:
                        pMeasure.setSize(Angles.fiftyToInt(((Integer) value).intValue()));
                        break;
                    case 4350:
                        pMeasure.getPositionBuilder().setAutoHyphenate(((Boolean) value).booleanValue());
                        break;
                }
            }
        }

        ParagraphProperties2 props = pMeasure.shadingOrCreate(false);
        // Interned only when both flags are set or neither is. If only 4150 is present,
        // afterSpacingSet is true and beforeSpacingSet false, so the vertical alignment is not
        // remapped and nothing is interned.
        if (props != null && beforeSpacingSet == afterSpacingSet) {
            adjustVerticalAlign(props);
            pMeasure.setShading(ParagraphProperties2.intern(pMeasure.getPositionBuilder()));
        }

        return pMeasure;
    }

    /**
     * Copies document-wide view and protection settings. Several are inverted: editable when
     * read-only is not recommended, grammar and spelling shown when not hidden, and unprotected
     * when protection is not enforced.
     */
    private static FormatOptions2 buildSectionStyle(Document2 document, InternTables ctx) {
        FormatOptions2 options = new FormatOptions2(ctx);
        options.setLevel(Angles.toThousandths(document.getZoomFactor()));
        options.setEditable(!document.getFillSettings().writeProtection.isReadOnlyRecommended());
        options.setShowGrammar(!document.getFillSettings().hideGrammar);
        options.setShowSpelling(!document.getFillSettings().hideSpelling);
        options.setTrackChanges(document.getFillSettings().trackChanges);
        options.setGutterOnSide(document.getFillSettings().isGutterOnSide());
        options.setMirrorMargins(document.getFillSettings().mirrorMargins);
        options.setTextDirection(document.getFillSettings().layoutOptions.getTextDirection());
        options.setGridMode(document.getFillSettings().layoutOptions.getGridMode());
        options.setUnprotected(!document.getFillSettings().protection.isEnforced());
        options.setViewType(document.getRenderOptions().getIndentWidth());
        return options;
    }

    /**
     * Returns an empty string, never null, when the font has no replacement, so substitute names
     * are always non-null.
     */
    private String lookupOverride(String fontName) {
        Object fontReplacement = attributeMap().get(fontName);
        return fontReplacement == null ? "" : (String) fontReplacement;
    }

    /**
     * Built once on first use from the document's text styles. Entries missing either the font
     * name or the replacement are skipped, and a duplicate name keeps the last replacement seen.
     */
    private HashMap attributeMap() {
        if (attributeCache == null) {
            attributeCache = new HashMap();
            for (StyleSettings fontReplacement : document.getTextStyles()) {
                if (StringUtil.hasText(fontReplacement.getType())
                        && StringUtil.hasText(fontReplacement.getCustomStyleName())) {
                    attributeCache.put(fontReplacement.getType(), fontReplacement.getCustomStyleName());
                }
            }
        }
        return attributeCache;
    }

    /**
     * An offset of 0 leaves the frame untouched. Any other offset is negated into the shading
     * field and four fields get fixed values, so offset 3 stores -3.
     */
    private static void applyBorderSpacing(int offset, ParagraphProperties2 props) {
        if (offset == 0) {
            return;
        }

        props.setShading(-offset);
        props.setOutlineLevel(2);
        props.setWidowControl(0);
        props.setKeepLines(2);
        props.setBorderStyle(2);
    }

    /**
     * Only auto-sized cells are changed. The table node is found from the cell's parent (type 6)
     * or three levels up (type 8); the method relies on n being one of these two types. If that
     * table's properties are not visible and the outline level is positive, the mode becomes that
     * value with unit 3.
     */
    private static void applyTableIndent(Attribute2 n, ParagraphProperties paraProps, ParagraphFormat fmt) {
        int indent;

        if (!fmt.getMode().isAuto()) {
            return;
        }

        ContentNode t = null;
        switch (n.getNodeType()) {
            case 6:
                t = (ContentNode) n.getParentNode().getFirstChild2();
                break;
            case 8:
                t = (ContentNode) n.getParentNode().getParentNode().getParentNode().getFirstChild2();
                break;
        }

        if (t.buildText().isVisible()) {
            return;
        }

        indent = paraProps.getOutlineLevel();
        if (indent > 0) {
            fmt.setMode(MeasureValue.create(indent, 3));
        }
    }

    /**
     * The cell's own value wins. Without one, the side is marked inherited and the value comes
     * from the table or the cell element, chosen by position. For example the top side (3110) of a
     * cell in the first row takes 4050, in any other row 4090. The result is interned into the
     * slot given by cellIndex.
     */
    private static void applyCellBorder(ContentContext source, int attribute, CellBorders borders, ElementNode e,
            StyleProperties list, CharFormat2 charProps) {
        Object value = source.getAttr(attribute);
        if (value == null) {
            // Not set on the cell: take the table border matching the cell's position.
            charProps.setInherited(true);
            switch (attribute) {
                case 3110:
                    value = list.getAttrOrDefault(e.getParentRow().isFirstRow() ? 4050 : 4090);
                    break;
                case 3120:
                    value = list.getAttrOrDefault(e.isFirstCell() ? 4060 : 4100);
                    break;
                case 3130:
                    value = list.getAttrOrDefault(e.getParentRow().isLastChild() ? 4070 : 4090);
                    break;
                case 3140:
                    value = list.getAttrOrDefault(e.isLastCell() ? 4080 : 4100);
                    break;
                case 3150:
                    value = e.getAttributes().getAttrOrDefault(attribute);
                    break;
                case 3160:
                    value = e.getAttributes().getAttrOrDefault(attribute);
                    break;
                case 3200:
                case 3210:
                    int tableAttr = mapCellAttribute(attribute);
                    value = list.getAttrOrDefault(tableAttr);
                    break;
                default:
                    // Only the eight border attributes handled above are accepted; any other value
                    // throws.
                    throw new IllegalStateException("Unexpected cell attribute.");
            }
        }

        LineStyle line = (LineStyle) value;
        charProps.setWidth((float) line.getLineWidth());
        // A line that is not styled gets style 0, whatever style value it holds.
        charProps.setStyle(line.isStyled() ? line.getStyle() : 0);
        charProps.setColor(line.getLineCap());
        charProps.setSpacing((float) line.getDistanceFromText());
        charProps.setShadow(line.isScaled());
        charProps.setFrame(line.isOutlined());
        borders.setBorder(cellIndex(attribute), CharFormat2.intern(charProps));
    }

    /**
     * Uses the cell's value, else the table value found through mapCellAttribute; if both are
     * missing the format is left unchanged. For example a cell without 3080 takes the table's
     * 4310.
     */
    private static void applyCellSpacing(ContentContext source, int attribute, ParagraphFormat fmt,
            StyleProperties list) {
        Object value = source.getAttr(attribute);
        if (value == null) {
            int tableAttr = mapCellAttribute(attribute);
            value = list.getAttr(tableAttr);
        }

        if (value == null) {
            return;
        }

        switch (attribute) {
            case 3070:
                fmt.setFirstIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                break;
            case 3080:
                fmt.setSpaceAfter(Angles.fiftyToInt(((Integer) value).intValue()));
                break;
            case 3090:
                fmt.setRightIndent(Angles.fiftyToInt(((Integer) value).intValue()));
                break;
            case 3100:
                fmt.setSpaceBefore(Angles.fiftyToInt(((Integer) value).intValue()));
                break;
        }
    }

    /**
     * Maps vertical alignment 0 to 2 and 3 to 1; any other value and a null argument leave the
     * properties unchanged.
     */
    private static void adjustVerticalAlign(ParagraphProperties2 props) {
        if (props == null) {
            return;
        }

        int vAlign = props.getBorderStyle();

        switch (vAlign) {
            case 0:
                vAlign = 2;
                break;
            case 3:
                vAlign = 1;
                break;
            default:
                return;
        }

        props.setBorderStyle(vAlign);
    }

    /**
     * Maps each cell attribute to the table attribute it falls back to. It serves both borders and
     * spacing, and throws for any other attribute.
     */
    private static int mapCellAttribute(int attribute) {
        int tableAttr;
        switch (attribute) {
            case 3070:
                tableAttr = 4300;
                break;
            case 3080:
                tableAttr = 4310;
                break;
            case 3090:
                tableAttr = 4020;
                break;
            case 3100:
                tableAttr = 4320;
                break;
            case 3110:
                tableAttr = 4050;
                break;
            case 3120:
                tableAttr = 4060;
                break;
            case 3130:
                tableAttr = 4070;
                break;
            case 3140:
                tableAttr = 4080;
                break;
            case 3200:
                tableAttr = 4090;
                break;
            case 3210:
                tableAttr = 4100;
                break;
            default:
                throw new IllegalStateException("Unexpected cell attribute.");
        }
        return tableAttr;
    }

    /**
     * Expects a paragraph element inside a type-6 ancestor. Borders and spacing are resolved
     * first, each side falling back to the table; the remaining cell keys are then applied in list
     * order.
     */
    private static ParagraphFormat buildTableCellStyle(Attribute2 n, InternTables ctx) {
        CharFormat2 charProps;
        ElementNode e = ((ParagraphElement) n).getElementNode();
        ParagraphProperties tableProps = e.getAttributes();
        ParagraphFormat cellProps = new ParagraphFormat(ctx);
        CellBorders borders = new CellBorders(ctx, false);
        StyleProperties list = ((ContentNode) n.getAncestorOfType(6)).buildText();
        charProps = new CharFormat2(ctx, false);
        // A new CharFormat2 for each side because applyCellBorder mutates it and may mark it
        // inherited.
        applyCellBorder(tableProps, 3110, borders, e, list, charProps);
        charProps = new CharFormat2(ctx, false);
        applyCellBorder(tableProps, 3120, borders, e, list, charProps);
        charProps = new CharFormat2(ctx, false);
        applyCellBorder(tableProps, 3130, borders, e, list, charProps);
        charProps = new CharFormat2(ctx, false);
        applyCellBorder(tableProps, 3140, borders, e, list, charProps);
        charProps = new CharFormat2(ctx, false);
        applyCellBorder(tableProps, 3160, borders, e, list, charProps);
        charProps = new CharFormat2(ctx, false);
        applyCellBorder(tableProps, 3150, borders, e, list, charProps);
        applyCellSpacing(tableProps, 3080, cellProps, list);
        applyCellSpacing(tableProps, 3070, cellProps, list);
        applyCellSpacing(tableProps, 3090, cellProps, list);
        applyCellSpacing(tableProps, 3100, cellProps, list);

        for (int i = 0; i < tableProps.size(); i++) {
            int id = tableProps.keyAt(i);
            Object value = tableProps.getValueAt(i);

            if (value != null) {
                switch (id) {
                    case 3020:
                        // The mode is taken from the cell's style amount and unit, and
                        // applyTableIndent may then replace it with a fixed value.
                        cellProps.setMode(MeasureValue.create(tableProps.getStyle().getAmount(),
                                tableProps.getStyle().getUnit()));
                        applyTableIndent(n, tableProps, cellProps);
                        break;
                    case 3030:
                        int layout = ((Integer) value).intValue();
                        // Only layout value 2 activates the cell; 0, 1 and any other value leave
                        // it inactive.
                        cellProps.setActive(layout == 2);
                        break;
                    case 3050:
                        cellProps.setLevel(((Integer) value).intValue());
                        break;
                    case 3060:
                        cellProps.setLeftIndent(((Integer) value).intValue());
                        break;
                    case 3170:
                        ShadingSpec shadingSpec = (ShadingSpec) value;
                        InternedStyle style = new InternedStyle(ctx, false);
                        style.setStart(CellStyle.thawColor(shadingSpec.getPrimaryColor()));
                        style.setEnd(CellStyle.thawColor(shadingSpec.getSecondaryColor()));
                        style.setIndex(shadingSpec.getStyleFlags());
                        // The interned shading is stored through setRightBorder and the interned
                        // borders through setLeftBorder below.
                        cellProps.setRightBorder(InternedStyle.intern(style));
                        break;
                    case 3180:
                        cellProps.setEnabled(((Boolean) value).booleanValue());
                        break;
                }
            }
        }

        cellProps.setLeftBorder(CellBorders.intern(borders));
        return cellProps;
    }

    /**
     * Slots for cell borders run 0 to 7; the four sides share slots 0 to 3 with the paragraph and
     * row border slots.
     */
    private static int cellIndex(int attribute) {
        int index;
        switch (attribute) {
            case 3110:
                index = 3;
                break;
            case 3120:
                index = 1;
                break;
            case 3130:
                index = 0;
                break;
            case 3140:
                index = 2;
                break;
            case 3160:
                index = 7;
                break;
            case 3150:
                index = 6;
                break;
            case 3200:
                index = 4;
                break;
            case 3210:
                index = 5;
                break;
            default:
                throw new IllegalStateException("Unexpected cell attribute.");
        }
        return index;
    }

    /**
     * Reuses the parameter as the result; the six row border keys map to slots 0 to 5 and any
     * other key throws.
     */
    private static int tableIndex(int attribute) {
        switch (attribute) {
            case 4050:
                attribute = 3;
                break;
            case 4060:
                attribute = 1;
                break;
            case 4070:
                attribute = 0;
                break;
            case 4080:
                attribute = 2;
                break;
            case 4090:
                attribute = 4;
                break;
            case 4100:
                attribute = 5;
                break;
            default:
                throw new IllegalStateException("Unexpected table attribute.");
        }
        return attribute;
    }

    /**
     * A paragraph (type 8) is used directly. Any other node is cast to ContentNode and its last
     * cell's start child is used, so callers must pass one of these two kinds.
     */
    private static SectionProperties2 getPropertyList(Attribute2 node) {
        ParagraphElement e = node.getNodeType() == 8 ?
                (ParagraphElement) node : ((ContentNode) node).getLastCell().getStartChild();
        return e.createParaProps(1);
    }

    /**
     * Resolves the font for ch from the saved state's font name and bold/italic mask, passing the
     * replacement name or an empty string.
     */
    FontInfo createFontSpec(SavedFormatState props, int ch) {
        String fontName = props.formatFont(ch);
        FontFinder fontFinder = document.getTextStyles().getFontFinder();
        return fontFinder.resolveFont(fontName, toSize(props), lookupOverride(fontName));
    }

    FormatSettings buildRowStyleFor(ContentNode v) {
        return buildRowStyle(v, context);
    }

    ShapeProperties buildTableStyleFor(SectionNode n) {
        return buildTableStyle(n, context);
    }

    CellStyle buildCharStyleFor(ParagraphElement p) {
        return buildCharStyle(p, this.context);
    }

    /**
     * Uses the character at offset 0, then attaches the replacement for the chosen font. A drawing
     * shape with a nonzero wrap type gets a transparent highlight.
     */
    CellStyle buildCellStyleFor(Attribute2 n) {
        CellStyle cellStyle = buildCharStyleAt(n, 0, lenientMode, context);
        cellStyle.setSubstituteFontName(lookupOverride(cellStyle.getFontNameKey()));
        if (n instanceof DrawingShape && 0 != ((DrawingShape) n).getWrapType()) {
            cellStyle.setHighlightColor(ArgbColor.TransparentBlack);
        }
        return cellStyle;
    }

    /**
     * An explicit fontName replaces the selected one before the replacement lookup, so the
     * substitute always matches the final font name.
     */
    CellStyle buildStyledCell(Attribute2 n, int ch, boolean space, String fontName) {
        CellStyle cellStyle = buildStyleFromAttributes(resolveCellAttributes(n, lenientMode), ch, space, context,
                ((Attribute2) n).getDocument().getTextStyles().getFontFinder());
        if (fontName != null) {
            cellStyle.setFontName(fontName);
        }
        cellStyle.setSubstituteFontName(lookupOverride(cellStyle.getFontNameKey()));
        return cellStyle;
    }

    StyleFormat buildImageStyleFor(TableElement table) {
        return buildImageStyle(table, context);
    }

    /**
     * The default paragraph character style from the first bullet style is attached to the options
     * through setColor.
     */
    FormatOptions2 buildSectionStyleFor(Document2 document) {
        FormatOptions2 options = buildSectionStyle(document, this.context);
        options.setColor(buildDefaultParagraph());
        return options;
    }

    /**
     * Affects only later buildCellStyleFor and buildStyledCell calls; styles built earlier keep
     * the context they were resolved with.
     */
    void setLenientMode(boolean lenientMode) {
        this.lenientMode = lenientMode;
    }

    /**
     * Any node that is not a DrawingShape is cast to PictureDrawing, so only these two kinds may
     * be passed.
     */
    TableStyle buildTextStyleFor(Attribute2 n) {
        if (n instanceof DrawingShape) {
            return buildRunStyle((DrawingShape) n, this.context);
        } else {
            return buildTextStyle((PictureDrawing) n, this.context);
        }
    }

    /**
     * n must be a paragraph or a table node, as getPropertyList requires.
     */
    ParagraphProps buildParagraphStyleFor(Attribute2 n) {
        return buildParagraphStyle(n, context);
    }

    /**
     * n must be a paragraph element inside a table cell with a type-6 ancestor.
     */
    ParagraphFormat buildTableCellStyleFor(Attribute2 n) {
        return buildTableCellStyle(n, context);
    }
}

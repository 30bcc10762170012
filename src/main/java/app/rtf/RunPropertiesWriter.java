/*
 * Turns a FormatProperties table of numeric keys and values into run-property XML in one of two
 * element dialects, chosen by writer.isOpen(). The open dialect uses names such as w:bCs and
 * w:eastAsia and adds theme attributes, while the other uses names such as w:b-cs and w:fareast
 * and adds wx: elements. writeRunPropertyElements does the work for both entry points: it scans
 * every key into a local, keeps a running count, and, if that count is nonzero or output is
 * forced, writes w:rPr children in a fixed order. It leaves w:rPr open for each caller to close.
 */
package app.rtf;

import docs.word.format.LangCodes;
import pdf.ArgbColor;
import pdf.StringUtil;

class RunPropertiesWriter {
    /**
     * Casts to BoolExpression, so every key routed through here must carry a BoolExpression value; any other
     * value type throws ClassCastException.
     */
    private static Object resolveChildValue(Object value, IndexedStore context, int key) {
        return ((BoolExpression) value).evaluate(context, key);
    }

    /**
     * Writes run properties without revision data. Because resolveStyle is false, a key-50 style
     * entry is dropped and not counted, and no w:pPr wrapper is opened. w:rPr is closed here only
     * when it was opened.
     */
    static void writeRunProperties(FormatProperties props, IndexedStore context, XmlWriter2 writer) {
        if (writeRunPropertyElements(props, context, false, false, false, writer, false)) {
            writer.getWriter().endElement("w:rPr");
        }
    }

    /**
     * Emits one layout element with five attributes taken from the CharFormat. The dialect flag
     * picks both the element name (w:eastAsianLayout or w:asianLayout) and the spelling of two
     * attribute names, and LangCodes maps the bracket type to a name.
     */
    private static void writeAsianLayout(ElementWriter out, CharFormat flags, boolean open) {
        out.writeElementIfNotEmpty(open ? "w:eastAsianLayout" : "w:asianLayout", "w:id", Integer.valueOf(flags.getId()), "w:vert", Boolean.valueOf(flags.isVertical()), open ? "w:vertCompress" : "w:vert-compress", Boolean.valueOf(flags.isVertCompress()), "w:combine", Boolean.valueOf(flags.isCombine()), open ? "w:combineBrackets" : "w:combine-brackets", LangCodes.bracketTypeName(flags.getBracketType()));
    }

    /**
     * Writes an m:rPr block from the same FormatProperties, reading the math settings through
     * getters rather than through the key table. The whole block is skipped when props has size 0.
     */
    private static void writeMathRunProperties(XmlWriter2 writer, FormatProperties props) {
        ElementWriter out = writer.getWriter();
        if (props.size() > 0) {
            out.startElement("m:rPr");
            out.writeTrueElement("m:lit", props.isEnabled());
            out.writeTrueElement("m:nor", props.isHidden());
            // A script value of 0 and a style value of 2 produce no m:scr or m:sty element. Every
            // other value is turned into a name by EnumConverter.
            int script = props.getCopies();
            if (script != 0) {
                out.writeStringElement("m:scr", EnumConverter.scriptName(script));
            }
            int style = props.getOrientation();
            if (style != 2) {
                out.writeStringElement("m:sty", EnumConverter.styleName(style));
            }
            if (props.getLayout() != null) {
                MathXmlWriter.writeBreak(props.getLayout(), out);
            }
            out.writeTrueElement("m:aln", props.isLocked());
            out.endElement("m:rPr");
        }
    }

    /**
     * Returns true when it wrote and closed a w:rPr, and false when none was written. resolveStyle
     * is passed as true in every call here, so a key-50 style index is resolved to its name. With
     * a root state, the method writes a reset copy, the root state under the name w:rPrChange, and
     * then the current properties; without one, it writes the properties once.
     */
    static boolean writeRunPropertiesWithRevisions(FormatProperties props, IndexedStore context, boolean wrapInPr, XmlWriter2 writer) {
        ElementWriter out = writer.getWriter();
        // Math run properties come before any w:rPr and are written only in the open dialect, and
        // only when props.hasAnyValue() is true.
        if (writer.isOpen() && props.hasAnyValue()) {
            writeMathRunProperties(writer, props);
        }
        if (props.getRootState() != null) {
            // The copy from cloneAttrs is reset before it is written, and alwaysWrite is true, so
            // the outer w:rPr opens even if the copy counts no keys. The endElement at the end of
            // this branch closes that outer w:rPr.
            FormatProperties copy = (FormatProperties) props.cloneAttrs();
            copy.reset();
            writeRunPropertyElements(copy, context, true, wrapInPr, true, writer, false);
            out.writeCellProperty(props.getRootState(), "w:rPrChange", writer.getLevel());
            // The original properties are written again inside, with wrapInPr false and
            // ignoreParagraph true. In this call keys 12 and 14 count in any context and the
            // footer and header row counts are not written. The inner w:rPr is closed only if it
            // was opened.
            if (writeRunPropertyElements(props, context, true, false, false, writer, true)) {
                out.endElement("w:rPr");
            }
            // writeContent runs before the outer w:rPr is closed, and this branch returns without
            // reaching the plain path below.
            out.writeContent();
            out.endElement("w:rPr");
            return true;
        }
        // Without a root state, the properties are written once, and the result tells the caller
        // whether a w:rPr was opened and closed here.
        if (writeRunPropertyElements(props, context, true, wrapInPr, false, writer, false)) {
            out.endElement("w:rPr");
            return true;
        }
        return false;
    }

    /**
     * Shared worker for both entry points. resolveStyle decides whether a style index (key 50) is
     * written, wrapInPr opens a w:pPr before w:rPr, and alwaysWrite forces w:rPr even with a zero
     * count. ignoreParagraph makes keys 12 and 14 count in any context and suppresses the
     * row-count output. It returns false for null props or when nothing was opened. It returns
     * true after writing the children, and leaves the elements it opened for the caller to close.
     */
    private static boolean writeRunPropertyElements(FormatProperties props, IndexedStore context, boolean resolveStyle, boolean wrapInPr, boolean alwaysWrite, XmlWriter2 writer, boolean ignoreParagraph) {
        if (props == null) {
            return false;
        }
        boolean open = writer.isOpen();
        // i rises once per entry and falls again in each case that drops its entry; the check
        // after the loop opens w:rPr only when i is nonzero or alwaysWrite is set. Example: props
        // holding only key 50, with resolveStyle false, takes i from 1 back to 0, so nothing is
        // written and false is returned.
        int i = 0;
        // There is one local per output element or attribute. A local stays null (or false, for
        // oMath) when its key is absent, and that value is what is later passed to the writer.
        String langDefault = null;
        Object boldValue = null;
        Object boldCsValue = null;
        Object italicValue = null;
        Object italicCsValue = null;
        Object capsValue = null;
        Object smallCapsValue = null;
        Object strikeValue = null;
        Object dstrikeValue = null;
        Object outlineValue = null;
        Object shadowValue = null;
        Object embossValue = null;
        Object imprintValue = null;
        Object noProofValue = null;
        Object snapToGridValue = null;
        Object vanishValue = null;
        Object webHiddenValue = null;
        Object specVanishValue = null;
        String rStyleValue = null;
        String asciiFont = null;
        String eastAsiaFont = null;
        String hAnsiFont = null;
        String csFont = null;
        String hint = null;
        String asciiTheme = null;
        String hAnsiTheme = null;
        String eastAsiaTheme = null;
        String csTheme = null;
        boolean oMath = false;
        Object colorValue = null;
        Object themeColor = null;
        Object themeShade = null;
        Object themeTint = null;
        Object spacingValue = null;
        Object scaleValue = null;
        Object kernValue = null;
        Object positionValue = null;
        Object sizeValue = null;
        Object szcsValue = null;
        Object rtlValue = null;
        Object csValue = null;
        String highlightValue = null;
        String underlineStyle = null;
        String underlineColor = null;
        String effectValue = null;
        LineStyle borderStyle = null;
        ShadingSpec shadingStyle = null;
        String vertAlign = null;
        String emphasisMark = null;
        String hyphenRule = null;
        String langBidi = null;
        String langEastDefault = null;
        String langWestern = null;
        String langEast = null;
        String langBidiFallback = null;
        CharFormat layoutFlags = null;
        // Keys are read in props order, but the output order is fixed by the emission code after
        // the loop. If a key appears twice, the later value overwrites the local, and both entries
        // count.
        for (int index = 0; index < props.size(); index++) {
            int key = props.getKeyAt(index);
            Object value = props.getValueAt(index);
            i++;
            switch (key) {
                case 10:
                    specVanishValue = resolveChildValue(value, context, key);
                    break;
                case 12:
                    // Keys 12 and 14 store nothing. They count only when the context is a
                    // ParagraphElement or ignoreParagraph is set. In the paragraph case, the
                    // footer and header row counts are written from props itself after w:rPr
                    // opens.
                    if (!ignoreParagraph && !(context instanceof ParagraphElement)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 14:
                    if (!ignoreParagraph && !(context instanceof ParagraphElement)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 20:
                    // Highlight, underline style, effect, vertical alignment, hint and emphasis
                    // mark arrive as codes or colors and are turned into names by LangCodes; most
                    // of these calls pass the dialect flag.
                    highlightValue = LangCodes.colorName((ArgbColor) value, open);
                    break;
                case 50:
                    // The style value is an Integer index that the writer resolves to a string.
                    // When resolveStyle is false, the entry is taken back out of the count and
                    // rStyleValue is reset to null, so this key writes no w:rStyle.
                    if (resolveStyle) {
                        rStyleValue = writer.getStringValue(((Integer) value).intValue());
                        break;
                    } else {
                        i--;
                        rStyleValue = null;
                        break;
                    }
                case 60:
                    // On/off keys such as bold, italic and strike go through resolveChildValue,
                    // which evaluates the value against the context and key. writeValue later
                    // receives the evaluated result, not the expression.
                    boldValue = resolveChildValue(value, context, key);
                    break;
                case 70:
                    italicValue = resolveChildValue(value, context, key);
                    break;
                case 80:
                    strikeValue = resolveChildValue(value, context, key);
                    break;
                case 90:
                    outlineValue = resolveChildValue(value, context, key);
                    break;
                case 100:
                    shadowValue = resolveChildValue(value, context, key);
                    break;
                case 110:
                    smallCapsValue = resolveChildValue(value, context, key);
                    break;
                case 120:
                    capsValue = resolveChildValue(value, context, key);
                    break;
                case 130:
                    vanishValue = resolveChildValue(value, context, key);
                    break;
                case 132:
                    webHiddenValue = resolveChildValue(value, context, key);
                    break;
                case 140:
                    underlineStyle = LangCodes.underlineStyleName(((Integer) value).intValue(), open);
                    break;
                case 150:
                    // Spacing, color, size, kerning, position, scale and complex-script size are
                    // kept as raw values. They are handed unchanged to writeValue or, for color in
                    // the open dialect, to writeElementIfNotEmpty.
                    spacingValue = value;
                    break;
                case 160:
                    colorValue = value;
                    break;
                case 170:
                    embossValue = resolveChildValue(value, context, key);
                    break;
                case 180:
                    imprintValue = resolveChildValue(value, context, key);
                    break;
                case 190:
                    sizeValue = value;
                    break;
                case 200:
                    positionValue = value;
                    break;
                case 210:
                    vertAlign = LangCodes.verticalAlignName(((Integer) value).intValue());
                    break;
                case 220:
                    kernValue = value;
                    break;
                case 230:
                    // Font names are cast directly to String, so a value of another type here
                    // throws ClassCastException.
                    asciiFont = (String) value;
                    break;
                case 235:
                    eastAsiaFont = (String) value;
                    break;
                case 240:
                    hAnsiFont = (String) value;
                    break;
                case 250:
                    boldCsValue = resolveChildValue(value, context, key);
                    break;
                case 260:
                    italicCsValue = resolveChildValue(value, context, key);
                    break;
                case 265:
                    rtlValue = resolveChildValue(value, context, key);
                    break;
                case 268:
                    csValue = resolveChildValue(value, context, key);
                    break;
                case 270:
                    csFont = (String) value;
                    break;
                case 290:
                    scaleValue = value;
                    break;
                case 300:
                    dstrikeValue = resolveChildValue(value, context, key);
                    break;
                case 310:
                    effectValue = LangCodes.animationName(((Integer) value).intValue(), open);
                    break;
                case 330:
                    snapToGridValue = resolveChildValue(value, context, key);
                    break;
                case 340:
                    langBidi = LangCodes.localeName(((Integer) value).intValue(), open);
                    if (!StringUtil.isEmpty(langBidi)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 350:
                    szcsValue = value;
                    break;
                case 360:
                    // The border and shading values are cast here and later given to
                    // writeNestedElement and writeFlag respectively.
                    borderStyle = (LineStyle) value;
                    break;
                case 370:
                    shadingStyle = (ShadingSpec) value;
                    break;
                case 380:
                    langDefault = LangCodes.localeName(((Integer) value).intValue(), open);
                    if (!StringUtil.isEmpty(langDefault)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 390:
                    langEastDefault = LangCodes.localeName(((Integer) value).intValue(), open);
                    if (!StringUtil.isEmpty(langEastDefault)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 400:
                    hint = LangCodes.hintName(((Integer) value).intValue(), open);
                    break;
                case 410:
                    langWestern = LangCodes.localeNameWithFallback(((Integer) value).intValue(), resolveStyle, open);
                    if (!StringUtil.isEmpty(langWestern)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 420:
                    langEast = LangCodes.localeNameWithFallback(((Integer) value).intValue(), resolveStyle, open);
                    if (!StringUtil.isEmpty(langEast)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 430:
                    langBidiFallback = LangCodes.localeNameWithFallback(((Integer) value).intValue(), resolveStyle, open);
                    if (!StringUtil.isEmpty(langBidiFallback)) {
                        i--;
                        break;
                    } else {
                        break;
                    }
                case 440:
                    noProofValue = resolveChildValue(value, context, key);
                    break;
                case 450:
                    // The underline color is formatted by FormatUtils and shares the w:u element
                    // with the underline style.
                    underlineColor = FormatUtils.formatColor((ArgbColor) value);
                    break;
                case 460:
                    // Key 460 yields a hyphenation rule only in the non-open dialect. In the open
                    // dialect the entry is dropped and uncounted, which matches w:hyphen being
                    // written only when the dialect is not open.
                    if (!open) {
                        hyphenRule = LangCodes.revisionName(((Integer) value).intValue());
                        break;
                    } else {
                        i--;
                        break;
                    }
                // Keys 500 to 560 apply only in the open dialect; in the other dialect each one is
                // dropped and uncounted. In the open dialect, keys 500 to 520 feed the w:color
                // theme attributes and keys 530 to 560 feed the w:rFonts theme attributes through
                // themeFontName.
                case 500:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        themeColor = value;
                        break;
                    }
                case 510:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        themeShade = value;
                        break;
                    }
                case 520:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        themeTint = value;
                        break;
                    }
                case 521:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        String ignored = (String) value;
                        break;
                    }
                case 522:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        String ignored = (String) value;
                        break;
                    }
                case 523:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        String ignored = (String) value;
                        break;
                    }
                case 530:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        asciiTheme = LangCodes.themeFontName(((Integer) value).intValue());
                        break;
                    }
                case 540:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        hAnsiTheme = LangCodes.themeFontName(((Integer) value).intValue());
                        break;
                    }
                case 550:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        eastAsiaTheme = LangCodes.themeFontName(((Integer) value).intValue());
                        break;
                    }
                case 560:
                    if (!open) {
                        i--;
                        break;
                    } else {
                        csTheme = LangCodes.themeFontName(((Integer) value).intValue());
                        break;
                    }
                case 760:
                    // Key 760 sets oMath on presence alone, and oMath is written as w:oMath only
                    // in the open dialect.
                    oMath = true;
                    break;
                case 770:
                    emphasisMark = LangCodes.emphasisMarkName(((Integer) value).intValue(), open);
                    break;
                case 780:
                    // This CharFormat is written through writeAsianLayout, and only when this key
                    // was present.
                    layoutFlags = (CharFormat) value;
                    break;
                case 10010:
                    break;
                default:
                    // Unrecognised keys are taken back out of the count, so they never cause w:rPr
                    // to be opened.
                    i--;
                    break;
            }
        }
        if (StringUtil.isEmpty(langDefault) || !StringUtil.isEmpty(langWestern)) {
            langWestern = langDefault;
        }
        if (StringUtil.isEmpty(langEastDefault) || !StringUtil.isEmpty(langEast)) {
            langEast = langEastDefault;
        }
        if (!StringUtil.isEmpty(langBidi) && StringUtil.isEmpty(langBidiFallback)) {
            langBidi = langBidiFallback;
        }
        // Output starts only after all keys are scanned, because the count must be known before
        // deciding to open w:rPr. Example: with alwaysWrite true and empty props, i is 0, yet
        // w:rPr still opens and true is returned. The revision path needs this so that its final
        // endElement has a w:rPr to close.
        if (i != 0 || alwaysWrite) {
            ElementWriter out = writer.getWriter();
            if (wrapInPr) {
                out.startElement("w:pPr");
            }
            out.startElement("w:rPr");
            // The footer and then the header row counts are written first inside w:rPr, only for a
            // paragraph context and only when ignoreParagraph is false.
            if (!ignoreParagraph && context instanceof ParagraphElement) {
                if (props.hasFooter()) {
                    out.writeRowCount(props.getFooter(), writer.getLevel());
                }
                if (props.hasHeader()) {
                    out.writeRowCount(props.getHeader(), writer.getLevel());
                }
            }
            out.writeStringElement("w:rStyle", rStyleValue);
            // The two dialects differ in w:rFonts. The open one uses w:eastAsia and w:hAnsi and
            // adds four theme-font attributes; the other uses w:fareast and w:h-ansi with no theme
            // attributes. oMath is written only in the open branch.
            if (open) {
                out.writeTrueElement("w:oMath", oMath);
                out.writeElementIfNotEmpty("w:rFonts", "w:ascii", asciiFont, "w:eastAsia", eastAsiaFont, "w:hAnsi", hAnsiFont, "w:asciiTheme", asciiTheme, "w:eastAsiaTheme", eastAsiaTheme, "w:hAnsiTheme", hAnsiTheme, "w:cs", csFont, "w:cstheme", csTheme, "w:hint", hint);
            } else {
                out.writeElementIfNotEmpty("w:rFonts", "w:ascii", asciiFont, "w:fareast", eastAsiaFont, "w:h-ansi", hAnsiFont, "w:cs", csFont, "w:hint", hint);
            }
            out.writeValue("w:b", boldValue);
            out.writeValue(open ? "w:bCs" : "w:b-cs", boldCsValue);
            out.writeValue("w:i", italicValue);
            out.writeValue(open ? "w:iCs" : "w:i-cs", italicCsValue);
            out.writeValue("w:caps", capsValue);
            out.writeValue("w:smallCaps", smallCapsValue);
            out.writeValue("w:strike", strikeValue);
            out.writeValue("w:dstrike", dstrikeValue);
            out.writeValue("w:outline", outlineValue);
            out.writeValue("w:shadow", shadowValue);
            out.writeValue("w:emboss", embossValue);
            out.writeValue("w:imprint", imprintValue);
            out.writeValue("w:noProof", noProofValue);
            out.writeValue("w:snapToGrid", snapToGridValue);
            out.writeValue("w:vanish", vanishValue);
            out.writeValue("w:webHidden", webHiddenValue);
            // In the open dialect, the color value shares one w:color element with its theme
            // color, shade and tint. In the other dialect, only the value is written.
            if (open) {
                out.writeElementIfNotEmpty("w:color", "w:val", colorValue, "w:themeColor", themeColor, "w:themeShade", themeShade, "w:themeTint", themeTint);
            } else {
                out.writeValue("w:color", colorValue);
            }
            out.writeValue("w:spacing", spacingValue);
            out.writeValue("w:w", scaleValue);
            out.writeValue("w:kern", kernValue);
            out.writeValue("w:position", positionValue);
            out.writeValue("w:sz", sizeValue);
            out.writeValue(open ? "w:szCs" : "w:sz-cs", szcsValue);
            out.writeValue("w:highlight", (Object) highlightValue);
            out.writeElementIfNotEmpty("w:u", new Object[]{"w:val", underlineStyle, "w:color", underlineColor});
            out.writeStringElement("w:effect", effectValue);
            out.writeNestedElement("w:bdr", borderStyle);
            out.writeFlag(shadingStyle);
            out.writeElementIfNotEmpty("w:fitText", new Object[]{"w:val", null, "w:id", null});
            out.writeStringElement("w:vertAlign", vertAlign);
            out.writeValue("w:rtl", rtlValue);
            out.writeValue("w:cs", csValue);
            out.writeStringElement("w:em", emphasisMark);
            if (!open) {
                out.writeElementIfNotEmpty("w:hyphen", new Object[]{"w:val", null, "w:rule", hyphenRule});
            }
            // w:lang gathers the western, East Asian and bidi names, and only the East Asian
            // attribute name changes with the dialect.
            out.writeElementIfNotEmpty("w:lang", "w:val", langWestern, open ? "w:eastAsia" : "w:fareast", langEast, "w:bidi", langBidi);
            if (layoutFlags != null) {
                writeAsianLayout(out, layoutFlags, open);
            }
            out.writeValue("w:specVanish", specVanishValue);
            if (!open) {
                out.writeValue("wx:font", (Object) null);
                out.writeElementIfNotEmpty("wx:sym", new Object[]{"wx:font", null, "wx:char", null});
            }
            // A true result tells the caller that w:rPr is still open and must be closed there.
            return true;
        }
        return false;
    }
}

/*
 * Reads a DrawingML picture element into numbered properties of a ShapeObject. readPicture stores
 * the target in sink and dispatches the fill, non-visual and shape-property children to their
 * readers, which call narrower readers in turn. All of them share the sink and reader fields, so
 * readPicture must be the entry point. Each reader walks the current element's attributes first
 * and then its children by name, skipping unknown children whole. Names become numbers through
 * attributeNames, and each case label is a position in that table.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.IntRect;
import pdf.ResourceLoader;
import pdf.StringIndexMap;
import pdf.StringUtil;

class PictureParser {
    /**
     * Case labels across the class are positions in this list; for example, blip is 17 and ln is
     * 49. Inserting or reordering a name shifts every case after it.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "blipFill",
            "extLst",
            "nvPicPr",
            "spPr",
            "style",
            "cNvPicPr",
            "cNvPr",
            "preferRelativeResize",
            "picLocks",
            "descr",
            "hidden",
            "id",
            "name",
            "hlinkClick",
            "hlinkHover",
            "dpi",
            "rotWithShape",
            "blip",
            "srcRect",
            "stretch",
            "tile",
            "cstate",
            "embed",
            "link",
            "biLevel",
            "clrChange",
            "duotone",
            "grayscl",
            "lum",
            "alphaBiLevel",
            "alphaCeiling",
            "alphaFloor",
            "alphaInv",
            "alphaMod",
            "alphaModFix",
            "alphaRepl",
            "blur",
            "clrRepl",
            "fillOverlay",
            "hsl",
            "tint",
            "thresh",
            "useA",
            "clrFrom",
            "clrTo",
            "bright",
            "contrast",
            "bwMode",
            "effectLst",
            "ln",
            "noFill",
            "prstGeom",
            "solidFill",
            "xfrm",
            "scene3d",
            "sp3d",
            "gradFill",
            "flipH",
            "flipV",
            "rot",
            "off",
            "ext",
            "align",
            "algn",
            "cap",
            "cmpd",
            "w",
            "bevel",
            "headEnd",
            "miter",
            "prstDash",
            "round",
            "tailEnd",
            "lim",
            "type",
            "len");

    /**
     * Target of every setProperty call; only readPicture assigns it, so it is null until
     * readPicture runs.
     */
    private ShapeObject sink;
    /**
     * Resolves the embed and link attribute values of blip into image bytes and link text.
     */
    private ResourceLoader resolver;
    private RtfReader reader;

    PictureParser(ResourceLoader resolver, RtfReader reader) {
        this.resolver = resolver;
        this.reader = reader;
    }

    /**
     * Handles the miter child of ln. Property 470 gets 1 here, alongside 0 for bevel and 2 for
     * round in readLn, and the lim attribute is scaled by toRoundedFraction into property 460.
     */
    private void readLineStyle() {
        this.sink.setProperty(470, 1);

        while (reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 73: {
                    this.sink.setProperty(460, Integer.valueOf(UnitConversion.toRoundedFraction(this.reader.getIntValue())));
                }
                break;
            }
        }
    }

    /**
     * Shared by headEnd and tailEnd, which each pass their own property numbers. type goes to the
     * first, len to the second and w to the third, each mapped through its OptionTables code; for
     * example, headEnd's w lands in 466 and tailEnd's w in 468.
     */
    private void readLineMeasure(int part1ShapeNumber, int part2ShapeNumber, int part3ShapeNumber) {
        while (this.reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 66: { // 0042
                    this.sink.setProperty(part3ShapeNumber, Integer.valueOf(OptionTables.arrowWidthCode(this.reader.getText())));
                }
                break;
                case 74: { // 004a
                    this.sink.setProperty(part1ShapeNumber, Integer.valueOf(OptionTables.arrowHeadCode(this.reader.getText())));
                }
                break;
                case 75: { // 004b
                    this.sink.setProperty(part2ShapeNumber, Integer.valueOf(OptionTables.arrowLengthCode(this.reader.getText())));
                }
                break;
            }
        }
    }

    /**
     * cNvPicPr goes to readCNvPicPr and cNvPr goes to readShapeFrame; every other child, extLst
     * included, is skipped.
     */
    private void readNvPicPr() {
        while (this.reader.findElement("nvPicPr")) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 5: { // 0005
                    readCNvPicPr();
                }
                break;
                case 6: { // 0006
                    readShapeFrame();
                }
                break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * preferRelativeResize becomes a Boolean in property 827. The picLocks child is parsed into
     * the object returned by sink.buildText, and extLst children take no action.
     */
    private void readCNvPicPr() {
        while (this.reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 7: { // 0007
                    this.sink.setProperty(827, Boolean.valueOf(reader.isOn()));
                }
                break;
            }
        }

        while (this.reader.findElement("cNvPicPr")) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 1: // 0001
                    break;
                case 8: { // 0008
                    DrawingColorParser.parseOptions(this.reader, this.sink.buildText());
                }
                break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Reads cNvPr. A name with text goes to property 896, while an empty name leaves it unset;
     * descr goes to 4103 with no such check.
     */
    private void readShapeFrame() {
        while (this.reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 12: { // 000c
                    if (StringUtil.hasText(this.reader.getText())) {
                        this.sink.setProperty(896, this.reader.getText());
                    }
                }
                break;
                case 9: { // 0009
                    this.sink.setProperty(4103, this.reader.getText());
                }
                break;
            }
        }

        // After advance, the name of the element the reader then sits on bounds the child loop.
        // extLst, hlinkClick and hlinkHover take no action, and any other child is skipped.
        this.reader.advance();

        String currentElementName = this.reader.getLocalName();

        while (this.reader.findElement(currentElementName)) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 1: // 0001
                case 13: // 000d
                case 14: // 000e
                    break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * rotWithShape becomes property 442. The blip child carries the image reference and its
     * effects, and srcRect carries the source rectangle.
     */
    private void readBlipFill() {
        while (this.reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 16: { // 0010
                    this.sink.setProperty(442, reader.isOn());
                }
                break;
            }
        }

        while (this.reader.findElement("blipFill")) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 17: { // 0011
                    readBlip();
                }
                break;
                case 18: { // 0012
                    readFillColors();
                }
                break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * embed sets the bytes of the sink's text box through tryLoadBytes, and link stores the result
     * of loadText in property 4104.
     */
    private void readBlip() {
        while (this.reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 22: {
                    this.sink.getTextBox().setBytes(this.resolver.tryLoadBytes(this.reader.getText()));
                }
                break;
                case 23: { // 0017
                    this.sink.setProperty(4104, this.resolver.loadText(this.reader.getText()));
                }
                break;
            }
        }

        // Effect children: biLevel, clrChange, duotone and lum go to their own readers, grayscl
        // only sets property 317, and extLst and anything else is skipped.
        while (this.reader.findElement("blip")) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 1: { // 0001
                    this.reader.skipElement();
                }
                break;
                case 24: { // 0018
                    readBlipExtension();
                }
                break;
                case 25: { // 0019
                    readClrChange();
                }
                break;
                case 26: { // 001a
                    readDuotone();
                }
                break;
                case 27: { // 001b
                    this.sink.setProperty(317, true);
                }
                break;
                case 28: { // 001c
                    readBlipEffects();
                }
                break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Called for biLevel, and sets property 318 before any attribute is read.
     */
    private void readBlipExtension() {
        this.sink.setProperty(318, true);

        while (this.reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 41: { // 0029
                    RtfReader current = this.reader;
                    int threshold = current.parseIntOrPercent(current.getText());
                    UnitConversion.toFraction(threshold);
                }
                break;
            }
        }
    }

    /**
     * Stores property 263 in one case only: useA is on (its default), both colors are
     * non-transparent, and the two share red, green and blue but differ in alpha. For example,
     * opaque white to white with alpha 0 stores clrFrom, while opaque white to opaque black stores
     * nothing.
     */
    private void readClrChange() {
        boolean boolValue = true;

        while (reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 42: { // 002a
                    boolValue = reader.isOn();
                }
                break;
            }
        }

        ArgbColor secondColor;
        // Each color stays TransparentBlack unless its clrFrom or clrTo child is present; other
        // children of clrChange are skipped.
        ArgbColor firstColor = secondColor = ArgbColor.TransparentBlack;

        while (reader.findElement("clrChange")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 43: { // 002b
                    firstColor = DrawingColorParser.parseColor(reader);
                }
                break;
                case 44: { // 002c
                    secondColor = DrawingColorParser.parseColor(reader);
                }
                break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        if (boolValue && !firstColor.isTransparent() && !secondColor.isTransparent()) {
            if (((firstColor.getRed() == secondColor.getRed()) && (firstColor.getGreen() == secondColor.getGreen())) && ((firstColor.getBlue() == secondColor.getBlue()) && (firstColor.getAlpha() != secondColor.getAlpha()))) {
                this.sink.setProperty(263, firstColor);
            }
        }
    }

    /**
     * Reads lum: bright goes through toRoundedHalf into property 265, and contrast through
     * toRoundedShiftedHalf into property 264. Any other attribute hits continue and never reaches
     * the shared setProperty below.
     */
    private void readBlipEffects() {
        while (reader.hasMoreAttributes()) {
            DrawingShape target;
            int key;
            int i;

            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 45: { // 002d
                    target = this.sink;
                    key = 265;
                    i = UnitConversion.toRoundedHalf(reader.getIntValue());
                    break;
                }
                case 46: { // 002e
                    target = this.sink;
                    key = 264;
                    i = UnitConversion.toRoundedShiftedHalf(this.reader.getIntValue());
                    break;
                }
                default:
                    continue;
            }

            target.setProperty(key, Integer.valueOf(i));
        }
    }

    private void readDuotone() {
        int i = 0;
        ArgbColor colorValues = ArgbColor.TransparentBlack;

        while (this.reader.findElement("duotone")) {
            DrawingColorParser.parseColorChoice(this.reader);
            i++;
        }
    }

    /**
     * An empty rectangle from parseRect stores no edge at all. Otherwise each edge is scaled by
     * toRoundedFraction into its own property.
     */
    private void readFillColors() {
        IntRect rect = DrawingColorParser.parseRect(reader);

        if (!(rect.isEmpty())) {
            sink.setProperty(258, UnitConversion.toRoundedFraction(rect.getLeft()));
            sink.setProperty(256, UnitConversion.toRoundedFraction(rect.getTop()));
            sink.setProperty(259, UnitConversion.toRoundedFraction(rect.getRight()));
            sink.setProperty(257, UnitConversion.toRoundedFraction(rect.getBottom()));
        }
    }

    /**
     * Reads spPr: bwMode becomes property 772 through parseColorMode. The ln, noFill, solidFill
     * and xfrm children are handled, and prstGeom, effectLst and the rest are skipped.
     */
    private void readSpPr() {
        while (reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 47: { // 002f
                    sink.setProperty(772, Integer.valueOf(ElementAttributeMaps.parseColorMode(reader.getText())));
                }
                break;
            }
        }

        while (reader.findElement("spPr")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 1: { // 0001
                    reader.skipElement();
                }
                break;
                case 49: { // 0031
                    readLn();
                }
                break;
                case 50: { // 0032
                    // noFill here writes property 443, a different property from the 508 that
                    // noFill clears inside ln.
                    sink.setProperty(443, false);
                }
                break;
                case 52: { // 0034
                    sink.setProperty(385, DrawingColorParser.parseColor(reader));
                }
                break;
                case 53: { // 0035
                    readXfrm();
                }
                break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * flipH and flipV are OR'ed into bits 1 and 2 of one value, which goes to property 4096 only
     * when at least one is on; both on gives 3. rot goes through convertRotation into property 4.
     */
    private void readXfrm() {
        int i = 0;

        while (this.reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 57: { // 0039
                    if (this.reader.isOn()) {
                        i |= 1;
                    }
                }
                break;
                case 58: { // 003a
                    if (this.reader.isOn()) {
                        i |= 2;
                    }
                }
                break;
                case 59: { // 003b
                    this.sink.setProperty(4, Integer.valueOf(RotationConverter.convertRotation(this.reader.getIntValue())));
                }
                break;
            }
        }

        if (i != 0) {
            this.sink.setProperty(4096, Integer.valueOf(i));
        }

        while (this.reader.findElement("xfrm")) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 1: { // 0001
                    this.reader.skipElement();
                }
                break;
                case 60: { // 003c
                    DrawingColorParser.parseOffset(this.reader);
                }
                break;
                case 61: { // 003d
                    DrawingColorParser.parseExtent(this.reader);
                }
                break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Property 508 starts true and stays true unless a noFill child of ln clears it.
     */
    private void readLn() {
        this.sink.setProperty(508, true);

        while (reader.hasMoreAttributes()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 62: { // 003e
                }
                case 63: { // 003f
                    sink.setProperty(505, OptionTables.isInsideAlignment(reader.getText()));
                }
                break;
                case 64: { // 0040
                    sink.setProperty(471, OptionTables.lineCapCode(reader.getText()));
                }
                break;
                case 65: { // 0041
                    sink.setProperty(461, OptionTables.compoundCode(reader.getText()));
                }
                break;
                // w on ln is stored as the raw integer, unlike the w read by readLineMeasure,
                // which goes through arrowWidthCode.
                case 66: { // 0042
                    sink.setProperty(459, reader.getIntValue());
                }
                break;
                default:
                    continue;
            }
        }

        // bevel, miter and round set property 470 to 0, 1 and 2; if several appear, the last one
        // read wins.
        while (reader.findElement("ln")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 1: { // 0001
                    reader.skipElement();
                }
                break;
                case 50: { // 0032
                    this.sink.setProperty(508, Boolean.valueOf(false));
                }
                break;
                case 52: { // 0034
                    this.sink.setProperty(448, DrawingColorParser.parseColor(this.reader));
                }
                break;
                case 67: { // 0043
                    this.sink.setProperty(470, 0);
                }
                break;
                // headEnd writes properties 464, 467 and 466, and tailEnd writes 465, 469 and 468,
                // in type, len, w order.
                case 68: { // 0044
                    readLineMeasure(464, 467, 466);
                }
                break;
                case 69: { // 0045
                    readLineStyle();
                }
                break;
                case 70: { // 0046
                    // prstDash reads its val attribute rather than the element text.
                    this.sink.setProperty(462, OptionTables.dashStyleCode(reader.getValAttribute()));
                }
                break;
                case 71: { // 0047
                    this.sink.setProperty(470, 2);
                }
                break;
                case 72: { // 0048
                    readLineMeasure(465, 469, 468);
                }
                break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Entry point that binds sink for every reader below. blipFill, nvPicPr and spPr are
     * dispatched, extLst and style take no action, and other children are skipped.
     */
    void readPicture(ShapeObject sink) {
        this.sink = sink;

        while (this.reader.findElement("pic")) {
            switch (attributeNames.indexOf(this.reader.getLocalName())) {
                case 0: { // 0000
                    readBlipFill();
                }
                break;
                case 1: // 0001
                    break;
                case 2: { // 0002
                    readNvPicPr();
                }
                break;
                case 3: { // 0003
                    readSpPr();
                }
                break;
                case 4: // 0004
                    break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }
}

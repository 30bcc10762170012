/*
 * Turns the current XML element into a color object. parse matches the element's local name
 * against the first six entries of COLOR_TRANSFORMS and dispatches to a reader for that color
 * kind; any other name gives null. Each reader takes attributes from the current element and then
 * calls readTransforms, which walks the child elements and builds a list of transform objects from
 * the remaining entries. The cursor passed to parse is stored in a field that every private helper
 * reads, so the helpers work only after parse has stored it.
 */
package pdf;

import java.util.ArrayList;

/**
 * Parser for color objects.
 * 
 *
 */
public class ColorParser implements Parser {

    /**
     * Each name's position is the case number used in the switches below: 0 to 5 are color kinds
     * handled by parse, and 6 to 33 are transforms handled by readTransforms. Inserting or
     * reordering a name shifts every case number after it.
     */
    private final static StringIndexMap COLOR_TRANSFORMS = new StringIndexMap(
            new String[]{ "hslClr", "prstClr", "schemeClr", "scrgbClr",
                "srgbClr", "sysClr", "alpha", "alphaMod", "alphaOff", "blue",
                "blueMod",
                "blueOff", "comp", "gamma", "gray", "green", "greenMod",
                "greenOff", "hue", "hueMod", "hueOff", "inv", "invGamma", "lum",
                "lumMod", "lumOff", "red", "redMod", "redOff", "sat",
                "satMod", "satOff", "shade", "tint" });
    /**
     * Set by parse on every call and read by all the helpers.
     */
    private XmlCursor reader;

    /**
     * Reads the val attribute as a double (0 when absent), wraps it as a FixedPoint style and
     * returns the same transform, so a caller can create and configure it in one expression.
     */
    private StyledTransform applyValChild(StyledTransform transform) {
        transform.setStyle(new FixedPoint(
                reader.getDouble("val", 0D)));
        return transform;
    }

    /**
     * The val attribute becomes the name and lastClr becomes the title; both default to an empty
     * string.
     */
    private BaseColor readSysColor() {
        TitledElement w1 = new TitledElement();
        w1.setName(reader.getAttribute("val", ""));
        w1.setTitle(reader.getAttribute("lastClr", ""));
        w1.setTransforms(readTransforms());
        return w1;
    }

    /**
     * Unlike most transforms, this one reads val as an int into the degrees of a RotateTransform
     * and appends to the list directly instead of returning a transform.
     */
    private void readIntValue(ArrayList element) {
        RotateTransform elem = new RotateTransform();
        elem.setDegrees(reader.getInt("val", 0));
        ListUtils.append(element, elem);
    }

    private ArrayList readTransforms() {
        ArrayList list = new ArrayList();
        // The name of the element that owns the transforms is captured once and passed to
        // findElement on every pass of the loop.
        String localName = reader.getLocalName();
        while (reader.findElement(localName)) {
            BaseTransform element;
            switch (COLOR_TRANSFORMS.indexOf(reader.getLocalName())) {
                // Unrecognised names, including the six color kinds, are skipped together with
                // their content and add nothing to the list.
                default:
                    reader.skipElement();
                    continue;

                // comp, invGamma, gray, inv and gamma read no attribute, so their transforms are
                // created without a style value.
                case 12: // '\f'
                    element = new ComplementTransform();
                    break;

                // hueOff and hue (case 18) read an int val and append their own transform, so they
                // continue past the shared append below.
                case 20: // '\024'
                    readIntValue(list);
                    continue;

                case 29: // '\035'
                    element = applyValChild(
                            new SaturationTransform());
                    break;

                case 9: // '\t'
                    element = applyValChild(
                            new BlueTransform());
                    break;

                case 11: // '\013'
                    element = applyValChild(
                            new BlueOffsetTransform());
                    break;

                case 28: // '\034'
                    element = applyValChild(
                            new RedOffsetTransform());
                    break;

                case 27: // '\033'
                    element = applyValChild(
                            new RedModTransform());
                    break;

                case 15: // '\017'
                    element = applyValChild(
                            new GreenTransform());
                    break;

                case 8: // '\b'
                    element = applyValChild(
                            new AlphaOffsetTransform());
                    break;

                case 26: // '\032'
                    element = applyValChild(
                            new RedTransform());
                    break;

                case 17: // '\021'
                    element = applyValChild(
                            new GreenOffsetTransform());
                    break;

                case 22: // '\026'
                    element = new InverseGammaTransform();
                    break;

                case 31: // '\037'
                    element = applyValChild(
                            new SaturationOffsetTransform());
                    break;

                case 14: // '\016'
                    element = new GrayscaleFilter();
                    break;

                case 30: // '\036'
                    element = applyValChild(
                            new SaturationModTransform());
                    break;

                case 23: // '\027'
                    element = applyValChild(
                            new LuminanceTransform());
                    break;

                case 18: // '\022'
                    readHueValue(list);
                    continue;

                case 10: // '\n'
                    element = applyValChild(
                            new BlueModTransform());
                    break;

                case 21: // '\025'
                    element = new InvertingFilter();
                    break;

                case 16: // '\020'
                    element = applyValChild(
                            new GreenModTransform());
                    break;

                case 25: // '\031'
                    element = applyValChild(
                            new LuminanceOffsetTransform());
                    break;

                case 19: // '\023'
                    element = applyValChild(
                            new HueModTransform());
                    break;

                case 13: // '\r'
                    element = new GammaTransform();
                    break;

                case 7: // '\007'
                    element = applyValChild(
                            new AlphaModTransform());
                    break;

                case 24: // '\030'
                    element = applyValChild(
                            new LuminanceModTransform());
                    break;

                case 32: // ' '
                    element = applyValChild(
                            new ShadeTransform());
                    break;

                case 33: // '!'
                    element = applyValChild(
                            new TintTransform());
                    break;

                case 6: // '\006'
                    element = applyValChild(new AlphaTransform());
                    break;
            }
            // Reached by every case that assigns element; the val-based cases already have their
            // style set by applyValChild.
            ListUtils.append(list, element);
        }
        return list;
    }

    /**
     * Reads val as an int (0 when absent) into a HueTransform and appends it.
     */
    private void readHueValue(ArrayList element) {
        HueTransform elem = new HueTransform();
        elem.setValue(reader.getInt("val", 0));
        ListUtils.append(element, elem);
    }

    /**
     * val is stored as raw text; this method does not parse it.
     */
    private BaseColor readSrgbColor() {
        ColorFill color = new ColorFill();
        color.setText(reader.getAttribute("val", ""));
        color.setTransforms(readTransforms());
        return color;
    }

    /**
     * r, g and b are read as strings (empty when absent) and each is wrapped in a Percentage.
     */
    private BaseColor readScrgbColor() {
        ScRgbColor color = new ScRgbColor();
        color.setRed(new Percentage(reader.getAttribute(
                "r", "")));
        color.setGreen(new Percentage(reader.getAttribute(
                "g", "")));
        color.setBlue(new Percentage(reader.getAttribute(
                "b", "")));
        color.setTransforms(readTransforms());
        return color;
    }

    /**
     * The value phClr yields a PlaceholderColor. Any other value, including an absent one read as
     * empty, is looked up with SchemeColorIndex.fromName, and both branches then read transforms.
     */
    private DrawableFactory readSchemeColor() {
        String val = reader.getAttribute("val", "");
        if ("phClr".equals(val)) {
            BaseColor color = new PlaceholderColor();
            color.setTransforms(readTransforms());
            return color;
        } else {
            SchemeColor color = new SchemeColor();
            color.setIndex(SchemeColorIndex.fromName(val));
            color.setTransforms(readTransforms());
            return color;
        }
    }

    private BaseColor readPrstColor() {
        NamedFont color = new NamedFont();
        color.setName(reader.getAttribute("val", ""));
        color.setTransforms(readTransforms());
        return color;
    }

    /**
     * hue is read as an int into the rotation, lum into the Y offset and sat into the X offset,
     * all before readTransforms visits the children.
     */
    private BaseColor readHslColor() {
        RotatedBox color = new RotatedBox();
        color.setRotation(reader.getInt("hue", 0));
        color.setYOffset(new Percentage(reader.
                getAttribute("lum", "")));
        color.setXOffset(new Percentage(reader.
                getAttribute("sat", "")));
        color.setTransforms(readTransforms());
        return color;
    }

    @Override
    public DrawableFactory parse(XmlCursor reader) {
        this.reader = reader;
        // Only indices 0 to 5 produce a color; transform names and unknown names give null.
        switch (COLOR_TRANSFORMS.indexOf(reader.getLocalName())) {
            default:
                return null;

            case 0: // '\0'
                return readHslColor();

            case 1: // '\001'
                return readPrstColor();

            case 2: // '\002'
                return readSchemeColor();

            case 3: // '\003'
                return readScrgbColor();

            case 4: // '\004'
                return readSrgbColor();

            case 5: // '\005'
                return readSysColor();
        }
    }

}

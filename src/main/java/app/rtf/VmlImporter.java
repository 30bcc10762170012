/*
 * Converts VML drawing markup, read through the XmlCursor of a DocumentStore, into DrawingShape
 * objects whose numbered properties hold fill, stroke, shadow, path, text-path, extrusion, wrap
 * and OLE data. The package-level entry points read a document background, a background picture,
 * one shape tree or an object container, and most shapes pass through readBackgroundBody. That
 * method reads the element's attributes, then sends each child element to a specialised reader,
 * and recurses through readElement for nested shapes. Attribute, style-key, keyword and element
 * names are matched by their position in ATTRIBUTE_NAMES, so the table order and the numeric case
 * labels must stay in step. The cursor is shared state: readers that handle both drain the current
 * element's attributes with hasMoreAttributes before walking its children with findElement.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ArgbColor;
import pdf.ByteBuffer2;
import pdf.DirectoryStorage;
import pdf.EmbeddedObject;
import pdf.EnumEncoder;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.Guid;
import pdf.Point;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;
import pdf.IntSize;
import pdf.XmlCursor;

/**
 * VmlImporter -- Reads VML (Vector Markup Language) drawing markup.
 *
 * Handles VML drawing elements including shapes, shape types, groups,
 * pictures, OLE objects and backgrounds, and stores their attributes
 * (paths, formulas, handles, fill, stroke, line styles and so on) as
 * shape properties. Nested elements are read recursively.
 */
class VmlImporter {
    /**
     * Delimiters passed to MessageFormatter.split by applyGradientStops, so either a comma or a
     * semicolon separates the numbers it pairs into points.
     */
    private static char[] SEPARATORS = {',', ';'};
    /**
     * Name-to-position table behind every switch in this class; for example indexOf("width") is
     * 113, indexOf("topLeft") is 263 and indexOf("font-family") is 241. Inserting or removing an
     * entry shifts all later positions and breaks the case labels that depend on them, so new
     * names belong at the end of the array.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"color", "themeColor", "themeShade", "themeTint", "background", "binData", "bgcolor", "shapetype", "group", "shape", "polyline", "rect", "roundrect", "line", "oval", "scriptAnchor", "", "image", "curve", "", "OLEObject", "language", "args", "scriptText", "data", "", "name", "classid", "shapeid", "class", "", "", "align", "iPersistPropertyBag", "Type", "ProgID", "ShapeID", "DrawAspect", "ObjectID", "Moniker", "UpdateMode", "LinkType", "LockedField", "WordFieldCodes", "FieldCodes", "spid", "", "type", "editas", "", "style", "", "bordertopcolor", "borderleftcolor", "borderbottomcolor", "borderrightcolor", "allowincell", "allowoverlap", "coordorigin", "coordsize", "", "path", "points", "preferrelative", "fill", "filled", "fillcolor", "dgmlayout", "dgmnodekind", "connectortype", "stroked", "strokecolor", "strokeweight", "insetpen", "href", "target", "title", "bullet", "button", "oleicon", "bwmode", "bwpure", "bwnormal", "", "", "hrnoshade", "", "hralign", "from", "", "arcsize", "stroke", "imagedata", "shadow", "extrusion", "formulas", "textpath", "handles", "lock", "textbox", "diagram", "callout", "wrap", "anchorlock", "bordertop", "borderleft", "borderbottom", "borderright", "text-align", "top", "margin-top", "left", "margin-left", "width", "height", "rotation", "flip", "visibility", "z-index", "mso-wrap-edited", "mso-wrap-distance-left", "mso-wrap-distance-top", "mso-wrap-distance-right", "mso-wrap-distance-bottom", "mso-position-horizontal", "mso-position-horizontal-relative", "mso-position-vertical", "mso-position-vertical-relative", "mso-wrap-style", "v-text-anchor", "mso-left-percent", "mso-top-percent", "mso-width-percent", "mso-height-percent", "mso-width-relative", "mso-height-relative", "src", "opacity", "color2", "opacity2", "aspect", "origin", "position", "size", "recolor", "rotate", "angle", "colors", "focusposition", "focussize", "method", "focus", "detectmouseclick", "althref", "joinstyle", "dashstyle", "linestyle", "endcap", "startarrow", "startarrowwidth", "startarrowlength", "endarrow", "endarrowwidth", "endarrowlength", "filltype", "croptop", "cropbottom", "cropleft", "cropright", "chromakey", "gain", "blacklevel", "gamma", "grayscale", "bilevel", "embosscolor", "", "offset", "offset2", "matrix", "obscured", "", "specularity", "diffusity", "shininess", "edge", "foredepth", "backdepth", "plane", "metal", "lightface", "rotationangle", "orientation", "orientationangle", "rotationcenter", "render", "facet", "viewpoint", "viewpointorigin", "skewangle", "skewamt", "brightness", "lightposition", "lightlevel", "lightposition2", "lightlevel2", "colormode", "lockrotationcenter", "autorotationcenter", "lightharsh", "lightharsh2", "", "xcenter", "ycenter", "xlimo", "ylimo", "lineDrawn", "pixelLineWidth", "pixelWidth", "pixelHeight", "emuWidth", "emuHeight", "emuWidth2", "emuHeight2", "arrowok", "fillok", "strokeok", "shadowok", "extrusionok", "gradientshapeok", "textpathok", "limo", "connecttype", "connectlocs", "connectangles", "textboxrect", "fitshape", "trim", "fitpath", "xscale", "string", "font-family", "font-size", "font-style", "font-weight", "font-variant", "text-decoration", "mso-text-shadow", "v-text-align", "v-text-spacing-mode", "v-text-spacing", "v-text-kern", "v-text-reverse", "v-same-letter-heights", "v-rotate-letters", "underline", "line-through", "switch", "polar", "map", "radiusrange", "xrange", "yrange", "topLeft", "bottomRight", "center", "aspectratio", "verticies", "text", "inset", "txbxContent", "layout-flow", "mso-layout-flow-alt", "mso-fit-shape-to-text", "mso-next-textbox", "dgmstyle", "dgmscalex", "dgmscaley", "dgmfontsize", "constrainbounds", "autoformat", "reverse", "relationtable", "", "", "iddest", "idcntr", "gap", "drop", "distance", "length", "accentbar", "textborder", "minusx", "minusy", "dropauto", "lengthspecified", "side", "anchorx", "anchory", ""});

    /**
     * Converts a VML length to points through MeasurementValue; when MeasurementValue does not
     * report the value as absolute, the caller's default d is returned instead, such as 0 for
     * offsets, 50.25 for width and height, or 36 for a font size.
     */
    private static double readDouble(String vmlValue, double d) {
        MeasurementValue value = new MeasurementValue(vmlValue);
        return value.isAbsolute() ? value.toPoints() : d;
    }

    private static ShapeFlags parseInsets(String formulaStr) {
        String[] parts = MessageFormatter.split(formulaStr, ' ');
        ShapeFlags shapeFlags = new ShapeFlags();
        shapeFlags.kind = ElementAttributeMaps.parseFormulaFunction(parts[0]);
        if (parts.length > 1) {
            String param2 = parts[1];
            int i;
            if (!ValueFormats.isDigits(param2)) {
                shapeFlags.flags |= 32;
                i = parseOperand(param2);
            } else {
                i = ValueFormats.parseIntLenient(param2);
            }
            shapeFlags.width = i;
        }
        if (parts.length > 2) {
            String param3 = parts[2];
            int i2;
            if (!ValueFormats.isDigits(param3)) {
                shapeFlags.flags |= 64;
                i2 = parseOperand(param3);
            } else {
                i2 = ValueFormats.parseIntLenient(param3);
            }
            shapeFlags.height = i2;
        }
        if (parts.length > 3) {
            String param4 = parts[3];
            int i3;
            if (!ValueFormats.isDigits(param4)) {
                shapeFlags.flags |= 128;
                i3 = parseOperand(param4);
            } else {
                i3 = ValueFormats.parseIntLenient(param4);
            }
            shapeFlags.offset = i3;
        }
        return shapeFlags;
    }

    /**
     * Reads the attributes of one handle element into a FrameFlags. The four range fields start at
     * Integer.MIN_VALUE or Integer.MAX_VALUE, so a range attribute that is absent leaves those
     * extremes in place. "position" fills the two borders through parseCoordPair, and "switch"
     * only sets shadow. "polar", "map", "radiusrange", "xrange" and "yrange" each set one marker
     * flag and store their two comma-separated parts, parsed by parseAnchor, in a pair of range
     * fields.
     */
    private static FrameFlags parseHandles(RtfReader rtfReader) {
        FrameFlags frameFlags = new FrameFlags();
        frameFlags.bitmapSet = new LevelFlag(Integer.MIN_VALUE);
        frameFlags.colorSet = new LevelFlag(Integer.MAX_VALUE);
        frameFlags.patternSet = new LevelFlag(Integer.MIN_VALUE);
        frameFlags.lineSet = new LevelFlag(Integer.MAX_VALUE);
        while (rtfReader.hasMoreAttributes()) {
            Position range;
            Position2 point;
            String asString = rtfReader.getText();
            int local_xmlname = ATTRIBUTE_NAMES.indexOf(rtfReader.getLocalName());
            switch (local_xmlname) {
                case 142:
                    point = parseCoordPair(asString);
                    frameFlags.leftBorder = point.getX();
                    frameFlags.rightBorder = point.getY();
                    break;
                case 257:
                    frameFlags.shadow = true;
                    break;
                case 258:
                    frameFlags.italic = true;
                    range = parsePoint(asString);
                    frameFlags.hatchSet = range.getHorizontal();
                    frameFlags.gradientSet = range.getVertical();
                    break;
                case 259:
                    frameFlags.strike = true;
                    range = parsePoint(asString);
                    frameFlags.hatchSet = range.getHorizontal();
                    frameFlags.gradientSet = range.getVertical();
                    break;
                // radiusrange and xrange write the same bitmapSet/colorSet pair, so whichever
                // appears later on the element wins; yrange uses the separate patternSet/lineSet
                // pair.
                case 260:
                    frameFlags.hidden = true;
                    range = parsePoint(asString);
                    frameFlags.bitmapSet = range.getHorizontal();
                    frameFlags.colorSet = range.getVertical();
                    break;
                case 261:
                    frameFlags.underline = true;
                    range = parsePoint(asString);
                    frameFlags.bitmapSet = range.getHorizontal();
                    frameFlags.colorSet = range.getVertical();
                    break;
                case 262:
                    frameFlags.underline = true;
                    range = parsePoint(asString);
                    frameFlags.patternSet = range.getHorizontal();
                    frameFlags.lineSet = range.getVertical();
                    break;
            }
        }
        return frameFlags;
    }

    /**
     * Reads a document background element. A ShapeObject of kind 1, the same code readElement uses
     * for rect, is created and registered as the style background before any attribute is read.
     * The color attribute becomes property 385 unless it equals white, and the three theme
     * attributes are stored as raw text under 4147 to 4149. Child elements are then examined:
     * those named background are read as a full shape body by readBackgroundBody, and all others
     * are skipped.
     */
    static void readShape(DocumentStore receiver) throws IOException, ParserConfigurationException, SAXException {
        ShapeObject shapeObject = new ShapeObject(receiver.getStyles(), 1);
        receiver.getStyles().setBackground(shapeObject);
        XmlCursor settings = receiver.getSettings();
        while (settings.hasMoreAttributes()) {
            String local_xmlname = settings.getLocalName();
            switch (ATTRIBUTE_NAMES.indexOf(local_xmlname)) {
                case 0:
                    ArgbColor rgb = ColorCodec.parseColor(settings.getText());
                    // The comparison is by colour value, so any spelling of white leaves 385 unset
                    // and the background has no explicit fill colour.
                    if (!ArgbColor.sameColor(rgb, ArgbColor.White)) {
                        shapeObject.setProperty(385, rgb);
                        break;
                    } else {
                        break;
                    }
                case 1:
                    shapeObject.setProperty(4147, settings.getText());
                    break;
                case 2:
                    shapeObject.setProperty(4148, settings.getText());
                    break;
                case 3:
                    shapeObject.setProperty(4149, settings.getText());
                    break;
            }
        }
        // The loop goes through the children of the background element; the child whose name sits
        // at position 4 gets the full body reader with the same shape, so its attributes add to
        // what was set above.
        while (settings.findElement("background")) {
            if (ATTRIBUTE_NAMES.indexOf(settings.getLocalName()) != 4) {
                settings.skipElement();
            } else {
                readBackgroundBody(receiver, shapeObject);
            }
        }
    }

    /**
     * Reads the attributes of a background element used as a picture fill. The attribute at
     * position 4 is treated as a reference that receiver.readBytes loads, and the bytes go into
     * property 4111. bgcolor becomes fill colour 385 unless its text is exactly "white". This
     * differs from readShape, which compares colours: here "#FFFFFF" is still stored.
     */
    private static void readFillData(DocumentStore receiver, DrawingShape picture) throws IOException {
        String attribute;
        XmlCursor settings = receiver.getSettings();
        while (settings.hasMoreAttributes()) {
            attribute = settings.getText();
            switch (ATTRIBUTE_NAMES.indexOf(settings.getLocalName())) {
                case 4:
                    picture.setProperty(4111, receiver.readBytes(attribute));
                    break;
                case 6:
                    if (!"white".equals(attribute)) {
                        picture.setProperty(385, ColorCodec.parseColor(attribute));
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Reads an imagedata element into a ShapeObject. The image reference (position 25 or src) is
     * loaded as bytes into the text box when receiver.contains reports it as unknown; otherwise it
     * is resolved to a path and stored as 4104, the same property href sets. Crop edges, gain,
     * black level and gamma go through applyFr, so only fixed-point values are stored. chromakey
     * is a plain colour, grayscale and bilevel are booleans, and embosscolor is packed into an
     * int.
     */
    private static void readTextAttributes(ShapeObject shapeObject, DocumentStore receiver) throws IOException {
        XmlCursor settings = receiver.getSettings();
        while (settings.hasMoreAttributes()) {
            String text = settings.getText();
            switch (ATTRIBUTE_NAMES.indexOf(settings.getLocalName())) {
                case 25:
                case 136:
                    if (!receiver.contains(text)) {
                        shapeObject.getTextBox().setBytes(receiver.readBytes(text));
                        break;
                    }
                    shapeObject.setProperty(4104, receiver.resolvePath(text));
                    break;
                case 74:
                    shapeObject.setProperty(4104, receiver.resolvePath(text));
                    break;
                case 76:
                    shapeObject.setProperty(4103, text);
                    break;
                case 165:
                    applyFr(shapeObject, 256, text);
                    break;
                case 166:
                    applyFr(shapeObject, 257, text);
                    break;
                case 167:
                    applyFr(shapeObject, 258, text);
                    break;
                case 168:
                    applyFr(shapeObject, 259, text);
                    break;
                case 169:
                    shapeObject.setProperty(263, ColorCodec.parseColor(text));
                    break;
                case 170:
                    applyFr(shapeObject, 264, text);
                    break;
                case 171:
                    applyFr(shapeObject, 265, text);
                    break;
                case 172:
                    applyFr(shapeObject, 266, text);
                    break;
                case 173:
                    applyBoolFromTag(shapeObject, 317, text);
                    break;
                case 174:
                    applyBoolFromTag(shapeObject, 318, text);
                    break;
                case 175:
                    ArgbColor rgb = ColorCodec.parseColor(text);
                    // Packs the colour as 0x10000000 + (blue << 16) + (green << 8) + red, so red
                    // ends up in the low byte; pure red (255, 0, 0) gives 268435456 + 255 =
                    // 268435711.
                    shapeObject.setProperty(268, Integer.valueOf(268435456 + (rgb.getBlue() << 16) + (rgb.getGreen() << 8) + rgb.getRed()));
                    break;
            }
        }
    }

    /**
     * Splits a comma list and sets up to three int properties, one per part in order. A blank part
     * is skipped by applyIntIfValid, so "10,,30" sets parm1 to 10 and property to 30 and leaves
     * parm2 at its earlier value. Parts beyond the third are ignored.
     */
    private static void applyThreeFields(DrawingShape shapeObject, int parm1, int parm2, int property, String attrValue) {
        String[] parts = MessageFormatter.split(attrValue, ',');
        applyIntIfValid(shapeObject, parm1, parts[0]);
        if (parts.length > 1) {
            applyIntIfValid(shapeObject, parm2, parts[1]);
        }
        if (parts.length > 2) {
            applyIntIfValid(shapeObject, property, parts[2]);
        }
    }

    /**
     * Sets up to two EMU properties from a comma list of lengths. A part that MeasurementValue
     * does not report as absolute leaves its property untouched, and parts after the second are
     * ignored.
     */
    private static void applyTwoFields(DrawingShape shapeObject, int parm1, int parm2, String attrValue) {
        MeasurementValue[] values = parseFrList(attrValue);
        applyField(shapeObject, parm1, values[0]);
        if (values.length > 1) {
            applyField(shapeObject, parm2, values[1]);
        }
    }

    /**
     * Stores the length in EMU only when it is absolute, so relative or unparsable input never
     * overwrites an earlier value.
     */
    private static void applyField(DrawingShape shapeObject, int parm1, MeasurementValue mv) {
        if (mv.isAbsolute()) {
            shapeObject.setProperty(parm1, Integer.valueOf(mv.toEmu()));
        }
    }

    /**
     * Updates, in place, the LineStyle found under propertyId in the shape's built text
     * properties; readBackgroundBody stores LineStyle values under the same ids 4106 to 4109 from
     * the border colour attributes. type sets the border style. The attribute at position 93 turns
     * outlining off when its text is non-empty and on when it is empty. The width is divided by 8,
     * so width="12" gives a line width of 1.5.
     */
    private static void applyGradientFields(DrawingShape shapeObject, int propertyId, RtfReader rtfReader) {
        LineStyle lineStyle = (LineStyle) shapeObject.buildText().getProperty(propertyId);
        while (rtfReader.hasMoreAttributes()) {
            String asString = rtfReader.getText();
            switch (ATTRIBUTE_NAMES.indexOf(rtfReader.getLocalName())) {
                case 47:
                    lineStyle.setStyle(ElementAttributeMaps.parseBorderStyle(asString));
                    break;
                case 93:
                    if (!"".equals(asString)) {
                        lineStyle.setOutlined(false);
                        break;
                    } else {
                        lineStyle.setOutlined(true);
                        break;
                    }
                case 113:
                    lineStyle.setLineWidth(ValueFormats.parseDoubleOrZero(asString) / 8.0d);
                    break;
            }
        }
    }

    /**
     * Stores the trailing digits of the text as an int, so "abc12" stores 12. Blank text yields
     * Integer.MIN_VALUE from parseTrailingInt, and the property is then left unset.
     */
    private static void applyIntValue(DrawingShape shapeObject, int propertyId, String attrValue) {
        int num = parseTrailingInt(attrValue);
        if (num != Integer.MIN_VALUE) {
            shapeObject.setProperty(propertyId, Integer.valueOf(num));
        }
    }

    /**
     * Maps keywordA to true and keywordB to false through MessageFormatter.areEqual. Any other
     * value returns without storing anything, so font-weight "600" changes nothing.
     */
    private static void applyBoolChoice(DrawingShape shapeObject, int parm1, String keywordA, String keywordB, String attrValue) {
        boolean b;
        if (MessageFormatter.areEqual(attrValue, keywordA)) {
            b = true;
        } else if (MessageFormatter.areEqual(attrValue, keywordB)) {
            b = false;
        } else {
            return;
        }
        shapeObject.setProperty(parm1, Boolean.valueOf(b));
    }

    /**
     * Reads a shadow element's attributes into the 512 to 575 range: both colours, type through
     * parseThreeDStyle, opacity as fixed point, origin as a fixed-point pair, offset and offset2
     * as EMU pairs, matrix through applyIntPositions, and two boolean slots.
     */
    private static void applyShapeAttributes(DrawingShape daRef, RtfReader szInfo) {
        while (szInfo.hasMoreAttributes()) {
            String attrValue = szInfo.getText();
            int local6 = ATTRIBUTE_NAMES.indexOf(szInfo.getLocalName());
            switch (local6) {
                case 0:
                    daRef.setProperty(513, ColorCodec.parseColor(attrValue));
                    break;
                case 47:
                    daRef.setProperty(512, ElementAttributeMaps.parseThreeDStyle(attrValue));
                    break;
                case 137:
                    applyFr(daRef, 516, attrValue);
                    break;
                case 138:
                    daRef.setProperty(514, ColorCodec.parseColor(attrValue));
                    break;
                case 141:
                    applyFrPair(daRef, 528, 529, attrValue);
                    break;
                case 176:
                    applyBoolFromTag(daRef, 574, attrValue);
                    break;
                case 177:
                    applyTwoFields(daRef, 517, 518, attrValue);
                    break;
                case 178:
                    applyTwoFields(daRef, 519, 520, attrValue);
                    break;
                case 179:
                    applyIntPositions(daRef, attrValue);
                    break;
                case 180:
                    applyBoolFromTag(daRef, 575, attrValue);
                    break;
            }
        }
    }

    /**
     * Reads a fill element into the 384 to 447 properties. Image data (position 25 or src) is
     * loaded as bytes into 4111. type sets the fill mode 384 through keywordToFillMode and notes
     * whether the type is gradientRadial. href at position 74 is accepted without effect, and
     * colors becomes a colour table through parseEntries2. The continue and break statements in
     * this switch behave the same, because nothing follows the switch inside the loop.
     */
    private static void applyFillElement(DrawingShape picture, DocumentStore receiver) throws IOException {
        XmlCursor xmlCursor = receiver.getSettings();
        boolean radialFill = false;
        while (xmlCursor.hasMoreAttributes()) {
            String asString = xmlCursor.getText();
            switch (ATTRIBUTE_NAMES.indexOf(xmlCursor.getLocalName())) {
                case 25:
                case 136:
                    picture.setProperty(4111, receiver.readBytes(asString));
                    continue;
                case 47:
                    picture.setProperty(384, Integer.valueOf(ElementAttributeMaps.keywordToFillMode(asString)));
                    if ("gradientRadial".equals(asString)) {
                        radialFill = true;
                        continue;
                    } else {
                        continue;
                    }
                case 74:
                    continue;
                case 76:
                    picture.setProperty(391, asString);
                    continue;
                case 137:
                    applyFr(picture, 386, asString);
                    continue;
                case 138:
                    picture.setProperty(387, ColorCodec.parseColor(asString));
                    continue;
                case 139:
                    applyFr(picture, 388, asString);
                    continue;
                case 140:
                    picture.setProperty(405, Integer.valueOf(ElementAttributeMaps.keywordToFillFlag(asString)));
                    continue;
                case 141:
                    applyFrPair(picture, 408, 409, asString);
                    continue;
                case 142:
                    applyFrPair(picture, 410, 411, asString);
                    continue;
                case 144:
                    applyBoolFromTag(picture, 441, asString);
                    continue;
                case 145:
                    applyBoolFromTag(picture, 442, asString);
                    continue;
                case 146:
                    applyFr(picture, 395, asString);
                    continue;
                case 147:
                    picture.setProperty(407, parseEntries2(asString));
                    continue;
                case 148:
                    applyFrPair(picture, 397, 398, asString);
                    continue;
                case 150:
                    // Only the exact text "linear sigma" stores 1073741835; any other method
                    // value, including an empty one, stores 0.
                    if (!"linear sigma".equals(asString)) {
                        picture.setProperty(412, 0);
                        break;
                    } else {
                        picture.setProperty(412, 1073741835);
                        break;
                    }
                case 151:
                    applyFrPositive(picture, 396, asString);
                    break;
                case 152:
                    applyBoolFromTag(picture, 447, asString);
                    break;
            }
        }
        // Child fill elements are scanned only after a radial gradient type. A child whose type
        // attribute is gradientCenter replaces the mode with 5. This runs after all attributes are
        // read, so the override wins whatever the attribute order.
        if (radialFill) {
            while (xmlCursor.findElement("fill")) {
                String type = xmlCursor.getAttribute("type", "");
                if ("gradientCenter".equals(type)) {
                    picture.setProperty(384, 5);
                }
            }
        }
    }

    /**
     * Pairs consecutive tokens into Positions through NumberFormatPattern.parseToken and stores
     * them under 337. For example "0,0;10,5" gives the points (0,0) and (10,5). With an odd token
     * count, the integer division drops the last token.
     */
    private static void applyGradientStops(DrawingShape shape, String str) {
        String[] parts = MessageFormatter.split(str, SEPARATORS);
        Position[] points = new Position[parts.length / 2];
        for (int i = 0; i < parts.length / 2; i++) {
            int i3 = i * 2;
            points[i] = new Position(NumberFormatPattern.parseToken(parts[i3]), NumberFormatPattern.parseToken(parts[i3 + 1]));
        }
        shape.setProperty(337, points);
    }

    /**
     * Applies each key:value pair of a CSS-like style attribute through applyStyleProperty, in the
     * order written. Unless some pair is exactly position:absolute, property 4097 is set to 0
     * after the loop. So a style with top and left but no position:absolute still ends with 4097
     * equal to 0, unless a later wrap child sets it again.
     */
    private static void applyStyle(DrawingShape shapeObject, String attrValue, DocumentStore receiver) {
        boolean b = true;
        NamePair2[] parts = parseStyleList(attrValue);
        for (int i = 0; i < parts.length; i++) {
            String key = parts[i].getKey();
            String value = parts[i].getValue();
            if ("position".equals(key) && "absolute".equals(value)) {
                b = false;
            }
            applyStyleProperty(shapeObject, key, value, receiver);
        }
        if (b) {
            shapeObject.setProperty(4097, 0);
        }
    }

    /**
     * Handles one style key. Offsets and sizes go to dedicated setters in points, falling back to
     * 0 for top and left and to 50.25 for width and height when the value is not absolute. Most
     * other keys compute an int and a property id that share the single setProperty after the
     * switch. Keys not listed return without storing anything.
     */
    private static void applyStyleProperty(DrawingShape shapeObject, String propertyName, String attrValue, DocumentStore receiver) {
        int value;
        int parm1;
        int x = ATTRIBUTE_NAMES.indexOf(propertyName);
        switch (x) {
            case 109:
            case 110:
                shapeObject.setTopOffset(readDouble(attrValue, 0.0d));
                return;
            case 111:
            case 112:
                shapeObject.setLeftOffset(readDouble(attrValue, 0.0d));
                return;
            case 113:
                shapeObject.setWidthInternal(readDouble(attrValue, 50.25d));
                return;
            case 114:
                shapeObject.setHeightInternal(readDouble(attrValue, 50.25d));
                return;
            case 115:
                parm1 = 4;
                // Rotation goes through parseInsetValue, so a value that MeasurementValue does not
                // count as a font unit stores 0 instead of leaving the property unset.
                value = parseInsetValue(attrValue);
                break;
            case 116:
                parm1 = 4096;
                value = ElementAttributeMaps.parseXyAxis(attrValue);
                break;
            case 117:
                applyBoolChoice(shapeObject, 958, "hidden", "visible", attrValue);
                return;
            // A negative z-index also sets property 954 to true before the order is stored. The
            // shape is passed to receiver.delete whatever the sign.
            case 118: {
                int fa = ValueFormats.parseIntTrimmed(attrValue);
                if (fa < 0) {
                    shapeObject.setProperty(954, true);
                }
                shapeObject.setZOrder(fa);
                receiver.delete(shapeObject);
                return;
            }
            case 119:
                applyBoolFromTag(shapeObject, 953, attrValue);
                return;
            case 120:
                applyFrField(shapeObject, 900, attrValue);
                return;
            case 121:
                applyFrField(shapeObject, 901, attrValue);
                return;
            case 122:
                applyFrField(shapeObject, 902, attrValue);
                return;
            case 123:
                applyFrField(shapeObject, 903, attrValue);
                return;
            case 124:
                parm1 = 911;
                value = TableStyleMaps.parseHorizontalAlign(attrValue);
                break;
            case 125:
                parm1 = 912;
                value = TableStyleMaps.parseCharMargin(attrValue);
                break;
            case 126:
                parm1 = 913;
                value = TableStyleMaps.parseVerticalAlign(attrValue);
                break;
            case 127:
                parm1 = 914;
                value = TableStyleMaps.parseShadingIndex(attrValue, false);
                break;
            case 128:
                parm1 = 133;
                value = ElementAttributeMaps.parseFloatingWrap(attrValue);
                break;
            case 129:
                parm1 = 135;
                value = ElementAttributeMaps.parseVerticalAlignment(attrValue);
                break;
            case 130:
                parm1 = 1986;
                value = ValueFormats.parseIntTrimmed(attrValue);
                break;
            case 131:
                parm1 = 1987;
                value = ValueFormats.parseIntTrimmed(attrValue);
                break;
            case 132:
                parm1 = 1984;
                value = ValueFormats.parseIntTrimmed(attrValue);
                break;
            case 133:
                parm1 = 1985;
                value = ValueFormats.parseIntTrimmed(attrValue);
                break;
            case 134:
                parm1 = 1988;
                value = TableStyleMaps.parseFrameMargin(attrValue);
                break;
            case 135:
                parm1 = 1989;
                value = TableStyleMaps.parseMarginArea(attrValue);
                break;
            default:
                return;
        }
        shapeObject.setProperty(parm1, Integer.valueOf(value));
    }

    /**
     * Moves the non-null entries to the front of attrs in place, then copies that prefix into an
     * array of exactly that length, so [a, null, b] becomes [a, b]. The input array is
     * overwritten, which parseStyleList permits because it owns that array.
     */
    private static NamePair2[] compactNonNull(NamePair2[] attrs) {
        int i = 0;
        int retLen = 0;
        for (int i2 = 0; i2 < attrs.length; i2++) {
            if (attrs[i2] != null) {
                int i3 = retLen;
                retLen++;
                attrs[i3] = attrs[i2];
            }
        }
        NamePair2[] ret = new NamePair2[retLen];
        while (true) {
            int i4 = i;
            if (i4 < ret.length) {
                ret[i4] = attrs[i4];
                i = i4 + 1;
            } else {
                return ret;
            }
        }
    }

    private static int parseOperand(String operStr) {
        int x = ATTRIBUTE_NAMES.indexOf(operStr);
        switch (x) {
            case 113:
                return 322;
            case 114:
                return 323;
            case 212:
                return 320;
            case 213:
                return 321;
            case 214:
                return 339;
            case 215:
                return 340;
            case 216:
                return 508;
            case 217:
                return 1271;
            case 218:
                return 1272;
            case 219:
                return 1273;
            case 220:
                return 1276;
            case 221:
                return 1277;
            case 222:
                return 1278;
            case 223:
                return 1279;
            default:
                if (operStr.startsWith("@")) {
                    return ValueFormats.parseIntTrimmed(MessageFormatter.trimStart(operStr, '@')) + 1024;
                }
                if (!operStr.startsWith("#")) {
                    throw new IllegalStateException("Unrecognized operand value in the formula.");
                }
                return ValueFormats.parseIntTrimmed(MessageFormatter.trimStart(operStr, '#')) + 327;
        }
    }

    /**
     * Reads one relation-table row: three attribute slots (284, 285 and 286, the last being
     * idcntr) fill first, second and third through OfficeFormatter.parseEncodedInt. Position 181
     * and unknown names are ignored, so a missing attribute leaves its field at whatever IntTriple
     * starts with.
     */
    private static IntTriple parseRelation(RtfReader rtfReader) {
        IntTriple relation = new IntTriple();
        while (rtfReader.hasMoreAttributes()) {
            String asString = rtfReader.getText();
            switch (ATTRIBUTE_NAMES.indexOf(rtfReader.getLocalName())) {
                case 181:
                    break;
                case 284:
                    relation.first = OfficeFormatter.parseEncodedInt(asString);
                    break;
                case 285:
                    relation.second = OfficeFormatter.parseEncodedInt(asString);
                    break;
                case 286:
                    relation.third = OfficeFormatter.parseEncodedInt(asString);
                    break;
            }
        }
        return relation;
    }

    /**
     * Reads a bgPict element. A kind-1 ShapeObject is registered as the style background, then
     * each child is examined. A child at position 4 in the empty namespace supplies picture-fill
     * data through readFillData, and a binData child calls receiver.flush().
     */
    static void readBackgroundPicture(DocumentStore receiver) throws IOException, ParserConfigurationException, SAXException {
        ShapeObject shapeObject = new ShapeObject(receiver.getStyles(), 1);
        receiver.getStyles().setBackground(shapeObject);
        XmlCursor settings = receiver.getSettings();
        while (settings.findElement("bgPict")) {
            String local_xmlname = settings.getLocalName();
            switch (ATTRIBUTE_NAMES.indexOf(local_xmlname)) {
                case 4:
                    if ("".equals(settings.getNamespace())) {
                        readFillData(receiver, shapeObject);
                    } else if ("".equals(settings.getNamespace())) {
                        readBackgroundBody(receiver, shapeObject);
                    }
                    break;
                case 5:
                    receiver.flush();
                    break;
            }
        }
    }

    /**
     * Reads one VML shape-like element into shape in three phases. First, each attribute either
     * maps to a property id and value written by the setProperty after the switch, or is held in a
     * local because it depends on other attributes or on the shape type. Next, the held values are
     * applied and the shape is stored under its id text. Last, each child element is dispatched by
     * name to its reader, with unknown children read as nested shapes when the shape type is -1.
     */
    private static void readBackgroundBody(DocumentStore receiver, DrawingShape shape) throws IOException, ParserConfigurationException, SAXException {
        RtfReader st = receiver.getSettings();
        String elementName = st.getLocalName();
        MeasurementValue[] coordPairs = null;
        MeasurementValue[] ptPairs = null;
        String spid = null;
        String altTypeRef = null;
        String typeRef = null;
        String shapeId = null;
        while (st.hasMoreAttributes()) {
            // Both defaults are reset on every pass. A case that only breaks stores the raw text
            // under its id, as href, target and title do. borderrightcolor relies on the 4109
            // default id with a LineStyle value.
            int propertyId = 4109;
            String attrValue = st.getText();
            Object propertyValue = attrValue;
            switch (ATTRIBUTE_NAMES.indexOf(st.getLocalName())) {
                // Ids and type references are only collected here. After the loop, the presence of
                // spid decides whether the id text becomes the description or supplies the 4124
                // number.
                case 25:
                    shapeId = attrValue;
                    continue;
                case 45:
                    spid = attrValue;
                    continue;
                case 46:
                    altTypeRef = attrValue;
                    continue;
                case 47:
                    typeRef = attrValue;
                    continue;
                case 48:
                    propertyId = 1280;
                    propertyValue = ElementAttributeMaps.parseChartLayout(attrValue);
                    break;
                case 49:
                    propertyId = 897;
                    break;
                case 50:
                    // style is applied as soon as it is met, so offsets it sets already exist when
                    // the start and end points below are applied after the loop.
                    applyStyle(shape, attrValue, receiver);
                    continue;
                case 52:
                    propertyValue = makeShapeValue(attrValue);
                    propertyId = 4106;
                    break;
                case 53:
                    propertyValue = makeShapeValue(attrValue);
                    propertyId = 4107;
                    break;
                case 54:
                    shape.setProperty(4108, makeShapeValue(attrValue));
                    continue;
                case 55:
                    propertyValue = makeShapeValue(attrValue);
                    break;
                case 56:
                    applyBoolFromTag(shape, 944, attrValue);
                    continue;
                case 57:
                    applyBoolFromTag(shape, 950, attrValue);
                    continue;
                case 58:
                    // A blank coordorigin leaves the centre point untouched; missing parts count
                    // as 0, so "-100" gives the point (-100, 0).
                    if (StringUtil.hasText(attrValue)) {
                        int[] nums = parseIntList(attrValue);
                        int x = nums.length > 0 ? nums[0] : 0;
                        int y = nums.length > 1 ? nums[1] : 0;
                        shape.setCenterPoint(new Point(x, y));
                    }
                    continue;
                case 59: {
                    IntSize size;
                    // A blank coordsize falls back to a 1000 by 1000 local space; a partial value
                    // such as "500" gives 500 by 0, because the missing height defaults to 0.
                    if (StringUtil.hasText(attrValue)) {
                        int[] widthAndHeight = parseIntList(attrValue);
                        int width = widthAndHeight.length > 0 ? widthAndHeight[0] : 0;
                        int height = widthAndHeight.length > 1 ? widthAndHeight[1] : 0;
                        size = new IntSize(width, height);
                    } else {
                        size = new IntSize(1000, 1000);
                    }
                    shape.setLocalSpaceSizeUnchecked(size);
                    continue;
                }
                case 60:
                    applyIndexedValues(shape, attrValue);
                    continue;
                case 61:
                    applyPath(shape, attrValue);
                    continue;
                case 62:
                    applyOriginPairs(shape, attrValue);
                    continue;
                case 63:
                    applyBoolFromTag(shape, 827, attrValue);
                    continue;
                // fill and filled both feed the same boolean property 443, so the later of the two
                // wins.
                case 64:
                case 65:
                    applyBoolFromTag(shape, 443, attrValue);
                    continue;
                case 66:
                    propertyId = 385;
                    propertyValue = ColorCodec.parseColor(attrValue);
                    break;
                case 67:
                    // dgmlayout and dgmnodekind take the cursor's own int conversion through
                    // getIntValue instead of parsing attrValue.
                    shape.setProperty(777, Integer.valueOf(st.getIntValue()));
                    continue;
                case 68:
                    shape.setProperty(778, Integer.valueOf(st.getIntValue()));
                    continue;
                case 69:
                    propertyId = 771;
                    propertyValue = ElementAttributeMaps.parseConnectorType(attrValue);
                    break;
                case 70:
                    applyBoolFromTag(shape, 508, attrValue);
                    continue;
                case 71:
                    propertyId = 448;
                    propertyValue = ColorCodec.parseColor(attrValue);
                    break;
                case 72:
                    applyFrField(shape, 459, attrValue);
                    continue;
                case 73:
                    applyBoolFromTag(shape, 505, attrValue);
                    continue;
                case 74:
                    propertyId = 898;
                    break;
                case 75:
                    propertyId = 4120;
                    break;
                case 76:
                    propertyId = 909;
                    break;
                case 77:
                    applyBoolFromTag(shape, 945, attrValue);
                    continue;
                case 78:
                    applyBoolFromTag(shape, 956, attrValue);
                    continue;
                case 79:
                    applyBoolFromTag(shape, 826, attrValue);
                    continue;
                case 80:
                    propertyId = 772;
                    propertyValue = ElementAttributeMaps.parseColorMode(attrValue);
                    break;
                case 81:
                    propertyId = 773;
                    propertyValue = ElementAttributeMaps.parseColorMode(attrValue);
                    break;
                case 82:
                    propertyId = 774;
                    propertyValue = ElementAttributeMaps.parseColorMode(attrValue);
                    break;
                case 83:
                    applyBoolFromTag(shape, 948, attrValue);
                    continue;
                case 84:
                    applyBoolFromTag(shape, 946, attrValue);
                    continue;
                case 85:
                    applyBoolFromTag(shape, 947, attrValue);
                    continue;
                case 86:
                    applyIntIfValid(shape, 915, attrValue);
                    continue;
                case 87:
                    propertyId = 916;
                    propertyValue = ElementAttributeMaps.parseParagraphAlign(attrValue);
                    break;
                case 88:
                    // from and the following slot are kept only when getShapeType() is 20, the
                    // code readElement passes when it builds a line element. For other shapes
                    // these attributes are dropped.
                    if (shape.getShapeType() == 20) {
                        coordPairs = parseFrList(attrValue);
                    }
                    continue;
                case 89:
                    if (shape.getShapeType() == 20) {
                        ptPairs = parseFrList(attrValue);
                    }
                    continue;
                case 90:
                    applyRotation(shape, attrValue);
                    continue;
                default:
                    continue;
            }
            shape.setProperty(propertyId, propertyValue);
        }
        // The first list sets the offsets in points, and the second list becomes the size by
        // subtracting those offsets. For example, a start of 10pt,20pt and an end of 110pt,70pt
        // give a width of 100 and a height of 50. Entries [0] and [1] are read, so each list needs
        // two parts, and a part that is not absolute leaves that value as it was.
        if (coordPairs != null) {
            if (coordPairs[0].isAbsolute()) {
                shape.setLeftOffset(coordPairs[0].toPoints());
            }
            if (coordPairs[1].isAbsolute()) {
                shape.setTopOffset(coordPairs[1].toPoints());
            }
        }
        if (ptPairs != null) {
            if (ptPairs[0].isAbsolute()) {
                shape.setWidthInternal(ptPairs[0].toPoints() - shape.getLeftOffset());
            }
            if (ptPairs[1].isAbsolute()) {
                shape.setHeightInternal(ptPairs[1].toPoints() - shape.getTopOffset());
            }
        }
        // The reference held from position 46 takes precedence over type. Only its trailing digits
        // are kept, so a reference ending in 75 sets 4155 to 75.
        if (StringUtil.hasText(altTypeRef)) {
            applyIntValue(shape, 4155, altTypeRef);
        } else if (StringUtil.hasText(typeRef)) {
            applyIntValue(shape, 4155, typeRef);
        }
        // When spid is present, its trailing number becomes 4124 and the id text is kept as the
        // description. Without spid, the id's own trailing number is used for 4124.
        if (StringUtil.hasText(spid)) {
            applyIntValue(shape, 4124, spid);
            if (StringUtil.hasText(shapeId)) {
                shape.setDescription(shapeId);
            }
        } else if (StringUtil.hasText(shapeId)) {
            applyIntValue(shape, 4124, shapeId);
        }
        if (StringUtil.hasText(shapeId)) {
            receiver.put(shapeId, shape);
        }
        // Children are dispatched by name. The border child elements update, through
        // applyGradientFields, the LineStyle objects created from the border colour attributes
        // above. A wrap child sets 4097 again after applyStyle has set it.
        while (st.findElement(elementName)) {
            String local_xmlname2 = st.getLocalName();
            switch (ATTRIBUTE_NAMES.indexOf(local_xmlname2)) {
                case 5:
                    receiver.flush();
                    break;
                case 61:
                    applyPathAttributes(shape, st);
                    break;
                case 64:
                    applyFillElement(shape, receiver);
                    break;
                case 91:
                    applyTextAttributesFromReader(shape, receiver);
                    break;
                case 92:
                    // imagedata is read only when the shape is not a group type, because
                    // readTextAttributes needs a ShapeObject; for group types the element gets no
                    // handling here.
                    if (!shape.isGroupType()) {
                        readTextAttributes((ShapeObject) shape, receiver);
                        break;
                    } else {
                        break;
                    }
                case 93:
                    applyShapeAttributes(shape, st);
                    break;
                case 94:
                    applyExtraAttributes(shape, st);
                    break;
                case 95:
                    applyFormulas(shape, st);
                    break;
                case 96:
                    applyTextboxAttributes(shape, st);
                    break;
                case 97:
                    applyHandles(shape, st);
                    break;
                case 98:
                    applyEffectAttributes(shape, st);
                    break;
                case 99:
                    readTextboxes(receiver, shape);
                    break;
                case 100:
                    applyFormulaAttributes(shape, st);
                    break;
                case 101:
                    applyTextboxFlags(shape, st);
                    break;
                case 102:
                    applyDrawingDefaults(shape, st);
                    break;
                case 103:
                    // anchorlock is recorded by its presence alone; its attributes are not read.
                    shape.setProperty(4099, true);
                    break;
                case 104:
                    applyGradientFields(shape, 4106, st);
                    break;
                case 105:
                    applyGradientFields(shape, 4107, st);
                    break;
                case 106:
                    applyGradientFields(shape, 4108, st);
                    break;
                case 107:
                    applyGradientFields(shape, 4109, st);
                    break;
                default:
                    // A nested element is read through readElement only when the shape type is -1;
                    // otherwise it is skipped. readElement returns null for binData, the control
                    // element and unknown names, and nothing is appended for them.
                    if (shape.getShapeType() != -1) {
                        st.skipElement();
                        break;
                    } else {
                        DrawingShape child = readElement(receiver);
                        if (child != null) {
                            shape.appendChild(child);
                            break;
                        } else {
                            break;
                        }
                    }
            }
        }
    }

    /**
     * Up to three comma-separated lengths become EMU properties, each only when absolute; parts
     * beyond the third are ignored.
     */
    private static void applyFrPositivePair(DrawingShape dr, int propertyId1, int propertyId2, int propertyId3, String formatString) {
        MeasurementValue[] measurementValues = parseFrList(formatString);
        applyField(dr, propertyId1, measurementValues[0]);
        if (measurementValues.length > 1) {
            applyField(dr, propertyId2, measurementValues[1]);
        }
        if (measurementValues.length > 2) {
            applyField(dr, propertyId3, measurementValues[2]);
        }
    }

    /**
     * Up to two comma-separated values become fixed-point int properties through applyFrInt; a
     * part that is not fixed leaves its property untouched.
     */
    private static void applyFrPair(DrawingShape dr, int propertyId1, int propertyId2, String formatString) {
        MeasurementValue[] sizes = parseFrList(formatString);
        applyFrInt(dr, propertyId1, sizes[0]);
        if (sizes.length > 1) {
            applyFrInt(dr, propertyId2, sizes[1]);
        }
    }

    /**
     * Stores the fixed-point form only when MeasurementValue reports the value as fixed; otherwise
     * any earlier value is kept.
     */
    private static void applyFrInt(DrawingShape dr, int propertyId, MeasurementValue sizes) {
        if (sizes.isFixed()) {
            dr.setProperty(propertyId, Integer.valueOf(sizes.toFixedValue()));
        }
    }

    /**
     * Only two table positions are recognised, 211 giving false and 300 giving true. Any other
     * text, including other table names, returns without storing anything.
     */
    private static void applyBoolFromTag(DrawingShape dr, int propertyId, String valueText) {
        boolean propertyValue;
        switch (ATTRIBUTE_NAMES.indexOf(valueText)) {
            case 211:
                propertyValue = false;
                break;
            case 300:
                propertyValue = true;
                break;
            default:
                return;
        }
        dr.setProperty(propertyId, Boolean.valueOf(propertyValue));
    }

    /**
     * Reads extrusion attributes into the 640 to 767 range. Direct values are staged in propertyId
     * and propertyValue and written once after the switch. Cases that call a helper leave
     * propertyId at -1, so nothing is written a second time. type matters only when it equals
     * "perspective", which stores false under 765.
     */
    private static void applyExtraAttributes(DrawingShape picture, RtfReader st) {
        while (st.hasMoreAttributes()) {
            String attrValue = st.getText();
            int idx = ATTRIBUTE_NAMES.indexOf(st.getLocalName());
            int propertyId = -1;
            Object propertyValue = null;
            switch (idx) {
                case 0:
                    propertyId = 647;
                    propertyValue = ColorCodec.parseColor(attrValue);
                    break;
                case 47:
                    if (!"perspective".equals(attrValue)) {
                        break;
                    } else {
                        propertyId = 765;
                        propertyValue = false;
                        break;
                    }
                case 176:
                    applyBoolFromTag(picture, 700, attrValue);
                    break;
                case 182:
                    applyFr(picture, 640, attrValue);
                    break;
                case 183:
                    applyFr(picture, 641, attrValue);
                    break;
                case 184:
                    propertyId = 642;
                    propertyValue = st.getIntValue();
                    break;
                case 185:
                    applyFrField(picture, 643, attrValue);
                    break;
                case 186:
                    applyFrField(picture, 644, attrValue);
                    break;
                case 187:
                    applyFrField(picture, 645, attrValue);
                    break;
                case 188:
                    propertyId = 646;
                    propertyValue = ElementAttributeMaps.parsePlaneOrientation(attrValue);
                    break;
                case 189:
                    applyBoolFromTag(picture, 701, attrValue);
                    break;
                case 190:
                    applyBoolFromTag(picture, 703, attrValue);
                    break;
                case 191:
                    applyFrPair(picture, 705, 704, attrValue);
                    break;
                case 192:
                    applyThreeFields(picture, 706, 707, 708, attrValue);
                    break;
                case 193:
                    applyFr(picture, 709, attrValue);
                    break;
                case 194:
                    applyRotationAttrs(picture, attrValue);
                    break;
                case 195:
                    propertyId = 713;
                    propertyValue = ElementAttributeMaps.parseShapeRender(attrValue);
                    break;
                case 196:
                    applyFr(picture, 714, attrValue);
                    break;
                case 197:
                    applyFrPositivePair(picture, 715, 716, 717, attrValue);
                    break;
                case 198:
                    applyFrPair(picture, 718, 719, attrValue);
                    break;
                case 199:
                    applyFr(picture, 720, attrValue);
                    break;
                case 200:
                    applyFrPositive(picture, 721, attrValue);
                    break;
                case 201:
                    applyFr(picture, 722, attrValue);
                    break;
                case 202:
                    applyThreeFields(picture, 723, 724, 725, attrValue);
                    break;
                case 203:
                    applyFr(picture, 726, attrValue);
                    break;
                case 204:
                    applyThreeFields(picture, 727, 728, 729, attrValue);
                    break;
                case 205:
                    applyFr(picture, 730, attrValue);
                    break;
                case 207:
                    applyBoolFromTag(picture, 763, attrValue);
                    break;
                case 208:
                    applyBoolFromTag(picture, 764, attrValue);
                    break;
                case 209:
                    applyBoolFromTag(picture, 766, attrValue);
                    break;
                case 210:
                    applyBoolFromTag(picture, 767, attrValue);
                    break;
            }
            if (propertyId != -1) {
                picture.setProperty(propertyId, propertyValue);
            }
        }
    }

    /**
     * Reads stroke attributes into the 449 to 471 range. Image data (position 25 or src) is loaded
     * as bytes into 4110, title is kept as text, and opacity and color2 are parsed. Then line
     * join, dash style, line style, end cap, both arrowheads and their widths and lengths are
     * converted through ElementAttributeMaps lookups.
     */
    private static void applyTextAttributesFromReader(DrawingShape picture, DocumentStore chobj) throws IOException {
        int propertyId;
        Object propertyValue;
        XmlCursor xmlCursor = chobj.getSettings();
        while (xmlCursor.hasMoreAttributes()) {
            String attrValue = xmlCursor.getText();
            switch (ATTRIBUTE_NAMES.indexOf(xmlCursor.getLocalName())) {
                case 25:
                case 136:
                    picture.setProperty(4110, chobj.readBytes(attrValue));
                    break;
                case 76:
                    picture.setProperty(454, attrValue);
                    break;
                case 137:
                    applyFr(picture, 449, attrValue);
                    break;
                case 138:
                    picture.setProperty(450, ColorCodec.parseColor(attrValue));
                    break;
                case 154:
                    propertyId = 470;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseLineJoin(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 155:
                    propertyId = 462;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseDashStyle(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 156:
                    propertyId = 461;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseCompoundLine(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 157:
                    propertyId = 471;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseLineCap(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 158:
                    propertyId = 464;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseArrowHead(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 159:
                    propertyId = 466;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseLineWidth(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 160:
                    propertyId = 467;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseLineLength(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 161:
                    propertyId = 465;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseArrowHead(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 162:
                    propertyId = 468;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseLineWidth(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 163:
                    propertyId = 469;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseLineLength(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
                case 164:
                    propertyId = 452;
                    propertyValue = Integer.valueOf(ElementAttributeMaps.parseFillStyle(attrValue));
                    picture.setProperty(propertyId, propertyValue);
                    break;
            }
        }
    }

    /**
     * Each comma part goes through parseInsetValue, so a part that is not a font unit becomes 0
     * instead of being dropped, and the array keeps one entry per part.
     */
    private static void applyIntArray(DrawingShape shapeObject, String attrValue) {
        String[] parts = MessageFormatter.split(attrValue, ',');
        int[] intArray = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            intArray[i] = parseInsetValue(parts[i]);
        }
        shapeObject.setProperty(338, intArray);
    }

    /**
     * Encodes an "x,y" pair with parseVector on each part; the text needs two comma-separated
     * parts.
     */
    private static Position2 parseCoordPair(String attrValue) {
        String[] parts = MessageFormatter.split(attrValue, ',');
        return new Position2(parseVector(parts[0]), parseVector(parts[1]));
    }

    /**
     * Reads the current element into a new ShapeObject and returns only the result of buildText on
     * it; the shape itself is not kept.
     */
    static StyleDefaults readTree(DocumentStore receiver) throws IOException, ParserConfigurationException, SAXException {
        DrawingShape retShape = new ShapeObject(receiver.getStyles());
        readBackgroundBody(receiver, retShape);
        return retShape.buildText();
    }

    /**
     * Reads a textbox element. style sets text flow and fitting through applyTextboxStyle, and
     * inset sets up to four margins through applyCoordinatePairs. Children at position 270
     * (txbxContent) are passed with the shape to receiver.write, and other children are skipped.
     */
    private static void readTextboxes(DocumentStore receiver, DrawingShape shape) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor settings = receiver.getSettings();
        while (settings.hasMoreAttributes()) {
            String local_xmlname = settings.getLocalName();
            switch (ATTRIBUTE_NAMES.indexOf(local_xmlname)) {
                case 50:
                    applyTextboxStyle(shape, settings.getText());
                    break;
                case 269:
                    applyCoordinatePairs(shape, settings.getText());
                    break;
            }
        }
        while (settings.findElement("textbox")) {
            if (ATTRIBUTE_NAMES.indexOf(settings.getLocalName()) != 270) {
                settings.skipElement();
            } else {
                receiver.write(shape);
            }
        }
    }

    private static void applyFrField(DrawingShape dr, int propertyId, String formatString) {
        applyField(dr, propertyId, new MeasurementValue(formatString));
    }

    /**
     * Collects each formula child at position 211 whose attribute value is not blank, parsed by
     * parseInsets, in document order. The result is stored as property 342. An element with no
     * such children still stores an empty array, which replaces any earlier value.
     */
    private static void applyFormulas(DrawingShape shape, RtfReader st) {
        ArrayList list = new ArrayList();
        while (st.findElement("formulas")) {
            int local6 = ATTRIBUTE_NAMES.indexOf(st.getLocalName());
            if (local6 != 211) {
                st.skipElement();
            } else {
                String local_xmlname = st.getAttribute("", "");
                if (StringUtil.hasText(local_xmlname)) {
                    ListUtils.append(list, parseInsets(local_xmlname));
                }
            }
        }
        ShapeFlags[] results = (ShapeFlags[]) ListUtils.toTypedArray(list, ShapeFlags.class);
        shape.setProperty(342, results);
    }

    /**
     * Each semicolon-separated rectangle needs exactly four comma parts to be filled. Any other
     * count leaves an empty SideSet in its slot, so the array stays aligned with the input:
     * "1,2,3,4;5,6" gives one filled and one empty entry.
     */
    private static void applyInsetArray(DrawingShape drawingShape, String string) {
        String[] intPairs = MessageFormatter.split(string, ';');
        SideSet[] pairs = new SideSet[intPairs.length];
        for (int i = 0; i < pairs.length; i++) {
            String[] pair = MessageFormatter.split(intPairs[i], ',');
            SideSet pair2 = new SideSet();
            if (pair.length == 4) {
                pair2.first = NumberFormatPattern.parseToken(pair[0]);
                pair2.second = NumberFormatPattern.parseToken(pair[1]);
                pair2.third = NumberFormatPattern.parseToken(pair[2]);
                pair2.fourth = NumberFormatPattern.parseToken(pair[3]);
            }
            pairs[i] = pair2;
        }
        drawingShape.setProperty(343, pairs);
    }

    /**
     * Encodes a two-part range with parseAnchor on each side; the text needs two comma-separated
     * parts.
     */
    private static Position parsePoint(String attrValue) {
        String[] parts = MessageFormatter.split(attrValue, ',');
        return new Position(parseAnchor(parts[0]), parseAnchor(parts[1]));
    }

    /**
     * Advances the cursor, then reads each child of the named container through readElement and
     * returns the last non-null shape. Earlier shapes are built but not returned, and a container
     * with no readable child returns null.
     */
    static DrawingShape readObjectContainer(DocumentStore chObj) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor xmlCur = chObj.getSettings();
        xmlCur.advance();
        String path = xmlCur.getLocalName();
        DrawingShape mObj = null;
        while (xmlCur.findElement(path)) {
            DrawingShape element = readElement(chObj);
            if (element != null) {
                mObj = element;
            }
        }
        return mObj;
    }

    private static void applyFr(DrawingShape dr, int propertyId, String formatString) {
        applyFrInt(dr, propertyId, new MeasurementValue(formatString));
    }

    /**
     * Reads a path element. The attributes at positions 224 to 230 share the applyBoolFromTag call
     * after the switch. limo sets 339 and 340 from an int pair whose missing parts count as 0.
     * connecttype, connectlocs, connectangles and textboxrect go to their own parsers, and other
     * names are ignored.
     */
    private static void applyPathAttributes(DrawingShape shape, RtfReader st) {
        while (st.hasMoreAttributes()) {
            String attrValue = st.getText();
            int propertyId;
            switch (ATTRIBUTE_NAMES.indexOf(st.getLocalName())) {
                case 224:
                    propertyId = 507;
                    break;
                case 225:
                    propertyId = 383;
                    break;
                case 226:
                    propertyId = 380;
                    break;
                case 227:
                    propertyId = 378;
                    break;
                case 228:
                    propertyId = 379;
                    break;
                case 229:
                    propertyId = 382;
                    break;
                case 230:
                    propertyId = 381;
                    break;
                case 231: {
                    int[] limits = parseIntList(attrValue);
                    int x = limits.length > 0 ? limits[0] : 0;
                    int y = limits.length > 1 ? limits[1] : 0;
                    shape.setProperty(339, Integer.valueOf(x));
                    shape.setProperty(340, Integer.valueOf(y));
                    continue;
                }
                case 232:
                    shape.setProperty(344, Integer.valueOf(ElementAttributeMaps.parseCustomGeometry(attrValue)));
                    continue;
                case 233:
                    applyGradientStops(shape, attrValue);
                    continue;
                case 234:
                    applyIntArray(shape, attrValue);
                    continue;
                case 235:
                    applyInsetArray(shape, attrValue);
                    continue;
                default:
                    continue;
            }
            applyBoolFromTag(shape, propertyId, attrValue);
        }
    }

    /**
     * Reads the style attribute of a textpath element. The font size falls back to 36 points when
     * it is not absolute and is stored through Angles.toFixedPoint. text-decoration sets 252 for
     * underline or 255 for line-through; any other decoration sets nothing.
     */
    private static void applyFontStyles(DrawingShape shape, String s) {
        NamePair2[] arr = parseStyleList(s);
        for (int i = 0; i < arr.length; i++) {
            String value = arr[i].getValue();
            switch (ATTRIBUTE_NAMES.indexOf(arr[i].getKey())) {
                case 241:
                    shape.setProperty(197, MessageFormatter.trimChars(value, new char[0]));
                    break;
                case 242:
                    shape.setProperty(195, Angles.toFixedPoint(readDouble(value, 36.0d)));
                    break;
                case 243:
                    applyBoolChoice(shape, 251, "italic", "normal", value);
                    break;
                case 244:
                    applyBoolChoice(shape, 250, "bold", "normal", value);
                    break;
                case 245:
                    applyBoolChoice(shape, 254, "small-caps", "normal", value);
                    break;
                case 246:
                    switch (ATTRIBUTE_NAMES.indexOf(value)) {
                        case 255:
                            shape.setProperty(252, true);
                            break;
                        case 256:
                            shape.setProperty(255, true);
                            break;
                    }
                    break;
                case 247:
                    applyBoolChoice(shape, 253, "auto", "normal", value);
                    break;
                case 248:
                    shape.setProperty(194, ElementAttributeMaps.parseTextAlign(value));
                    break;
                case 249:
                    applyBoolChoice(shape, 244, "tightening", "tracking", value);
                    break;
                case 250:
                    applyFr(shape, 196, value);
                    break;
                case 251:
                    applyBoolFromTag(shape, 243, value);
                    break;
                case 252:
                    applyBoolFromTag(shape, 240, value);
                    break;
                case 253:
                    applyBoolFromTag(shape, 248, value);
                    break;
                case 254:
                    applyBoolFromTag(shape, 242, value);
                    break;
            }
        }
    }

    private static LevelFlag parseAnchor(String attrValue) {
        switch (ATTRIBUTE_NAMES.indexOf(attrValue)) {
            case 263:
                return new LevelFlag(0, true);
            case 264:
                return new LevelFlag(1, true);
            case 265:
                return new LevelFlag(2, true);
            default:
                if (attrValue.startsWith("@")) {
                    return new LevelFlag(ValueFormats.parseIntTrimmed(MessageFormatter.trimStart(attrValue, '@')) + 3, true);
                } else if (attrValue.startsWith("#")) {
                    return new LevelFlag(ValueFormats.parseIntTrimmed(MessageFormatter.trimStart(attrValue, '#')) + 256, true);
                } else {
                    return new LevelFlag(ValueFormats.parseIntTrimmed(attrValue), false);
                }
        }
    }

    /**
     * Builds the shape for one drawing element by name and fills it through readBackgroundBody.
     * group makes a GroupShape, shape and polyline use the default kind, and rect, roundrect, line
     * and oval pass 1, 2, 20 and 3. scriptAnchor, position 19 and OLEObject go to their own
     * readers. binData flushes the receiver and returns null, and any other name is skipped and
     * returns null.
     */
    private static DrawingShape readElement(DocumentStore chobj) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor settings = chobj.getSettings();
        switch (ATTRIBUTE_NAMES.indexOf(settings.getLocalName())) {
            case 5:
                chobj.flush();
                return null;
            case 8:
                GroupShape groupShape = new GroupShape(chobj.getStyles());
                readBackgroundBody(chobj, groupShape);
                return groupShape;
            case 9:
            case 10:
                ShapeObject shapeObject2 = new ShapeObject(chobj.getStyles());
                readBackgroundBody(chobj, shapeObject2);
                return shapeObject2;
            case 11:
                ShapeObject shapeObject3 = new ShapeObject(chobj.getStyles(), 1);
                readBackgroundBody(chobj, shapeObject3);
                return shapeObject3;
            case 12:
                ShapeObject shapeObject4 = new ShapeObject(chobj.getStyles(), 2);
                readBackgroundBody(chobj, shapeObject4);
                return shapeObject4;
            case 13:
                ShapeObject shapeObject5 = new ShapeObject(chobj.getStyles(), 20);
                readBackgroundBody(chobj, shapeObject5);
                return shapeObject5;
            case 14:
                ShapeObject shapeObject6 = new ShapeObject(chobj.getStyles(), 3);
                readBackgroundBody(chobj, shapeObject6);
                return shapeObject6;
            case 15:
                return readAnchorShape(chobj);
            case 19:
                return readOleObject(chobj);
            case 20:
                readControl(chobj);
                return null;
            default:
                settings.skipElement();
                return null;
        }
    }

    /**
     * Stores the value only when MeasurementValue reports it as a percentage; other forms leave
     * the property untouched.
     */
    private static void applyFrPositive(DrawingShape dr, int propertyId, String formatString) {
        MeasurementValue value = new MeasurementValue(formatString);
        if (value.isPercent()) {
            dr.setProperty(propertyId, Integer.valueOf(value.toPercentValue()));
        }
    }

    /**
     * Properties 241 and 245 are set to true before the attributes are read, so they stay on
     * unless position 176 or fitshape turns them off. trim, fitpath and xscale are booleans, and
     * string stores the raw text under 192.
     */
    private static void applyTextboxAttributes(DrawingShape shape, RtfReader st) {
        Boolean enabled = true;
        shape.setProperty(241, enabled);
        shape.setProperty(245, enabled);
        while (st.hasMoreAttributes()) {
            String attrValue = st.getText();
            int propertyId;
            switch (ATTRIBUTE_NAMES.indexOf(st.getLocalName())) {
                case 50:
                    applyFontStyles(shape, attrValue);
                    continue;
                case 176:
                    applyBoolFromTag(shape, 241, attrValue);
                    continue;
                case 236:
                    applyBoolFromTag(shape, 245, attrValue);
                    continue;
                case 237:
                    propertyId = 246;
                    break;
                case 238:
                    propertyId = 247;
                    break;
                case 239:
                    propertyId = 249;
                    break;
                case 240:
                    shape.setProperty(192, attrValue);
                    continue;
                default:
                    continue;
            }
            applyBoolFromTag(shape, propertyId, attrValue);
        }
    }

    /**
     * layout-flow is applied after the loop so that mso-layout-flow-alt can affect it whatever
     * their order. vertical combined with bottom-to-top gives direction 2; any other combination
     * uses parseTextDirection on layout-flow alone. Without layout-flow, 136 is left unset.
     */
    private static void applyTextboxStyle(DrawingShape shape, String text) {
        NamePair2[] parts = parseStyleList(text);
        String layoutFlow = null;
        String altLayoutFlow = null;
        for (int i = 0; i < parts.length; i++) {
            String value = parts[i].getValue();
            switch (ATTRIBUTE_NAMES.indexOf(parts[i].getKey())) {
                case 271:
                    layoutFlow = value;
                    break;
                case 272:
                    altLayoutFlow = value;
                    break;
                case 273:
                    applyBoolFromTag(shape, 190, value);
                    break;
                case 274:
                    applyIntValue(shape, 138, value);
                    break;
                default:
                    break;
            }
        }
        if (layoutFlow != null) {
            shape.setProperty(136, Integer.valueOf("vertical".equals(layoutFlow) && "bottom-to-top".equals(altLayoutFlow) ? 2 : ElementAttributeMaps.parseTextDirection(layoutFlow)));
        }
    }

    /**
     * Builds a shape of type 75 with a fixed set of defaults, then reads the children of a
     * scriptAnchor element. args and scriptText store their raw text under 919 and 910. Attributes
     * of the anchor element itself are not read.
     */
    private static ShapeObject readAnchorShape(DocumentStore receiver) {
        ShapeObject shapeObject = new ShapeObject(receiver.getStyles());
        shapeObject.setShapeType(75);
        Integer zero = 0;
        Boolean falseValue = false;
        shapeObject.setProperty(959, falseValue);
        shapeObject.setProperty(508, falseValue);
        shapeObject.setProperty(4097, zero);
        Boolean trueValue = true;
        shapeObject.setProperty(127, trueValue);
        shapeObject.setProperty(4096, zero);
        shapeObject.setProperty(4103, "Normal");
        shapeObject.setProperty(958, trueValue);
        shapeObject.setProperty(951, falseValue);
        shapeObject.setProperty(952, trueValue);
        XmlCursor settings = receiver.getSettings();
        while (settings.findElement("scriptAnchor")) {
            String text = settings.getRawText();
            Object propertyValue = text;
            int propertyId;
            switch (ATTRIBUTE_NAMES.indexOf(settings.getLocalName())) {
                // language always stores its text under 922. Only a language that
                // parseScriptLanguage recognises, meaning a result other than -1, also writes its
                // code to 920.
                case 21: {
                    shapeObject.setProperty(922, propertyValue);
                    int language = ElementAttributeMaps.parseScriptLanguage(text);
                    if (language != -1) {
                        propertyId = 920;
                        propertyValue = language;
                        break;
                    }
                    continue;
                }
                case 22:
                    propertyId = 919;
                    break;
                case 23:
                    propertyId = 910;
                    break;
                default:
                    continue;
            }
            shapeObject.setProperty(propertyId, propertyValue);
        }
        return shapeObject;
    }

    private static VarIntCode parseVector(String attrValue) {
        switch (ATTRIBUTE_NAMES.indexOf(attrValue)) {
            case 263:
                return new VarIntCode(1, 0);
            case 264:
                return new VarIntCode(2, 0);
            case 265:
                return new VarIntCode(3, 0);
            default:
                if (attrValue.startsWith("@")) {
                    return new VarIntCode(4, ValueFormats.parseIntTrimmed(MessageFormatter.trimStart(attrValue, '@')));
                }
                if (attrValue.startsWith("#")) {
                    return new VarIntCode(5, ValueFormats.parseIntTrimmed(MessageFormatter.trimStart(attrValue, '#')));
                }
                return new VarIntCode(6, ValueFormats.parseIntTrimmed(attrValue));
        }
    }

    /**
     * Parses and stores the int only for non-blank text, so an empty list part leaves the property
     * as it was.
     */
    private static void applyIntIfValid(DrawingShape shapeObject, int parm1, String attrValue) {
        if (StringUtil.hasText(attrValue)) {
            shapeObject.setProperty(parm1, Integer.valueOf(ValueFormats.parseIntTrimmed(attrValue)));
        }
    }

    /**
     * Collects one FrameFlags per handle child at position 31 and stores them as property 341.
     * Other children are skipped, and an element with no handles still stores an empty array.
     */
    private static void applyHandles(DrawingShape shapeObject, RtfReader st) {
        ArrayList list = new ArrayList();
        while (st.findElement("handles")) {
            int local6 = ATTRIBUTE_NAMES.indexOf(st.getLocalName());
            if (local6 != 31) {
                st.skipElement();
            } else {
                ListUtils.append(list, parseHandles(st));
            }
        }
        shapeObject.setProperty(341, (FrameFlags[]) ListUtils.toTypedArray(list, FrameFlags.class));
    }

    /**
     * Writes the i-th comma part to property 327 + i and skips empty parts. So "5400,,10800" sets
     * 327 and 329 but leaves 328 untouched. These are the ids that "#n" formula operands reach
     * through parseOperand.
     */
    private static void applyIndexedValues(DrawingShape shapeObject, String attrValue) {
        if (!StringUtil.hasText(attrValue)) {
            return;
        }
        String[] values = MessageFormatter.split(attrValue, ',');
        for (int i = 0; i < values.length; i++) {
            int j = i + 327;
            if (!"".equals(values[i])) {
                shapeObject.setProperty(j, Integer.valueOf(ValueFormats.parseIntTrimmed(values[i])));
            }
        }
    }

    /**
     * Finds or creates the shape for an embedded object and attaches its storage. Attributes are
     * collected first, then the shape is looked up by the shapeid attribute; when none is found, a
     * new one is created with type 201 on layer 0. Width and height are parsed as plain numbers
     * and rounded. data either carries base64 inline after a fixed prefix or names a part that
     * receiver.readBytes loads.
     */
    private static ShapeObject readOleObject(DocumentStore receiver) throws IOException {
        XmlCursor xmlCursor = receiver.getSettings();
        String shapeId = "";
        String widthText = "";
        String heightText = "";
        String data = "";
        String classId = "";
        String objName = "";
        while (xmlCursor.hasMoreAttributes()) {
            String attrValue = xmlCursor.getText();
            switch (ATTRIBUTE_NAMES.indexOf(xmlCursor.getLocalName())) {
                case 24:
                    data = attrValue;
                    break;
                case 26:
                    objName = attrValue;
                    break;
                case 27:
                    classId = attrValue;
                    break;
                case 28:
                    shapeId = attrValue;
                    break;
                case 30:
                    widthText = attrValue;
                    break;
                case 31:
                    heightText = attrValue;
                    break;
            }
        }
        ShapeObject shapeObject = (ShapeObject) receiver.getDocument(shapeId);
        if (shapeObject == null) {
            shapeObject = new ShapeObject(receiver.getStyles());
            shapeObject.setShapeType(201);
            shapeObject.setLayerIndex(0);
        }
        if (StringUtil.hasText(widthText)) {
            shapeObject.setWidthInternal(MathUtil.roundValue(ValueFormats.parseDoubleOrZero(widthText)));
        }
        if (StringUtil.hasText(heightText)) {
            shapeObject.setHeightInternal(MathUtil.roundValue(ValueFormats.parseDoubleOrZero(heightText)));
        }
        EmbeddedObject embeddedObject = null;
        // The prefix is 36 characters long, so substring(36) leaves only the base64 body for
        // EnumEncoder.decode. The prefix comparison is case-sensitive.
        if (data.startsWith("DATA:application/x-oleobject;BASE64,")) {
            byte[] bytes = EnumEncoder.decode(data.substring(36));
            String className = classId;
            // The CLSID: prefix is stripped so the Guid gets the bare identifier; an empty class
            // id falls back to Guid.NULL_NAME.
            if (className.startsWith("CLSID:")) {
                className = className.substring(6);
            }
            Guid nameObj = StringUtil.hasText(className) ? new Guid(className) : Guid.NULL_NAME;
            embeddedObject = new EmbeddedObject(new DirectoryStorage(nameObj));
            embeddedObject.getStorage().addStream("", new ByteBuffer2(bytes));
        } else {
            byte[] bytes = receiver.readBytes(data);
            if (bytes != null) {
                embeddedObject = new EmbeddedObject(new ByteBuffer2(bytes));
            }
        }
        // The extra streams and the source are added only when object data was obtained; when
        // readBytes returns null, the shape keeps no OLE source from this element.
        if (embeddedObject != null) {
            embeddedObject.getStorage().addStream("", new ByteBuffer2(new byte[0]));
            // object name as two bytes per character, followed by four zero bytes
            ByteBuffer2 chBuff = new ByteBuffer2();
            for (int i = 0; i < objName.length(); i++) {
                // The cast keeps only the low 8 bits of each char, so the two-byte form matches
                // the character only for values below 256.
                chBuff.writeByte((byte) objName.charAt(i));
                chBuff.writeByte((byte) 0);
            }
            chBuff.write(new byte[]{0, 0, 0, 0}, 0, 4);
            embeddedObject.getStorage().addStream("", chBuff);
            shapeObject.getShapeProps().setSource(new OleEmbedding(shapeObject.getShapeId(), embeddedObject.getStorage()));
        }
        return shapeObject;
    }

    /**
     * Reads a lock element; every recognised attribute is a boolean through applyBoolFromTag:
     * shapetype to 828, aspectratio to 120, verticies to 124 and text to 125.
     */
    private static void applyEffectAttributes(DrawingShape shape, RtfReader st) {
        while (st.hasMoreAttributes()) {
            String attrValue = st.getText();
            int propertyId;
            switch (ATTRIBUTE_NAMES.indexOf(st.getLocalName())) {
                case 7:
                    propertyId = 828;
                    break;
                case 266:
                    propertyId = 120;
                    break;
                case 267:
                    propertyId = 124;
                    break;
                case 268:
                    propertyId = 125;
                    break;
                default:
                    continue;
            }
            applyBoolFromTag(shape, propertyId, attrValue);
        }
    }

    /**
     * A non-blank path is parsed once by NumberFormatPattern, and its commands go into 326 and its
     * points into 325. applyOriginPairs writes the same two ids, so whichever of path or points is
     * read later wins.
     */
    private static void applyPath(DrawingShape shape, String text) {
        if (!StringUtil.hasText(text)) {
            return;
        }
        NumberFormatPattern path = new NumberFormatPattern(text);
        shape.setProperty(326, path.getFormats());
        shape.setProperty(325, path.getRanges());
    }

    /**
     * Parses "position colour" entries separated by semicolons. Each position must be fixed;
     * otherwise the whole result is null and the partly filled array is discarded. Each entry
     * needs a space-separated colour part after its position.
     */
    private static ColorEntry2[] parseEntries2(String text) {
        String[] entries = MessageFormatter.split(text, ';');
        ColorEntry2[] colors = new ColorEntry2[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] parts = MessageFormatter.split(entries[i], ' ');
            MeasurementValue position = new MeasurementValue(parts[0]);
            if (!position.isFixed()) {
                return null;
            }
            ColorEntry2 color = new ColorEntry2();
            color.index = position.toFixedValue();
            color.color = ColorCodec.parseColor(parts[1]);
            colors[i] = color;
        }
        return colors;
    }

    /**
     * Wraps a parsed colour in a new LineStyle through setLineCap; the border child elements later
     * adjust this same object through applyGradientFields.
     */
    private static LineStyle makeShapeValue(String text) {
        LineStyle lineStyle = new LineStyle();
        lineStyle.setLineCap(ColorCodec.parseColor(text));
        return lineStyle;
    }

    /**
     * Turns a shape already found by its ShapeID into an OLE object of type -2; with no match it
     * returns at once. A link takes its moniker from the resolved relation, or else from Moniker,
     * and splits it into description and alt text. An embedded object attaches the part found by
     * relation id, or by ObjectID when there is no relation, and gives it ObjectID's trailing
     * number as its index.
     */
    private static void readControl(DocumentStore receiver) {
        RtfReader reader = receiver.getSettings();
        String shapeId = null;
        String progId = null;
        String relationId = null;
        String objectId = null;
        String moniker = "";
        boolean alwaysUpdate = false;
        boolean asIcon = false;
        boolean isLink = false;
        while (reader.hasMoreAttributes()) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 25:
                    relationId = reader.getText();
                    break;
                case 34:
                    isLink = StringUtil.equals(reader.getText(), "Link");
                    break;
                case 35:
                    progId = reader.getText();
                    break;
                case 36:
                    shapeId = reader.getText();
                    break;
                case 37:
                    asIcon = StringUtil.equals(reader.getText(), "Icon");
                    break;
                case 38:
                    objectId = reader.getText();
                    break;
                case 39:
                    moniker = reader.getText();
                    break;
                case 40:
                    alwaysUpdate = StringUtil.equals(reader.getText(), "Always");
                    break;
            }
        }
        ShapeObject shapeObject = (ShapeObject) receiver.getDocument(shapeId);
        if (shapeObject == null) {
            return;
        }
        shapeObject.setShapeType(-2);
        ObjectProperties ole = shapeObject.getShapeProps();
        // UpdateMode Always drives setHidden and DrawAspect Icon drives setLocked; both are false
        // when the attribute is missing, and a LockedField child read later can overwrite the
        // locked value.
        ole.setHidden(alwaysUpdate);
        ole.setLocked(asIcon);
        if (progId != null) {
            ole.setTitle(progId);
        }
        boolean hasRelation = StringUtil.hasText(relationId);
        if (isLink) {
            if (hasRelation) {
                moniker = receiver.resolvePath(relationId);
            }
            if (StringUtil.hasText(moniker)) {
                String[] parts = MessageFormatter.splitLimit(moniker, new char[]{}, 2);
                ole.setDescription(parts[0]);
                if (parts.length > 1) {
                    ole.setAltText(parts[1]);
                }
            }
        } else {
            NamedIdentifier picture = receiver.getPartFile(!hasRelation ? objectId : relationId);
            if (picture != null) {
                int number = parseTrailingInt(objectId);
                if (number != Integer.MIN_VALUE) {
                    picture.setIndex(number);
                }
                ole.setSource(picture);
            }
        }
        // Child elements refine the object: LinkType sets the paste format, LockedField sets the
        // lock through resolveFlag, the two field-code elements set the flags value, and any other
        // child is skipped.
        while (reader.findElement("OLEObject")) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 41:
                    ole.setLinkType(ElementAttributeMaps.parsePasteFormat(reader.getRawText()));
                    break;
                case 42:
                    ole.setLocked(reader.resolveFlag(true));
                    break;
                case 43:
                case 44: {
                    String codes = reader.getRawText();
                    if (codes.length() > 0) {
                        // only a trailing digit 0..5 is taken
                        int lastChar = codes.charAt(codes.length() - 1);
                        if (lastChar >= '0' && lastChar <= '5') {
                            ole.setFlagsValue(lastChar - '0');
                        }
                    } else {
                        // An empty element resets the flags to 0. Non-empty codes ending in any
                        // other character leave the earlier value, so codes ending in "3" set 3
                        // and codes ending in "9" change nothing.
                        ole.setFlagsValue(0);
                    }
                    break;
                }
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Reads a diagram element. dgmstyle, dgmscalex, dgmscaley and dgmfontsize use the cursor's
     * getIntValue. constrainbounds stores an int list, and autoformat and reverse are booleans.
     * The relationtable children are then gathered through applyRelationTables.
     */
    private static void applyFormulaAttributes(DrawingShape shape, RtfReader st) {
        while (st.hasMoreAttributes()) {
            int idx = ATTRIBUTE_NAMES.indexOf(st.getLocalName());
            if (idx == 181) {
                continue;
            }
            int propertyId;
            switch (idx) {
                case 275:
                    propertyId = 1281;
                    break;
                case 276:
                    propertyId = 1285;
                    break;
                case 277:
                    propertyId = 1286;
                    break;
                case 278:
                    propertyId = 1287;
                    break;
                case 279:
                    shape.setProperty(1288, parseIntList(st.getText()));
                    continue;
                case 280:
                    applyBoolFromTag(shape, 1340, st.getText());
                    continue;
                case 281:
                    applyBoolFromTag(shape, 1341, st.getText());
                    continue;
                default:
                    continue;
            }
            shape.setProperty(propertyId, Integer.valueOf(st.getIntValue()));
        }
        while (st.findElement("diagram")) {
            if (ATTRIBUTE_NAMES.indexOf(st.getLocalName()) != 282) {
                continue;
            }
            applyRelationTables(shape, st);
        }
    }

    /**
     * Turns "x1,y1,x2,y2,..." into vertices; with an odd count the last value is dropped. It then
     * builds a command list of length 2n + 1: a leading (2,0), then (0,1) in odd slots and (172,0)
     * in even slots, and a closing (4,0). For three points that gives seven commands: (2,0),
     * (0,1), (172,0), (0,1), (172,0), (0,1), (4,0).
     */
    private static void applyOriginPairs(DrawingShape shape, String text) {
        if (!StringUtil.hasText(text)) {
            return;
        }
        MeasurementValue[] values = parseFrList(text);
        Position[] vertices = new Position[values.length / 2];
        for (int i = 0; i < vertices.length; i++) {
            int first = i * 2;
            vertices[i] = new Position(values[first].toLength(), values[first + 1].toLength());
        }
        shape.setProperty(325, vertices);
        PathCommand[] segments = new PathCommand[vertices.length * 2 + 1];
        segments[0] = new PathCommand(2, 0);
        for (int i = 1; i < segments.length - 1; i++) {
            if (StringUtil.isEven(i)) {
                segments[i] = new PathCommand(172, 0);
            } else {
                segments[i] = new PathCommand(0, 1);
            }
        }
        segments[segments.length - 1] = new PathCommand(4, 0);
        shape.setProperty(326, segments);
    }

    /**
     * Collects one IntTriple per row child at position 283 into property 1284; a diagram with no
     * rows stores an empty array.
     */
    private static void applyRelationTables(DrawingShape shape, RtfReader st) {
        ArrayList list = new ArrayList();
        while (st.findElement("relationtable")) {
            if (ATTRIBUTE_NAMES.indexOf(st.getLocalName()) != 283) {
                continue;
            }
            ListUtils.append(list, parseRelation(st));
        }
        shape.setProperty(1284, (IntTriple[]) ListUtils.toTypedArray(list, IntTriple.class));
    }

    /**
     * The first four comma parts fill 521 to 524 as fixed-point values. Parts five and six, when
     * non-empty, go to 525 and 526 through OfficeFormatter.parseFixedPoint. The method returns as
     * soon as the parts run out, so "1,0,0,1" sets only 521 to 524, and parts after the sixth are
     * ignored.
     */
    private static void applyIntPositions(DrawingShape dr, String formatString) {
        String[] parts = MessageFormatter.split(formatString, ',');
        int lastIndex = parts.length - 1;
        int index = 0;
        for (int propertyId = 521; propertyId <= 524; propertyId++) {
            applyFr(dr, propertyId, parts[index]);
            if (++index > lastIndex) {
                return;
            }
        }
        for (int propertyId = 525; propertyId <= 526; propertyId++) {
            String part = parts[index];
            if (!"".equals(part)) {
                dr.setProperty(propertyId, Integer.valueOf(OfficeFormatter.parseFixedPoint(part)));
            }
            if (++index > lastIndex) {
                return;
            }
        }
    }

    /**
     * Empty parts become 0 instead of failing, so "10,,30" yields {10, 0, 30}.
     */
    private static int[] parseIntList(String text) {
        int adz;
        String[] parts = MessageFormatter.split(text, ',');
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if ("".equals(parts[i])) {
                adz = 0;
            } else {
                adz = ValueFormats.parseIntTrimmed(parts[i]);
            }
            values[i] = adz;
        }
        return values;
    }

    /**
     * Gives the fixed-point value only for a font-unit measurement and 0 otherwise, so callers
     * cannot tell a real 0 from rejected input.
     */
    private static int parseInsetValue(String text) {
        MeasurementValue value = new MeasurementValue(text);
        return value.isFontUnit() ? value.toFixedPoints() : 0;
    }

    /**
     * Reads a callout element with the same staging as applyExtraAttributes. type, angle and drop
     * compute an int that is written under 832, 834 or 835 after the switch. gap, distance and
     * length are EMU lengths, and the remaining recognised attributes are booleans.
     */
    private static void applyTextboxFlags(DrawingShape picture, RtfReader rtfReader) {
        while (rtfReader.hasMoreAttributes()) {
            String attrValue = rtfReader.getText();
            int propertyId = -1;
            int propertyValue = 0;
            switch (ATTRIBUTE_NAMES.indexOf(rtfReader.getLocalName())) {
                case 47:
                    propertyId = 832;
                    propertyValue = ElementAttributeMaps.parseConnectorSegments(attrValue);
                    break;
                case 146:
                    propertyId = 834;
                    propertyValue = ElementAttributeMaps.parseRotationAngle(attrValue);
                    break;
                case 176:
                    applyBoolFromTag(picture, 889, attrValue);
                    break;
                case 181:
                    break;
                case 287:
                    applyFrField(picture, 833, attrValue);
                    break;
                case 288:
                    propertyId = 835;
                    propertyValue = ElementAttributeMaps.parseTextAnchor(attrValue);
                    break;
                case 289:
                    applyFrField(picture, 836, attrValue);
                    break;
                case 290:
                    applyFrField(picture, 837, attrValue);
                    break;
                case 291:
                    applyBoolFromTag(picture, 890, attrValue);
                    break;
                case 292:
                    applyBoolFromTag(picture, 891, attrValue);
                    break;
                case 293:
                    applyBoolFromTag(picture, 892, attrValue);
                    break;
                case 294:
                    applyBoolFromTag(picture, 893, attrValue);
                    break;
                case 295:
                    applyBoolFromTag(picture, 894, attrValue);
                    break;
                case 296:
                    applyBoolFromTag(picture, 895, attrValue);
                    break;
            }
            if (propertyId != -1) {
                picture.setProperty(propertyId, propertyValue);
            }
        }
    }

    /**
     * Assigns the comma parts in order to 129 to 132, each only when absolute, and stops as soon
     * as the parts run out; a fifth part is never read.
     */
    private static void applyCoordinatePairs(DrawingShape dr, String formatString) {
        String[] parts = MessageFormatter.split(formatString, ',');
        int lastIndex = parts.length - 1;
        int index = 0;
        int propertyId = 129;
        while (propertyId <= 132) {
            applyFrField(dr, propertyId, parts[index]);
            index++;
            if (index > lastIndex) {
                return;
            }
            propertyId++;
        }
    }

    /**
     * Sets 4097 to 3 before reading the attributes, so a wrap element without a type still
     * replaces the 0 that applyStyle may have stored. type overrides it through parseWrapType, and
     * side sets 4098.
     */
    private static void applyDrawingDefaults(DrawingShape picture, RtfReader rtfReader) {
        Integer propertyValue = 3;
        picture.setProperty(4097, propertyValue);
        while (rtfReader.hasMoreAttributes()) {
            String attrValue = rtfReader.getText();
            switch (ATTRIBUTE_NAMES.indexOf(rtfReader.getLocalName())) {
                case 47:
                    propertyValue = ElementAttributeMaps.parseWrapType(attrValue);
                    picture.setProperty(4097, propertyValue);
                    break;
                case 297:
                    picture.setProperty(4098, Integer.valueOf(ElementAttributeMaps.parseAnchorSide(attrValue)));
                    break;
            }
        }
    }

    /**
     * Reads rotationcenter: the first two parts are stored as fixed point in 710 and 711, and the
     * third as an EMU length in 712, each only when its form matches.
     */
    private static void applyRotationAttrs(DrawingShape dr, String formatString) {
        MeasurementValue[] values = parseFrList(formatString);
        applyFrInt(dr, 710, values[0]);
        if (values.length > 1) {
            applyFrInt(dr, 711, values[1]);
        }
        if (values.length > 2) {
            applyField(dr, 712, values[2]);
        }
    }

    private static MeasurementValue[] parseFrList(String text) {
        String[] parts = MessageFormatter.split(text, ',');
        MeasurementValue[] result = new MeasurementValue[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = new MeasurementValue(parts[i]);
        }
        return result;
    }

    /**
     * Reads arcsize. A percentage is divided by 100, and a fixed value is converted with
     * Angles.fromFixedPoint; any other form stores nothing. The fraction times getMinDimension()
     * is rounded into 327, so a fraction of 0.25 with a minimum dimension of 80 stores 20. The
     * shape's size must already be known, which holds when style came earlier in the attributes.
     */
    private static void applyRotation(DrawingShape dr, String formatString) {
        MeasurementValue value = new MeasurementValue(formatString);
        double fraction;
        if (value.isPercent()) {
            fraction = value.toPercentValue() / 100.0;
        } else {
            if (!value.isFixed()) {
                return;
            }
            fraction = Angles.fromFixedPoint(value.toFixedValue());
        }
        dr.setProperty(327, Integer.valueOf(StringUtil.round(fraction * dr.getMinDimension())));
    }

    /**
     * Splits on semicolons and parses each piece with NamePair2.parse; pieces for which parse
     * returns null are removed by compactNonNull.
     */
    private static NamePair2[] parseStyleList(String text) {
        String[] parts = MessageFormatter.split(text, ';');
        NamePair2[] result = new NamePair2[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = NamePair2.parse(parts[i]);
        }
        return compactNonNull(result);
    }

    /**
     * Walks back over trailing ASCII digits and parses that suffix with parseIntRounded, so
     * "shape1026" gives 1026. Blank text returns Integer.MIN_VALUE, the marker that applyIntValue
     * and readControl test before storing.
     */
    private static int parseTrailingInt(String text) {
        if (!StringUtil.hasText(text)) {
            return Integer.MIN_VALUE;
        }
        int i = text.length() - 1;
        while (i >= 0 && text.charAt(i) >= '0' && text.charAt(i) <= '9') {
            i--;
        }
        return ValueFormats.parseIntRounded(text.substring(i + 1));
    }
}

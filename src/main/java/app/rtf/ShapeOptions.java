/*
 * Reads the property groups of an RTF drawing shape and applies each property to a DrawingShape.
 * Word 84 supplies a property name and word 85 its value text, and onValue captures both. When
 * word 83 completes, onComplete looks the lowercased name up in optionNames. The index it gets
 * decides the action: write a typed value as a numbered attribute on the object shape.buildText()
 * returns, update the shape's type or geometry, or keep the value in a field. Those fields are
 * read later through the getters and writeFlags, which packs the two flip options into one
 * attribute. matchControl hands nested picture groups and "pihlshape" fields to RtfPictureHandler
 * or FieldHandler.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.MessageFormatter;
import pdf.PatternReplacer;
import pdf.StringIndexMap;
import pdf.Angles;
import pdf.ValueFormats;

/**
 * One instance serves every property of one shape. optionName and data are overwritten per
 * property and never cleared, so a property with no value word reuses the previous property's
 * value text. The position, crop, shadow, text and flip fields keep the last value seen for their
 * names.
 */
class ShapeOptions extends ControlWordHandler {

    /**
     * Property name from word 84, lowercased in onValue so the lookup in optionNames ignores case.
     * createNestedOption and the "pihlshape" test in matchControl also read it, so it must be set
     * before those nested groups open.
     */
    private String optionName;
    /**
     * Raw value text from word 85. Numeric options parse it again on each read. decodeData
     * overwrites it with only its hex payload, so once a hex parser has run, the original text is
     * gone.
     */
    private String data;
    /**
     * Receives shape types, geometry and, through buildText(), every attribute this handler
     * writes.
     */
    private DrawingShape shape;
    /**
     * Set by both "ffliph" and "frelfliph", so whichever arrives last wins; no attribute is
     * written until writeFlags runs.
     */
    private boolean flipHorizontal;
    /**
     * Set by both "fflipv" and "frelflipv", last one winning, and packed by writeFlags as bit 2.
     */
    private boolean flipVertical;
    /**
     * From "groupleft". left, top, right and bottom stay 0 until their names appear, and getWidth
     * and getHeight are differences of them.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * The four crop fields come from "relleft", "reltop", "relright" and "relbottom", not from the
     * "cropfrom" names, which are written as attributes 256 to 259 instead.
     */
    private int cropLeft;
    private int cropTop;
    private int cropRight;
    private int cropBottom;
    /**
     * Set to true once "fpseudoinline" is seen, whatever its value text says; nothing sets it back
     * to false.
     */
    private boolean present;
    /**
     * Value text of "pibname", kept unparsed; null until that property appears.
     */
    private String text;
    /**
     * Integer value of "pibflags"; isShadow only tests it for nonzero.
     */
    private int shadow;

    /**
     * All geometry, types and attributes produced by this handler land on the given shape for its
     * whole lifetime.
     */
    ShapeOptions(ExportContext writer, DrawingShape shape) {
        super(writer);
        this.shape = shape;
    }

    /**
     * Chooses the handler for a sub-word of the group. Words 84 and 85 stay with this handler so
     * onValue can capture the name and value. Word 92 opens a picture group chosen by the current
     * optionName. Word 86 opens a FieldHandler only when the current name is "pihlshape", a name
     * absent from optionNames. Every other word yields null.
     */
    @Override
    ControlWordHandler matchControl(NameCountPair param) {
        switch (param.getCount()) {
            case 84:
            case 85:
                return (this);
            case 92:
                return (createNestedOption());
            // The test reads optionName as left by the most recent word 84, so the name must
            // precede this group.
            case 86:
                if ("pihlshape".equals(optionName) == true)
                    return (new FieldHandler(host, shape));
                else
                    return (null);
            default:
                return (null);
        }
    }

    /**
     * When the group begins, the style at the top of the host's character map is reset, so text
     * read inside starts from that reset style rather than the one in effect before.
     */
    @Override
    void onBegin(RtfLexer lexer) {
        host.getCharMap().top().getStyle().reset();
    }

    /**
     * Captures the text of the two value-bearing sub-words. The name and value are paired only
     * later, in onComplete, so a name arriving without a following word 85 pairs with the previous
     * data.
     */
    @Override
    void onValue(RtfLexer lexer) {
        switch (getCurrentWord().getCount()) {
            case 84:
                optionName = lexer.getControlText().toLowerCase();
                break;
            case 85:
                // Kept exactly as read, with no trimming; readInt and the list parsers each do
                // their own parsing of it.
                data = lexer.getControlText();
                break;
            default:
                break;
        }
    }

    /**
     * Applies one property once word 83 completes, using the optionName and data captured so far.
     * Each case either reads data as an int, boolean, color or raw string and stores it under a
     * fixed attribute number, or updates the shape or a field. Values kept in fields are exposed
     * only through the getters, never as attributes here.
     */
    @Override
    void onComplete() {
        // Completion of any other word, including 84 and 85, does nothing, so a name and value
        // take effect only when their enclosing word 83 closes.
        if (getCurrentWord().getCount() != 83)
            return;

        // writer and value only carry the target and value of the case that runs; nothing reads
        // them after the switch, so break and return end the method the same way.
        NodeAttributes writer = null;
        Object value = null;

        switch (optionNames.indexOf(optionName)) {
            // The first shape type set wins. A type already set, whether by an earlier "shapetype"
            // or by the "pib" picture group (which sets 75), is kept, and this value is dropped.
            case 0:
                if (shape.hasShapeType() == false)
                    shape.setShapeType(readInt());
                return;
            // The four border colors go through readColor, so each attribute holds an ArgbColor
            // unpacked from the integer value rather than the integer itself.
            case 1:
                writer = getWriter();
                value = readColor();
                writer.setAttr(924, value);
                break;
            case 2:
                writer = getWriter();
                value = readColor();
                writer.setAttr(926, value);
                break;
            case 3:
                writer = getWriter();
                value = readColor();
                writer.setAttr(923, value);
                break;
            case 4:
                writer = getWriter();
                value = readColor();
                writer.setAttr(925, value);
                break;
            // Integer options store the boxed result of readInt. A parsed value of
            // Integer.MIN_VALUE is stored as 0, because readInt replaces it.
            case 5:
                writer = getWriter();
                value = readInt();
                writer.setAttr(912, value);
                break;
            case 6:
                writer = getWriter();
                value = readInt();
                writer.setAttr(914, value);
                break;
            case 7:
                writer = getWriter();
                value = readInt();
                writer.setAttr(911, value);
                break;
            case 8:
                writer = getWriter();
                value = readInt();
                writer.setAttr(913, value);
                break;
            // Boolean options store true for any nonzero integer: "1" and "-1" both give true, "0"
            // gives false.
            case 9:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(950, value);
                break;
            case 10:
                writer = getWriter();
                value = readInt();
                writer.setAttr(1984, value);
                break;
            case 11:
                writer = getWriter();
                value = readInt();
                writer.setAttr(1985, value);
                break;
            case 12:
                writer = getWriter();
                value = readInt();
                writer.setAttr(1986, value);
                break;
            case 13:
                writer = getWriter();
                value = readInt();
                writer.setAttr(1987, value);
                break;
            case 14:
                writer = getWriter();
                value = readInt();
                writer.setAttr(1988, value);
                break;
            case 15:
                writer = getWriter();
                value = readInt();
                writer.setAttr(1989, value);
                break;
            case 16:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(945, value);
                break;
            case 17:
                writer = getWriter();
                value = readInt();
                writer.setAttr(4, value);
                break;
            // The horizontal and vertical flip names share one field each and return without
            // writing. writeFlags later turns the two booleans into attribute 4096.
            case 18:
            case 19:
                flipHorizontal = readBoolean();
                return;
            case 20:
            case 21:
                flipVertical = readBoolean();
                return;
            // String options store data as is, with no trimming or parsing. If no value word came
            // since the previous property, that property's value text is stored again.
            case 22:
                writer = getWriter();
                value = data;
                writer.setAttr(896, value);
                break;
            case 23:
                writer = getWriter();
                value = data;
                writer.setAttr(897, value);
                break;
            case 24:
                writer = getWriter();
                value = readInt();
                writer.setAttr(900, value);
                break;
            case 25:
                writer = getWriter();
                value = readInt();
                writer.setAttr(902, value);
                break;
            case 26:
                writer = getWriter();
                value = readInt();
                writer.setAttr(901, value);
                break;
            case 27:
                writer = getWriter();
                value = readInt();
                writer.setAttr(903, value);
                break;
            case 28:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(954, value);
                break;
            case 29:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(956, value);
                break;
            case 30:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(958, value);
                break;
            case 31:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(507, value);
                break;
            case 32:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(830, value);
                break;
            case 33:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(953, value);
                break;
            case 34:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(444, value);
                break;
            case 35:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(509, value);
                break;
            case 36:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(447, value);
                break;
            case 37:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(511, value);
                break;
            case 38:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(826, value);
                break;
            case 39:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(955, value);
                break;
            case 40:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(957, value);
                break;
            case 41:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(827, value);
                break;
            case 42:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(959, value);
                break;
            // There is no case for index 43, "hspnext", so that property falls to default and is
            // not stored.
            case 44:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(952, value);
                break;
            // The script text and script attribute names are kept as raw strings, while
            // "scriptlang" between them is parsed as an integer.
            case 45:
                writer = getWriter();
                value = data;
                writer.setAttr(910, value);
                break;
            case 46:
                writer = getWriter();
                value = data;
                writer.setAttr(919, value);
                break;
            case 47:
                writer = getWriter();
                value = readInt();
                writer.setAttr(920, value);
                break;
            case 48:
                writer = getWriter();
                value = data;
                writer.setAttr(922, value);
                break;
            case 49:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(119, value);
                break;
            case 50:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(121, value);
                break;
            case 51:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(120, value);
                break;
            case 52:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(122, value);
                break;
            case 53:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(123, value);
                break;
            case 54:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(124, value);
                break;
            case 55:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(125, value);
                break;
            case 56:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(126, value);
                break;
            case 57:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(127, value);
                break;
            case 58:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(828, value);
                break;
            case 59:
                writer = getWriter();
                value = readInt();
                writer.setAttr(129, value);
                break;
            case 60:
                writer = getWriter();
                value = readInt();
                writer.setAttr(131, value);
                break;
            case 61:
                writer = getWriter();
                value = readInt();
                writer.setAttr(130, value);
                break;
            case 62:
                writer = getWriter();
                value = readInt();
                writer.setAttr(132, value);
                break;
            case 63:
                writer = getWriter();
                value = readInt();
                writer.setAttr(133, value);
                break;
            case 64:
                writer = getWriter();
                value = readInt();
                writer.setAttr(135, value);
                break;
            case 65:
                writer = getWriter();
                value = readInt();
                writer.setAttr(136, value);
                break;
            case 66:
                writer = getWriter();
                value = readInt();
                writer.setAttr(137, value);
                break;
            case 67:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(188, value);
                break;
            case 68:
                writer = getWriter();
                value = readInt();
                writer.setAttr(134, value);
                break;
            case 69:
                writer = getWriter();
                value = readInt();
                writer.setAttr(128, value);
                break;
            case 70:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(189, value);
                break;
            case 71:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(187, value);
                break;
            case 72:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(190, value);
                break;
            case 73:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(191, value);
                break;
            case 74:
                writer = getWriter();
                value = data;
                writer.setAttr(192, value);
                break;
            case 75:
                writer = getWriter();
                value = readInt();
                writer.setAttr(195, value);
                break;
            case 76:
                writer = getWriter();
                value = readInt();
                writer.setAttr(196, value);
                break;
            case 77:
                writer = getWriter();
                value = data;
                writer.setAttr(197, value);
                break;
            case 78:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(241, value);
                break;
            case 79:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(242, value);
                break;
            case 80:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(243, value);
                break;
            case 81:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(244, value);
                break;
            case 82:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(245, value);
                break;
            case 83:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(246, value);
                break;
            case 84:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(247, value);
                break;
            case 85:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(248, value);
                break;
            case 86:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(249, value);
                break;
            case 87:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(250, value);
                break;
            case 88:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(251, value);
                break;
            case 89:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(252, value);
                break;
            case 90:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(253, value);
                break;
            case 91:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(254, value);
                break;
            case 92:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(255, value);
                break;
            case 93:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(240, value);
                break;
            case 94:
                writer = getWriter();
                value = readBoolean();
                writer.setAttr(193, value);
                break;
            // geoleft and geotop set the shape's center coordinates directly from the integer
            // value.
            case 95:
                shape.setCenterX(readInt());
                return;
            case 96:
                shape.setCenterY(readInt());
                return;
            // georight and geobottom become extents by subtracting the center set by geoleft or
            // geotop, so those must come first. geoleft 100 then georight 21700 gives a local
            // width of 21600. If georight arrives first, it is measured from whatever getCenterX
            // returns at that point.
            case 97:
                shape.setLocalWidth(readInt() - shape.getCenterX());
                return;
            case 98:
                shape.setLocalHeight(readInt() - shape.getCenterY());
                return;
            // The list-valued options parse data into arrays instead of a single number.
            // "pverticies" and "pconnectionsites" both become Position arrays through parsePoints.
            case 99:
                getWriter().setAttr(325, parsePoints());
                return;
            // Each ';' field of "psegmentinfo" after the count is one integer, decoded by
            // SprmCodec.decodeSprm.
            case 100:
                getWriter().setAttr(326, parseFixedEntries());
                return;
            case 101:
                getWriter().setAttr(344, Integer.valueOf(readInt()));
                return;
            case 102:
                getWriter().setAttr(337, parsePoints());
                return;
            case 103:
                getWriter().setAttr(324, Integer.valueOf(readInt()));
                return;
            // "padjusthandles", "pguides" and "pinscribe" each use their own record format;
            // parseFillRecords and parseRectangles read hex text, while parseGuides reads ';'
            // pairs.
            case 104:
                getWriter().setAttr(341, parseFillRecords());
                return;
            case 105:
                getWriter().setAttr(342, parseGuides());
                return;
            case 106:
                getWriter().setAttr(343, parseRectangles());
                return;
            case 107:
                getWriter().setAttr(327, Integer.valueOf(readInt()));
                return;
            case 108:
                getWriter().setAttr(328, Integer.valueOf(readInt()));
                return;
            case 109:
                getWriter().setAttr(329, Integer.valueOf(readInt()));
                return;
            case 110:
                getWriter().setAttr(330, Integer.valueOf(readInt()));
                return;
            case 111:
                getWriter().setAttr(331, Integer.valueOf(readInt()));
                return;
            case 112:
                getWriter().setAttr(332, Integer.valueOf(readInt()));
                return;
            case 113:
                getWriter().setAttr(333, Integer.valueOf(readInt()));
                return;
            case 114:
                getWriter().setAttr(334, Integer.valueOf(readInt()));
                return;
            case 115:
                getWriter().setAttr(335, Integer.valueOf(readInt()));
                return;
            case 116:
                getWriter().setAttr(336, Integer.valueOf(readInt()));
                return;
            case 117:
                getWriter().setAttr(381, Boolean.valueOf(readBoolean()));
                return;
            case 118:
                getWriter().setAttr(383, Boolean.valueOf(readBoolean()));
                return;
            case 119:
                getWriter().setAttr(382, Boolean.valueOf(readBoolean()));
                return;
            case 120:
                getWriter().setAttr(380, Boolean.valueOf(readBoolean()));
                return;
            case 121:
                getWriter().setAttr(378, Boolean.valueOf(readBoolean()));
                return;
            case 122:
                getWriter().setAttr(379, Boolean.valueOf(readBoolean()));
                return;
            case 123:
                getWriter().setAttr(339, Integer.valueOf(readInt()));
                return;
            case 124:
                getWriter().setAttr(340, Integer.valueOf(readInt()));
                return;
            case 125:
                getWriter().setAttr(904, Integer.valueOf(readInt()));
                return;
            case 126:
                getWriter().setAttr(258, Integer.valueOf(readInt()));
                return;
            case 127:
                getWriter().setAttr(259, Integer.valueOf(readInt()));
                return;
            case 128:
                getWriter().setAttr(256, Integer.valueOf(readInt()));
                return;
            case 129:
                getWriter().setAttr(257, Integer.valueOf(readInt()));
                return;
            // The color options go through readColor: picturetransparent, fillcolor,
            // fillbackcolor, linecolor, linebackcolor, shadowcolor, shadowhighlight and
            // c3dextrusioncolor, like the four border colors.
            case 130:
                getWriter().setAttr(263, readColor());
                return;
            case 131:
                getWriter().setAttr(264, Integer.valueOf(readInt()));
                return;
            case 132:
                getWriter().setAttr(265, Integer.valueOf(readInt()));
                return;
            case 133:
                getWriter().setAttr(266, Integer.valueOf(readInt()));
                return;
            case 134:
                getWriter().setAttr(317, Boolean.valueOf(readBoolean()));
                return;
            case 135:
                getWriter().setAttr(318, Boolean.valueOf(readBoolean()));
                return;
            case 136:
                getWriter().setAttr(319, Boolean.valueOf(readBoolean()));
                return;
            case 137:
                getWriter().setAttr(268, Integer.valueOf(readInt()));
                return;
            case 138:
                getWriter().setAttr(269, Integer.valueOf(readInt()));
                return;
            case 139:
                getWriter().setAttr(270, Integer.valueOf(readInt()));
                return;
            case 140:
                getWriter().setAttr(267, Integer.valueOf(readInt()));
                return;
            case 141:
                getWriter().setAttr(384, Integer.valueOf(readInt()));
                return;
            case 142:
                getWriter().setAttr(385, readColor());
                return;
            case 143:
                getWriter().setAttr(386, Integer.valueOf(readInt()));
                return;
            case 144:
                getWriter().setAttr(387, readColor());
                return;
            case 145:
                getWriter().setAttr(388, Integer.valueOf(readInt()));
                return;
            case 146:
                getWriter().setAttr(391, data);
                return;
            case 147:
                getWriter().setAttr(395, Integer.valueOf(readInt()));
                return;
            case 148:
                getWriter().setAttr(396, Integer.valueOf(readInt()));
                return;
            case 149:
                getWriter().setAttr(397, Integer.valueOf(readInt()));
                return;
            case 150:
                getWriter().setAttr(399, Integer.valueOf(readInt()));
                return;
            case 151:
                getWriter().setAttr(398, Integer.valueOf(readInt()));
                return;
            case 152:
                getWriter().setAttr(400, Integer.valueOf(readInt()));
                return;
            case 153:
                // Each pair becomes a color via PaletteMapper.toColor plus a plain integer.
                getWriter().setAttr(407, parseSegments());
                return;
            // Index 154, "fillshadepreset", has no case, so that property is dropped by default.
            case 155:
                getWriter().setAttr(412, Integer.valueOf(readInt()));
                return;
            case 156:
                getWriter().setAttr(408, Integer.valueOf(readInt()));
                return;
            case 157:
                getWriter().setAttr(409, Integer.valueOf(readInt()));
                return;
            case 158:
                getWriter().setAttr(410, Integer.valueOf(readInt()));
                return;
            case 159:
                getWriter().setAttr(411, Integer.valueOf(readInt()));
                return;
            case 160:
                getWriter().setAttr(443, Boolean.valueOf(readBoolean()));
                return;
            case 161:
                getWriter().setAttr(389, Integer.valueOf(readInt()));
                return;
            case 162:
                getWriter().setAttr(405, Integer.valueOf(readInt()));
                return;
            case 163:
                getWriter().setAttr(445, Boolean.valueOf(readBoolean()));
                return;
            case 164:
                getWriter().setAttr(446, Boolean.valueOf(readBoolean()));
                return;
            case 165:
                getWriter().setAttr(441, Boolean.valueOf(readBoolean()));
                return;
            case 166:
                getWriter().setAttr(442, Boolean.valueOf(readBoolean()));
                return;
            case 167:
                getWriter().setAttr(448, readColor());
                return;
            case 168:
                getWriter().setAttr(449, Integer.valueOf(readInt()));
                return;
            case 169:
                getWriter().setAttr(450, readColor());
                return;
            case 170:
                getWriter().setAttr(452, Integer.valueOf(readInt()));
                return;
            case 171:
                getWriter().setAttr(458, Integer.valueOf(readInt()));
                return;
            case 172:
                getWriter().setAttr(459, Integer.valueOf(readInt()));
                return;
            case 173:
                getWriter().setAttr(461, Integer.valueOf(readInt()));
                return;
            case 174:
                getWriter().setAttr(462, Integer.valueOf(readInt()));
                return;
            case 175:
                getWriter().setAttr(471, Integer.valueOf(readInt()));
                return;
            case 176:
                getWriter().setAttr(470, Integer.valueOf(readInt()));
                return;
            case 177:
                getWriter().setAttr(460, Integer.valueOf(readInt()));
                return;
            case 178:
                getWriter().setAttr(454, data);
                return;
            case 179:
                getWriter().setAttr(456, Integer.valueOf(readInt()));
                return;
            case 180:
                getWriter().setAttr(457, Integer.valueOf(readInt()));
                return;
            case 181:
                getWriter().setAttr(508, Boolean.valueOf(readBoolean()));
                return;
            case 182:
                getWriter().setAttr(464, Integer.valueOf(readInt()));
                return;
            case 183:
                getWriter().setAttr(465, Integer.valueOf(readInt()));
                return;
            case 184:
                getWriter().setAttr(466, Integer.valueOf(readInt()));
                return;
            case 185:
                getWriter().setAttr(468, Integer.valueOf(readInt()));
                return;
            case 186:
                getWriter().setAttr(467, Integer.valueOf(readInt()));
                return;
            case 187:
                getWriter().setAttr(469, Integer.valueOf(readInt()));
                return;
            case 188:
                getWriter().setAttr(512, Integer.valueOf(readInt()));
                return;
            case 189:
                getWriter().setAttr(513, readColor());
                return;
            case 190:
                getWriter().setAttr(514, readColor());
                return;
            case 191:
                getWriter().setAttr(516, Integer.valueOf(readInt()));
                return;
            case 192:
                getWriter().setAttr(517, Integer.valueOf(readInt()));
                return;
            case 193:
                getWriter().setAttr(518, Integer.valueOf(readInt()));
                return;
            case 194:
                getWriter().setAttr(519, Integer.valueOf(readInt()));
                return;
            case 195:
                getWriter().setAttr(520, Integer.valueOf(readInt()));
                return;
            case 196:
                getWriter().setAttr(521, Integer.valueOf(readInt()));
                return;
            case 197:
                getWriter().setAttr(522, Integer.valueOf(readInt()));
                return;
            case 198:
                getWriter().setAttr(523, Integer.valueOf(readInt()));
                return;
            case 199:
                getWriter().setAttr(524, Integer.valueOf(readInt()));
                return;
            case 200:
                getWriter().setAttr(525, Integer.valueOf(readInt()));
                return;
            case 201:
                getWriter().setAttr(526, Integer.valueOf(readInt()));
                return;
            case 202:
                getWriter().setAttr(527, Integer.valueOf(readInt()));
                return;
            case 203:
                getWriter().setAttr(528, Integer.valueOf(readInt()));
                return;
            case 204:
                getWriter().setAttr(529, Integer.valueOf(readInt()));
                return;
            case 205:
                getWriter().setAttr(574, Boolean.valueOf(readBoolean()));
                return;
            case 206:
                getWriter().setAttr(515, Integer.valueOf(readInt()));
                return;
            case 207:
                getWriter().setAttr(575, Boolean.valueOf(readBoolean()));
                return;
            case 208:
                getWriter().setAttr(640, Integer.valueOf(readInt()));
                return;
            case 209:
                getWriter().setAttr(641, Integer.valueOf(readInt()));
                return;
            case 210:
                getWriter().setAttr(642, Integer.valueOf(readInt()));
                return;
            case 211:
                getWriter().setAttr(643, Integer.valueOf(readInt()));
                return;
            case 212:
                getWriter().setAttr(644, Integer.valueOf(readInt()));
                return;
            case 213:
                getWriter().setAttr(645, Integer.valueOf(readInt()));
                return;
            case 214:
                getWriter().setAttr(647, readColor());
                return;
            case 215:
                getWriter().setAttr(700, Boolean.valueOf(readBoolean()));
                return;
            case 216:
                getWriter().setAttr(701, Boolean.valueOf(readBoolean()));
                return;
            case 217:
                getWriter().setAttr(646, Integer.valueOf(readInt()));
                return;
            case 218:
                getWriter().setAttr(702, Boolean.valueOf(readBoolean()));
                return;
            case 219:
                getWriter().setAttr(703, Boolean.valueOf(readBoolean()));
                return;
            case 220:
                getWriter().setAttr(705, Integer.valueOf(readInt()));
                return;
            case 221:
                getWriter().setAttr(704, Integer.valueOf(readInt()));
                return;
            case 222:
                getWriter().setAttr(706, Integer.valueOf(readInt()));
                return;
            case 223:
                getWriter().setAttr(707, Integer.valueOf(readInt()));
                return;
            case 224:
                getWriter().setAttr(708, Integer.valueOf(readInt()));
                return;
            case 225:
                getWriter().setAttr(709, Integer.valueOf(readInt()));
                return;
            case 226:
                getWriter().setAttr(764, Boolean.valueOf(readBoolean()));
                return;
            case 227:
                getWriter().setAttr(710, Integer.valueOf(readInt()));
                return;
            case 228:
                getWriter().setAttr(711, Integer.valueOf(readInt()));
                return;
            case 229:
                getWriter().setAttr(712, Integer.valueOf(readInt()));
                return;
            case 230:
                getWriter().setAttr(713, Integer.valueOf(readInt()));
                return;
            case 231:
                getWriter().setAttr(715, Integer.valueOf(readInt()));
                return;
            case 232:
                getWriter().setAttr(716, Integer.valueOf(readInt()));
                return;
            case 233:
                getWriter().setAttr(717, Integer.valueOf(readInt()));
                return;
            case 234:
                getWriter().setAttr(718, Integer.valueOf(readInt()));
                return;
            case 235:
                getWriter().setAttr(719, Integer.valueOf(readInt()));
                return;
            case 236:
                getWriter().setAttr(720, Integer.valueOf(readInt()));
                return;
            case 237:
                getWriter().setAttr(721, Integer.valueOf(readInt()));
                return;
            case 238:
                getWriter().setAttr(722, Integer.valueOf(readInt()));
                return;
            case 239:
                getWriter().setAttr(723, Integer.valueOf(readInt()));
                return;
            case 240:
                getWriter().setAttr(724, Integer.valueOf(readInt()));
                return;
            case 241:
                getWriter().setAttr(725, Integer.valueOf(readInt()));
                return;
            case 242:
                getWriter().setAttr(726, Integer.valueOf(readInt()));
                return;
            case 243:
                getWriter().setAttr(727, Integer.valueOf(readInt()));
                return;
            case 244:
                getWriter().setAttr(728, Integer.valueOf(readInt()));
                return;
            case 245:
                getWriter().setAttr(729, Integer.valueOf(readInt()));
                return;
            case 246:
                getWriter().setAttr(730, Integer.valueOf(readInt()));
                return;
            case 247:
                getWriter().setAttr(765, Boolean.valueOf(readBoolean()));
                return;
            case 248:
                getWriter().setAttr(766, Boolean.valueOf(readBoolean()));
                return;
            case 249:
                getWriter().setAttr(767, Boolean.valueOf(readBoolean()));
                return;
            case 250:
                getWriter().setAttr(648, Integer.valueOf(readInt()));
                return;
            case 251:
                getWriter().setAttr(714, Integer.valueOf(readInt()));
                return;
            case 252:
                getWriter().setAttr(763, Boolean.valueOf(readBoolean()));
                return;
            case 253:
                getWriter().setAttr(577, Integer.valueOf(readInt()));
                return;
            case 254:
                getWriter().setAttr(578, Integer.valueOf(readInt()));
                return;
            case 255:
                getWriter().setAttr(586, Integer.valueOf(readInt()));
                return;
            case 256:
                getWriter().setAttr(587, Integer.valueOf(readInt()));
                return;
            case 257:
                getWriter().setAttr(583, Integer.valueOf(readInt()));
                return;
            case 258:
                getWriter().setAttr(584, Integer.valueOf(readInt()));
                return;
            case 259:
                getWriter().setAttr(579, Integer.valueOf(readInt()));
                return;
            case 260:
                getWriter().setAttr(581, Integer.valueOf(readInt()));
                return;
            case 261:
                getWriter().setAttr(580, Integer.valueOf(readInt()));
                return;
            case 262:
                getWriter().setAttr(582, Integer.valueOf(readInt()));
                return;
            case 263:
                getWriter().setAttr(576, Integer.valueOf(readInt()));
                return;
            case 264:
                getWriter().setAttr(585, Integer.valueOf(readInt()));
                return;
            case 265:
                getWriter().setAttr(639, Boolean.valueOf(readBoolean()));
                return;
            case 266:
                getWriter().setAttr(832, Integer.valueOf(readInt()));
                return;
            case 267:
                getWriter().setAttr(833, Integer.valueOf(readInt()));
                return;
            case 268:
                getWriter().setAttr(834, Integer.valueOf(readInt()));
                return;
            case 269:
                getWriter().setAttr(835, Integer.valueOf(readInt()));
                return;
            case 270:
                getWriter().setAttr(836, Integer.valueOf(readInt()));
                return;
            case 271:
                getWriter().setAttr(837, Integer.valueOf(readInt()));
                return;
            case 272:
                getWriter().setAttr(889, Boolean.valueOf(readBoolean()));
                return;
            case 273:
                getWriter().setAttr(890, Boolean.valueOf(readBoolean()));
                return;
            case 274:
                getWriter().setAttr(891, Boolean.valueOf(readBoolean()));
                return;
            case 275:
                getWriter().setAttr(894, Boolean.valueOf(readBoolean()));
                return;
            case 276:
                getWriter().setAttr(895, Boolean.valueOf(readBoolean()));
                return;
            case 277:
                getWriter().setAttr(892, Boolean.valueOf(readBoolean()));
                return;
            case 278:
                getWriter().setAttr(893, Boolean.valueOf(readBoolean()));
                return;
            case 279:
                getWriter().setAttr(771, Integer.valueOf(readInt()));
                return;
            case 280:
                getWriter().setAttr(1280, Integer.valueOf(readInt()));
                return;
            case 281:
                getWriter().setAttr(1281, Integer.valueOf(readInt()));
                return;
            // "prelationtbl" is read as hex records of three integers each through parseRuns.
            case 282:
                getWriter().setAttr(1284, parseRuns());
                return;
            case 283:
                getWriter().setAttr(1285, Integer.valueOf(readInt()));
                return;
            case 284:
                getWriter().setAttr(1286, Integer.valueOf(readInt()));
                return;
            case 285:
                getWriter().setAttr(1287, Integer.valueOf(readInt()));
                return;
            // "dgmconstrainbounds" is a ';' list of plain integers, read by parseIntList.
            case 286:
                getWriter().setAttr(1288, parseIntList());
                return;
            case 287:
                getWriter().setAttr(1342, Boolean.valueOf(readBoolean()));
                return;
            case 288:
                getWriter().setAttr(1340, Boolean.valueOf(readBoolean()));
                return;
            case 289:
                getWriter().setAttr(777, Integer.valueOf(readInt()));
                return;
            case 290:
                getWriter().setAttr(778, Integer.valueOf(readInt()));
                return;
            case 291:
                getWriter().setAttr(1341, Boolean.valueOf(readBoolean()));
                return;
            case 292:
                getWriter().setAttr(772, Integer.valueOf(readInt()));
                return;
            case 293:
                getWriter().setAttr(774, Integer.valueOf(readInt()));
                return;
            case 294:
                getWriter().setAttr(773, Integer.valueOf(readInt()));
                return;
            case 295:
                getWriter().setAttr(948, Boolean.valueOf(readBoolean()));
                return;
            case 296:
                // dxwidthhr and dxheighthr go through Angles.twentiethsToDouble before
                // reaching the shape. All other integers in this switch are passed on unconverted.
                shape.setWidthInternal(Angles.twentiethsToDouble(readInt()));
                return;
            case 297:
                shape.setHeightInternal(Angles.twentiethsToDouble(readInt()));
                return;
            case 298:
                getWriter().setAttr(916, Integer.valueOf(readInt()));
                return;
            case 299:
                getWriter().setAttr(947, Boolean.valueOf(readBoolean()));
                return;
            case 300:
                getWriter().setAttr(946, Boolean.valueOf(readBoolean()));
                return;
            case 301:
                getWriter().setAttr(915, Integer.valueOf(readInt()));
                return;
            case 302:
                getWriter().setAttr(909, data);
                return;
            case 303:
                getWriter().setAttr(944, Boolean.valueOf(readBoolean()));
                return;
            // groupleft, groupright, grouptop and groupbottom are only kept in fields; getLeft,
            // getTop, getWidth and getHeight expose them.
            case 304:
                left = readInt();
                return;
            case 305:
                right = readInt();
                return;
            case 306:
                top = readInt();
                return;
            case 307:
                bottom = readInt();
                return;
            // relleft, relright, reltop and relbottom feed the crop getters only; nothing here
            // writes them as attributes.
            case 308:
                cropLeft = readInt();
                return;
            case 309:
                cropRight = readInt();
                return;
            case 310:
                cropTop = readInt();
                return;
            case 311:
                cropBottom = readInt();
                return;
            // The whole integer is kept; isShadow later reduces it to zero or nonzero.
            case 312:
                shadow = readInt();
                return;
            // "pibname" keeps the raw value text, unparsed.
            case 313:
                text = data;
                return;
            // fpseudoinline sets present without reading data, so even a value of 0 counts as
            // present.
            case 314:
                present = true;
                return;
            // Any other index stores nothing, including 315 to 317, whose nested groups
            // createNestedOption handles instead.
            default:
                return;
        }
    }

    /**
     * Packs the stored flip booleans into one integer, with bit 1 for horizontal and bit 2 for
     * vertical. Both set gives 3; only vertical gives 2. It only reads the fields, so it must run
     * after all flip options of the shape have been read; an earlier call writes only the flags
     * known so far.
     */
    void writeFlags() {
        int flags = 0;

        if (flipHorizontal == true)
            flags |= 1;

        if (flipVertical == true)
            flags |= 2;

        // Written even when neither flip is set, so the attribute ends up 0 rather than absent.
        getWriter().setAttr(4096, Integer.valueOf(flags));
    }

    /**
     * Parses data as ';'-separated fields, where field 1 is the declared count and each later
     * field is a parenthesised pair "(x,y)". Field 0 is not read. For "8;2;(10,20);(30,40)" the
     * count is 2 and the result is {10, 20, 30, 40}. Data needs at least two fields, since field 1
     * is read unconditionally, and each pair field needs a comma.
     */
    private int[] parseIntArray() {
        String data1 = MessageFormatter.trim(data);
        String[] params = MessageFormatter.split(data1, ';');
        // The declared count is clamped to the number of fields actually present after the header.
        // "8;5;(1,2)" yields one pair, and a negative count yields none.
        int count = boundCount(ValueFormats.parseIntTrimmed(params[1]), params.length - 2);
        int[] pairs = new int[2 * count];

        for (int i = 0; i < count; ++i) {
            // parenChars are trimmed from the field before it is split on the comma, and each half
            // then goes through parseIntTrimmed.
            String[] subParams = MessageFormatter.split(MessageFormatter.trimChars(params[i + 2], parenChars), ',');

            pairs[2 * i] = ValueFormats.parseIntTrimmed(subParams[0]);
            pairs[2 * i + 1] = ValueFormats.parseIntTrimmed(subParams[1]);
        }

        return (pairs);
    }

    /**
     * Turns each (x,y) pair from parseIntArray into a Position whose two coordinates come from
     * ShapeGeometry.decodeCoordinate, one Position per pair. "8;2;(10,20);(30,40)" yields two
     * Positions.
     */
    private Position[] parsePoints() {
        int[] points = parseIntArray();
        Position[] points2 = new Position[points.length / 2];

        for (int i = 0; i < points2.length; ++i) {
            LevelFlag x = ShapeGeometry.decodeCoordinate(points[2 * i]);
            LevelFlag y = ShapeGeometry.decodeCoordinate(points[2 * i + 1]);

            points2[i] = new Position(x, y);
        }

        return (points2);
    }

    /**
     * Uses the same header and clamping as parseIntArray, but each field after the count is one
     * integer rather than a pair, decoded into a PathCommand by SprmCodec.decodeSprm.
     */
    private PathCommand[] parseFixedEntries() {
        String data1 = MessageFormatter.trim(data);
        String[] params = MessageFormatter.split(data1, ';');
        int count = boundCount(ValueFormats.parseIntTrimmed(params[1]), params.length - 2);
        PathCommand[] points = new PathCommand[count];

        for (int i = 0; i < points.length; ++i)
            points[i] = SprmCodec.decodeSprm(ValueFormats.parseIntTrimmed(params[i + 2]));

        return (points);
    }

    /**
     * Reads "padjusthandles" records from hex text. decodeData first leaves only the hex payload,
     * then readCount takes the element count and skips two shorts. Each record is then nine
     * integers in order: a flags word, two VarIntCode values, and six LevelFlag values whose
     * second argument comes from a bit of the flags word.
     */
    private FrameFlags[] parseFillRecords() {
        HexStringReader r;
        decodeData();

        r = new HexStringReader(data);

        // The count is clamped to between 0 and the length of the hex text. A negative count gives
        // an empty array, and a huge count cannot size the array beyond the text length.
        int count = boundCount(readCount(r), data.length());
        FrameFlags[] points = new FrameFlags[count];

        for (int i = 0; i < count; ++i) {
            FrameFlags fill = new FrameFlags();
            int flags = r.readInt();

            // The low bits of the flags word become the seven style booleans. For example 0x2001
            // sets hidden and bold and leaves the other five false.
            fill.hidden = (flags & 0x2000) != 0;
            fill.underline = (flags & 0x20) != 0;
            fill.strike = (flags & 0x10) != 0;
            fill.italic = (flags & 8) != 0;
            fill.shadow = (flags & 4) != 0;
            fill.blink = (flags & 2) != 0;
            fill.bold = (flags & 1) != 0;

            fill.leftBorder = new VarIntCode(r.readInt());
            fill.rightBorder = new VarIntCode(r.readInt());
            // Each of the six LevelFlag fields pairs the next integer with its own flag bit:
            // hatchSet 0x800, gradientSet 0x1000, bitmapSet 0x80, colorSet 0x100, patternSet
            // 0x200, lineSet 0x400. The reads must stay in this order to line up with the record
            // layout.
            fill.hatchSet = new LevelFlag(r.readInt(), (flags & 0x800) != 0);
            fill.gradientSet = new LevelFlag(r.readInt(), (flags & 0x1000) != 0);
            fill.bitmapSet = new LevelFlag(r.readInt(), (flags & 0x80) != 0);
            fill.colorSet = new LevelFlag(r.readInt(), (flags & 0x100) != 0);
            fill.patternSet = new LevelFlag(r.readInt(), (flags & 0x200) != 0);
            fill.lineSet = new LevelFlag(r.readInt(), (flags & 0x400) != 0);

            points[i] = fill;
        }

        return (points);
    }

    /**
     * Unpacks each (low, high) pair into a ShapeFlags. From low come kind (bits 0-7), flags (bits
     * 8-15, masked by X_FLAGMASK) and width (bits 16-31); from high come height (bits 0-15) and
     * offset (bits 16-31). Low 0x00030201 and high 0x00050004 give kind 1, flags 2, width 3,
     * height 4, offset 5.
     */
    private ShapeFlags[] parseGuides() {
        int[] points = parseIntArray();
        int low, high;
        ShapeFlags[] points2 = new ShapeFlags[points.length / 2];

        for (int i = 0; i < points2.length; ++i) {
            low = points[2 * i];
            high = points[2 * i + 1];

            ShapeFlags pos = new ShapeFlags();

            pos.kind = low & 0xff;
            pos.flags = X_FLAGMASK & (low >> 8);
            // The masks after the arithmetic shifts keep each field non-negative even for a
            // negative integer: low -1 gives width 0xffff, not -1.
            pos.width = (low >> 16) & 0xffff;
            pos.height = high & 0xffff;
            pos.offset = (high >> 16) & 0xffff;

            points2[i] = pos;
        }

        return (points2);
    }

    /**
     * Reads "pinscribe" from hex text with the same header as parseFillRecords. Each entry is four
     * integers, each decoded by ShapeGeometry.decodeCoordinate into first through fourth of a
     * SideSet.
     */
    private SideSet[] parseRectangles() {
        decodeData();

        HexStringReader r = new HexStringReader(data);

        int count = boundCount(readCount(r), data.length());
        SideSet[] points = new SideSet[count];

        for (int i = 0; i < count; ++i) {
            SideSet pos = new SideSet();

            pos.first = ShapeGeometry.decodeCoordinate(r.readInt());
            pos.second = ShapeGeometry.decodeCoordinate(r.readInt());
            pos.third = ShapeGeometry.decodeCoordinate(r.readInt());
            pos.fourth = ShapeGeometry.decodeCoordinate(r.readInt());

            points[i] = pos;
        }

        return (points);
    }

    /**
     * Turns each pair from parseIntArray into a ColorEntry2. The first number is unpacked by
     * PaletteMapper.unpackColor into the color, and the second is kept unchanged as the index.
     */
    private ColorEntry2[] parseSegments() {
        int[] points = parseIntArray();
        ColorEntry2[] points2 = new ColorEntry2[points.length / 2];

        for (int i = 0; i < points2.length; ++i) {
            ColorEntry2 pos = new ColorEntry2();

            pos.color = PaletteMapper.unpackColor(points[2 * i]);
            pos.index = points[2 * i + 1];

            points2[i] = pos;
        }

        return (points2);
    }

    /**
     * Reads "prelationtbl" hex records with the same header as parseFillRecords, then three raw
     * integers per record into first, second and third, with no decoding.
     */
    private IntTriple[] parseRuns() {
        decodeData();

        HexStringReader r = new HexStringReader(data);

        int count = boundCount(readCount(r), data.length());
        IntTriple[] points = new IntTriple[count];

        for (int i = 0; i < count; ++i) {
            IntTriple pos = new IntTriple();

            pos.first = r.readInt();
            pos.second = r.readInt();
            pos.third = r.readInt();

            points[i] = pos;
        }

        return (points);
    }

    // keeps only the hex payload that follows the two leading numbers
    private void decodeData() {
        // Rewrites data in place with group 1 of shapeInfoPattern, so "8;2;0A0B" becomes "0A0B".
        // Any later reader of data for this property sees only the payload.
        data = shapeInfoPattern.match(data).groups().group2(1).getText();
    }

    /**
     * Nonzero means true. Because readInt turns Integer.MIN_VALUE into 0, that value reads as
     * false.
     */
    private boolean readBoolean() {
        return (readInt() != 0);
    }

    /**
     * Reads data as an integer and unpacks it through PaletteMapper.unpackColor into an ArgbColor.
     */
    private ArgbColor readColor() {
        return PaletteMapper.unpackColor(readInt());
    }

    /**
     * Same header and clamping as parseIntArray, but each field after the count is one plain
     * integer, so "0;3;5;6;7" yields {5, 6, 7}.
     */
    private int[] parseIntList() {
        String data1 = MessageFormatter.trim(data);
        String[] params = MessageFormatter.split(data1, ';');
        int count = boundCount(ValueFormats.parseIntTrimmed(params[1]), params.length - 2);
        int[] list = new int[count];

        for (int i = 0; i < count; ++i)
            list[i] = ValueFormats.parseIntTrimmed(params[i + 2]);

        return (list);
    }

    /**
     * Every numeric, boolean and color option goes through here, with data parsed by
     * ValueFormats.parseIntRounded.
     */
    private int readInt() {
        int value = ValueFormats.parseIntRounded(data);

        // Integer.MIN_VALUE is replaced with 0, so that value never reaches an attribute, the
        // shape or a field.
        if (value == Integer.MIN_VALUE)
            value = 0;

        return (value);
    }

    // limits a declared element count to what the available data can hold
    private static int boundCount(int count, int limit) {
        // Clamps into the range 0 to limit: (5, 3) gives 3, (2, 3) gives 2, (-4, 3) gives 0, and a
        // negative limit also gives 0.
        return (Math.max(0, Math.min(count, limit)));
    }

    // element count, followed by two values that are skipped
    private static int readCount(HexStringReader data) {
        // Three shorts are consumed in all, leaving the reader at the first record; the two
        // skipped values are not checked.
        int count = data.readShort();

        data.readShort();
        data.readShort();

        return (count);
    }

    private StyleDefaults getWriter() {
        // Every attribute write goes through shape.buildText() at the moment of the write.
        return shape.buildText();
    }

    private RtfPictureHandler createNestedOption() {
        // This relies on optionName having been read before the nested group opens. The indices
        // used are those of "pib", "fillblip" and "linefillblip" in optionNames. shape must be a
        // ShapeObject here, or the cast throws.
        switch (optionNames.indexOf(optionName)) {
            case 315:
                // For "pib" the shape gets type 75 only when it has no type yet, so an earlier
                // "shapetype" keeps its value.
                if (shape.hasShapeType() == false)
                    shape.setShapeType(75);
                return (new RtfPictureHandler(host, (ShapeObject) shape));
            // "fillblip" and "linefillblip" pass 4111 and 4110 as the handler's third argument;
            // any other current name gets no handler.
            case 316:
                return (new RtfPictureHandler(host, (ShapeObject) shape, 4111));
            case 317:
                return (new RtfPictureHandler(host, (ShapeObject) shape, 4110));
            default:
                return (null);
        }
    }

    /**
     * Value of "groupleft", or 0 if it never appeared.
     */
    int getLeft() {
        return (left);
    }

    int getTop() {
        return (top);
    }

    /**
     * groupright minus groupleft, so 200 and 1200 give 1000. The order is not checked, so a right
     * edge left of the left edge gives a negative width.
     */
    int getWidth() {
        return (right - left);
    }

    /**
     * groupbottom minus grouptop, by the same rules as getWidth.
     */
    int getHeight() {
        return (bottom - top);
    }

    /**
     * Value of "relleft", or 0 if it never appeared.
     */
    int getCropLeft() {
        return (cropLeft);
    }

    int getCropTop() {
        return (cropTop);
    }

    /**
     * relright minus relleft, so 100 and 900 give 800, with no order check.
     */
    int getCropWidth() {
        return (cropRight - cropLeft);
    }

    int getCropHeight() {
        return (cropBottom - cropTop);
    }

    /**
     * True for any nonzero "pibflags" value, whichever bits are set.
     */
    boolean isShadow() {
        return (shadow != 0);
    }

    /**
     * Raw "pibname" text, or null if that property never appeared.
     */
    String getText() {
        return (text);
    }

    /**
     * True once "fpseudoinline" has been seen, regardless of its value.
     */
    boolean isPresent() {
        return (present);
    }

    /**
     * Characters passed to trimChars for each pair field in parseIntArray.
     */
    private static char[] parenChars = {'(', ')'};

    /**
     * Two decimal fields and a run of word characters, each separated by ';'. decodeData keeps
     * group 1, the run after the two numbers.
     */
    private static PatternReplacer shapeInfoPattern = new PatternReplacer("\\d+;\\d+;(\\w+)");

    /**
     * Keeps 8 bits of the shifted low word as the guide flags in parseGuides.
     */
    private static final int X_FLAGMASK = 0xFF;

    /**
     * The position of each name is its case number in onComplete and createNestedOption:
     * "shapetype" is 0, "groupleft" 304, "pib" 315. Inserting, removing or reordering a name
     * shifts every later index and silently remaps those cases, so new names belong at the end,
     * each with a matching case.
     */
    private static final StringIndexMap optionNames = new StringIndexMap("shapetype", "borderleftcolor", "borderrightcolor", "bordertopcolor",
            "borderbottomcolor", "posrelh", "posrelv", "posh", "posv", "fallowoverlap",
            "pcthoriz", "pctvert", "pcthorizpos", "pctvertpos", "sizerelh", "sizerelv",
            "fisbullet", "rotation", "ffliph", "frelfliph", "fflipv", "frelflipv",
            "wzname", "wzdescription", "dxwrapdistleft", "dxwrapdistright", "dywrapdisttop", "dywrapdistbottom",
            "fbehinddocument", "fisbutton", "fhidden", "farrowheadsok", "fdeleteattachedobject",
            "feditedwrap", "fhittestfill", "fhittestline", "fnofillhittest", "fnolinedrawdash", "foleicon", "fondblclicknotify", "foned",
            "fpreferrelativeresize", "fprint", "hspnext", "fscriptanchor", "wzscript",
            "wzscriptextattr", "scriptlang", "wzscriptlangattr", "flockrotation", "flockposition", "flockaspectratio",
            "flockagainstselect", "flockcropping", "flockverticies", "flocktext", "flockadjusthandles", "flockagainstgrouping", "flockshapetype",
            "dxtextleft", "dxtextright", "dytexttop", "dytextbottom", "wraptext", "anchortext", "txfltextflow", "cdirfont", "fautotextmargin",
            "scaletext", "ltxid", "frotatetext", "fselecttext", "ffitshapetotext", "ffittexttoshape",
            "gtextunicode", "gtextsize", "gtextspacing", "gtextfont", "fgtext", "gtextfvertical", "gtextfkern", "gtextftight", "gtextfstretch",
            "gtextfshrinkfit", "gtextfbestfit", "gtextfnormalize", "gtextfdxmeasure", "gtextfbold", "gtextfitalic", "gtextfunderline",
            "gtextfshadow", "gtextfsmallcaps", "gtextfstrikethrough", "gtextfreverserows", "gtextrtf",
            "geoleft", "geotop", "georight", "geobottom", "pverticies", "psegmentinfo", "cxk", "pconnectionsites", "shapepath",
            "padjusthandles", "pguides", "pinscribe", "adjustvalue", "adjust2value", "adjust3value",
            "adjust4value", "adjust5value", "adjust6value", "adjust7value", "adjust8value", "adjust9value", "adjust10value", "fgtextok",
            "ffillok", "ffillshadeshapeok", "flineok", "fshadowok", "f3dok", "xlimo", "ylimo", "lidregroup", "cropfromleft", "cropfromright",
            "cropfromtop", "cropfrombottom", "picturetransparent", "picturecontrast", "picturebrightness", "picturegamma", "picturegray",
            "picturebilevel", "pictureactive", "picturedblcrmod", "picturefillcrmod", "picturelinecrmod", "pictureid",
            "filltype", "fillcolor", "fillopacity", "fillbackcolor", "fillbackopacity", "fillblipname", "fillangle", "fillfocus", "filltoleft",
            "filltoright", "filltotop", "filltobottom", "fillshadecolors", "fillshadepreset", "fillshadetype", "filloriginx", "filloriginy",
            "fillshapeoriginx", "fillshapeoriginy", "ffilled", "fillcrmod", "filldztype", "fillshape", "filluserect",
            "frecolorfillaspicture", "fuseshapeanchor", "linecolor", "lineopacity", "linebackcolor", "linetype", "linefilldztype", "linewidth",
            "linestyle", "linedashing", "lineendcapstyle", "linejoinstyle", "linemiterlimit", "linefillblipname", "linefillwidth", "linefillheight",
            "fline", "linestartarrowhead", "lineendarrowhead", "linestartarrowwidth", "lineendarrowwidth", "linestartarrowlength", "lineendarrowlength",
            "shadowtype", "shadowcolor", "shadowhighlight", "shadowopacity", "shadowoffsetx", "shadowoffsety", "shadowsecondoffsetx", "shadowsecondoffsety",
            "shadowscalextox", "shadowscaleytox", "shadowscalextoy", "shadowscaleytoy", "shadowperspectivex", "shadowperspectivey", "shadowweight",
            "shadoworiginx", "shadoworiginy", "fshadow", "shadowcrmod", "fshadowobscured", "c3dspecularamt", "c3ddiffuseamt", "c3dshininess", "c3dedgethickness",
            "c3dextrudeforward", "c3dextrudebackward", "c3dextrusioncolor", "f3d", "fc3dmetallic", "c3dextrudeplane", "fc3duseextrusioncolor", "fc3dlightface",
            "c3dxrotationangle", "c3dyrotationangle", "c3drotationaxisx", "c3drotationaxisy", "c3drotationaxisz", "c3drotationangle",
            "fc3drotationcenterauto", "c3drotationcenterx", "c3drotationcentery", "c3drotationcenterz", "c3drendermode", "c3dxviewpoint", "c3dyviewpoint",
            "c3dzviewpoint", "c3doriginx", "c3doriginy", "c3dskewangle", "c3dskewamount", "c3dambientintensity", "c3dkeyx", "c3dkeyy", "c3dkeyz",
            "c3dkeyintensity", "c3dfillx", "c3dfilly", "c3dfillz", "c3dfillintensity", "fc3dparallel", "fc3dkeyharsh", "fc3dfillharsh", "c3dcrmod",
            "c3dtolerance", "fc3dconstrainrotation", "perspectiveoffsetx", "perspectiveoffsety", "perspectiveoriginx", "perspectiveoriginy",
            "perspectiveperspectivex", "perspectiveperspectivey", "perspectivescalextox", "perspectivescalextoy", "perspectivescaleytox", "perspectivescaleytoy",
            "perspectivetype", "perspectiveweight", "fperspective", "spcot", "dxycalloutgap", "spcoa", "spcod", "dxycalloutdropspecified", "dxycalloutlengthspecified",
            "fcallout", "fcalloutaccentbar", "fcallouttextborder", "fcalloutdropauto", "fcalloutlengthspecified",
            "fcalloutminusx", "fcalloutminusy", "cxstyle", "dgmt", "dgmtstyle", "prelationtbl",
            "dgmscalex", "dgmscaley", "dgmdefaultfontsize", "dgmconstrainbounds", "fdolayout", "fdoformat", "dgmlayout", "dgmnodekind", "freverse", "bwmode", "bwmodebw", "bwmodepurebw",
            "fhorizrule", "dxwidthhr", "dxheighthr", "alignhr", "fnoshadehr", "fstandardhr", "pcthr", "wztooltip", "flayoutincell", "groupleft", "groupright", "grouptop", "groupbottom",
            "relleft", "relright", "reltop", "relbottom", "pibflags", "pibname", "fpseudoinline", "pib", "fillblip", "linefillblip");
}

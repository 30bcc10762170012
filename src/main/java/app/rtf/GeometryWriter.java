/*
 * Writes a shape's draw:enhanced-geometry element into the exporter's current section. writeShape
 * picks one of two paths: shape type 2 gets a fixed path and a fixed list of sixteen equations,
 * while any other type gets attributes from writeNonPrimitive, then equation children from the
 * shape's fill array and from the equations field, then handle children. The private formatters
 * turn LevelFlag, VarIntCode and ShapeFlags values into ODF formula text. In that text "?fN" names
 * equation N and "$N" names modifier N, so the numbering used by writeModifiers and writeEquations
 * must match what these formatters emit.
 */
package app.rtf;

import pdf.DocumentWriter;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;

/** Writes shape geometry extension elements and attributes for ODF output. */
class GeometryWriter {

    /**
     * Section writer taken once from the exporter; every attribute and element this class produces
     * goes through it.
     */
    private OdfDocumentWriter writer;
    /**
     * Extra equations that writeShape writes after the shape's own fill-array equations;
     * formatOperand also adds their count when it checks whether an equation index is in range.
     */
    private ShapeFlags[] equations;

    /** Constructs a geometry writer bound to the exporter's current section. */
    GeometryWriter(OdtExporter exporter) {
        // Holds the section that is current at construction time. If the exporter moves to another
        // section later, this object keeps writing to the one captured here.
        this.writer = exporter.getCurrentSection();
        this.equations = null;
    }

    /** Formats a LevelFlag value; "@" references are replaced with "?f" for name mapping. */
    private String formatValue(LevelFlag flag) {
        // Passing adjust as false means no value is ever scaled here. The result is the flag's
        // text with every "@" turned into "?f", so a flag printing "@3" becomes "?f3".
        return formatScaledValue(flag, false);
    }

    /** Formats a LevelFlag value; unmarked values are scaled down by 65536 when adjusting, otherwise "@" becomes "?f". */
    private String formatScaledValue(LevelFlag flag, boolean adjust) {
        // Scaling needs both an unmarked flag and adjust set. Integer division truncates toward
        // zero, so level 131072 gives "2", 98304 gives "1" and -98304 gives "-1". A marked flag
        // keeps its text even when adjust is true.
        if ((!flag.isMarked()) && adjust) {
            return ValueFormats.formatInt(flag.getLevel() / 65536);
        }
        // String.replace rewrites every "@" in the text, not only the first one.
        return flag.toString().replace("@", "?f");
    }

    /** Resolves a shape constant index to a formatted ODF expression or literal. */
    private String formatShapeConstant(ShapeObject shape, int flag, boolean upscale) {
        // Edges and centres refer to the shape's local coordinate space: getCenterX and getCenterY
        // read its origin (ids 4125 and 4126), getLocalWidth and getLocalHeight its size.
        // The ranges below are mapped only when upscale is set. Without it, every number is
        // written as a plain literal.
        if (upscale) {
            // The ten ids from 327 to 336 are the same property ids that writeModifiers reads, so
            // id 327+N lines up with the Nth modifier.
            if ((flag >= 327) && (flag <= 336)) {
                // 327 to 336 become modifier references $0 to $9, so 329 gives "$2".
                return MessageFormatter.format("${0}", ValueFormats.formatInt(flag - 327));
            }
            // Ids 1024 to 1151 become references to equations 0 to 127, so 1030 gives "?f6".
            if ((flag >= 1024) && (flag <= 1151)) {
                return MessageFormatter.format("?f{0}", ValueFormats.formatInt(flag - 1024));
            }
            // Ids 322 and 323 give the bare width and height as literals. These are computed now,
            // not left as formula references.
            if (flag == 323) {
                return ValueFormats.formatInt(shape.getLocalHeight());
            }
            if (flag == 322) {
                return ValueFormats.formatInt(shape.getLocalWidth());
            }
            // A centre is origin plus half the extent, truncated: with centre X 100 and width
            // 21601 this gives 100 + 10800 = 10900.
            if (flag == 320) {
                return ValueFormats.formatInt(shape.getCenterX() + (shape.getLocalWidth() / 2));
            }
            if (flag == 321) {
                return ValueFormats.formatInt(shape.getCenterY() + (shape.getLocalHeight() / 2));
            }
        }
        // Ids outside the mapped ranges, and every id when upscale is false, are written as the
        // number itself, so 329 without upscale is "329".
        return ValueFormats.formatInt(flag);
    }

    /** Formats an equation opcode and its operands as an ODF equation formula string. */
    private String formatEquation(ShapeObject shape, ShapeFlags entry) {
        // Each operand has its own mapping switch: hidden for the first, locked for the second,
        // deleted for the third. One operand can be a reference while another stays a literal.
        String first = formatShapeConstant(shape, entry.width, entry.isHidden());
        String second = formatShapeConstant(shape, entry.height, entry.isLocked());
        String third = formatShapeConstant(shape, entry.offset, entry.isDeleted());
        // Any kind outside 0 to 16 hits the default and gives "". writeEquations then skips that
        // equation, but its index still counts.
        switch (entry.kind) {
            case 0:
                // Kind 0 computes first + second - third and drops any term whose text is exactly
                // "0". With first "?f2", second "0" and third "100", the result is "?f2-100". An
                // operand that only evaluates to zero at run time is kept.
                if (("0".equals(first)) && ("0".equals(second)) && ("0".equals(third))) {
                    return MessageFormatter.format("0");
                } else if (("0".equals(first)) && ("0".equals(second))) {
                    return MessageFormatter.format("-{0}", third);
                } else if (("0".equals(first)) && ("0".equals(third))) {
                    return MessageFormatter.format("{0}", second);
                } else if (("0".equals(second)) && ("0".equals(third))) {
                    return MessageFormatter.format("{0}", first);
                } else if ("0".equals(first)) {
                    return MessageFormatter.format("{0}-{1}", second, third);
                } else if ("0".equals(second)) {
                    return MessageFormatter.format("{0}-{1}", first, third);
                } else if ("0".equals(third)) {
                    return MessageFormatter.format("{0}+{1}", first, second);
                } else {
                    return MessageFormatter.format("{0}+{1}-{2}", first, second, third);
                }
            case 1:
                if (("1".equals(first)) && ("1".equals(second)) && ("1".equals(third))) {
                    return MessageFormatter.format("1");
                } else if (("1".equals(first)) && ("1".equals(third))) {
                    return MessageFormatter.format("{0}", second);
                } else if (("1".equals(second)) && ("1".equals(third))) {
                    return MessageFormatter.format("{0}", first);
                } else if ("1".equals(first)) {
                    return MessageFormatter.format("{0}/{1}", second, third);
                } else if ("1".equals(second)) {
                    return MessageFormatter.format("{0}/{1}", first, third);
                } else if ("1".equals(third)) {
                    return MessageFormatter.format("{0}*{1}", first, second);
                } else {
                    return MessageFormatter.format("({0}*{1})/{2}", first, second, third);
                }
            case 2:
                // Kind 2 halves the sum of the first two operands; the third operand plays no
                // part.
                return MessageFormatter.format("({0}+{1})/{2}", first, second, 2);
            case 3:
                return MessageFormatter.format("abs({0})", first);
            case 4:
                return MessageFormatter.format("min({0}, {1})", first, second);
            case 5:
                return MessageFormatter.format("max({0}, {1})", first, second);
            case 6:
                return MessageFormatter.format("if({0}, {1}, {2})", first, second, third);
            case 7:
                // Kind 7 is the length of a three-component vector. Each placeholder appears
                // twice, so each operand's text is repeated in the output.
                return MessageFormatter.format("sqrt({0}*{0}+{1}*{1}+{2}*{2})", first, second, third);
            case 8:
                // The arguments are swapped here: the second operand is the y argument of atan2
                // and the first is the x argument.
                return MessageFormatter.format("atan2({0}, {1})", second, first);
            case 9:
                // A multiplier of exactly "1" is left out, so first "1" with second "?f4" gives
                // "sin(?f4)" rather than "1*sin(?f4)".
                if ("1".equals(first)) {
                    return MessageFormatter.format("sin({0})", second);
                }
                return MessageFormatter.format("{0}*sin({1})", first, second);
            case 10:
                if ("1".equals(first)) {
                    return MessageFormatter.format("cos({0})", second);
                }
                return MessageFormatter.format("{0}*cos({1})", first, second);
            case 11:
                // Kinds 11 and 12 pass the third operand as the y argument of atan2 and the second
                // as x, then scale by the first operand.
                return MessageFormatter.format("{0}*cos(atan2({1}, {2}))", first, third, second);
            case 12:
                return MessageFormatter.format("{0}*sin(atan2({1}, {2}))", first, third, second);
            case 13:
                return MessageFormatter.format("sqrt({0})", first);
            case 14:
                // Kind 14 adds the second operand and subtracts the third, each multiplied by
                // 65536.
                return MessageFormatter.format("{0}+{1}*65536-{2}*65536", first, second, third);
            case 15:
                // Kind 15 is third * sqrt(1 - (first/second)^2), with each ratio written out
                // twice.
                return MessageFormatter.format("{2}*sqrt(1-({0}/{1})*({0}/{1}))", first, second, third);
            case 16:
                return MessageFormatter.format("{0}*tan({1})", first, second);
            default:
                return "";
        }
    }

    /** Formats an operand as a literal value or ODF expression string. */
    private String formatOperand(ShapeObject shape, LevelFlag flag, boolean actionEnabled) {
        // An unmarked flag is always a plain integer literal. Only marked flags map to keywords or
        // references, and actionEnabled picks the horizontal axis when true and the vertical axis
        // when false.
        if (!flag.isMarked()) {
            return ValueFormats.formatInt(flag.getLevel());
        }
        // Marked levels 0 and 1 are edge keywords, level 2 is the centre along the chosen axis,
        // and higher levels are references.
        switch (flag.getLevel()) {
            case 0:
                return actionEnabled ? "left" : "top";
            case 1:
                return actionEnabled ? "right" : "bottom";
            case 2:
                int top;
                int extent;
                if (actionEnabled) {
                    top = shape.getCenterX();
                    extent = shape.getLocalWidth();
                } else {
                    top = shape.getCenterY();
                    extent = shape.getLocalHeight();
                }
                return ValueFormats.formatInt(top + (extent / 2));
            default:
                // Levels from 256 up become modifiers, so 258 gives "$2".
                if (flag.getLevel() >= 256) {
                    return MessageFormatter.format("${0}", ValueFormats.formatInt(flag.getLevel() - 256));
                }
                // Levels 3 to 255 become equation references at level minus 3. They are accepted
                // only while that index is below the fill-array length plus the equations-field
                // length. With five fill entries and no field, level 7 gives "?f4" and level 8
                // gives null.
                int count = this.equations == null ? 0 : this.equations.length;
                if ((flag.getLevel() - 3) < (count + shape.getFillArray().length)) {
                    return MessageFormatter.format("?f{0}", ValueFormats.formatInt(flag.getLevel() - 3));
                }
                return null;
        }
    }

    /** Formats a point component as a literal value or ODF expression string. */
    private String formatPointComponent(ShapeObject shape, VarIntCode flag, boolean varargs) {
        // Types 1 to 3 mirror levels 0 to 2 of formatOperand. Type 4 is an equation reference,
        // type 5 a modifier reference, and any other type writes the stored value as a literal.
        switch (flag.getType()) {
            case 1:
                return varargs ? "left" : "top";
            case 2:
                return varargs ? "right" : "bottom";
            case 3:
                int top;
                int extent;
                if (varargs) {
                    top = shape.getCenterX();
                    extent = shape.getLocalWidth();
                } else {
                    top = shape.getCenterY();
                    extent = shape.getLocalHeight();
                }
                // With centre Y 0 and height 21600, type 3 on the vertical axis gives "10800".
                return ValueFormats.formatInt(top + (extent / 2));
            case 4:
                return MessageFormatter.format("?f{0}", ValueFormats.formatInt(flag.getValue()));
            case 5:
                return MessageFormatter.format("${0}", ValueFormats.formatInt(flag.getValue()));
            default:
                return ValueFormats.formatInt(flag.getValue());
        }
    }

    /** Formats a pair of point components as space-delimited ODF expression strings. */
    private String formatPoint(ShapeObject shape, VarIntCode flag, VarIntCode flag2) {
        // The first component is always read on the horizontal axis and the second on the vertical
        // one. Types 3 and 5 with value 1 could therefore give "10800 $1".
        String left = formatPointComponent(shape, flag, true);
        String top = formatPointComponent(shape, flag2, false);
        return MessageFormatter.format("{0} {1}", left, top);
    }

    /** Writes the SVG viewBox attribute from the shape dimensions. */
    private void writeViewBox(DrawingShape shape) {
        // The view box always starts at 0 0 and takes its size from the DrawingShape width and
        // height, so the cast at the call site must hold.
        writer.writeNonEmptyString("svg:viewBox",
                MessageFormatter.format("{0} {1} {2} {3}", 0, 0, shape.getWidthValue(), shape.getHeightValue()));
    }

    /** Writes extrusion properties for the shape, if enabled. */
    private void writeExtrusion(StyleDefaults props) {
        // Property 700 gates everything here. When it is absent or false, no extrusion attribute
        // is written at all. A non-Boolean value would fail the cast.
        Object enabled = props.getAttr(700);
        if ((enabled == null) || (!((Boolean) enabled))) return;
        // These starting values are the same ones the checks further down compare against. A
        // property missing from props keeps its default, and that either suppresses its attribute
        // or writes the default value.
        int specular = 0, diffusion = 1, shininess = 5;
        int firstLightLevel = 39322, firstLightX = 50000, firstLightY = 0, firstLightZ = 10000;
        int secondLightLevel = 39322, secondLightX = -50000, secondLightY = 0, secondLightZ = 10000;
        int rotX = 0, rotY = 0, rotZ = 0;
        boolean faceLighting = true, firstHarsh = true, secondHarsh = false, metal = false, parallel = true, scaled = false;
        int shadeMode = 0, depth = 457200, depthJ = 0, skewAmount = 50, skewAngle = 14745600;
        int viewpointZ = 9000000, viewpointX = 1260000, viewpointY = -1260000, originX = 32768, originY = -32768;
        int brightness = 19661, rotationAngleX = 0, rotationAngleY = 0, amount = 0;
        String yes = "true";
        int i = 0;
        // Every entry is visited by position. Null values are skipped, and ids with no case leave
        // all locals unchanged. A value of the wrong boxed type throws ClassCastException at its
        // cast.
        while (i < props.size()) {
            int propId = props.keyAt(i);
            Object val = props.getValueAt(i);
            if (val == null) {
                i++;
                continue;
            }
            switch (propId) {
                case 701: metal = (Boolean) val; break;
                case 703: faceLighting = (Boolean) val; break;
                case 704: rotationAngleY = (Integer) val; break;
                case 705: rotationAngleX = (Integer) val; break;
                case 710: rotX = (Integer) val; break;
                case 711: rotY = (Integer) val; break;
                case 712: rotZ = (Integer) val; break;
                case 713: shadeMode = (Integer) val; break;
                case 715: viewpointX = (Integer) val; break;
                case 716: viewpointY = (Integer) val; break;
                case 717: viewpointZ = (Integer) val; break;
                case 718: originX = (Integer) val; break;
                case 719: originY = (Integer) val; break;
                case 720: skewAngle = (Integer) val; break;
                case 721: skewAmount = (Integer) val; break;
                case 722: brightness = (Integer) val; break;
                case 723: firstLightX = (Integer) val; break;
                case 724: firstLightY = (Integer) val; break;
                case 725: firstLightZ = (Integer) val; break;
                case 726: firstLightLevel = (Integer) val; break;
                case 727: secondLightX = (Integer) val; break;
                case 728: secondLightY = (Integer) val; break;
                case 729: secondLightZ = (Integer) val; break;
                case 730: secondLightLevel = (Integer) val; break;
                case 640: specular = (Integer) val; break;
                case 641: diffusion = (Integer) val; break;
                case 642: shininess = (Integer) val; break;
                case 644: depthJ = (Integer) val; break;
                case 645: depth = (Integer) val; break;
                case 764: scaled = (Boolean) val; break;
                case 765: parallel = (Boolean) val; break;
                case 766: firstHarsh = (Boolean) val; break;
                case 767: secondHarsh = (Boolean) val; break;
                // Any non-null value for 647 sets amount to 1, whatever that value is, which later
                // turns on draw:extrusion-color.
                case 647: amount = 1; break;
            }
            i++;
        }
        // Once extrusion is enabled, draw:extrusion is always written as "true".
        writer.writeNonEmptyString("draw:extrusion", yes);
        // Rotation center is written only when it is not the origin.
        if (((rotX != 0) || (rotY != 0) || (rotZ != 0)) && (!scaled)) {
            // Property 764 also holds the centre back when it is true, even if a rotation
            // component is non-zero.
            writer.writeNonEmptyString("draw:extrusion-rotation-center", MessageFormatter.format("({0} {1} {2})",
                    StyleNames.formatDegrees(rotX), StyleNames.formatDegrees(rotY),
                    StyleNames.formatDegrees(rotZ)));
        }
        // Only a false face-light setting is spelled out. The default true passes an empty string.
        writer.writeNonEmptyString("draw:extrusion-light-face", faceLighting ? "" : "false");
        writer.writeNonEmptyString("draw:extrusion-first-light-harsh", firstHarsh ? yes : "false");
        writer.writeNonEmptyString("draw:extrusion-first-light-level", StyleNames.formatDegrees(firstLightLevel));
        writer.writeNonEmptyString("draw:extrusion-first-light-direction", MessageFormatter.format("({0} {1} {2})",
                StyleNames.formatDegrees(firstLightX), StyleNames.formatDegrees(firstLightY),
                StyleNames.formatDegrees(firstLightZ)));
        writer.writeNonEmptyString("draw:extrusion-second-light-harsh", secondHarsh ? yes : "false");
        writer.writeNonEmptyString("draw:extrusion-second-light-level", StyleNames.formatDegrees(secondLightLevel));
        writer.writeNonEmptyString("draw:extrusion-second-light-direction", MessageFormatter.format("({0} {1} {2})",
                StyleNames.formatDegrees(secondLightX), StyleNames.formatDegrees(secondLightY),
                StyleNames.formatDegrees(secondLightZ)));
        // Origin is written only when non-default (0x8000, -0x8000).
        if ((originX != 32768) || (originY != -32768)) {
            writer.writeNonEmptyString("draw:extrusion-origin", MessageFormatter.format("{0} {1}",
                    StyleNames.formatDegrees(originX), StyleNames.formatDegrees(originY)));
        }
        // The viewpoint goes through formatCharIndex rather than formatDegrees, unlike the light
        // directions and origin.
        writer.writeNonEmptyString("draw:extrusion-viewpoint", MessageFormatter.format("({0} {1} {2})",
                StyleNames.formatCharIndex(viewpointX), StyleNames.formatCharIndex(viewpointY),
                StyleNames.formatCharIndex(viewpointZ)));
        // Only shade mode 1 maps to "draft"; every other mode passes an empty string.
        writer.writeNonEmptyString("dr3d:shade-mode", (shadeMode == 1) ? "draft" : "");
        // Perspective is written only when property 765 has turned parallel off.
        writer.writeNonEmptyString("dr3d:projection", parallel ? "" : "perspective");
        if ((rotationAngleX != 0) || (rotationAngleY != 0)) {
            writer.writeNonEmptyString("draw:extrusion-rotation-angle", MessageFormatter.format("{0} {1}",
                    StyleNames.formatDegrees(rotationAngleX), StyleNames.formatDegrees(rotationAngleY)));
        }
        // Skew is always written: the amount as a plain integer and the angle through
        // formatDegrees, defaulting to 50 and 14745600.
        writer.writeNonEmptyString("draw:extrusion-skew", MessageFormatter.format("{0} {1}",
                ValueFormats.formatInt(skewAmount), StyleNames.formatDegrees(skewAngle)));
        // Depth is written only when non-default.
        if ((depth != 457200) || (depthJ != 0)) {
            // When the inner depth (644) exceeds the outer depth (645), the second part is the
            // fixed "0.5". Otherwise the inner depth is converted from EMU to points.
            String t = (depthJ > depth) ? "0.5"
                    : ValueFormats.formatDoubleFixed(Angles.emuIntToPoints(depthJ));
            writer.writeNonEmptyString("draw:extrusion-depth",
                    MessageFormatter.format("{0} {1}", StyleNames.formatCharIndex(depth), t));
        }
        writer.writeNonEmptyString("draw:extrusion-color", (amount != 0) ? "true" : "");
        // Specularity is left as an empty string at 0 and diffusion at 1, their starting values.
        writer.writeNonEmptyString("draw:extrusion-specularity", (specular == 0) ? "" : StyleNames.formatRotationAngle(specular));
        writer.writeNonEmptyString("draw:extrusion-diffusion", (diffusion == 1) ? "" : StyleNames.formatRotationAngle(diffusion));
        // metal=false -> "" (not "false").
        writer.writeNonEmptyString("draw:extrusion-metal", metal ? yes : "");
        // Brightness has no default check, so it is always handed to the writer.
        writer.writeNonEmptyString("draw:extrusion-brightness", StyleNames.formatRotationAngle(brightness));
        if (shininess != 5) {
            // Shininess is scaled by ten into a percentage, so 8 gives "80%".
            writer.writeNonEmptyString("draw:extrusion-shininess", MessageFormatter.format("{0}%", ValueFormats.formatInt(shininess * 10)));
        }
    }

    /** Writes the glue-point list as a space-delimited pair expression. */
    private void writeGluePoints(Object position) {
        // A null property writes no attribute. Any other value must be a Position array or the
        // cast fails.
        if (position == null) {
            return;
        }
        Position[] points = (Position[]) position;
        String str = "";
        for (Position point : points) {
            // Each pass prepends the growing string, which leaves a leading space. For points
            // (a,b) and (c,d), the string is " a b c d" before trimming.
            str = MessageFormatter.format("{0} {1} {2}", str, formatValue(point.getHorizontal()), formatValue(point.getVertical()));
        }
        // The space trim removes the separator that the first loop pass introduced. An empty array
        // gives an empty string.
        this.writer.writeNonEmptyString("draw:glue-points", MessageFormatter.trim(str, ' '));
    }

    /** Writes a single attribute holding a formatted operand. */
    private void writeAttribute(String name, ShapeObject shape, LevelFlag level, boolean actionEnabled) {
        // formatOperand can return null for an equation index out of range, and that null is
        // passed on unchanged.
        this.writer.writeNonEmptyString(name, formatOperand(shape, level, actionEnabled));
    }

    /** Writes the leaving-directions list as a comma-delimited expression. */
    private void writeLeavingDirections(Object position) {
        if (position == null) {
            return;
        }
        // The value must be an int array; each entry is formatted in degrees.
        int[] ints = (int[]) position;
        String str = "";
        for (int i = 0; i < ints.length; i++) {
            str = MessageFormatter.format("{0}, {1}", str, StyleNames.formatDegrees(ints[i]));
        }
        // The ", " characters are trimmed off the ends, removing the separator the first pass put
        // before the first entry.
        this.writer.writeNonEmptyString("draw:glue-point-leaving-directions", MessageFormatter.trimChars(str, ", ".toCharArray()));
    }

    /** Writes the non-primitive shape geometry with its modifiers, path, extrusion and glue points. */
    private void writeNonPrimitive(ShapeObject shape) {
        // These are attributes of the enhanced-geometry element opened by writeShape, so they are
        // all written before any equation or handle child.
        this.writer.writeNonEmptyString("draw:type", "non-primitive");
        Object flag = shape.getProperties().getAttr(241);
        if ((flag != null) && ((Boolean) flag)) {
            this.writer.writeNonEmptyString("draw:text-path", "true");
        }
        writeModifiers(shape);
        writeViewBox((DrawingShape) shape);
        writePath(shape);
        writeTextAreas(shape);
        // Property 4096 works as a two-bit mirror code: 1 sets horizontal, 2 sets vertical, 3 sets
        // both, and any other value sets neither.
        if ((shape.getProperty4096() == 1) || (shape.getProperty4096() == 3)) {
            this.writer.writeNonEmptyString("draw:mirror-horizontal", "true");
        }
        if ((shape.getProperty4096() == 2) || (shape.getProperty4096() == 3)) {
            this.writer.writeNonEmptyString("draw:mirror-vertical", "true");
        }
        // The properties returned by buildText are what writeExtrusion scans for ids 640 to 767.
        writeExtrusion(shape.buildText());
        Object position = shape.getProperties().getAttr(344);
        if (position != null) {
            // Property 344 must be an Integer; StyleConverter.wrapModeName turns it into the
            // glue-point type name.
            this.writer.writeNonEmptyString("draw:glue-point-type", StyleConverter.wrapModeName((Integer) position));
        }
        writeGluePoints(shape.getProperty(337));
        writeLeavingDirections(shape.getProperty(338));
    }

    /** Writes draw:handle elements for each adjustment handle on the shape. */
    private void writeHandles(ShapeObject object) {
        // A null tag array writes no handles. Each entry otherwise becomes one draw:handle child
        // in array order.
        FrameFlags[] handles = object.getTags();
        if (handles == null) {
            return;
        }
        OdfDocumentWriter writer = this.writer;
        for (int i = 0; i < handles.length; i++) {
            FrameFlags handle = handles[i];
            writer.startElement("draw:handle");
            // The position uses leftBorder on the horizontal axis and rightBorder on the vertical
            // one.
            this.writer.writeNonEmptyString("draw:handle-position", formatPoint(object, handle.leftBorder, handle.rightBorder));
            boolean xAnchorEnabled = handle.bold;
            // Each mirror or switch attribute is written only when its flag is true; a false flag
            // writes nothing.
            if (xAnchorEnabled) {
                this.writer.writeOnOffAttribute("draw:handle-mirror-horizontal", xAnchorEnabled);
            }
            boolean actionEnabled = handle.blink;
            if (actionEnabled) {
                this.writer.writeOnOffAttribute("draw:handle-mirror-vertical", actionEnabled);
            }
            boolean flag = handle.shadow;
            if (flag) {
                this.writer.writeOnOffAttribute("draw:handle-switched", flag);
            }
            // Range attributes are written only when underline is set. Integer.MIN_VALUE for a
            // minimum and Integer.MAX_VALUE for a maximum mark an unbounded side, and that side is
            // omitted.
            if (handle.underline) {
                if (handle.bitmapSet.getLevel() != Integer.MIN_VALUE) {
                    // The x limits are resolved on the horizontal axis (true) and the y limits on
                    // the vertical axis (false).
                    writeAttribute("draw:handle-range-x-minimum", object, handle.bitmapSet, true);
                }
                if (handle.colorSet.getLevel() != Integer.MAX_VALUE) {
                    writeAttribute("draw:handle-range-x-maximum", object, handle.colorSet, true);
                }
                if (handle.patternSet.getLevel() != Integer.MIN_VALUE) {
                    writeAttribute("draw:handle-range-y-minimum", object, handle.patternSet, false);
                }
                if (handle.lineSet.getLevel() != Integer.MAX_VALUE) {
                    writeAttribute("draw:handle-range-y-maximum", object, handle.lineSet, false);
                }
            }
            writer.endElement("draw:handle");
        }
    }

    /** Writes the text-areas property from the shape's only text rectangle, or its second one. */
    private void writeTextAreas(ShapeObject shape) {
        SideSet[] vertices = shape.getVertices();
        // A null or empty vertex array writes no text areas.
        if ((vertices == null) || (vertices.length <= 0)) return;
        // With one rectangle, index 0 is used; with two or more, index 1 is used. For three
        // rectangles the second one is written and the third is ignored.
        SideSet vertex = vertices[vertices.length == 1 ? 0 : 1];
        String out = MessageFormatter.format("{0} {1} {2} {3}", formatValue(vertex.first),
                formatValue(vertex.second), formatValue(vertex.third), formatValue(vertex.fourth));
        this.writer.writeNonEmptyString("draw:text-areas", out);
    }

    /** Writes the modifiers as a space-delimited integer list from properties or shape type. */
    private void writeModifiers(ShapeObject shape) {
        String str = "";
        // The ten slots 327 to 336 are the ids formatShapeConstant maps to $0 to $9.
        for (int i = 0; i < 10; i++) {
            Object attribute = shape.getProperties().getAttr(327 + i);
            // A value on the shape itself wins. Only when the shape lacks a slot is the registry
            // default for its shape type consulted.
            if (attribute == null) {
                NodeAttributes tab = ShapeTypeRegistry.getShapeType(shape.getShapeType());
                if (tab != null) {
                    attribute = tab.getAttr(327 + i);
                }
            }
            // A slot missing from both sources is skipped, not written as a placeholder.
            if (attribute != null) {
                str = MessageFormatter.format("{0} {1}", str, ValueFormats.formatInt((Integer) attribute));
            }
        }
        // The trim removes the space that the first appended value left at the front.
        this.writer.writeNonEmptyString("draw:modifiers", MessageFormatter.trim(str));
    }

    /** Writes the enhanced path from the shape's path commands and points. */
    private void writePath(ShapeObject shape) {
        // Commands and points are read in parallel. Each command consumes getSize() points,
        // starting where the previous command stopped.
        PathCommand[] commands = shape.getPictureArray();
        Position[] points = shape.getTextArray();
        // Without points no path attribute is written, even if commands exist.
        if (points == null) {
            return;
        }
        String str = "";
        String type;
        String lastType = "";
        int i = 0;
        for (int j = 0; j < commands.length; j++) {
            PathCommand command = commands[j];
            type = StyleConverter.numberFormatChar(command.getType());
            // A command type with no letter is skipped entirely, and i is not advanced, so its
            // points are left for the next command.
            if (StringUtil.hasText(type)) {
                int size = command.getSize();
                // A repeated command letter is written only once.
                if (!MessageFormatter.contains(lastType, type)) {
                    str = MessageFormatter.format("{0} {1}", str, type);
                }
                for (int k = i; k < (i + size); k++) {
                    Position point = points[k];
                    boolean adjust = false;
                    // For command types 161 and 162, the third and sixth points of that command
                    // (offsets 2 and 5) are adjusted. Their unmarked coordinates are divided by
                    // 65536. A type-162 command starting at i = 4 therefore scales points 6 and 9.
                    if (((command.getType() == 162) || (command.getType() == 161)) && ((k - i == 2) || (k - i == 5))) {
                        adjust = true;
                    }
                    str = MessageFormatter.format("{0} {1} {2}", str, formatScaledValue(point.getHorizontal(), adjust),
                            formatScaledValue(point.getVertical(), adjust));
                }
                // lastType is updated only for commands that produced a letter, so a skipped
                // command does not break a run of repeated letters.
                lastType = type;
                i += size;
            }
        }
        this.writer.writeNonEmptyString("draw:enhanced-path", MessageFormatter.trim(str));
    }

    /** Writes a known shape as an ODF enhanced-geometry element with builtin equations. */
    private void writeEnhancedGeometry(ShapeObject shape) {
        OdfDocumentWriter writer = this.writer;
        // Type 2 always gets this fixed 21600 by 21600 geometry. Only modifier 327 is taken from
        // the shape, and it is what $0 in the formulas refers to.
        writer.startElement("draw:enhanced-geometry");
        writer.writeNonEmptyString("draw:type", "non-primitive");
        Object firstValue = shape.getProperties().getAttr(327);
        if (firstValue != null) {
            writer.writeIntElement("draw:modifiers", (Integer) firstValue);
        }
        writer.writeNonEmptyString("svg:viewBox", "0 0 21600 21600");
        // The path refers to equations f7 to f10, which are defined below as $0 or 21600 minus $0.
        writer.writeNonEmptyString("draw:enhanced-path", "M ?f7 0 X 0 ?f8 L 0 ?f9 Y ?f7 21600 L ?f10 21600 X 21600 ?f9 L 21600 ?f8 Y ?f10 0 Z N");
        writeTextAreas(shape);
        // Each equation is passed as name/value pairs for its draw:name and draw:formula
        // attributes. The formulas refer to one another by ?fN.
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f0", "draw:formula", "45"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f1", "draw:formula", "$0*?f13"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f2", "draw:formula", "?f14/7636"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f3", "draw:formula", "?f2"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f4", "draw:formula", "?f2"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f5", "draw:formula", "21600-?f2"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f6", "draw:formula", "21600-?f2"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f7", "draw:formula", "$0"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f8", "draw:formula", "$0"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f9", "draw:formula", "21600-$0"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f10", "draw:formula", "21600-$0"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f11", "draw:formula", "?f15/180"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f12", "draw:formula", "?f0*?f11"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f13", "draw:formula", "sin(?f12)"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f14", "draw:formula", "?f1*3163"});
        writer.writeElementIfNotEmpty("draw:equation", new Object[]{"draw:name", "f15", "draw:formula", "314/100"});
        writer.endElement("draw:enhanced-geometry");
    }

    /** Writes draw:equation elements for an equation array. */
    private void writeEquations(ShapeObject shape, ShapeFlags[] equations) {
        // A null array writes nothing, which lets writeShape call this for both sources without
        // its own checks.
        if (equations == null) {
            return;
        }
        for (int i = 0; i < equations.length; i++) {
            String value = formatEquation(shape, equations[i]);
            // An empty formula writes no element, but i still advances, so each equation keeps the
            // name of its array position.
            if (!StringUtil.hasText(value)) {
                continue;
            }
            OdfDocumentWriter writer = this.writer;
            writer.startElement("draw:equation");
            writer.writeNonEmptyString("draw:name", MessageFormatter.format("f{0}", i));
            writer.writeNonEmptyString("draw:formula", value);
            writer.endElement("draw:equation");
        }
    }

    /** Writes the draw:enhanced-geometry element for a shape, dispatching by shape kind. */
    void writeShape(ShapeObject shape) {
        // Shape type 2 takes the fixed geometry and never reads the fill array, handles, extrusion
        // or glue points.
        if (shape.getShapeType() == 2) {
            this.writeEnhancedGeometry(shape);
        } else {
            OdfDocumentWriter writer = this.writer;
            // The element is opened before writeNonPrimitive so that its attributes land on it.
            // Equations and handles follow as children, before the element is closed.
            writer.startElement("draw:enhanced-geometry");
            writeNonPrimitive(shape);
            writeEquations(shape, shape.getFillArray());
            writeEquations(shape, equations);
            writeHandles(shape);
            writer.endElement("draw:enhanced-geometry");
        }
    }
}

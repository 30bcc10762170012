/*
 * Converts layout values to CSS text and back for HTML export. toTextDirection, listStyleName,
 * buildListStyle, applyPageBreak and applySize write CssStyle entries from numeric codes and
 * ShapeFormat values. applyStyles reads a CssStyle back into a ShapeFormat. The "size" entry is
 * read first so that margins can resolve against it. Unit code 4 is used for every length.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.Equality;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.StringUtil;

/**
 * Maps document properties to/from export styles (text direction, list styles,
 * page breaks and section size).
 */
class StyleMapper {
    /**
     * Only "tb-rl" maps to 5; null or any other text gives 0. toTextDirection maps both 1 and 5 to
     * "tb-rl", so a 1 returns from this round trip as 5.
     */
    static int parseTextDirection(String value) {
        return StringUtil.equals(value, "tb-rl") ? 5 : 0;
    }

    static String toTextDirection(int alignment) {
        return (alignment == 1 || alignment == 5) ? "tb-rl" : "lr-tb";
    }

    private static String listStyleName(ListLevel level) {
        // A bullet style name from StyleUtils takes precedence over the number format.
        String symbol = StyleUtils.bulletStyleName(level);
        if (symbol != null) {
            return symbol;
        }
        switch (level.getNumberFormat()) {
            case 1:
                return "upper-roman";
            case 2:
                return "lower-roman";
            case 3:
                return "upper-latin";
            case 4:
                return "lower-latin";
            case 22:
                return "decimal-leading-zero";
            // Any number format without its own case, including unknown ones, falls back to
            // "decimal".
            default:
                return "decimal";
        }
    }

    /**
     * Vertical margins are always zeroed. list-style-type is added only when the save option is
     * on. An image is added only when the level has a bullet shape and scale is positive, using a
     * data URI from the exporter.
     */
    static String buildListStyle(HtmlExporter writer, ListLevel level, double scale) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        CssStyle style = new CssStyle();
        style.setUnit("margin-top", 0d, 4);
        style.setUnit("margin-bottom", 0d, 4);
        if (writer.getSaveOptions().isListStyleEnabled()) {
            style.setRawText("list-style-type", listStyleName(level));
        }
        ShapeObject bullet = level.getBulletShape();
        if (bullet != null && scale > 0d) {
            String url = writer.shapeDataUri(bullet, scale);
            style.setRawText("list-style-image", MessageFormatter.format("url('{0}')", new Object[]{url}));
        }
        return style.toCssString(false);
    }

    static void applyPageBreak(int type, CssStyle style) {
        // Codes 0, 3 and 4 set page-break-before to auto, left and right. Code 1 sets a column
        // break instead and writes no page-break-before. Code 2 and any other code fall to
        // "always".
        switch (type) {
            case 0:
                style.setRawText("page-break-before", "auto");
                break;
            case 1:
                style.setRawText("mso-column-break-before", "always");
                break;
            case 3:
                style.setRawText("page-break-before", "left");
                break;
            case 4:
                style.setRawText("page-break-before", "right");
                break;
            default:
                style.setRawText("page-break-before", "always");
                break;
        }
        // These two entries are written for every type.
        style.setRawText("mso-break-type", "section-break");
        style.setRawText("clear", "both");
    }

    static void applySize(ShapeFormat format, CssStyle style) {
        ParagraphList items = new ParagraphList();
        // size is written as width then rightIndent. applyShorthand reads them back in that order.
        ListUtils.append(items, CssValue.ofPixels(format.getWidth(), 4));
        ListUtils.append(items, CssValue.ofPixels(format.getRightIndent(), 4));
        style.setValues("size", items);
        // Arguments follow CSS top, right, bottom, left order: innerHeight, height, leftIndent,
        // firstLine. This matches the fields applyMargin assigns for each side.
        style.setComponents("margin", format.getInnerHeight(), format.getHeight(),
                format.getLeftIndent(), format.getFirstLine(), 4);
    }

    static void applyTextDirection(ShapeFormat format, CssStyle style, boolean applyPageBreak) {
        // Alignment 0 writes no writing-mode, leaving the CSS default.
        if (format.getAlignment() != 0) {
            style.setRawText("writing-mode", StyleMapper.toTextDirectionText(format.getAlignment()));
        }
        if (applyPageBreak) {
            // getWeight supplies the page-break type code.
            StyleMapper.applyPageBreak(format.getWeight(), style);
        }
    }

    private static void applyShorthand(CssValue value, ShapeFormat format) {
        ChildRange values = new ChildRange(value);
        String orientation = values.getStart().asString();
        // A non-empty text first value is treated as an orientation keyword. Otherwise the two
        // values become width and rightIndent.
        if (orientation.length() != 0) {
            applyOrientation(orientation, format);
        } else {
            format.setWidth(values.getStart().convertTo(4));
            format.setRightIndent(values.getEnd().convertTo(4));
        }
    }

    static void applyStyles(CssStyle style, ShapeFormat format) {
        // Handled first so width and rightIndent are set before any margin is resolved against
        // them.
        CssValue size = style.getValue("size");
        if (size != null) {
            applyShorthand(size, format);
        }
        for (int i = 0; i < style.count(); ++i) {
            String name = style.keyAt(i);
            CssValue value = style.valueAt(i);
            // Compared by reference, so only the entry already applied as size is skipped.
            if (!Equality.isSameReference(value, size)) {
                applyMargin(name, value, format);
            }
        }
    }

    private static void applyOrientation(String key, ShapeFormat format) {
        int orientation;
        // Portrait and auto give 1, landscape gives 2. Any other keyword returns without changing
        // the outline.
        if (StringUtil.equals(key, "portrait") || StringUtil.equals(key, "auto")) {
            orientation = 1;
        } else {
            if (!StringUtil.equals(key, "landscape")) {
                return;
            }
            orientation = 2;
        }
        format.setOutline(orientation);
    }

    /**
     * The margin shorthand is split into four sides and each side is applied by recursion. Left
     * and right resolve against width, and top and bottom against rightIndent. Non-numeric values
     * and unrelated names are ignored.
     */
    private static void applyMargin(String name, CssValue value, ShapeFormat axisState) {
        if (StringUtil.equals(name, "margin")) {
            BoxShorthand quad = new BoxShorthand(value);
            applyMargin("margin-left", quad.getLeft(), axisState);
            applyMargin("margin-right", quad.getRight(), axisState);
            applyMargin("margin-top", quad.getTop(), axisState);
            applyMargin("margin-bottom", quad.getBottom(), axisState);
        } else if (StringUtil.equals(name, "margin-left")) {
            if (value.isNumeric()) {
                axisState.setFirstLine(value.resolveAgainst(4, axisState.getWidth()));
            }
        } else if (StringUtil.equals(name, "margin-right")) {
            if (value.isNumeric()) {
                axisState.setHeight(value.resolveAgainst(4, axisState.getWidth()));
            }
        } else if (StringUtil.equals(name, "margin-top")) {
            if (value.isNumeric()) {
                axisState.setInnerHeight(value.resolveAgainst(4, axisState.getRightIndent()));
            }
        } else if (StringUtil.equals(name, "margin-bottom") && value.isNumeric()) {
            axisState.setLeftIndent(value.resolveAgainst(4, axisState.getRightIndent()));
        }
    }

    /**
     * Same mapping as toTextDirection.
     */
    private static String toTextDirectionText(int alignment) {
        return (alignment == 1 || alignment == 5) ? "tb-rl" : "lr-tb";
    }
}

/*
 * Holds CSS declarations as name-to-CssValue entries, filled either by parsing a "name: value;
 * ..." string or by typed setters that wrap numbers, colors, text and lists through CssValue
 * factories. Parsing splits on semicolons, then splits each declaration at its first colon and
 * trims both halves. toCssString and appendTo write the entries back as "name:value" joined by ";
 * ", either in stored order or with the names in propertyOrder first.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.KeyedList;
import pdf.MessageFormatter;
import pdf.StringUtil;

class CssStyle extends KeyedList implements Cloneable {
    /**
     * Characters trimmed from both ends of each parsed name and value.
     */
    private static char[] whitespace = {' ', '\r', '\n', '\t', '\f'};
    // Properties written first, in this order, when ordered output is requested.
    private static String[] propertyOrder = {"size", "width", "height", "margin", "margin-top", "margin-right",
            "margin-left", "margin-bottom", "text-indent", "text-align", "page-break-before", "page-break-inside",
            "page-break-after", "line-height", "widows", "orphans", "writing-mode", "border", "border-style",
            "border-width", "border-color", "border-top", "border-top-style", "border-top-width", "border-top-color",
            "border-right", "border-right-style", "border-right-width", "border-right-color", "border-left",
            "border-left-style", "border-left-width", "border-left-color", "border-bottom", "border-bottom-style",
            "border-bottom-width", "border-bottom-color", "padding", "padding-top", "padding-right", "padding-left",
            "padding-bottom", "font", "font-family", "font-size", "font-weight", "font-style", "font-variant",
            "text-decoration", "text-transform", "letter-spacing", "vertical-align", "color", "background",
            "background-color", "display", "list-style", "list-style-type", "list-style-image",
            "list-style-position", "src"};

    CssStyle() {
        super(false);
    }

    CssStyle(String css) {
        super(false);
        parse(css);
    }

    private static void appendProperty(String name, CssValue value, StringBuilder builder) {
        builder.append(name);
        builder.append(":");
        value.appendTo(builder);
    }

    private void parseDeclaration(String declaration) {
        int colon = declaration.indexOf(':');
        // A piece without a colon, such as the empty piece after a trailing semicolon, is ignored.
        if (colon < 0) {
            return;
        }
        // Only the first colon splits, so " src: url(a:b) " gives the name "src" and the value
        // "url(a:b)".
        String name = trimWhitespace(declaration.substring(0, colon));
        colon++;
        String value = trimWhitespace(declaration.substring(colon, declaration.length()));
        // Declarations whose name or value is empty after trimming are dropped.
        if (StringUtil.hasText(name) && StringUtil.hasText(value)) {
            setValue(name, CssValue.parseValue(name, value));
        }
    }

    private static String trimWhitespace(String s) {
        return MessageFormatter.trimChars(s, whitespace);
    }

    String toCssString(boolean ordered) {
        String s;
        // An empty style yields the empty string without calling appendTo.
        if (count() != 0) {
            StringBuilder builder = new StringBuilder();
            appendTo(builder, ordered);
            s = builder.toString();
        } else {
            s = "";
        }
        return s;
    }

    void mergeFrom(CssStyle other) {
        int index = other.count();
        // Each entry of other is set on this style by name, walking from its last index down to 0.
        while (--index >= 0) {
            setValue(other.keyAt(index), other.valueAt(index));
        }
    }

    void parse(String css) {
        String[] declarations = MessageFormatter.split(css, ';');
        for (String declaration : declarations) {
            parseDeclaration(declaration);
        }
    }

    void setNumber(String name, double value) {
        setValue(name, CssValue.ofPica(value));
    }

    void setComponents(String name, double first, double second, double third, double fourth, int kind) {
        setValue(name, CssValue.ofFourSides(first, second, third, fourth, kind));
    }

    void setUnit(String name, double value, int unit) {
        setValue(name, CssValue.ofPixels(value, unit));
    }

    void setColor(String name, ArgbColor color) {
        setValue(name, CssValue.ofColor(color));
    }

    void setValue(String name, CssValue value) {
        super.setEntry(name, value);
    }

    void setValues(String name, ParagraphList values) {
        // An empty list stores nothing, so no empty value is written.
        if (values.size() > 0) {
            setValue(name, CssValue.ofSpaceList(values));
        }
    }

    void setText(String name, String text) {
        // Empty or missing text leaves the property unset; setRawText follows the same rule.
        if (StringUtil.hasText(text)) {
            setValue(name, CssValue.ofString(text));
        }
    }

    // With ordered output, known properties come first in propertyOrder, then the rest in stored order.
    void appendTo(StringBuilder builder, boolean ordered) {
        int remaining = count();
        if (remaining > 0) {
            int index = 0;
            int next = 1;
            // A single entry needs no ordering and goes through the plain path below.
            if (ordered && remaining > 1) {
                // Written names are removed from a clone, so this style keeps all of its entries.
                CssStyle rest = (CssStyle) copy();
                String[] order = CssStyle.propertyOrder;
                boolean written = false;
                for (String name : order) {
                    CssValue value = rest.getValue(name);
                    if (value != null) {
                        if (written) {
                            builder.append("; ");
                        }
                        appendProperty(name, value, builder);
                        rest.remove(name);
                        remaining--;
                        written = true;
                        // Once only one entry is left it would come last anyway, so the scan
                        // stops; e.g. with color, width and margin stored, width and margin are
                        // written from the order and color follows.
                        if (remaining <= 1) {
                            break;
                        }
                    }
                }
                // remaining equals the number of entries still in rest, and these are written in
                // their stored order.
                while (index < remaining) {
                    if (written) {
                        builder.append("; ");
                    }
                    appendProperty(rest.keyAt(index), rest.valueAt(index), builder);
                    index++;
                    written = true;
                }
                return;
            }
            // Unordered output writes the entries in stored order, the first without a leading
            // separator.
            appendProperty(keyAt(0), valueAt(0), builder);
            for (; next < remaining; next++) {
                builder.append("; ");
                appendProperty(keyAt(next), valueAt(next), builder);
            }
        }
    }

    String getString(String name) {
        CssValue value = getValue(name);
        // A missing property gives the empty string instead of null.
        return value != null ? value.asString() : "";
    }

    void setMeasure(String name, double value) {
        setValue(name, CssValue.ofPercent(value));
    }

    void setValueList(String name, ParagraphList values) {
        if (values.size() > 0) {
            setValue(name, CssValue.ofCommaList(values));
        }
    }

    void setRawText(String name, String text) {
        if (StringUtil.hasText(text)) {
            setValue(name, CssValue.ofRaw(text));
        }
    }

    CssValue getValue(String name) {
        return (CssValue) super.getEntry(name);
    }

    /**
     * Used by ordered output; the checked clone exception becomes an IllegalStateException.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String keyAt(int index) {
        return (String) super.keyAt(index);
    }

    CssValue valueAt(int index) {
        return (CssValue) super.entryValue(index);
    }
}

/*
 * Pairs an element name and class with a CssStyle and builds a display name from the pair.
 */
package app.rtf;

import pdf.MessageFormatter;

class ElementKey {
    Style owner;
    String elementName;
    String elementClass;
    CssStyle content;

    ElementKey(String elementName, String elementClass, CssStyle style, boolean copy) {
        this.elementName = elementName;
        this.elementClass = elementClass;
        // With copy true the key starts from a new CssStyle merged from the given one; with false
        // it keeps the given object, so addContent then merges into the caller's style.
        if (copy) {
            this.content = new CssStyle();
            addContent(style);
        } else {
            this.content = style;
        }
    }

    String qualifiedName(boolean includeClass) {
        boolean capitalize = true;
        String result;
        if (this.elementName.length() != 0) {
            // Capitalisation is dropped only for a "span" with a class when includeClass is false,
            // so the result becomes the class alone.
            if (!(includeClass || this.elementClass.length() == 0 || !"span".equals(this.elementName))) {
                capitalize = false;
            }
        } else {
            capitalize = false;
        }
        if (!capitalize) {
            result = "";
        } else {
            result = Character.toUpperCase(this.elementName.charAt(0)) + this.elementName.substring(1);
        }
        // Examples: "p" with class "note" gives "P_note"; "p" with no class gives "P"; an empty
        // name or a classed "span" without includeClass gives "note".
        if (result.length() == 0) {
            result = this.elementClass;
        } else if (this.elementClass.length() != 0) {
            result = MessageFormatter.format("{0}_{1}", result, this.elementClass);
        }
        return result;
    }

    void addContent(CssStyle style) {
        this.content.mergeFrom(style);
    }
}

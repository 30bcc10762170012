package app.rtf;

import java.util.Iterator;
import pdf.ArgbColor;
import pdf.StringUtil;

/**
 * CSS {@code background} property handling: applies a background shorthand or
 * colour value to a {@link ShadingSpec}, and writes the shading colour back
 * out as a {@code background-color} declaration.
 */
class BackgroundStyles {

    static void applyBackgroundProperty(String name, CssValue val, ShadingSpec pBkgd) {
        if (StringUtil.equalsIgnoreCase(name, "background")) {
            applyRecursive(val, pBkgd);
        } else if (StringUtil.equalsIgnoreCase(name, "background-color")) {
            tryApplyColor(val, pBkgd);
        } else if (StringUtil.equalsIgnoreCase(name, "background-image") || StringUtil.equalsIgnoreCase(name, "background-repeat") || StringUtil.equalsIgnoreCase(name, "background-attachment") || StringUtil.equalsIgnoreCase(name, "background-position")) {
            // not supported
        }
    }

    static void emitBackgroundColor(ShadingSpec pBkgd, CssStyle s) {
        if (pBkgd == null) {
            return;
        }
        ArgbColor c;
        // With type 1 the pattern colour is written; otherwise the fill colour, unless it is
        // transparent, in which case nothing is written.
        if (pBkgd.getStyleFlags() == 1) {
            c = pBkgd.getPrimaryColor();
        } else if (!pBkgd.getSecondaryColor().isTransparent()) {
            c = pBkgd.getSecondaryColor();
        } else {
            return;
        }
        s.setColor("background-color", c);
    }

    /**
     * Type 1 holds a list: nested lists are walked depth-first and each leaf is tried as a colour,
     * so the last colour wins.
     */
    private static void applyRecursive(CssValue val, ShadingSpec pBkgd) {
        if (val.getType() != 1) {
            tryApplyColor(val, pBkgd);
            return;
        }
        Iterator it = val.asList().iterator();
        while (it.hasNext()) {
            CssValue valNext = (CssValue) it.next();
            applyRecursive(valNext, pBkgd);
        }
    }

    private static boolean tryApplyColor(CssValue val, ShadingSpec pBkgd) {
        int nType = val.getType();
        // Only type-4 values change the spec; anything else leaves it untouched.
        if (nType != 4) {
            return false;
        }
        pBkgd.setStyleFlags(1);
        pBkgd.setPrimaryColor(val.asColor());
        return true;
    }
}

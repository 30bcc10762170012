/*
 * Gives each style in a collection a unique identifier made of letters, digits and hyphens, and
 * maps each name that buildNameList returns for that style to a further unique identifier; both
 * maps are keyed by the style's unique id. Uniqueness is case-insensitive and shared across all
 * styles, so which style receives a numeric suffix depends on the order in which styles are
 * registered.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Map;

import pdf.CaseInsensitiveMaps;
import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.PatternReplacer;
import pdf.StringUtil;

class StyleIdMapper {

    /**
     * Removes every character that is not an ASCII letter, digit or hyphen.
     */
    private static PatternReplacer invalidIdChars = new PatternReplacer(
        "[^-a-zA-Z0-9]*", 0);

    private HashMap styleNames;
    private HashMap styleRefs;
    private Map usedIds;

    StyleIdMapper(StyleCollection styles) {
        int _styleCount = styles.getCount();
        styleNames = new HashMap(_styleCount);
        styleRefs = new HashMap();
        usedIds = CaseInsensitiveMaps.caseInsensitiveMap();

        for (int i = 0; i < _styleCount; i++) {
            Style _style = styles.get(i);
            registerStyle(_style);
        }
    }

    /**
     * Appends a counter until the id is unused: if Heading is taken, it tries Heading0 and then
     * Heading1, so the first suffix is 0 rather than 1.
     */
    private String uniqueStyleId(String styleId) {
        StringUtil.requireNonEmpty(styleId, "styleId");

        String _unique = styleId;
        int _suffix = 0;

        while (usedIds.containsKey(_unique)) {
            _unique = styleId + _suffix;
            _suffix++;
        }

        return _unique;
    }

    private String generateStyleId(String baseId, String styleName) {
        String _cleanedId = invalidIdChars.replaceAll(styleName, "");

        // A name with no allowed characters falls back to baseId, which is "a" for a style itself
        // and the style's own output id for the names listed for it.
        if (MessageFormatter.areEqual(_cleanedId, "")) {
            _cleanedId = baseId;
        }

        String _uniqueId = uniqueStyleId(_cleanedId);
        usedIds.put(_uniqueId, null);

        return _uniqueId;
    }

    private void registerStyle(Style style) {
        String _originalName = style.isBuiltIn()
            ? TableStyleMaps.toTableStyleId(
                TableStyleMaps.parseStyleId(TableStyleMaps.latentStyleName(style.getName())), style.getName())
            : style.getName();
        int _inheritanceId = style.getUniqueId();
        String _outputId = generateStyleId("a", _originalName);
        styleNames.put(_inheritanceId, _outputId);

        String _inherits = (style.getDocument()).buildNameList(
            style, false);
        if (StringUtil.hasText(_inherits)) {
            String[] _refParts =
                MessageFormatter.split(_inherits, ',');
            int _partCount = _refParts.length;

            // Rewrites the parts in place from last to first, so a later part claims its unique id
            // before an earlier one.
            while (--_partCount >= 0) {
                _refParts[_partCount] = generateStyleId(_outputId, _refParts[_partCount]);
            }

            styleRefs.put(_inheritanceId, _refParts);
        }
    }

    String getStyleName(int inheritanceId) {
        return (String) styleNames.get(inheritanceId);
    }

    String[] getStyleRefs(int inheritanceId) {
        return ColorModels.cast(
            styleRefs.get(inheritanceId), String[].class);
    }
}

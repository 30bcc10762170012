/*
 * Rewrites legacy paragraph properties in an ObjectStack under their current keys. 1620 and 1630
 * become the indents 1160 and 1150, swapped for right-to-left paragraphs, and 1610 becomes the
 * alignment 1020, with its mode toggled when right-to-left. Each legacy key is removed once it has
 * been handled.
 */
package app.rtf;

import java.util.Iterator;

class LegacySpacingConverter
{
    private boolean resolved;
    private boolean bidi;
    private ObjectStack store;

    private LegacySpacingConverter(ObjectStack store)
    {
        this.store = store;
    }

    // Moves a legacy property to its replacement key; in right-to-left paragraphs the alternate key is used.
    private void moveProperty(int legacyKey, int targetKey, int bidiTargetKey, boolean overwrite)
    {
        Object value = store.getOrNull(legacyKey);

        if (value != null) {
            if (isBidi()) {
                targetKey = bidiTargetKey;
            }

            // Without overwrite, an existing target value wins but the legacy key is still
            // dropped. For example, when 1160 is already set, the value in 1620 is simply
            // discarded.
            if (overwrite || store.getOrNull(targetKey) == null) {
                store.setAt(targetKey, value);
            }

            store.removeAt(legacyKey);
        }
    }

    static void convertStyles(StyleCollection styles, boolean overwrite)
    {
        Iterator iterator = styles.iterator();

        while (iterator.hasNext()) {
            Style style = (Style)iterator.next();

            // Only styles of type 1 are converted, and each style itself serves as the store.
            if (style.getType() == 1) {
                convert(style, overwrite);
            }
        }
    }

    static void convert(ObjectStack store, boolean overwrite)
    {
        LegacySpacingConverter converter = new LegacySpacingConverter(store);
        // In a right-to-left paragraph 1620 lands on 1150 and 1630 on 1160.
        converter.moveProperty(1620, 1160, 1150, overwrite);
        converter.moveProperty(1630, 1150, 1160, overwrite);
        converter.convertMode(overwrite);
    }

    static void migrateLegacyValue(StyleProperties properties)
    {
        Object value = properties.get(4810);

        if (value != null) {
            // The legacy 4810 value fills 4010 only when 4010 is unset, and it passes through
            // mapFlag first when isSmallCaps is true. 4810 is removed in both cases.
            if (properties.get(4010) == null) {
                properties.set(4010, properties.isSmallCaps() ? Integer.valueOf(StyleProperties.mapFlag(((Integer)value).intValue())) : value);
            }

            properties.remove(4810);
        }
    }

    private void convertMode(boolean overwrite)
    {
        Object value = store.getOrNull(1610);

        if (value != null) {
            if (overwrite || store.getOrNull(1020) == null) {
                Object converted = value;

                if (isBidi()) {
                    converted = Integer.valueOf(SectionProperties2.toggleMode(((Integer)value).intValue()));
                }

                store.setAt(1020, converted);
            }

            store.removeAt(1610);
        }
    }

    private boolean isBidi()
    {
        // 1560 is read once per converter and then cached. No move touches 1560, so the cached
        // answer stays valid throughout.
        if (!resolved) {
            bidi = ((Boolean)store.peekAt(1560)).booleanValue();
            resolved = true;
        }

        return bidi;
    }
}

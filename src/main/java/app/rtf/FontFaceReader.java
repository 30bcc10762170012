/*
 * Reads the font-face declarations block from an import's XML cursor and skips any other child
 * element. Each font-face element becomes a name-to-family entry in the named styles map and a
 * StyleSettings added to the document's text styles.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class FontFaceReader {
    /**
     * Positions matter: index 0 selects font-face elements, and indexes 1 to 5 are the attribute
     * cases in readFontFace.
     */
    private static final StringIndexMap fontFaceAttributeNames = new StringIndexMap("font-face", "font-family", "name", "font-family-generic", "font-pitch", "font-charset");

    static void readFontFaceDecls(ImportContext context) {
        XmlCursor cursor = context.getParser();
        while (cursor.findElement("font-face-decls")) {
            if (fontFaceAttributeNames.indexOf(cursor.getLocalName()) == 0) {
                readFontFace(context);
            } else {
                cursor.skipElement();
            }
        }
    }

    private static void readFontFace(ImportContext context) {
        XmlCursor cursor = context.getParser();
        String faceName = null;
        String familyName = null;
        String genericFamily = null;
        String pitch = null;
        String charset = null;

        while (cursor.hasMoreAttributes()) {
            switch (fontFaceAttributeNames.indexOf(cursor.getLocalName())) {
                case 1:
                    // Quotes are stripped and only the first comma-separated family is kept, so
                    // "'Body Font', serif" gives "Body Font".
                    String rawFamilies = cursor.getText().replace("'", "");
                    String[] families = MessageFormatter.split(rawFamilies, ',');
                    if (families.length > 0) {
                        familyName = families[0].trim();
                    }
                    break;
                case 2:
                    faceName = cursor.getText();
                    break;
                case 3:
                    genericFamily = cursor.getText();
                    break;
                case 4:
                    pitch = cursor.getText();
                    break;
                case 5:
                    charset = cursor.getText();
                    break;
            }
        }

        // A face without a name attribute is dropped, so nothing is mapped or added for it.
        if (faceName == null) {
            return;
        }

        // For a duplicate face name the first family wins. The mapped family may be null when no
        // font-family attribute was read.
        if (!context.getNamedStyles().containsKey(faceName)) {
            context.getNamedStyles().put(faceName, familyName);
        }

        // Falls back to the face name, which is non-null here, so the style never gets a null
        // family.
        String resolvedFamily = StringUtil.hasText(familyName) ? familyName : faceName;
        StyleSettings style = new StyleSettings(resolvedFamily);
        if (StringUtil.hasText(genericFamily)) {
            style.setComponents(StyleConverter.fontFamilyId(genericFamily));
        }
        if (StringUtil.hasText(pitch)) {
            style.setName(StyleConverter.pitchId(pitch));
        }
        if ("x-symbol".equals(charset)) {
            style.setOffset(2);
        }

        context.getDocumentContext().getTextStyles().add(style);
    }
}

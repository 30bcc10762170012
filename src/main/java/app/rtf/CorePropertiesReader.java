/*
 * Copies recognised children of the package's core-properties part into the built-in document
 * summary properties held by the part's options. Each child's local name is looked up in
 * PROPERTY_NAMES, and the position returned picks the setter, so the switch cases depend on the
 * order of that list. The three date elements are parsed with ValueFormats.parseDateTime. Keywords
 * are handled by a nested reader that joins repeated value elements into one string.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.ValueFormats;

class CorePropertiesReader {
    /**
     * A name's position in this list is the case number used in both switches. Index 11 ("value")
     * is only acted on inside the keywords element.
     */
    private static final StringIndexMap PROPERTY_NAMES;

    private static void readKeywords(final DocumentSummaryProperties properties, final RelationshipReader reader) {
        StringBuilder keywordBuffer = new StringBuilder();
        // Walks the children inside the keywords element. Each value child is appended with a ", "
        // separator, and any other child replaces the keywords with its text.
        while (reader.findElementInScope("keywords", 3)) {
            switch (CorePropertiesReader.PROPERTY_NAMES.indexOf(reader.getLocalName())) {
                case 11: {
                    keywordBuffer.append(reader.getRawText());
                    keywordBuffer.append(", ");
                    continue;
                }
                default: {
                    properties.setKeywords(reader.getText());
                    continue;
                }
            }
        }
        // Example: values "a" and "b" build "a, b, ". With no existing keywords, the last two
        // characters are cut to give "a, b". With existing keywords "c", the result is "a, b, c".
        if (keywordBuffer.length() != 0) {
            properties.setKeywords(properties.getKeywords2().length() > 0
                    ? keywordBuffer.toString() + properties.getKeywords2()
                    : keywordBuffer.substring(0, keywordBuffer.length() - 2));
        }
    }

    static void readCoreProperties(final PackagePart part) {
        RelationshipReader reader = part.findPart("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
        // When findPart returns null, nothing is read and the properties keep their current
        // values.
        if (reader == null) {
            return;
        }
        final DocumentSummaryProperties properties = part.getOptions().getBuiltInProperties();
        while (reader.findElement("coreProperties")) {
            switch (CorePropertiesReader.PROPERTY_NAMES.indexOf(reader.getLocalName())) {
                case 0: {
                    properties.setTitle(reader.getRawText());
                    continue;
                }
                case 1: {
                    properties.setSubject(reader.getRawText());
                    continue;
                }
                case 2: {
                    properties.setAuthor(reader.getRawText());
                    continue;
                }
                case 3: {
                    readKeywords(properties, reader);
                    continue;
                }
                case 4: {
                    properties.setComments(reader.getRawText());
                    continue;
                }
                case 5: {
                    properties.setLastSavedBy(reader.getRawText());
                    continue;
                }
                case 6: {
                    properties.setRevisionNumber(reader.getIntText());
                    continue;
                }
                case 7: {
                    properties.setLastPrinted(ValueFormats.parseDateTime(reader.getRawText()));
                    continue;
                }
                case 8: {
                    properties.setCreateTime(ValueFormats.parseDateTime(reader.getRawText()));
                    continue;
                }
                case 9: {
                    properties.setLastSavedTime(ValueFormats.parseDateTime(reader.getRawText()));
                    continue;
                }
                case 10: {
                    properties.setCategory(reader.getRawText());
                    continue;
                }
                // Unrecognised children, including a value element outside keywords, are passed to
                // skipElement.
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
    }

    static {
        PROPERTY_NAMES = new StringIndexMap("title", "subject", "creator", "keywords", "description", "lastModifiedBy", "revision", "lastPrinted", "created", "modified", "category", "value");
    }
}

/*
 * Loads the package's extended-properties part, when that relationship exists, into the built-in
 * DocumentSummaryProperties held by the part's options. Each child of Properties is matched by its
 * position in propNames. Counts are read with getIntText and text with getRawText, while
 * HeadingPairs and TitlesOfParts go through readVectorItems, which gathers the items of their
 * vector child.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.List;

import pdf.StringIndexMap;

class ExtendedPropsReader {
    private static final StringIndexMap propNames;

    static void readExtendedProps(PackagePart part) {
        // A null reader means the relationship is absent, and nothing is changed.
        RelationshipReader reader = part.findPart("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
        if (null == reader) {
            return;
        }
        DocumentSummaryProperties summary = part.getOptions().getBuiltInProperties();

        while (reader.findElement("Properties")) {
            switch (propNames.indexOf(reader.getLocalName())) {
                case 0:
                    summary.setTemplate(reader.getRawText());
                    break;
                case 1:
                    summary.setSecurityValue(reader.getIntText());
                    break;
                case 2:
                    summary.setPages(reader.getIntText());
                    break;
                case 3:
                    summary.setWords(reader.getIntText());
                    break;
                case 4:
                    summary.setCharacters(reader.getIntText());
                    break;
                case 5:
                    summary.setApplicationName(reader.getRawText());
                    break;
                case 6:
                    summary.setSecurity(reader.getIntText());
                    break;
                case 7:
                    summary.setLines(reader.getIntText());
                    break;
                case 8:
                    summary.setParagraphs(reader.getIntText());
                    break;
                // ScaleCrop, LinksUpToDate, SharedDoc, HLinks, HyperlinksChanged and DigSig are
                // matched but not stored.
                case 9:
                case 14:
                case 16:
                case 17:
                case 18:
                case 21:
                    break;
                case 10:
                    summary.setHeadingPairs(readHeadingPairs(reader));
                    break;
                case 11:
                    summary.setTitlesOfParts(readTitlesOfParts(reader));
                    break;
                case 12:
                    summary.setManager(reader.getRawText());
                    break;
                case 13:
                    summary.setCompany(reader.getRawText());
                    break;
                case 15:
                    summary.setCharactersWithSpaces(reader.getIntText());
                    break;
                case 19:
                    summary.setHyperlinkBase(reader.getRawText());
                    break;
                case 20:
                    summary.setVersion(FormatUtils.parseVersion(reader.getRawText()));
                    break;
                // Names outside propNames are skipped together with their content.
                default:
                    reader.skipElement();
            }
        }
    }

    /**
     * Returns the items of the first vector child of HeadingPairs, or an empty array when no
     * vector is found.
     */
    private static Object[] readHeadingPairs(RelationshipReader reader) {
        while (reader.findElement("HeadingPairs")) {
            if (propNames.indexOf(reader.getLocalName()) == 22) {
                return readVectorItems(reader);
            }
        }
        return new Object[0];
    }

    /**
     * The items are copied into a String array with System.arraycopy, which throws
     * ArrayStoreException if any item is not a String, such as the Integer from an i4 variant.
     */
    private static String[] readTitlesOfParts(RelationshipReader reader) {
        while (reader.findElement("TitlesOfParts")) {
            if (propNames.indexOf(reader.getLocalName()) == 22) {
                Object[] items = readVectorItems(reader);
                String[] titles = new String[items.length];
                System.arraycopy(items, 0, titles, 0, items.length);
                return titles;
            }
        }
        return new String[0];
    }

    /**
     * Collects the items of a vector in order: a variant child adds its inner value and an lpstr
     * child adds its text. A vector of variant lpstr Title followed by variant i4 1 gives [Title,
     * 1]. The vector's own attributes, such as size, are stepped over first.
     */
    private static Object[] readVectorItems(RelationshipReader reader) {
        while (reader.hasMoreAttributes()) {
            // The length of the result follows the items that are actually present.
        }

        List<Object> items = new ArrayList<>();

        while (reader.findElementInScope("vector", 3)) {
            switch (propNames.indexOf(reader.getLocalName())) {
                case 25:
                    items.add(readVariant(reader));
                    break;
                case 26:
                    items.add(reader.getRawText());
                    break;
                default:
                    continue;
            }
        }

        return items.toArray();
    }

    /**
     * Returns the first lpstr text or i4 integer inside a variant. A variant holding neither gives
     * null, which readVectorItems still adds as an item.
     */
    private static Object readVariant(RelationshipReader reader) {
        while (reader.findElement("variant")) {
            switch (propNames.indexOf(reader.getLocalName())) {
                case 26:
                    return reader.getRawText();
                case 27:
                    return reader.getIntText();
            }
        }

        return null;
    }

    static {
        // The case numbers in this class are positions in this list; for example, 22 is vector, 25
        // variant, 26 lpstr and 27 i4.
        propNames = new StringIndexMap(new String[]{"Template", "TotalTime", "Pages", "Words", "Characters", "Application", "DocSecurity", "Lines", "Paragraphs", "ScaleCrop", "HeadingPairs", "TitlesOfParts", "Manager", "Company", "LinksUpToDate", "CharactersWithSpaces", "SharedDoc", "HLinks", "HyperlinksChanged", "HyperlinkBase", "AppVersion", "DigSig", "vector", "size", "baseType", "variant", "lpstr", "i4"});
    }
}

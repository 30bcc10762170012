/*
 * Reads document metadata from XML settings into the document's built-in and custom property
 * collections. Both readers loop over the child elements the cursor finds inside a named container
 * element, map each local name to a position in propertyNames, and dispatch on that position.
 * Custom properties also read their dt and link attributes, decode _xHHHH_ escapes in the element
 * name, and convert the text according to the declared type.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlCursor;

class DocPropsReader {

    /**
     * Positions matter: 0 to 25 are built-in property element names, 26 and 27 are attribute
     * names, and 28 to 32 are custom property types; the case labels below use these positions, so
     * inserting or reordering names shifts them.
     */
    private static final StringIndexMap propertyNames = new StringIndexMap(
            "Title", "Subject", "Author", "Keywords", "Description",
            "LastAuthor", "Revision", "AppName", "TotalTime", "LastPrinted",
            "Created", "LastSaved", "Pages", "Words", "Characters", "Category",
            "PresentationFormat", "Manager", "Company", "Guid",
            "HyperlinkBase", "Bytes", "Lines", "Paragraphs",
            "CharactersWithSpaces", "Version", "dt", "link", "string", "float",
            "boolean", "dateTime", "dateTime.tz");
    /**
     * Group 2 matches one _xHHHH_ escape of four hex digits and group 3 a lazy run of word
     * characters and hyphens; the escape alternative is tried first at each position.
     */
    private static PatternReplacer escapePattern = new PatternReplacer(
            "((_x[a-f0-9]{4}_)|([\\w-_]+?))", 66);

    // Decodes _xHHHH_ escapes in an element name.
    private static String unescapeName(String s) {
        var builder = new StringBuilder();
        // Only matched text is appended. For "A_x0020_B" the matches are "A", the escape and "B",
        // giving "A B".
        for (PathSegment match : escapePattern.findAll(s)) {
            var part = match.groups().group2(3).getText();
            // An empty plain-name group means this match was an escape.
            if (!StringUtil.hasText(part)) {
                var decoded = DocPropsReader.parseHexChar(match.groups().group2(2).getText());
                part = String.valueOf(decoded);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    static void readDocumentProperties(DocumentBinaryReader reader) {
        var properties = ((Document2)
                reader.getDocumentContext()).getBuiltInProperties();
        XmlCursor cursor = reader.getSettings();
        while (cursor.findElement("DocumentProperties")) {
            var index = propertyNames.indexOf(cursor.getLocalName());
            switch (index) {
                case 0:
                    properties.setTitle(cursor.getRawText());
                    break;
                case 1:
                    properties.setSubject(cursor.getRawText());
                    break;
                case 2:
                    properties.setAuthor(cursor.getRawText());
                    break;
                case 3:
                    properties.setKeywords(cursor.getRawText());
                    break;
                case 4:
                    // Description is stored as the comments property, and LastAuthor below as the
                    // last-saved-by name.
                    properties.setComments(cursor.getRawText());
                    break;
                case 5:
                    properties.setLastSavedBy(cursor.getRawText());
                    break;
                case 6:
                    properties.setRevisionNumber(cursor.getIntText());
                    break;
                case 7:
                    properties.setApplicationName(cursor.getRawText());
                    break;
                case 8:
                    properties.setSecurityValue(cursor.getIntText());
                    break;
                case 9:
                    properties.setLastPrinted(ValueFormats.parseDateTime
                            (cursor.getRawText()));
                    break;
                case 10:
                    properties.setCreateTime(ValueFormats.parseDateTime
                            (cursor.getRawText()));
                    break;
                case 11:
                    properties.setLastSavedTime(ValueFormats.parseDateTime
                            (cursor.getRawText()));
                    break;
                case 12:
                    properties.setPages(cursor.getIntText());
                    break;
                case 13:
                    properties.setWords(cursor.getIntText());
                    break;
                case 14:
                    properties.setCharacters(cursor.getIntText());
                    break;
                case 15:
                    properties.setCategory(cursor.getRawText());
                    break;
                case 17:
                    properties.setManager(cursor.getRawText());
                    break;
                case 18:
                    properties.setCompany(cursor.getRawText());
                    break;
                case 20:
                    properties.setHyperlinkBase(cursor.getRawText());
                    break;
                case 21:
                    properties.setBytes(cursor.getIntText());
                    break;
                case 22:
                    properties.setLines(cursor.getIntText());
                    break;
                case 23:
                    properties.setParagraphs(cursor.getIntText());
                    break;
                case 24:
                    properties.setCharactersWithSpaces(cursor.getIntText());
                    break;
                case 25:
                    properties.setVersion(FormatUtils.parseVersion(cursor.getRawText
                            ()));
                    break;
                default:
                    // Names without a case have their element skipped; PresentationFormat (16) and
                    // Guid (19) are neither stored nor skipped.
                    if (index != 16 && index != 19)
                        cursor.skipElement();
            }
        }
    }

    private static char parseHexChar(String s) {
        // Trims '_' and 'x' from s before the hex digits are parsed; for "_x0041_" the digits 0041
        // give char 0x41.
        return (char) ValueFormats.parseHex(MessageFormatter.trimChars(s,
                new char[]{'_', 'x'}));
    }

    static void readCustomProperties(DocumentBinaryReader reader) {
        var properties = ((Document2)
                reader.getDocumentContext()).getDocumentSettings();
        var cursor = reader.getSettings();
        while (cursor.findElement("CustomDocumentProperties")) {
            // The element name must be taken before the attribute loop, which moves the cursor
            // onto attributes and changes what getLocalName returns.
            var name = unescapeName(cursor.getLocalName());
            String type = null;
            String link = null;
            // Only dt, the declared type, and link are kept; other attributes are passed over.
            while (cursor.hasMoreAttributes()) {
                switch (DocPropsReader.propertyNames.indexOf
                        (cursor.getLocalName())) {
                    case 26:
                        type = cursor.getText();
                        break;
                    case 27:
                        link = cursor.getText();
                }
            }
            var value = cursor.getRawText();
            // A type name without a case stores nothing.
            switch (DocPropsReader.propertyNames.indexOf(type)) {
                case 28:
                    var property = properties.setString(name, value);
                    if (StringUtil.hasText(link))
                        property.setLinkTarget(link);
                    break;
                case 29:
                    double number = ValueFormats.parseDoubleOrZero(value);
                    int intValue = (int) number;
                    // Whole numbers within int range are stored as ints: "3.0" gives 3 and setInt,
                    // while "2.5" casts to 2, which differs, so setDouble is used; 3e10 casts to
                    // Integer.MAX_VALUE and also stays a double.
                    if (intValue == number) {
                        properties.setInt(name, intValue);
                        break;
                    } else {
                        properties.setDouble(name, number);
                    }
                    break;
                case 31:
                // dateTime and dateTime.tz share one parse path.
                case 32:
                    properties.setObject(name, ValueFormats.parseDateTime(value));
                    break;
                case 30:
                    // The boolean text is interpreted by the cursor's on/off parsing.
                    boolean flag = cursor.parseOnOff(value);
                    properties.setBoolean(name, flag);
            }
        }
    }
}

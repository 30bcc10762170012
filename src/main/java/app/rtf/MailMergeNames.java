/*
 * Maps mail merge settings between keyword strings and integer codes in both directions. The parse
 * methods look up a word's position in the shared keyword list and switch on that index, so the
 * list order fixes every mapping. The name methods go back from a code and choose the camel-case
 * or hyphenated spelling by a flag. A static block fills two maps that pair address field display
 * names with codes. Unknown words fall back to a default code, while mainDocTypeName and
 * dataSourceName throw on an unknown code.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;
import pdf.StringIndexMap;
import pdf.ValueFormats;

class MailMergeNames {
    private static HashMap<String, Integer> codesByName = new HashMap<>();
    private static HashMap<Integer, String> namesByCode = new HashMap<>();
    /**
     * The switches below depend on these positions; inserting or reordering an entry shifts every
     * case that follows it.
     */
    private static final StringIndexMap keywords = new StringIndexMap("catalog", "email", "envelopes", "fax", "formLetters", "form-letters", "mailingLabels", "mailing-labels", "newDocument", "new-document", "printer", "database", "Access", "native", "ODSO", "odbc", "ODBC", "query", "QT", "spreadsheet", "Excel", "textFile", "file", "addressBook", "document1", "document2", "legacy", "master", "text", "dbColumn", "db-column", "null", "address-block", "salutation", "mapped", "barcode");

    /**
     * Both spellings of a type give one code, for example "form-letters" (index 5) gives 1. An
     * unrecognised word also gives 1.
     */
    static int parseMainDocType(String str) {
        switch (keywords.indexOf(str)) {
            case 0:
                return 8;
            case 1:
                return 16;
            case 2:
                return 4;
            case 3:
                return 32;
            case 4:
            case 5:
                return 1;
            case 6:
            case 7:
                return 2;
        }
        return 1;
    }

    /**
     * Listed words map to fixed codes, for example "email" (index 1) gives 6 and "legacy" (index
     * 26) gives 8. Any other string is read as a number.
     */
    static int parseFieldType(String str, boolean isCamelCase) {
        switch (keywords.indexOf(str)) {
            case 1:
                return 6;
            case 11:
                return 1;
            case 13:
                return 5;
            case 23:
                return 2;
            case 24:
                return 3;
            case 25:
                return 4;
            case 26:
                return 8;
            case 27:
                return 9;
            case 28:
                return 0;
            default:
                // Integer.MIN_VALUE marks a string that would not parse, and it becomes code 7.
                int i = ValueFormats.parseIntRounded(str);
                return i != Integer.MIN_VALUE ? i : 7;
        }
    }

    static String keywordForCode(int code) {
        // Reads the map filled by the static block; a code with no entry gives an empty string.
        return (String) MapUtil.lookup(namesByCode, Integer.valueOf(code), "");
    }

    /**
     * Inverse of parseMainDocType, whose codes are the powers of two from 1 to 32.
     */
    static String mainDocTypeName(int code, boolean isCamelCase) {
        switch (code) {
            case 1:
                return isCamelCase ? "formLetters" : "form-letters";
            case 2:
                return isCamelCase ? "mailingLabels" : "mailing-labels";
            case 4:
                return "envelopes";
            case 8:
                return "catalog";
            case 16:
                return "email";
            case 32:
                return "fax";
            default:
                throw new IllegalStateException("Unknown mail merge main document type.");
        }
    }

    /**
     * "email" gives 2, "fax" 4, "printer" 1, and both spellings of new document give 0, the same
     * code as any unknown word.
     */
    static int parseSourceKind(String str) {
        switch (keywords.indexOf(str)) {
            case 1:
                return 2;
            case 3:
                return 4;
            case 8:
            case 9:
                return 0;
            case 10:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Covers printer, email and fax by name; 0 and any code not listed give an empty string.
     */
    static String destinationName(int code, boolean isCamelCase) {
        if (code == 0) {
            return "";
        }
        switch (code) {
            case 0:
                return isCamelCase ? "newDocument" : "new-document";
            case 1:
                return "printer";
            case 2:
                return "email";
            case 4:
                return "fax";
            default:
                return "";
        }
    }

    /**
     * Each data source has two spellings that share one code, for example "spreadsheet" (index 19)
     * and "Excel" (index 20) both give 2. An unknown word gives -1.
     */
    static int parseAddressMode(String str) {
        switch (keywords.indexOf(str)) {
            case 11:
            case 12:
                return 1;
            case 13:
            case 14:
                return 5;
            case 15:
            case 16:
                return 4;
            case 17:
            case 18:
                return 3;
            case 19:
            case 20:
                return 2;
            case 21:
            case 22:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Inverse of parseAddressMode. The camel-case flag picks the first spelling of each keyword
     * pair, otherwise the second.
     */
    static String dataSourceName(int code, boolean isCamelCase) {
        switch (code) {
            case 0:
                return isCamelCase ? "textFile" : "file";
            case 1:
                return isCamelCase ? "database" : "Access";
            case 2:
                return isCamelCase ? "spreadsheet" : "Excel";
            case 3:
                return isCamelCase ? "query" : "QT";
            case 4:
                return isCamelCase ? "odbc" : "ODBC";
            case 5:
                return isCamelCase ? "native" : "ODSO";
            default:
                throw new IllegalStateException("Unknown mail merge data source type.");
        }
    }

    /**
     * Only the two spellings of the database column keyword give 0; every other string gives 1.
     */
    static int parseIsDefault(String str) {
        switch (keywords.indexOf(str)) {
            case 29:
            case 30:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * In camel case, known codes give keyword names; otherwise the code is written as decimal.
     * Code 7, the fallback of parseFieldType, gives an empty string either way.
     */
    static String fieldNameOf(int code, boolean isCamelCase) {
        switch (code) {
            case 0:
                return isCamelCase ? "text" : Integer.toString(0);
            case 1:
                return isCamelCase ? "database" : Integer.toString(1);
            case 2:
                return isCamelCase ? "addressBook" : Integer.toString(2);
            case 3:
                return isCamelCase ? "document1" : Integer.toString(3);
            case 4:
                return isCamelCase ? "document2" : Integer.toString(4);
            case 5:
                return isCamelCase ? "native" : Integer.toString(5);
            case 6:
                return isCamelCase ? "email" : Integer.toString(6);
            case 7:
                return "";
            case 8:
                return isCamelCase ? "legacy" : Integer.toString(8);
            case 9:
                return isCamelCase ? "master" : Integer.toString(9);
            default:
                return isCamelCase ? "" : Integer.toString(code);
        }
    }

    /**
     * Looks up an exact display name, with case and spaces as they stand, and gives -1 when the
     * name is not found.
     */
    static int lookupCode(String str) {
        return ((Integer) MapUtil.lookup(codesByName, str, -1)).intValue();
    }

    /**
     * Only code 0 produces a name, in either spelling; every other code yields an empty string.
     */
    static String matchName(int code, boolean isCamelCase) {
        if (code == 1) {
            return "";
        }
        switch (code) {
            case 0:
                return isCamelCase ? "dbColumn" : "db-column";
            case 1:
                return "null";
            default:
                return "";
        }
    }

    static {
        // The array alternates display name and code, and both maps are passed, so lookupCode and
        // keywordForCode read the same pairs.
        MapUtil.putPairs(new Object[]{"Unique Identifier", 0, "Courtesy Title", 1, "First Name", 2, "Middle Name", 3, "Last Name", 4, "Suffix", 5, "Nickname", 6, "Job Title", 7, "Company", 8, "Address 1", 9, "Address 2", 10, "City", 11, "State", 12, "Postal Code", 13, "Country or Region", 14, "Business Phone", 15, "Business Fax", 16, "Home Phone", 17, "Home Fax", 18, "E-mail Address", 19, "Web Page", 20, "Spouse Courtesy Title", 21, "Spouse First Name", 22, "Spouse Middle Name", 23, "Spouse Last Name", 24, "Spouse Nickname", 25, "Phonetic Guide for First Name", 26, "Phonetic Guide for Last Name", 27, "Address 3", 28, "Department", 29}, codesByName, namesByCode);
    }
}

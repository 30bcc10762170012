/*
 * Turns field code text into integer field ids and answers category questions about those ids.
 * idOf trims the code and treats a leading equals sign as id 34. Otherwise it upper-cases the
 * first space-separated word and looks it up in a static table. Empty or unknown codes give 0,
 * which requireId turns into an IllegalStateException. The predicates and classify then test fixed
 * sets of ids from that table.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MessageFormatter;
import pdf.StringUtil;

class FieldCodeTypes {
    /**
     * Maps keywords to boxed Integer ids, filled once by the static block. Several keywords share
     * an id: PRIVATE, PRIVE and PRIVATESPAN all give 77, and TC, TE and INHALT give 9. All keys
     * are upper case because idOf upper-cases before the lookup.
     */
    private static HashMap codeIds = new HashMap();

    static {
        codeIds.put("=", 34);
        codeIds.put("ADDIN", 81);
        codeIds.put("ADDRESSBLOCK", 93);
        codeIds.put("ADVANCE", 84);
        codeIds.put("ASK", 38);
        codeIds.put("AUTHOR", 17);
        codeIds.put("AUTONUM", 54);
        codeIds.put("AUTONUMLGL", 53);
        codeIds.put("AUTONUMOUT", 52);
        codeIds.put("AUTOTEXT", 79);
        codeIds.put("AUTOTEXTLIST", 89);
        codeIds.put("BARCODE", 63);
        codeIds.put("BIDIOUTLINE", 92);
        codeIds.put("COMMENTS", 19);
        codeIds.put("COMPARE", 80);
        codeIds.put("CREATEDATE", 21);
        codeIds.put("DATA", 40);
        codeIds.put("DATABASE", 78);
        codeIds.put("DATE", 31);
        codeIds.put("DDE", 45);
        codeIds.put("DDEAUTO", 46);
        codeIds.put("DOCPROPERTY", 85);
        codeIds.put("DOCVARIABLE", 64);
        codeIds.put("EDITTIME", 25);
        codeIds.put("EMBED", 58);
        codeIds.put("EQ", 49);
        codeIds.put("FILENAME", 29);
        codeIds.put("FILESIZE", 69);
        codeIds.put("FILLIN", 39);
        codeIds.put("FOOTNOTEREF", 5);
        codeIds.put("FORMTEXT", 70);
        codeIds.put("FORMCHECKBOX", 71);
        codeIds.put("FORMDROPDOWN", 83);
        codeIds.put("GOTOBUTTON", 50);
        codeIds.put("GREETINGLINE", 94);
        codeIds.put("HYPERLINK", 88);
        codeIds.put("IF", 7);
        codeIds.put("INCLUDE", 36);
        codeIds.put("INCLUDEPICTURE", 67);
        codeIds.put("INCLUDETEXT", 68);
        codeIds.put("INDEX", 8);
        codeIds.put("INFO", 14);
        codeIds.put("KEYWORDS", 18);
        codeIds.put("LASTSAVEDBY", 20);
        codeIds.put("LINK", 56);
        codeIds.put("LISTNUM", 90);
        codeIds.put("MACROBUTTON", 51);
        codeIds.put("MERGEFIELD", 59);
        codeIds.put("MERGEREC", 44);
        codeIds.put("MERGESEQ", 75);
        codeIds.put("NEXT", 41);
        codeIds.put("NEXTIF", 42);
        codeIds.put("NOTEREF", 72);
        codeIds.put("NUMCHARS", 28);
        codeIds.put("NUMPAGES", 26);
        codeIds.put("NUMWORDS", 27);
        codeIds.put("OCX", 87);
        codeIds.put("PAGE", 33);
        codeIds.put("PAGEREF", 37);
        codeIds.put("PRINT", 48);
        codeIds.put("PRINTDATE", 23);
        codeIds.put("PRIVATE", 77);
        codeIds.put("PRIVE", 77);
        codeIds.put("PRIVATESPAN", 77);
        codeIds.put("QUOTE", 35);
        codeIds.put("RD", 11);
        codeIds.put("REF", 3);
        codeIds.put("REVNUM", 24);
        codeIds.put("SAVEDATE", 22);
        codeIds.put("SECTION", 65);
        codeIds.put("SECTIONPAGES", 66);
        codeIds.put("SEQ", 12);
        codeIds.put("SET", 6);
        codeIds.put("SHAPE", 95);
        codeIds.put("SKIPIF", 43);
        codeIds.put("STYLEREF", 10);
        codeIds.put("SUBJECT", 16);
        codeIds.put("SYMBOL", 57);
        codeIds.put("TA", 74);
        codeIds.put("TC", 9);
        codeIds.put("TE", 9);
        codeIds.put("INHALT", 9);
        codeIds.put("TEMPLATE", 30);
        codeIds.put("TIME", 32);
        codeIds.put("TITLE", 15);
        codeIds.put("TOA", 73);
        codeIds.put("TOC", 13);
        codeIds.put("USERADDRESS", 62);
        codeIds.put("USERINITIALS", 61);
        codeIds.put("USERNAME", 60);
        codeIds.put("XE", 4);
        codeIds.put("EX", 4);
        codeIds.put("E", 4);
        codeIds.put("IMPORT", 55);
    }

    /**
     * Returns 3 for any field that contains a nested field, whatever its type. Otherwise it
     * returns 2 for types 3, 10 and 13 and 0 for every other type.
     */
    static int typeOfNode(Field field) {
        if (field.containsNestedField()) {
            return 3;
        } else {
            int type = field.getFieldType();
            return type != 3 && type != 10 && type != 13 ? 0 : 2;
        }
    }

    /**
     * Example: ' mergefield Name ' trims and splits, and MERGEFIELD maps to 59. '=2+3' returns 34
     * without any table lookup, and 'FOO x' returns 0 because FOO is not a key.
     */
    static int idOf(String rawCode) {
        String code = MessageFormatter.trim(rawCode);
        if (!StringUtil.hasText(code)) {
            return 0;
        } else if (code.charAt(0) == '=') {
            return 34;
        } else {
            String[] parts = MessageFormatter.split(code, ' ');
            // A split that yields no parts is treated like an unknown keyword.
            if (parts.length == 0) {
                return 0;
            } else {
                String keyword = parts[0].toUpperCase();
                Object id = codeIds.get(keyword);
                return id == null ? 0 : (Integer) id;
            }
        }
    }

    /**
     * True for NUMPAGES, PAGE, PAGEREF and SECTIONPAGES.
     */
    static boolean isPageNumber(int id) {
        return id == 26 || id == 33 || id == 37 || id == 66;
    }

    /**
     * Uses the same lookup as idOf, but a blank or unrecognised code raises IllegalStateException
     * with the raw, untrimmed code in the message.
     */
    static int requireId(String rawCode) {
        int id = idOf(rawCode);
        if (id == 0) {
            throw new IllegalStateException(MessageFormatter.format("Field code '{0}' is invalid or not supported.", new Object[]{rawCode}));
        } else {
            return id;
        }
    }

    /**
     * True for REF and STYLEREF.
     */
    static boolean isReferenceType(int id) {
        return id == 3 || id == 10;
    }

    /**
     * True for XE, TC, RD, TA and PRIVATE, each together with its alias keywords.
     */
    static boolean isEntryField(int id) {
        return id == 4 || id == 9 || id == 11 || id == 74 || id == 77;
    }

    /**
     * True for FORMTEXT, FORMCHECKBOX and FORMDROPDOWN.
     */
    static boolean isFormField(int id) {
        return id == 70 || id == 71 || id == 83;
    }

    /**
     * True for REF, PAGEREF and NOTEREF.
     */
    static boolean isCrossReference(int id) {
        return id == 3 || id == 37 || id == 72;
    }

    /**
     * Returns 1 for NEXT, NEXTIF and SKIPIF (41-43). Returns 0 for id 0, for ids 48, 57, 71, 83,
     * 84, 90 and 92, for GOTOBUTTON through AUTONUM (50-54) through the inner break, and for entry
     * fields. Returns 2 for everything else. Example: MERGEFIELD 59 reaches the inner default, is
     * not an entry field, and gives 2, while XE 4 gives 0.
     */
    static int classify(int id) {
        if (id != 0 && id != 48 && id != 57 && id != 71 && id != 90 && id != 92 && id != 83 && id != 84) {
            switch (id) {
                case 41:
                case 42:
                case 43:
                    return 1;
                default:
                    switch (id) {
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                            break;
                        default:
                            return isEntryField(id) ? 0 : 2;
                    }
                    break;
            }
        }

        return 0;
    }

    /**
     * True only for SET.
     */
    static boolean isSetField(int id) {
        return id == 6;
    }
}

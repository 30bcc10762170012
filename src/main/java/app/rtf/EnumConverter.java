package app.rtf;

/**
 * Converts the enumerated attribute values of WordprocessingML and Office Math (the simple types
 * of ECMA-376) to the codes the model keeps and back. A code is the value's position in the
 * standard's list of the type; an unknown value gives the type's default code.
 */
final class EnumConverter {
    /** ST_Script: the math run's alphabet; roman is the default. */
    private static final String[] SCRIPTS = { "roman", "script", "fraktur", "double-struck", "sans-serif", "monospace" };
    /** ST_Style: plain, bold, italic, bold italic; a math run is italic by default. */
    private static final String[] STYLES = { "p", "b", "i", "bi" };
    private static final int DEFAULT_STYLE = 2;
    /** ST_Shp: how a delimiter grows. */
    static final String[] DELIMITER_SHAPES = { "centered", "match" };
    /** ST_FType: the fraction's kind. */
    static final String[] FRACTION_TYPES = { "bar", "skw", "lin", "noBar" };
    /** ST_TopBot: vertical alignment and position of bars and group characters. */
    static final String[] TOP_BOTTOM = { "top", "bot" };
    /** ST_LimLoc: where the limits of an n-ary operator go. */
    static final String[] LIMIT_LOCATIONS = { "undOvr", "subSup" };
    /** ST_Jc of a math paragraph. */
    static final String[] MATH_JUSTIFICATIONS = { "left", "right", "center", "centerGroup" };
    /** ST_YAlign: the base alignment of a matrix or equation array. */
    static final String[] VERTICAL_ALIGNMENTS = { "top", "center", "bot" };
    /** ST_DocPartBehavior: how a building block is inserted. */
    private static final String[] DOC_PART_BEHAVIORS = { "content", "p", "pg" };
    /** ST_DocPartGallery: the gallery a building block belongs to. */
    private static final String[] DOC_PART_GALLERIES = {
        "placeholder", "any", "default", "docParts", "coverPg", "eq", "ftrs", "hdrs", "pgNum", "tbls",
        "watermarks", "autoTxt", "txtBox", "pgNumT", "pgNumB", "pgNumMargins", "tblOfContents", "bib",
        "custQuickParts", "custCoverPg", "custEq", "custFtrs", "custHdrs", "custPgNum", "custTbls",
        "custWatermarks", "custAutoTxt", "custTxtBox", "custPgNumT", "custPgNumB", "custPgNumMargins",
        "custTblOfContents", "custBib", "custom1", "custom2", "custom3", "custom4", "custom5" };
    /** ST_DocPartType: the kind of a building block. */
    private static final String[] DOC_PART_TYPES = { "none", "normal", "autoExp", "toolbar", "speller", "formFld", "bbPlcHdr" };

    private EnumConverter() {
    }

    static int indexOf(String[] names, String value, int defaultCode) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return defaultCode;
    }

    static String nameOf(String[] names, int code, int defaultCode) {
        return names[code >= 0 && code < names.length ? code : defaultCode];
    }

    /** m:scr: the math alphabet. */
    static int parseCopies(String value) {
        return indexOf(SCRIPTS, value, 0);
    }

    static String scriptName(int code) {
        return nameOf(SCRIPTS, code, 0);
    }

    /** m:sty: the math run's style. */
    static int parseOrientation(String value) {
        return indexOf(STYLES, value, DEFAULT_STYLE);
    }

    static String styleName(int code) {
        return nameOf(STYLES, code, DEFAULT_STYLE);
    }

    /** m:shp of a delimiter. */
    static int toBracketKind(String value) {
        return indexOf(DELIMITER_SHAPES, value, 0);
    }

    /** m:type of a fraction. */
    static int toRuleKind(String value) {
        return indexOf(FRACTION_TYPES, value, 0);
    }

    /** m:vertJc of a group character: top or bottom. */
    static int toShapeKind(String value) {
        return indexOf(TOP_BOTTOM, value, 1);
    }

    /** m:limLoc of an n-ary operator. */
    static int toNaryKind(String value) {
        return indexOf(LIMIT_LOCATIONS, value, 0);
    }

    /** m:jc of a math paragraph; centerGroup is the default. */
    static int toParaAlign(String value) {
        return indexOf(MATH_JUSTIFICATIONS, value, 3);
    }

    /** m:pos of a bar or group character: top or bottom. */
    static int toIntValue(String value) {
        return indexOf(TOP_BOTTOM, value, 1);
    }

    /** m:baseJc of a matrix or equation array; center is the default. */
    static int toEnumOrdinal(String value) {
        return indexOf(VERTICAL_ALIGNMENTS, value, 1);
    }

    /** w:behavior of a building block. */
    static int parseBehavior(String value) {
        return indexOf(DOC_PART_BEHAVIORS, value, 0);
    }

    /** w:gallery of a building block's category. */
    static int parseLevel(String value) {
        return indexOf(DOC_PART_GALLERIES, value, 0);
    }

    /** w:type of a building block. */
    static int parseIndex(String value) {
        return indexOf(DOC_PART_TYPES, value, 0);
    }

    /** The w:behavior value that parseBehavior reads back; an unknown code gives "content". */
    static String behaviorName(int code) {
        return nameOf(DOC_PART_BEHAVIORS, code, 0);
    }

    /** The w:gallery value that parseLevel reads back; an unknown code gives "placeholder". */
    static String galleryName(int code) {
        return nameOf(DOC_PART_GALLERIES, code, 0);
    }

    /** The w:type value that parseIndex reads back; an unknown code gives "none". */
    static String docPartTypeName(int code) {
        return nameOf(DOC_PART_TYPES, code, 0);
    }
}

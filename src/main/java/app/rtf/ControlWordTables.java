/*
 * Keeps two-way lookup tables between RTF control words and integer codes, one pair of static maps
 * per group: patterns, paragraph alignment, tab leaders, font alignment, frame references and
 * positions, frame text direction, and number formats. Each static block passes MapUtil.putPairs a
 * flat array of alternating name and Integer entries, together with the name-keyed map and the
 * id-keyed map. The ...Value getters take a control word and return its code through the
 * name-keyed map. The ...Name getters take a code and return the control word through the id-keyed
 * map. All maps are filled during class initialization, before any getter can run.
 */
package app.rtf;

import pdf.MapUtil;

/**
 * Static field initializers and static blocks run in textual order, so each pair of maps is
 * created before the block that follows it fills them.
 */
class ControlWordTables {

    // Pattern (Shading/Background) table
    private static java.util.HashMap patternByName = new java.util.HashMap();
    private static java.util.HashMap patternById = new java.util.HashMap();

    static {
        // Entries alternate name and id, so \bghoriz pairs with 20. No id repeats within any table
        // in this class, so each code in an id-keyed map stands for exactly one control word.
        Object[] patternPairs = { "\\bghoriz", Integer.valueOf(20), "\\bgvert", Integer.valueOf(21), "\\bgfdiag", Integer.valueOf(22), "\\bgbdiag", Integer.valueOf(23), "\\bgcross", Integer.valueOf(24), "\\bgdcross", Integer.valueOf(25), "\\bgdkhoriz", Integer.valueOf(14), "\\bgdkvert", Integer.valueOf(15), "\\bgdkfdiag", Integer.valueOf(16), "\\bgdkbdiag", Integer.valueOf(17), "\\bgdkcross", Integer.valueOf(18), "\\bgdkdcross", Integer.valueOf(19) };
        // These locals are only aliases of the static fields, so putPairs fills the fields
        // themselves.
        java.util.HashMap byName = patternByName;
        java.util.HashMap byId = patternById;
        MapUtil.putPairs(patternPairs, byName, byId);
    }

    // Paragraph alignment table
    private static java.util.HashMap qCodeByName = new java.util.HashMap();
    private static java.util.HashMap qCodeById = new java.util.HashMap();

    static {
        // Example: getQCodeValue("\\qr") reads code 2, and getQCodeName(2) reads "\\qr". A word
        // that is not in the array, such as "\\qx", has no entry in either map.
        Object[] qCodePairs = { "\\qc", Integer.valueOf(1), "\\qj", Integer.valueOf(3), "\\ql", Integer.valueOf(0), "\\qr", Integer.valueOf(2), "\\qd", Integer.valueOf(4) };
        MapUtil.putPairs(qCodePairs, qCodeByName, qCodeById);
    }

    // Tab leader table
    private static java.util.HashMap tabLeaderByName = new java.util.HashMap();
    private static java.util.HashMap tabLeaderById = new java.util.HashMap();

    static {
        Object[] leaderPairs = { "\\tldot", Integer.valueOf(1), "\\tlmdot", Integer.valueOf(5), "\\tlhyph", Integer.valueOf(2), "\\tlul", Integer.valueOf(3), "\\tlth", Integer.valueOf(4) };
        java.util.HashMap byName = tabLeaderByName;
        java.util.HashMap byId = tabLeaderById;
        MapUtil.putPairs(leaderPairs, byName, byId);
    }

    // Font alignment table
    private static java.util.HashMap fontAlignByName = new java.util.HashMap();
    private static java.util.HashMap fontAlignById = new java.util.HashMap();

    static {
        Object[] alignPairs = { "\\fahang", Integer.valueOf(0), "\\facenter", Integer.valueOf(1), "\\faroman", Integer.valueOf(2), "\\favar", Integer.valueOf(3), "\\faauto", Integer.valueOf(4) };
        MapUtil.putPairs(alignPairs, fontAlignByName, fontAlignById);
    }

    // Frame horizontal reference table
    private static java.util.HashMap frameHRelByName = new java.util.HashMap();
    private static java.util.HashMap frameHRelById = new java.util.HashMap();

    static {
        Object[] hRelPairs = { "\\phcol", Integer.valueOf(2), "\\phmrg", Integer.valueOf(0), "\\phpg", Integer.valueOf(1) };
        java.util.HashMap byName = frameHRelByName;
        java.util.HashMap byId = frameHRelById;
        MapUtil.putPairs(hRelPairs, byName, byId);
    }

    // Frame vertical reference table
    private static java.util.HashMap frameVRelByName = new java.util.HashMap();
    private static java.util.HashMap frameVRelById = new java.util.HashMap();

    static {
        Object[] vRelPairs = { "\\pvmrg", Integer.valueOf(0), "\\pvpara", Integer.valueOf(2), "\\pvpg", Integer.valueOf(1) };
        MapUtil.putPairs(vRelPairs, frameVRelByName, frameVRelById);
    }

    // Frame horizontal position table
    private static java.util.HashMap posXByName = new java.util.HashMap();
    private static java.util.HashMap posXById = new java.util.HashMap();

    static {
        Object[] posXPairs = { "\\posxc", Integer.valueOf(2), "\\posxi", Integer.valueOf(4), "\\posxl", Integer.valueOf(1), "\\posxo", Integer.valueOf(5), "\\posxr", Integer.valueOf(3) };
        java.util.HashMap byName = posXByName;
        java.util.HashMap byId = posXById;
        MapUtil.putPairs(posXPairs, byName, byId);
    }

    // Frame vertical position table
    private static java.util.HashMap posYByName = new java.util.HashMap();
    private static java.util.HashMap posYById = new java.util.HashMap();

    static {
        // Codes here run from -1 (\posyil) to 5; this is the only table with a negative code.
        Object[] posYPairs = { "\\posyb", Integer.valueOf(3), "\\posyc", Integer.valueOf(2), "\\posyil", Integer.valueOf(-1), "\\posyin", Integer.valueOf(4), "\\posyout", Integer.valueOf(5), "\\posyt", Integer.valueOf(1) };
        java.util.HashMap byName = posYByName;
        java.util.HashMap byId = posYById;
        MapUtil.putPairs(posYPairs, byName, byId);
    }

    // Frame text direction table
    private static java.util.HashMap textDirByName = new java.util.HashMap();
    private static java.util.HashMap textDirById = new java.util.HashMap();

    static {
        Object[] dirPairs = { "\\frmtxlrtb", Integer.valueOf(0), "\\frmtxbtlr", Integer.valueOf(3), "\\frmtxtbrl", Integer.valueOf(1), "\\frmtxlrtbv", Integer.valueOf(4), "\\frmtxtbrlv", Integer.valueOf(5) };
        java.util.HashMap byName = textDirByName;
        java.util.HashMap byId = textDirById;
        MapUtil.putPairs(dirPairs, byName, byId);
    }

    // Number format (pn) table
    private static java.util.HashMap numberFormatByName = new java.util.HashMap();
    private static java.util.HashMap numberFormatById = new java.util.HashMap();

    static {
        // The codes are sparse (0 to 6, 10 to 12, 20, 24, 25, 46 and 48), so this table cannot be
        // replaced by an array indexed by code.
        Object[] fmtPairs = { "\\pncard", Integer.valueOf(6), "\\pndec", Integer.valueOf(0), "\\pnucltr", Integer.valueOf(3), "\\pnucrm", Integer.valueOf(1), "\\pnlcltr", Integer.valueOf(4), "\\pnlcrm", Integer.valueOf(2), "\\pnord", Integer.valueOf(5), "\\pnbidia", Integer.valueOf(46), "\\pnbidib", Integer.valueOf(48), "\\pnaiu", Integer.valueOf(12), "\\pnaiud", Integer.valueOf(20), "\\pnchosung", Integer.valueOf(25), "\\pndbnum", Integer.valueOf(10), "\\pndbnumd", Integer.valueOf(11), "\\pnganada", Integer.valueOf(24) };
        java.util.HashMap byName = numberFormatByName;
        java.util.HashMap byId = numberFormatById;
        MapUtil.putPairs(fmtPairs, byName, byId);
    }

    /**
     * The name-to-code getters return the stored Integer typed as Object, and callers unbox it
     * themselves.
     */
    static Object getPatternValue(String name) {
        return MapUtil.getIfKeyPresent(patternByName, name);
    }

    /**
     * Looks up the code in the id-keyed map and casts the hit to String; for example, 24 gives
     * "\\bgcross".
     */
    static String getPatternName(int param) {
        return ((String) MapUtil.getIfKeyPresent(patternById, param));
    }

    static Object getQCodeValue(String name) {
        return MapUtil.getIfKeyPresent(qCodeByName, name);
    }

    static String getQCodeName(int param) {
        return ((String) MapUtil.getIfKeyPresent(qCodeById, param));
    }

    static Object getTabLeaderValue(String name) {
        return MapUtil.getIfKeyPresent(tabLeaderByName, name);
    }

    static String getTabLeaderName(int param) {
        return ((String) MapUtil.getIfKeyPresent(tabLeaderById, param));
    }

    static Object getFontAlignValue(String name) {
        return MapUtil.getIfKeyPresent(fontAlignByName, name);
    }

    static String getFontAlignName(int param) {
        return ((String) MapUtil.getIfKeyPresent(fontAlignById, param));
    }

    static Object getFrameHRelValue(String name) {
        return MapUtil.getIfKeyPresent(frameHRelByName, name);
    }

    /**
     * Goes through MapUtil.lookup with the boxed code and the string "\\tphcol" as a default,
     * instead of the getIfKeyPresent call that the other name getters use.
     */
    static String getFrameHRelName(int param) {
        return ((String) MapUtil.lookup(frameHRelById, Integer.valueOf(param), "\\tphcol"));
    }

    static Object getFrameVRelValue(String name) {
        return MapUtil.getIfKeyPresent(frameVRelByName, name);
    }

    /**
     * Uses the same lookup pattern as getFrameHRelName, with "\\tpvmrg" as the default string; for
     * code 2 the table itself holds "\\pvpara".
     */
    static String getFrameVRelName(int param) {
        return ((String) MapUtil.lookup(frameVRelById, Integer.valueOf(param), "\\tpvmrg"));
    }

    static Object getPosXValue(String name) {
        return MapUtil.getIfKeyPresent(posXByName, name);
    }

    static String getPosXName(int param) {
        return ((String) MapUtil.getIfKeyPresent(posXById, param));
    }

    static Object getPosYValue(String name) {
        return MapUtil.getIfKeyPresent(posYByName, name);
    }

    static String getPosYName(int param) {
        return ((String) MapUtil.getIfKeyPresent(posYById, param));
    }

    static Object getTextDirValue(String name) {
        return MapUtil.getIfKeyPresent(textDirByName, name);
    }

    static String getTextDirName(int param) {
        return ((String) MapUtil.getIfKeyPresent(textDirById, param));
    }

    /**
     * Number formats are only looked up by name in this class; no getter here reads
     * numberFormatById.
     */
    static Object getNumberFormatValue(String name) {
        return MapUtil.getIfKeyPresent(numberFormatByName, name);
    }
}

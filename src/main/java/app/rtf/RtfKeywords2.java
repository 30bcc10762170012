/*
 * Translates RTF table-positioning and row-alignment control words to integer codes and back. The
 * static block fills each pair of maps from one array of keyword and code pairs, one map keyed by
 * keyword and the other by code. The Code methods look up a keyword and the Name methods look up a
 * code.
 */
package app.rtf;

import java.util.HashMap;

import pdf.MapUtil;

class RtfKeywords2 {
    private static HashMap rowAlignCodes = new HashMap();
    private static HashMap rowAlignNames = new HashMap();
    private static HashMap cellHAlignCodes = new HashMap();
    private static HashMap cellHAlignNames = new HashMap();
    private static HashMap cellVAlignCodes = new HashMap();
    private static HashMap cellVAlignNames = new HashMap();
    private static HashMap posXCodes = new HashMap();
    private static HashMap posXNames = new HashMap();
    private static HashMap posYCodes = new HashMap();
    private static HashMap posYNames = new HashMap();

    static Object cellHAlignCode(String str) {
        return MapUtil.getIfKeyPresent(cellHAlignCodes, str);
    }

    static String posYName(int ValueMap) {
        return (String) MapUtil.getIfKeyPresent(posYNames, ValueMap);
    }

    static String cellHAlignName(int ValueMap) {
        // Passes \tphcol to MapUtil.lookup as the default, unlike the posX, posY and row-alignment
        // name lookups.
        return (String) MapUtil.lookup(cellHAlignNames, Integer.valueOf(ValueMap), "\\tphcol");
    }

    static String posXName(int ValueMap) {
        return (String) MapUtil.getIfKeyPresent(posXNames, ValueMap);
    }

    static String cellVAlignName(int ValueMap) {
        return (String) MapUtil.lookup(cellVAlignNames, Integer.valueOf(ValueMap), "\\tpvmrg");
    }

    static Object posYCode(String str) {
        return MapUtil.getIfKeyPresent(posYCodes, str);
    }

    static Object cellVAlignCode(String str) {
        return MapUtil.getIfKeyPresent(cellVAlignCodes, str);
    }

    static Object rowAlignCode(String str) {
        return MapUtil.getIfKeyPresent(rowAlignCodes, str);
    }

    static String rowAlignName(int ValueMap) {
        return (String) MapUtil.getIfKeyPresent(rowAlignNames, ValueMap);
    }

    static Object posXCode(String str) {
        return MapUtil.getIfKeyPresent(posXCodes, str);
    }

    static {
        // The boxed codes are made once and shared by all five tables. Within each table no code
        // repeats, so both directions stay one-to-one.
        Integer num = 0;
        Integer num2 = 1;
        Integer num3 = 2;
        Integer num4 = 3;
        Integer num5 = 4;
        Integer num6 = 5;
        // For example, \trqc maps to 1, and rowAlignName(1) gives \trqc back.
        Object[] objArr = {"\\trqc", num2, "\\trql", num, "\\trqr", num3};
        MapUtil.putPairs(objArr, rowAlignCodes, rowAlignNames);
        MapUtil.putPairs(new Object[]{"\\tphcol", num3, "\\tphmrg", num, "\\tphpg", num2}, cellHAlignCodes, cellHAlignNames);
        MapUtil.putPairs(new Object[]{"\\tpvmrg", num, "\\tpvpara", num3, "\\tpvpg", num2}, cellVAlignCodes, cellVAlignNames);
        MapUtil.putPairs(new Object[]{"\\tposxc", num3, "\\tposxi", num5, "\\tposxl", num2, "\\tposxo", num6, "\\tposxr", num4}, posXCodes, posXNames);
        // \tposyil is the only keyword given a negative code, -1.
        MapUtil.putPairs(new Object[]{"\\tposyb", num4, "\\tposyc", num3, "\\tposyil", -1, "\\tposyin", num5, "\\tposyout", num6, "\\tposyt", num2}, posYCodes, posYNames);
    }
}

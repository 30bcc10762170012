/*
 * Two-way lookups between RTF keywords and numeric codes. The static block loads border-style
 * keywords and number strings into a forward map and a reverse map each, from arrays that
 * alternate key and value. Header, footer and XML markup keywords come from switches instead.
 * Lookups by code box the int to Integer, so they match the Integer keys stored here.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;
import pdf.StringIndexMap;

class RtfKeywords3
{
  private static HashMap keywordToCode = new HashMap();

  private static HashMap codeToKeyword = new HashMap();

  private static HashMap stringToCode = new HashMap();
  private static HashMap codeToString = new HashMap();

  static
  {
    // Codes do not follow keyword order: \brdrhair is 5 and \brdrdot is 6, and no keyword has code
    // 4.
    Object[] borderPairs = { "\\brdrs", Integer.valueOf(1), "\\brdrth", Integer.valueOf(2), "\\brdrdb", Integer.valueOf(3), "\\brdrdot", Integer.valueOf(6), "\\brdrdash", Integer.valueOf(7), "\\brdrhair", Integer.valueOf(5), "\\brdrinset", Integer.valueOf(27), "\\brdrdashsm", Integer.valueOf(22), "\\brdrdashd", Integer.valueOf(8), "\\brdrdashdd", Integer.valueOf(9), "\\brdroutset", Integer.valueOf(26), "\\brdrtriple", Integer.valueOf(10), "\\brdrtnthsg", Integer.valueOf(11), "\\brdrthtnsg", Integer.valueOf(12), "\\brdrtnthtnsg", Integer.valueOf(13), "\\brdrtnthmg", Integer.valueOf(14), "\\brdrthtnmg", Integer.valueOf(15), "\\brdrtnthtnmg", Integer.valueOf(16), "\\brdrtnthlg", Integer.valueOf(17), "\\brdrthtnlg", Integer.valueOf(18), "\\brdrtnthtnlg", Integer.valueOf(19), "\\brdrwavy", Integer.valueOf(20), "\\brdrwavydb", Integer.valueOf(21), "\\brdrdashdotstr", Integer.valueOf(23), "\\brdremboss", Integer.valueOf(24), "\\brdrengrave", Integer.valueOf(25) };

    MapUtil.putPairs(borderPairs, keywordToCode, codeToKeyword);

    // The strings map to 0 through 4 as follows: "11" to 0, "64" to 1, "5" to 2, "3" to 3 and "30"
    // to 4.
    Object[] numberPairs = { "3", Integer.valueOf(3), "5", Integer.valueOf(2), "64", Integer.valueOf(1), "11", Integer.valueOf(0), "30", Integer.valueOf(4) };

    MapUtil.putPairs(numberPairs, stringToCode, codeToString);
    new StringIndexMap(new String[] { "\\header", "\\headerl", "\\footer", "\\footerl", "\\headerr", "\\headerf", "\\footerr", "\\footerf" });
  }

  static Object getBorderCode(String keyword)
  {
    return MapUtil.getIfKeyPresent(keywordToCode, keyword);
  }

  static String getBorderKeyword(int value) {
    return (String)MapUtil.getIfKeyPresent(codeToKeyword, value);
  }

  /**
   * Codes 0, 2, 4 and 5 give one keyword each. Code 3 and every other code, 1 included, pick by
   * isRtl: 3 chooses between \footerr and \footer, and the rest between \headerr and \header.
   */
  static String getHeaderKeyword(int code, boolean isRtl) {
    switch (code) {
    case 0:
      return "\\headerl";
    case 2:
      return "\\footerl";
    case 3:
      return isRtl ? "\\footerr" : "\\footer";
    case 4:
      return "\\headerf";
    case 5:
      return "\\footerf";
    }return isRtl ? "\\headerr" : "\\header";
  }

  static Object getNumberCode(String keyword)
  {
    return MapUtil.getIfKeyPresent(stringToCode, keyword);
  }

  static String getNumberKeyword(int value) {
    return (String)MapUtil.getIfKeyPresent(codeToString, value);
  }

  /**
   * Any level outside 0 to 4 throws instead of returning a keyword.
   */
  static String getXmlMarkupName(int markupType)
  {
    switch (markupType)
    {
    case 0:
      return "\\xmlsdttunknown";
    case 1:
      return "\\xmlsdttregular";
    case 2:
      return "\\xmlsdttpara";
    case 3:
      return "\\xmlsdttrow";
    case 4:
      return "\\xmlsdttcell";
    }
    throw new IllegalStateException("Unexpected markup level.");
  }
}

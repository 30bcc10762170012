/*
 * Static lookup tables from integer codes to PDF name strings for page boxes, page modes, page
 * layouts and form field types. The static initializer fills each table once at class load, so
 * every getter sees complete maps. The tables are never changed after that.
 */
package pdf;

import java.util.HashMap;

class PdfNames {
  private static HashMap boxNames = new HashMap();
  private static HashMap pageModeNames = new HashMap();
  private static HashMap pageLayoutNames = new HashMap();
  private static HashMap fieldTypeNames = new HashMap();

  static String getBoxName(int index) {
    // The lookup goes through MapUtil.getIfKeyPresent, so an unknown code is handled there rather
    // than by a direct map get.
    return (String)MapUtil.getIfKeyPresent(boxNames, index);
  }

  private static void initBoxNames() {
    // Entries alternate key and name. They are listed by name, not by code, so 4 (/ArtBox) comes
    // before 3 (/TrimBox).
    Object[] args = {
      0,
      "/MediaBox",
      1,
      "/CropBox",
      2,
      "/BleedBox",
      4,
      "/ArtBox",
      3,
      "/TrimBox"
    };
    MapUtil.putPairs(args, boxNames, null);
  }

  static String getPageModeName(int index) {
    return (String)MapUtil.getIfKeyPresent(pageModeNames, index);
  }

  private static void initPageModeNames() {
    // Codes 0 to 4. Code 0, /UseNone, is the page mode that ViewerPreferences treats as its
    // default.
    Object[] args = {
      3,
      "/FullScreen",
      0,
      "/UseNone",
      4,
      "/UseOC",
      1,
      "/UseOutlines",
      2,
      "/UseThumbs"
    };
    MapUtil.putPairs(args, pageModeNames, null);
  }

  static String getPageLayoutName(int index) {
    return (String)MapUtil.getIfKeyPresent(pageLayoutNames, index);
  }

  private static void initPageLayoutNames() {
    // Six layouts with codes 0 to 5; /SinglePage is code 0.
    Object[] args = {
      1,
      "/OneColumn",
      0,
      "/SinglePage",
      2,
      "/TwoColumnLeft",
      3,
      "/TwoColumnRight",
      4,
      "/TwoPageLeft",
      5,
      "/TwoPageRight"
    };
    MapUtil.putPairs(args, pageLayoutNames, null);
  }

  static String getFieldTypeName(int index) {
    return (String)MapUtil.getIfKeyPresent(fieldTypeNames, index);
  }

  private static void initFieldTypeNames() {
    // Four field types with codes 0 to 3, listed by name.
    Object[] args = {
      0,
      "/Btn",
      2,
      "/Ch",
      3,
      "/Sig",
      1,
      "/Tx"
    };
    MapUtil.putPairs(args, fieldTypeNames, null);
  }

  static {
    // Runs once, when the class is first used.
    initBoxNames();
    initPageModeNames();
    initPageLayoutNames();
    initFieldTypeNames();
  }
}

/*
 * Maps lowercase color names to ArgbColor constants and back, with both maps filled once by the
 * static initializer from an alternating name, color array.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ArgbColor;
import pdf.MapUtil;

class ColorNameTable {
  private static HashMap nameToColor;
  private static HashMap colorToName;

  /**
   * An unknown name gives TransparentBlack, while "none" gives TransparentWhite.
   */
  static ArgbColor fromName(String colorName) {
    return (ArgbColor)MapUtil.lookup(nameToColor, colorName, ArgbColor.TransparentBlack);
  }
  /**
   * A color not in the table gives an empty string.
   */
  static String toName(ArgbColor color) {
    return (String)MapUtil.lookup(colorToName, color, "");
  }

  static  {
    nameToColor = new HashMap();
    colorToName = new HashMap();
    MapUtil.putPairs(new Object[]{"none", ArgbColor.TransparentWhite, "maroon", ArgbColor.Maroon, "red", ArgbColor.Red, "orange", ArgbColor.Orange, "yellow", ArgbColor.Yellow, "olive", ArgbColor.Olive, "purple", ArgbColor.Purple, "fuchsia", ArgbColor.Fuchsia, "white", ArgbColor.White, "lime", ArgbColor.Lime, "green", ArgbColor.Green, "navy", ArgbColor.Navy, "blue", ArgbColor.Blue, "aqua", ArgbColor.Aqua, "teal", ArgbColor.Teal, "black", ArgbColor.Black, "silver", ArgbColor.Silver, "gray", ArgbColor.Gray}, nameToColor, colorToName);
  }
}

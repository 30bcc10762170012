/*
 * Converts between AWT Color and ArgbColor through a packed ARGB int, keeping alpha.
 */
package pdf;

import java.awt.Color;

class ColorConverter {
  static ArgbColor toColorValue(Color color) {
    return new ArgbColor(color.getRGB());
  }

  static Color toAwtColor(ArgbColor color) {
    return new Color(color.getArgb(), true);
  }
}

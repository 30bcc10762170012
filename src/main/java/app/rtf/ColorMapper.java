/*
 * Chooses black or white text to read well against cell shading. pushShading and popShading keep a
 * stack of active ShadingSpecs. resolveBackground returns the explicit color when it is set,
 * otherwise the contrast color for the innermost shading. Contrast compares a blended luminance of
 * the pattern and fill colors with 0.238.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Stack;
import pdf.ArgbColor;

class ColorMapper {
  private Stack stack = new Stack();
  // Shading pattern index to the share of the foreground color
  private static HashMap ALPHA_MAP = new HashMap();
  private static ArgbColor defaultColor = ArgbColor.White;
  static {
      ALPHA_MAP.put(35, 0.025F);
      ALPHA_MAP.put(2, 0.05F);
      ALPHA_MAP.put(36, 0.075F);
      ALPHA_MAP.put(3, 0.1F);
      ALPHA_MAP.put(37, 0.125F);
      ALPHA_MAP.put(38, 0.15F);
      ALPHA_MAP.put(39, 0.175F);
      ALPHA_MAP.put(4, 0.2F);
      ALPHA_MAP.put(40, 0.225F);
      ALPHA_MAP.put(5, 0.25F);
      ALPHA_MAP.put(41, 0.275F);
      ALPHA_MAP.put(6, 0.3F);
      ALPHA_MAP.put(42, 0.325F);
      ALPHA_MAP.put(43, 0.35F);
      ALPHA_MAP.put(44, 0.375F);
      ALPHA_MAP.put(7, 0.4F);
      ALPHA_MAP.put(45, 0.425F);
      ALPHA_MAP.put(46, 0.45F);
      ALPHA_MAP.put(47, 0.475F);
      ALPHA_MAP.put(8, 0.5F);
      ALPHA_MAP.put(48, 0.525F);
      ALPHA_MAP.put(49, 0.55F);
      ALPHA_MAP.put(50, 0.575F);
      ALPHA_MAP.put(9, 0.6F);
      ALPHA_MAP.put(51, 0.625F);
      ALPHA_MAP.put(52, 0.65F);
      ALPHA_MAP.put(53, 0.675F);
      ALPHA_MAP.put(10, 0.7F);
      ALPHA_MAP.put(54, 0.725F);
      ALPHA_MAP.put(11, 0.75F);
      ALPHA_MAP.put(55, 0.775F);
      ALPHA_MAP.put(12, 0.8F);
      ALPHA_MAP.put(56, 0.825F);
      ALPHA_MAP.put(57, 0.85F);
      ALPHA_MAP.put(58, 0.875F);
      ALPHA_MAP.put(13, 0.9F);
      ALPHA_MAP.put(59, 0.925F);
      ALPHA_MAP.put(60, 0.95F);
      ALPHA_MAP.put(61, 0.975F);
      ALPHA_MAP.put(1, 1.0F);
    }
  
  /**
   * Weighted 0.3, 0.59 and 0.11 sum of the channels, scaled into 0 to 1: white gives 1.0 and black
   * gives 0.
   */
  private static float luminance(ArgbColor color) {
    return color.getRed() * 0.3F / 255.0F + color.getGreen() * 0.59F / 255.0F + color.getBlue() * 0.11F / 255.0F;
  }
  
  static ArgbColor resolveAutoColor(ArgbColor c) {
    return c.isTransparent() ? defaultColor : c;
  }
  
  static ArgbColor pickContrastColor(ShadingSpec s) {
    Object value;
    float alpha;
    // Flags 0 and 65535 use the secondary color alone: a transparent one or white (luminance 1.0)
    // yields Black, while navy (about 0.055) yields White.
    if (s.getStyleFlags() == 0 || s.getStyleFlags() == 65535) {
      if (s.getSecondaryColor().isTransparent()) { return ArgbColor.Black; }
      return (luminance(s.getSecondaryColor()) > 0.238F) ? ArgbColor.Black : ArgbColor.White;
    }
    // Pattern indexes missing from the map fall back to Black.
    value = ALPHA_MAP.get(s.getStyleFlags());
    if (value != null) {
      alpha = ((Float)value).floatValue();
    }
    else {
      return ArgbColor.Black;
    }
    // A transparent primary counts as black and a transparent secondary as white; pattern 8 (share
    // 0.5) with black over white gives 0*0.5+1*0.5 = 0.5 > 0.238, so Black.
    return (luminance(mapAutoToBlack(s.getPrimaryColor())) * alpha + luminance(resolveAutoColor(s.getSecondaryColor())) * (1.0F - alpha) > 0.238F) ? ArgbColor.Black : ArgbColor.White;
  }
  
  static ArgbColor mapAutoToBlack(ArgbColor c) {
    return c.isTransparent() ? ArgbColor.Black : c;
  }
  
  ArgbColor resolveBackground(ArgbColor explicit) {
    if (!(explicit.isTransparent())) { return explicit; }
    if (stack.size() == 0) { return ArgbColor.Black; }
    return pickContrastColor(((ShadingSpec)(stack.peek())));
  }
  
  /**
   * Only specs with shading are stacked, so each push must be paired with a pop of the same spec
   * to keep the stack balanced.
   */
  void pushShading(ShadingSpec s) {
    if (s.hasShading()) { stack.push(s); }
  }
  
  void popShading(ShadingSpec s) {
    if (s.hasShading()) { stack.pop(); }
  }
}

/*
 * Reads DrawingML color choices, lock attributes and geometry attributes from an RtfReader
 * positioned on the element. Element and attribute names are looked up in ELEMENT_NAMES, and each
 * switch acts on the resulting index. parseColor and parseColorChoice send a preset, scheme or
 * sRGB color element to its own reader. That reader takes the val attribute and hands the color to
 * parseColorModifiers, which walks the child elements. Anything not recognised yields transparent
 * black, and unrecognised elements are passed to skipElement.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.IntRect;
import pdf.Point;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.IntSize;

class DrawingColorParser {
   /**
    * Each name's position is the case label used in the switches below, so inserting or reordering
    * names changes the branch that every later name takes.
    */
   private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
      "prstClr",
      "schemeClr",
      "srgbClr",
      "val",
      "alpha",
      "tint",
      "satMod",
      "shade",
      "x",
      "y",
      "cx",
      "cy",
      "l",
      "t",
      "r",
      "b",
      "noAdjustHandles",
      "noChangeArrowheads",
      "noChangeAspect",
      "noDrilldown",
      "noChangeShapeType",
      "noCrop",
      "noEditPoints",
      "noGrp",
      "noMove",
      "noResize",
      "noRot",
      "noSelect",
      "a",
      "extLst"
   );

   static ArgbColor parseColor(RtfReader reader) {
      // When findElement fails for the current local name, transparent black is returned and no
      // color element is read.
      return !reader.findElement(reader.getLocalName()) ? ArgbColor.TransparentBlack : parseColorChoice(reader);
   }

   private static ArgbColor parseColorModifiers(RtfReader reader, ArgbColor color) {
      // The parent's name is saved after advancing, so the loop ends when findElement reports no
      // more children under it.
      reader.advance();
      String parentName = reader.getLocalName();

      while (reader.findElement(parentName)) {
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 4:
               // The value is converted with toFraction and then multiplied into the current
               // alpha. For example, alpha 200 times 0.5 gives 100.
               double alpha = UnitConversion.toFraction(reader.parseIntOrPercent(reader.getValAttribute()));
               int scaledAlpha = StringUtil.round(color.getAlpha() * alpha);
               color = new ArgbColor(scaledAlpha, color);
               break;
            case 5:
            case 6:
               // tint and satMod are read but not applied
               UnitConversion.toFraction(reader.parseIntOrPercent(reader.getValAttribute()));
               break;
            default:
               reader.skipElement();
         }
      }

      return color;
   }

   /**
    * Attributes are read first, then children. Each recognised attribute stores reader.isOn() as a
    * Boolean in defaults under a fixed key. noChangeArrowheads, noDrilldown and noResize have no
    * case and are passed over, like every unlisted name.
    */
   static void parseOptions(RtfReader reader, StyleDefaults defaults) {
      while (reader.hasMoreAttributes()) {
         int key;
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 16:
               key = 126;
               break;
            case 18:
               key = 120;
               break;
            case 20:
               key = 828;
               break;
            case 21:
               key = 123;
               break;
            case 22:
               key = 124;
               break;
            case 23:
               key = 127;
               break;
            case 24:
               key = 121;
               break;
            case 26:
               key = 119;
               break;
            case 27:
               key = 122;
               break;
            default:
               continue;
         }

         defaults.setAttr(key, Boolean.valueOf(reader.isOn()));
      }

      reader.advance();
      String parentName = reader.getLocalName();

      // Every child except extLst is skipped with skipElement; for extLst the loop just calls
      // findElement again.
      while (reader.findElement(parentName)) {
         if (ELEMENT_NAMES.indexOf(reader.getLocalName()) != 29) {
            reader.skipElement();
         }
      }
   }

   static ArgbColor parseColorChoice(RtfReader reader) {
      // Index 0 is a preset color, 1 a scheme color and 2 an sRGB color. Any other element is
      // skipped and gives transparent black.
      switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
         case 0:
            return parseSolidColor(reader);
         case 1:
            return parseSchemeColor(reader);
         case 2:
            return parseSrgbColor(reader);
         default:
            reader.skipElement();
            return ArgbColor.TransparentBlack;
      }
   }

   private static ArgbColor parseSolidColor(RtfReader reader) {
      ArgbColor color = ArgbColor.TransparentBlack;

      // If val appears more than once, the last one wins. Without it the preset lookup never runs
      // and transparent black goes to the modifiers.
      while (reader.hasMoreAttributes()) {
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 3:
               color = OptionTables.presetColor(reader.getText());
         }
      }

      return parseColorModifiers(reader, color);
   }

   private static ArgbColor parseSchemeColor(RtfReader reader) {
      ArgbColor color = ArgbColor.TransparentBlack;

      // The color is never reassigned, so the modifiers always start from transparent black and
      // alpha scaling works on its alpha.
      while (reader.hasMoreAttributes()) {
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 3:
               // the scheme color is looked up but the result is not used
               OptionTables.themeColorCode(reader.getText());
         }
      }

      return parseColorModifiers(reader, color);
   }

   private static ArgbColor parseSrgbColor(RtfReader reader) {
      ArgbColor color = ArgbColor.TransparentBlack;

      while (reader.hasMoreAttributes()) {
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 3:
               // The val text is parsed by FormatUtils.parseColor, and the modifiers are then
               // applied to that result.
               color = FormatUtils.parseColor(reader.getText());
         }
      }

      return parseColorModifiers(reader, color);
   }

   static Point parseOffset(RtfReader reader) {
      int x = 0;
      int y = 0;

      // A missing x or y attribute leaves that coordinate at 0; parseExtent does the same for cx
      // and cy.
      while (reader.hasMoreAttributes()) {
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 8:
               x = reader.getIntValue();
               break;
            case 9:
               y = reader.getIntValue();
         }
      }

      return new Point(x, y);
   }

   static IntSize parseExtent(RtfReader reader) {
      int cx = 0;
      int cy = 0;

      while (reader.hasMoreAttributes()) {
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 10:
               cx = reader.getIntValue();
               break;
            case 11:
               cy = reader.getIntValue();
         }
      }

      return new IntSize(cx, cy);
   }

   /**
    * Each edge goes through parseIntOrPercent, and any absent edge stays 0. The rectangle is built
    * from the four edges, not from a position and a size.
    */
   static IntRect parseRect(RtfReader reader) {
      int left = 0;
      int top = 0;
      int right = 0;
      int bottom = 0;

      while (reader.hasMoreAttributes()) {
         switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 12:
               left = reader.parseIntOrPercent(reader.getText());
               break;
            case 13:
               top = reader.parseIntOrPercent(reader.getText());
               break;
            case 14:
               right = reader.parseIntOrPercent(reader.getText());
               break;
            case 15:
               bottom = reader.parseIntOrPercent(reader.getText());
         }
      }

      return IntRect.ofEdges(left, top, right, bottom);
   }
}

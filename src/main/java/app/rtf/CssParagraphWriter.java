/*
 * Moves paragraph formatting between CSS declarations and a DocumentPosition, in both directions.
 * parseStyle and writeStyles feed each declaration name and value to applyCssProperty. That method
 * sets the matching paragraph property and expands the margin and padding shorthands by calling
 * itself once per side. writeParagraphProperties goes the other way: it reads the paragraph's
 * indents, spacing, alignment, page-break flags, line spacing, shading, borders and text direction
 * into a CssStyle. All methods are static and share no state; only the CssStyle and the paragraph
 * passed in are changed.
 */
package app.rtf;

import pdf.StringUtil;
import pdf.Angles;

class CssParagraphWriter {
   /**
    * Declarations are applied in the style's own order, so when a shorthand and a side property
    * both appear with absolute values, the later one wins for that side. Border clamping runs
    * once, after every declaration, so it sees padding distances and border values set by any of
    * them.
    */
   static void writeStyles(CssStyle style, DocumentPosition paragraph) {
      for (int i = 0; i < style.count(); i++) {
         applyCssProperty(style.keyAt(i), style.valueAt(i), paragraph);
      }

      BorderStyles.clampAll(paragraph.getBorders());
   }

   /**
    * verticalMarginsOnly writes only margin-top and margin-bottom, leaving out the horizontal
    * margins and text-indent. rawLeftIndent keeps the stored left indent even when a negative
    * first-line indent would pass it. fontSize is the floor for rule-0 line spacing and is the
    * font-size written beside a multiple.
    */
   static void writeParagraphProperties(CssStyle style, DocumentPosition paragraph, double fontSize, boolean verticalMarginsOnly, boolean rawLeftIndent) {
      if (verticalMarginsOnly) {
         style.setUnit("margin-top", paragraph.getSpacingBefore(), 4);
         style.setUnit("margin-bottom", paragraph.getSpacingAfter(), 4);
      } else {
         double leftMargin = paragraph.getLeftIndent();
         // Example: left indent 10 and first-line indent -20 sum to -10, so the margin becomes 20;
         // left 30 with first-line -20 sums to 10 and keeps 30.
         if (!rawLeftIndent) {
            // a hanging first line must not reach past the left edge
            leftMargin = leftMargin + paragraph.getFirstLineIndent() >= 0.0 ? paragraph.getLeftIndent() : Math.abs(paragraph.getFirstLineIndent());
         }

         // Components are passed in CSS shorthand order: top, right, bottom, left.
         style.setComponents("margin", paragraph.getSpacingBefore(), paragraph.getRightIndent(), paragraph.getSpacingAfter(), leftMargin, 4);
         if (paragraph.getFirstLineIndent() != 0.0) {
            style.setUnit("text-indent", paragraph.getFirstLineIndent(), 4);
         }
      }

      // Alignment code 0 emits no text-align; any other code becomes a keyword through
      // paragraphAlignName.
      if (paragraph.getAlignment() != 0) {
         style.setRawText("text-align", StyleUtils.paragraphAlignName(paragraph.getAlignment()));
      }

      if (paragraph.isKeepLines()) {
         style.setRawText("page-break-inside", "avoid");
      }

      if (paragraph.isKeepNext()) {
         style.setRawText("page-break-after", "avoid");
      }

      if (paragraph.isPageBreakBefore()) {
         style.setRawText("page-break-before", "always");
      }

      // Widow control off is written as zero widows and orphans. applyCssProperty reads either one
      // back as on only when its number is above zero, so the setting round-trips.
      if (!paragraph.isWidowControl()) {
         style.setNumber("widows", 0.0);
         style.setNumber("orphans", 0.0);
      }

      double lineHeight;
      // Rule 0 writes the larger of the converted spacing and fontSize; for example, spacing 10
      // with font size 12 gives 12. Rule 1 writes the converted spacing as is, rule 2 writes a
      // percentage, and any other rule throws.
      switch (paragraph.getLineRule()) {
         case 0:
            lineHeight = Math.max(Angles.twentiethsToDouble(paragraph.getLineSpacing()), fontSize);
            style.setUnit("line-height", lineHeight, 4);
            break;
         case 1:
            lineHeight = Angles.twentiethsToDouble(paragraph.getLineSpacing());
            style.setUnit("line-height", lineHeight, 4);
            break;
         case 2:
            double multiple = paragraph.getLineSpacingMultiple();
            // A multiple of 1.0 writes neither line-height nor font-size; a multiple of 1.5 writes
            // line-height 150 with the font size beside it.
            if (multiple != 1.0) {
               style.setMeasure("line-height", multiple * 100.0);
               style.setUnit("font-size", fontSize, 4);
            }
            break;
         default:
            throw new IllegalStateException("Unknown line spacing rule.");
      }

      BackgroundStyles.emitBackgroundColor(paragraph.getShading(), style);
      BorderStyles.writeBorders(paragraph.getBorders(), true, style);
      String writingMode = StyleMapper.toTextDirection(paragraph.getTextDirection());
      // A direction that maps to lr-tb is left out, so only other directions produce writing-mode.
      if (!"lr-tb".equals(writingMode)) {
         style.setRawText("writing-mode", writingMode);
      }

      Style namedStyle = paragraph.getCurrentStyle();
      // Needs a current named style. A heading whose format is bold writes no font-weight at all.
      if (namedStyle != null && namedStyle.isHeadingStyle() && !namedStyle.getParagraphFormat().isBold()) {
         style.setRawText("font-weight", "normal");
      }
   }

   /**
    * Margin, indent and padding values change the paragraph only when isAbsolute holds, and a
    * line-height of any type other than 6 or 7 returns without touching it. Any name not matched
    * by a branch, other than writing-mode, is handed to both the border and the background
    * handlers.
    */
   private static void applyCssProperty(String name, CssValue value, DocumentPosition paragraph) {
      if (StringUtil.equals(name, "direction")) {
         paragraph.setBidi(StyleUtils.isJustifyOrDefault(value.asString(), false));
      } else if (StringUtil.equals(name, "margin")) {
         // Each of the four parts is run back through this method, so the side rules, including
         // the absolute-value check, apply to each part separately.
         BoxShorthand box = new BoxShorthand(value);
         applyCssProperty("margin-left", box.getLeft(), paragraph);
         applyCssProperty("margin-right", box.getRight(), paragraph);
         applyCssProperty("margin-top", box.getTop(), paragraph);
         applyCssProperty("margin-bottom", box.getBottom(), paragraph);
      } else if (StringUtil.equals(name, "margin-left")) {
         if (value.isAbsolute()) {
            paragraph.setLeftIndent(value.convertTo(4));
         }
      } else if (StringUtil.equals(name, "margin-right")) {
         if (value.isAbsolute()) {
            paragraph.setRightIndent(value.convertTo(4));
         }
      } else if (StringUtil.equals(name, "margin-top")) {
         if (value.isAbsolute()) {
            // An explicit top margin also turns off automatic spacing before; margin-bottom does
            // the same for spacing after.
            paragraph.setSpaceBeforeAuto(false);
            paragraph.setSpacingBefore(value.convertTo(4));
         }
      } else if (StringUtil.equals(name, "margin-bottom")) {
         if (value.isAbsolute()) {
            paragraph.setSpaceAfterAuto(false);
            paragraph.setSpacingAfter(value.convertTo(4));
         }
      } else if (StringUtil.equals(name, "text-indent")) {
         if (value.isAbsolute()) {
            paragraph.setFirstLineIndent(value.convertTo(4));
         }
      } else if (StringUtil.equals(name, "text-align")) {
         paragraph.setAlignment(StyleUtils.parseHorizontalAlign(value.asString()));
      } else if (StringUtil.equals(name, "page-break-inside")) {
         // Page-break keywords are compared in lower case, so AVOID and Always match. Any other
         // keyword clears the flag instead of leaving it unchanged.
         paragraph.setKeepLines("avoid".equals(value.asString().toLowerCase()));
      } else if (StringUtil.equals(name, "page-break-after")) {
         paragraph.setKeepNext("avoid".equals(value.asString().toLowerCase()));
      } else if (StringUtil.equals(name, "page-break-before")) {
         paragraph.setPageBreakBefore("always".equals(value.asString().toLowerCase()));
      } else if (!StringUtil.equals(name, "widows") && !StringUtil.equals(name, "orphans")) {
         // Parsing sets only rule 0 or rule 2; nothing here produces rule 1.
         if (StringUtil.equals(name, "line-height")) {
            double lineSpacing = 0.0;
            switch (value.getType()) {
               case 6:
                  paragraph.setLineRule(0);
                  lineSpacing = value.convertTo(4);
                  break;
               case 7:
                  paragraph.setLineRule(2);
                  // Example: a percentage of 150 becomes 1.5 before toPointsFromPica converts it
                  // into the stored spacing value.
                  double percent = value.asNumber();
                  percent /= 100.0;
                  lineSpacing = Angles.toPointsFromPica(percent);
                  break;
               default:
                  return;
            }

            paragraph.setLineSpacingValue(lineSpacing);
         } else if (StringUtil.equals(name, "padding")) {
            BoxShorthand box = new BoxShorthand(value);
            applyCssProperty("padding-left", box.getLeft(), paragraph);
            applyCssProperty("padding-right", box.getRight(), paragraph);
            applyCssProperty("padding-top", box.getTop(), paragraph);
            applyCssProperty("padding-bottom", box.getBottom(), paragraph);
         } else {
            LineStyle border;
            if (StringUtil.equals(name, "padding-left")) {
               if (!value.isAbsolute()) {
                  return;
               }

               // Padding on a side is stored as that side's border distance.
               border = paragraph.getBorders().getLeft();
            } else if (StringUtil.equals(name, "padding-right")) {
               if (!value.isAbsolute()) {
                  return;
               }

               border = paragraph.getBorders().getRight();
            } else if (StringUtil.equals(name, "padding-top")) {
               if (!value.isAbsolute()) {
                  return;
               }

               border = paragraph.getBorders().getTop();
            } else {
               if (!StringUtil.equals(name, "padding-bottom")) {
                  if (StringUtil.equals(name, "writing-mode")) {
                     paragraph.setTextDirection(StyleMapper.parseTextDirection(value.asString()));
                  } else {
                     BorderStyles.applyBorderGroup(name, value, paragraph.getBorders());
                     BackgroundStyles.applyBackgroundProperty(name, value, paragraph.getShading());
                  }

                  return;
               }

               if (!value.isAbsolute()) {
                  return;
               }

               border = paragraph.getBorders().getBottom();
            }

            border.setDistance(value.convertTo(4));
         }
      } else {
         // Reached only for widows and orphans. Either one with a number above zero turns widow
         // control on; zero or less turns it off.
         paragraph.setWidowControl(value.asNumber() > 0.0);
      }
   }

   static void parseStyle(String css, DocumentPosition paragraph) {
      // Null or text-free input returns at once, without building a style or clamping borders.
      if (StringUtil.hasText(css)) {
         writeStyles(new CssStyle(css), paragraph);
      }
   }
}

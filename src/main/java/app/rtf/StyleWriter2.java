/*
 * Turns stored character and paragraph properties into CSS declarations on a CssStyle. Both entry
 * methods walk their property store once by index and switch on the numeric property id. Some ids
 * are written at once; others are kept in locals and combined after the loop, because font family,
 * size, weight, decoration, vertical alignment, colours, margins and line height depend on several
 * ids or on store defaults read through getAt or peekAt. The boolean flags decide whether neutral
 * values are still written. toggleValue turns tri-state flag values into 0/1/2 codes for the
 * character path, and applyLineHeight serves both proportional line-spacing branches.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.ListUtils;
import pdf.Angles;

class StyleWriter2 {
   /**
    * When dummy is set, values that equal a neutral setting (zero spacing, black text, white
    * background, baseline, no decoration) are left out. forceParent lets the two-thirds shrink
    * apply without an explicit size, and forceChild is required for any text-decoration output.
    * fontListOpt, when given, adds a resolved fallback font family.
    */
   static void applyCharStyle(IndexedStore props, CssStyle style, int parId, boolean dummy, boolean forceParent, boolean forceChild, FontList fontListOpt) {
      double fontSize = 0.0;
      int vertAlign = 0;
      String fontNameOpt = null;
      String fontNameWesternOpt = null;
      String fontNameComplexOpt = null;
      String fontNameEastAsianOpt = null;
      ArgbColor backColorOpt = null;
      int strike1 = 0;
      int boldComplexScript = 0;
      int boldWestern = 0;
      int boldEastAsianOpt = 0;
      int under = 0;
      double shift = 0.0;
      boolean hasUnderline = false;
      boolean hasSize = false;
      int strike2 = 0;
      boolean hasShift = false;
      int boldComplex = 0;
      boolean hasVertAlign = false;
      ArgbColor foreColorOpt = null;
      ShadingSpec elmShading = null;
      int n = props.size3();

      for (int i = 0; i < n; ++i) {
         // Fresh one-element arrays act as out-parameters: putAll is expected to fill them with
         // entry i's id and value, which are read back just below.
         int[] key = new int[1];
         Object[] val = new Object[1];
         props.putAll(i, key, val);
         int propId = key[0];
         Object o = val[0];
         switch (propId) {
            case 20:
               backColorOpt = (ArgbColor)o;
               break;
            case 60:
               // Flag-style ids are reduced to toggle codes here and combined after the loop, so
               // the order of entries in the store does not matter.
               boldComplex = toggleValue(o, props, propId, dummy);
               break;
            case 70:
               int t = toggleValue(o, props, propId, dummy);
               // Code 0 means nothing is written; code 1 picks the first CSS value and code 2
               // picks the opposite one.
               if (isNonZero(t)) {
                  style.setRawText("font-style", isOne(t) ? "italic" : "normal");
               }
               break;
            case 80:
               strike1 = toggleValue(o, props, propId, dummy);
               break;
            case 90:
               boldWestern = toggleValue(o, props, propId, dummy);
               break;
            case 110:
               t = toggleValue(o, props, propId, dummy);
               if (isNonZero(t)) {
                  style.setRawText("font-variant", isOne(t) ? "small-caps" : "normal");
               }
               break;
            case 120:
               t = toggleValue(o, props, propId, dummy);
               if (isNonZero(t)) {
                  style.setRawText("text-transform", isOne(t) ? "uppercase" : "none");
               }
               break;
            case 130:
               t = toggleValue(o, props, propId, dummy);
               if (isNonZero(t)) {
                  style.setRawText("display", isOne(t) ? "none" : "inline");
               }
               break;
            case 140:
               under = (Integer)o;
               hasUnderline = true;
               break;
            case 150:
               double spacing = Angles.twentiethsToDouble((Integer)o);
               // With dummy set, a zero spacing is skipped; any nonzero spacing is always written.
               if (spacing != 0.0 || !dummy) {
                  style.setUnit("letter-spacing", spacing, 4);
               }
               break;
            case 160:
               foreColorOpt = (ArgbColor)o;
               break;
            case 170:
               boldEastAsianOpt = toggleValue(o, props, propId, dummy);
               break;
            case 180:
               boldComplexScript = toggleValue(o, props, propId, dummy);
               break;
            case 190:
               fontSize = Angles.halfToDouble((Integer)o);
               hasSize = true;
               break;
            case 200:
               shift = Angles.halfToDouble((Integer)o);
               hasShift = true;
               break;
            case 210:
               vertAlign = (Integer)o;
               hasVertAlign = true;
               break;
            case 230:
               fontNameOpt = (String)o;
               break;
            case 235:
               fontNameComplexOpt = (String)o;
               break;
            case 240:
               fontNameEastAsianOpt = (String)o;
               break;
            case 270:
               fontNameWesternOpt = (String)o;
               break;
            case 300:
               strike2 = toggleValue(o, props, propId, dummy);
               break;
            case 360:
               LineStyle parElmBrd = (LineStyle)o;
               // Only a border without a parent is written here.
               if (!parElmBrd.hasParent()) {
                  BorderStyles.writeStyle(parElmBrd, style);
               }
               break;
            case 370:
               elmShading = (ShadingSpec)o;
         }
      }

      // pick chooses one of the four collected names based on parId; when it returns null, no
      // font-family is written.
      String fontName = FieldEscaper.pick(parId, fontNameOpt, fontNameWesternOpt, fontNameComplexOpt, fontNameEastAsianOpt);
      if (fontName != null) {
         // With a font list, font-family becomes a two-item list: the quoted stored name first,
         // then the raw resolved family.
         if (fontListOpt != null) {
            String resFontName = FontStyleMapper.resolveFontFamily(fontName, fontListOpt);
            ParagraphList css = new ParagraphList();
            ListUtils.append(css, CssValue.ofString(fontName));
            ListUtils.append(css, CssValue.ofRaw(resFontName));
            style.setValueList("font-family", css);
         } else {
            style.setText("font-family", fontName);
         }
      }

      // raised or lowered text is written at two thirds of its size
      boolean shrink = false;
      // The shrink decision runs only when a size is present or forced. A vertical alignment
      // missing from the loop falls back to the store's value under id 210, which must then be an
      // Integer.
      if (hasSize || forceParent) {
         shrink = vertAlign != 0;
         if (!hasVertAlign) {
            shrink = (Integer)props.getAt(210) != 0;
         }
      }

      // Shrunk text with no size of its own takes its base size from the store's id 190. Example:
      // size 12 with a nonzero alignment gives a font-size of 8.
      if (hasSize || shrink) {
         if (!hasSize) {
            fontSize = Angles.halfToDouble((Integer)props.getAt(190));
         }

         style.setUnit("font-size", shrink ? fontSize * 0.6666666666666666 : fontSize, 4);
      }

      // Font-weight is written when any of the four toggles is nonzero, and it is bold when any of
      // them is 1. Example: codes 2, 0, 1, 0 give bold.
      if (isNonZero(boldComplexScript) || isNonZero(boldWestern) || isNonZero(boldEastAsianOpt) || isNonZero(boldComplex)) {
         style.setRawText("font-weight", isOne(boldComplexScript) || isOne(boldWestern) || isOne(boldEastAsianOpt) || isOne(boldComplex) ? "bold" : "normal");
      }

      // Decorations are built as a space-separated list, so underline and line-through can appear
      // together.
      if (forceChild) {
         boolean strike3 = isNonZero(strike1) || isNonZero(strike2);
         if (hasUnderline || strike3) {
            ParagraphList decorations = new ParagraphList();
            if (under != 0) {
               ListUtils.append(decorations, CssValue.ofRaw("underline"));
            }

            // line-through needs at least one strike toggle equal to 1. A strike that only
            // resolves to 2 still lets the block run, which can write "none".
            if (strike3 && (isOne(strike1) || isOne(strike2))) {
               ListUtils.append(decorations, CssValue.ofRaw("line-through"));
            }

            // An empty list becomes "none" only without dummy; with dummy set, the empty list is
            // passed as it is.
            if (decorations.size() == 0 && !dummy) {
               ListUtils.append(decorations, CssValue.ofRaw("none"));
            }

            style.setValues("text-decoration", decorations);
         }
      }

      // An explicit shift takes precedence over the alignment code. Code 2 maps to sub and code 1
      // to super; any other code writes baseline, but only without dummy.
      if (hasShift) {
         if (shift != 0.0 || !dummy) {
            style.setUnit("vertical-align", shift, 4);
         }
      } else if (hasVertAlign) {
         if (vertAlign == 2) {
            style.setRawText("vertical-align", "sub");
         } else if (vertAlign == 1) {
            style.setRawText("vertical-align", "super");
         } else if (!dummy) {
            style.setRawText("vertical-align", "baseline");
         }
      }

      // A transparent text colour is replaced by a contrast colour taken from the shading: the
      // element's own shading first, otherwise the store's id 370. If neither exists, black is
      // used.
      if (foreColorOpt != null) {
         if (!foreColorOpt.isTransparent() || !dummy) {
            if (foreColorOpt.isTransparent()) {
               ShadingSpec shading = elmShading == null ? (ShadingSpec)props.getAt(370) : elmShading;
               foreColorOpt = shading == null ? ArgbColor.Black : ColorMapper.pickContrastColor(shading);
            }

            // With dummy set, black text is not written, including black that came from the
            // transparency fallback.
            if (!ArgbColor.sameColor(foreColorOpt, ArgbColor.Black) || !dummy) {
               style.setColor("color", foreColorOpt);
            }
         }
      }

      // An opaque background colour wins over shading. A transparent or missing colour lets the
      // element's shading supply the background instead.
      if (backColorOpt != null && !backColorOpt.isTransparent()) {
         if (!ArgbColor.sameColor(backColorOpt, ArgbColor.White) || !dummy) {
            style.setColor("background-color", backColorOpt);
         }
      } else if (elmShading != null && elmShading.hasShading()) {
         BackgroundStyles.emitBackgroundColor(elmShading, style);
      }

   }

   /**
    * Indents, spacing and line height are gathered first and written after the loop, because they
    * combine with store defaults read through peekAt. elmDfts plays the same omit-neutral-values
    * role as dummy does in the character path. elmHideIndent resets margins to zero, and
    * elmNegativeIndent keeps a negative combined indent as it is.
    */
   static void applyParagraphStyle(ObjectStack props, CssStyle style, boolean elmDfts, double parDpyFontSize, boolean fldProportionalLineSpace, boolean elmHideIndent, boolean elmNegativeIndent) {
      boolean hasLeftIndent = false;
      double leftind = 0.0;
      boolean hasRightIndent = false;
      double rightind = 0.0;
      boolean hasFirstLineIndent = false;
      double firstind = 0.0;
      boolean hasBefore = false;
      boolean hasAfter = false;
      double before = 0.0;
      double after = 0.0;
      boolean hasLineSpacing = false;
      int topMargin = 0;
      double lineSpacing = 0.0;
      int styleRef = 0;
      int n = props.size2();

      for (int i = 0; i < n; ++i) {
         int[] key = new int[1];
         Object[] val = new Object[1];
         // copyTo fills the one-element key and value arrays for entry i in the same way as putAll
         // in the character path.
         props.copyTo(i, key, val);
         int propId = key[0];
         Object o = val[0];
         switch (propId) {
            case 1020:
               int alignVal = (Integer)o;
               // An alignment of 0 is turned into 2 when the store is a locked SectionProperties2
               // or a ParagraphElement whose format is bidi.
               if (alignVal == 0 && (props instanceof SectionProperties2 && ((SectionProperties2)props).isLocked() || props instanceof ParagraphElement && ((ParagraphElement)props).getParagraphFormat().isBidi())) {
                  alignVal = 2;
               }

               if (alignVal != 0 || !elmDfts) {
                  style.setRawText("text-align", StyleUtils.textAlignName(alignVal));
               }
               break;
            case 1040:
               boolean underline = (Boolean)o;
               // Each of these three flags is written when it is true, or in any case when elmDfts
               // is off.
               if (underline || !elmDfts) {
                  style.setRawText("page-break-inside", underline ? "avoid" : "auto");
               }
               break;
            case 1050:
               underline = (Boolean)o;
               if (underline || !elmDfts) {
                  style.setRawText("page-break-after", underline ? "avoid" : "auto");
               }
               break;
            case 1060:
               underline = (Boolean)o;
               if (underline || !elmDfts) {
                  style.setRawText("page-break-before", underline ? "always" : "auto");
               }
               break;
            case 1120:
               styleRef = (Integer)o;
               break;
            case 1150:
               rightind = Angles.twentiethsToDouble((Integer)o);
               hasRightIndent = true;
               break;
            case 1160:
               leftind = Angles.twentiethsToDouble((Integer)o);
               hasLeftIndent = true;
               break;
            case 1170:
               firstind = Angles.twentiethsToDouble((Integer)o);
               hasFirstLineIndent = true;
               break;
            case 1180:
               // Setting the spacing value alone does not set hasLineSpacing; only id 1190 turns
               // on the line-height logic below.
               lineSpacing = Angles.twentiethsToDouble((Integer)o);
               break;
            case 1190:
               // This value selects the line-spacing rule used after the loop (0, 1 or 2); any
               // other value throws there.
               topMargin = (Integer)o;
               hasLineSpacing = true;
               break;
            case 1200:
               before = Angles.twentiethsToDouble((Integer)o);
               hasBefore = true;
               break;
            case 1220:
               after = Angles.twentiethsToDouble((Integer)o);
               hasAfter = true;
               break;
            case 1350:
               LineStyle underline2 = (LineStyle)o;
               // The four border ids map to sides 3, 1, 0 and 2 in that order; a border with a
               // parent is skipped.
               if (!underline2.hasParent()) {
                  BorderStyles.writeSide(underline2, 3, true, style);
               }
               break;
            case 1360:
               underline2 = (LineStyle)o;
               if (!underline2.hasParent()) {
                  BorderStyles.writeSide(underline2, 1, true, style);
               }
               break;
            case 1370:
               underline2 = (LineStyle)o;
               if (!underline2.hasParent()) {
                  BorderStyles.writeSide(underline2, 0, true, style);
               }
               break;
            case 1380:
               underline2 = (LineStyle)o;
               if (!underline2.hasParent()) {
                  BorderStyles.writeSide(underline2, 2, true, style);
               }
               break;
            case 1460:
               ShadingSpec shd = (ShadingSpec)o;
               if (shd.hasShading()) {
                  BackgroundStyles.emitBackgroundColor(shd, style);
               }
               break;
            case 1470:
               boolean render = (Boolean)o;
               // Widows and orphans are set together, to 2 when on and 0 when off. The on state is
               // omitted when elmDfts is set.
               if (!render || !elmDfts) {
                  style.setNumber("widows", (double)(render ? 2 : 0));
                  style.setNumber("orphans", (double)(render ? 2 : 0));
               }
               break;
            case 1480:
               String direction = StyleMapper.toTextDirection((Integer)o);
               // The "lr-tb" direction counts as the neutral value and is skipped when elmDfts is
               // set.
               if (!"lr-tb".equals(direction) || !elmDfts) {
                  style.setRawText("writing-mode", direction);
               }
         }
      }

      boolean writeLeft = false;
      boolean writeRight;
      if (!elmHideIndent) {
         if (hasLeftIndent) {
            if (!elmNegativeIndent) {
               // The first-line indent falls back to the store's id 1170 when this element has
               // none.
               double firstIndval = hasFirstLineIndent ? firstind : Angles.twentiethsToDouble((Integer)props.peekAt(1170));
               double sum = leftind + firstIndval;
               // The negated comparison also catches NaN. When left plus first-line indent is
               // below zero, the left margin is widened to the first-line magnitude. Example: left
               // 10 and first -18 give a sum of -8, so left becomes 18.
               if (!(sum >= 0.0)) {
                  leftind = Math.abs(firstIndval);
               }
            }
            writeLeft = true;
         } else {
            leftind = 0.0;
         }

         // a referenced style supplies the indents not set here
         if (styleRef != 0) {
            double leftGet;
            if (!hasLeftIndent) {
               leftGet = Angles.twentiethsToDouble((Integer)props.peekAt(1160));
               // A zero default counts as unset, so nothing is filled in or written for it.
               if (leftGet != 0.0) {
                  leftind = leftGet;
                  writeLeft = true;
               }
            }

            if (!hasRightIndent) {
               leftGet = Angles.twentiethsToDouble((Integer)props.peekAt(1150));
               if (leftGet != 0.0) {
                  rightind = leftGet;
                  hasRightIndent = true;
               }
            }

            if (!hasFirstLineIndent) {
               leftGet = Angles.twentiethsToDouble((Integer)props.peekAt(1170));
               if (leftGet != 0.0) {
                  firstind = leftGet;
                  hasFirstLineIndent = true;
               }
            }
         }

         // The right margin is written only when it was set directly or supplied by the referenced
         // style.
         writeRight = hasRightIndent;
         // A zero first-line indent is written only when elmDfts is off.
         if (hasFirstLineIndent && (firstind != 0.0 || !elmDfts)) {
            style.setUnit("text-indent", firstind, 4);
         }
      } else {
         // When indents are hidden, each side whose effective value is nonzero is still written,
         // but with 0, so the inherited margin is cleared.
         double leftVal = hasLeftIndent ? leftind : Angles.twentiethsToDouble((Integer)props.peekAt(1160));
         double rightVal = hasRightIndent ? rightind : Angles.twentiethsToDouble((Integer)props.peekAt(1150));
         writeLeft = leftVal != 0.0;
         writeRight = rightVal != 0.0;
         rightind = 0.0;
         leftind = 0.0;
      }

      // The four-value margin shorthand is used only when all four sides are present; otherwise
      // each present side is written on its own.
      if (hasBefore && writeRight && hasAfter && writeLeft) {
         style.setComponents("margin", before, rightind, after, leftind, 4);
      } else {
         if (hasBefore) {
            style.setUnit("margin-top", before, 4);
         }

         if (writeRight) {
            style.setUnit("margin-right", rightind, 4);
         }

         if (hasAfter) {
            style.setUnit("margin-bottom", after, 4);
         }

         if (writeLeft) {
            style.setUnit("margin-left", leftind, 4);
         }
      }

      if (hasLineSpacing) {
         // Rule 0 uses the larger of the spacing and the display font size and skips the result
         // when it is 0. Rule 1 writes the spacing exactly.
         if (topMargin == 0) {
            lineSpacing = Math.max(lineSpacing, parDpyFontSize);
            if (lineSpacing != 0.0) {
               style.setUnit("line-height", lineSpacing, 4);
            }
         } else if (topMargin == 1) {
            style.setUnit("line-height", lineSpacing, 4);
         } else {
            if (topMargin != 2) {
               throw new IllegalStateException("Unknown line spacing rule.");
            }

            // Rule 2 converts the spacing into a proportion. A proportion of exactly 1.0 is
            // omitted under elmDfts.
            double proportion = Angles.twelfthsFromPoints(lineSpacing);
            if (proportion != 1.0 || !elmDfts) {
               applyLineHeight(style, proportion, parDpyFontSize);
            }
         }
      } else if (fldProportionalLineSpace && (Integer)props.peekAt(1190) == 2) {
         // Without a spacing rule on the element, a store default of rule 2 still gives a
         // proportional line height when fldProportionalLineSpace is set, unless the proportion is
         // 1.0.
         double proportion = Angles.twoFortiethsToDouble((Integer)props.peekAt(1180));
         if (proportion != 1.0) {
            applyLineHeight(style, proportion, parDpyFontSize);
         }
      }

   }

   /**
    * A proportion of 1.0 becomes "normal", and any other value becomes a percentage. Example: 1.5
    * gives 150. A nonzero font size is also written so that the percentage has a base.
    */
   private static void applyLineHeight(CssStyle style, double lineHeight, double dfltFontSize) {
      if (lineHeight == 1.0) {
         style.setRawText("line-height", "normal");
      } else {
         style.setMeasure("line-height", lineHeight * 100.0);
      }

      if (dfltFontSize != 0.0) {
         style.setUnit("font-size", dfltFontSize, 4);
      }

   }

   // 0: nothing to write, 1: on, 2: off
   private static int toggleValue(Object opa, IndexedStore defaults, int opt, boolean dummy) {
      // With dummy set, only FALSE_VALUE or NEGATED_VALUE produce a nonzero code. NEGATED_VALUE is
      // resolved through the default stored under the same id: a missing or TRUE_VALUE default
      // gives 1, and anything else gives 2.
      boolean negative = opa == BoolExpression.FALSE_VALUE;
      boolean flip = opa == BoolExpression.NEGATED_VALUE;
      boolean render = negative || flip || !dummy;
      if (!render) {
         return 0;
      } else if (flip) {
         Object dflt = defaults == null ? null : defaults.getAt(opt);
         boolean isOne = dflt == null || dflt == BoolExpression.TRUE_VALUE;
         return isOne ? 1 : 2;
      } else {
         return negative ? 1 : 2;
      }
   }

   private static boolean isNonZero(int iopa) {
      return iopa != 0;
   }

   private static boolean isOne(int iopa) {
      return iopa == 1;
   }
}

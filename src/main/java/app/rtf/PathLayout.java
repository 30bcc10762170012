/*
 * Computes a shape's drawing path and bounds from its geometry data. applyGeometry first runs
 * evaluateAdjustments, which evaluates the shape's formula list in order into an int array. Each
 * result may read earlier results or shape properties through evaluateFormula. Those results then
 * resolve marked coordinates for path points and bound rectangles, and computeBounds picks or
 * interpolates a rectangle from the shape's vertex sets. applyPathType then fills the
 * GraphicsState runs and border points, with a built-in triangle, cut-corner, ellipse or rectangle
 * path or with the shape's own commands. Angle values are fixed point with 16 fractional bits
 * throughout.
 */
package app.rtf;

import pdf.Dimension;
import pdf.FloatPoint;
import pdf.MessageFormatter;
import pdf.Numbers;
import pdf.Rectangle2;
import pdf.Angles;
import pdf.IntSize;

class PathLayout {
   /**
    * Linear interpolation from period to steps: value 0 gives period, 1 gives steps, and 0.5 gives
    * the midpoint.
    */
   private static float lerp(float period, float steps, float value) {
      return period + (steps - period) * value;
   }

   /**
    * Gives pos as a fraction of the span from range to value; for example range 0, value 50 and
    * pos 25 give 0.5. Equal endpoints divide by zero and yield an infinite or NaN float.
    */
   private static float normalize(float range, float value, float pos) {
      return pos / (value - range);
   }

   /**
    * A marked level indexes values after subtracting 3, so marked level 5 reads values[2], while
    * resolveOperand reads values[5] for the same flag. Unmarked levels are literal numbers.
    */
   private static float resolveValue(LevelFlag flag, int[] values) {
      boolean flip = flag.isMarked();
      int val = flag.getLevel();
      if (flip) {
         val -= 3;
         val = values[val];
      }

      return (float)val;
   }

   private static float resolveOperand(LevelFlag flag, int[] values) {
      boolean flip = flag.isMarked();
      int val = flag.getLevel();
      return flip ? (float)values[val] : (float)val;
   }

   /**
    * Maps an operand code to a number. It can return an earlier result, a shape size, the lock
    * flag as 0 or 1, or a unit conversion of width or height. Codes 327 to 334 return
    * getColorIndex values 1 to 8. Any other code throws IllegalArgumentException naming the value.
    */
   private static int evaluateFormula(ShapeObject state, int[] values, int formula) {
      // 1024..1151 refer to the results of earlier formulas
      if (formula >= 1024 && formula <= 1151) {
         return values[formula - 1024];
      } else if (formula == 339) {
         return state.getWidthProp();
      } else if (formula == 340) {
         return state.getHeightProp();
      } else if (formula == 508) {
         return state.isLocked() ? 1 : 0;
      } else {
         switch (formula) {
            case 320:
               // Centre plus half the local size, halved in integer arithmetic; for example centre
               // x 50 and local width 100 give 100.
               return state.getCenterX() + state.getLocalWidth() / 2;
            case 321:
               return state.getCenterY() + state.getLocalHeight() / 2;
            case 322:
               return state.getLocalWidth();
            case 323:
               return state.getLocalHeight();
            default:
               switch (formula) {
                  case 1271:
                     return (int)Angles.emuToPixels((int)state.getScale());
                  case 1272:
                     return (int)MathUtil.truncateValue(state.getWidthValue());
                  case 1273:
                     return (int)MathUtil.truncateValue(state.getHeightValue());
                  default:
                     switch (formula) {
                        case 1276:
                           return Angles.toEmuFromPoints12700(state.getWidthValue());
                        case 1277:
                           return Angles.toEmuFromPoints12700(state.getHeightValue());
                        case 1278:
                           return Angles.toEmuFromPoints12700(0.5 * state.getWidthValue());
                        case 1279:
                           return Angles.toEmuFromPoints12700(0.5 * state.getHeightValue());
                        default:
                           throw new IllegalArgumentException(MessageFormatter.format("Formula calculated parameter has value of: {0}", new Object[]{formula}) + "\r\nParameter name: param");
                     }
                  case 327:
                     return state.getColorIndex(1);
                  case 328:
                     return state.getColorIndex(2);
                  case 329:
                     return state.getColorIndex(3);
                  case 330:
                     return state.getColorIndex(4);
                  case 331:
                     return state.getColorIndex(5);
                  case 332:
                     return state.getColorIndex(6);
                  case 333:
                     return state.getColorIndex(7);
                  case 334:
                     return state.getColorIndex(8);
               }
         }
      }
   }

   /**
    * Evaluates the shape's formula list in order. Each entry's three operands are literal unless
    * its isHidden, isLocked or isDeleted flag marks the matching one as a formula code. Results
    * are stored at their own index, so an entry can only read results of entries before it,
    * through codes 1024 and up; later slots still hold 0. Returns null when there are no formulas.
    */
   static int[] evaluateAdjustments(ShapeObject state) {
      ShapeFlags[] adjustments = state.getFillArray();
      if (adjustments != null && adjustments.length != 0) {
         int[] formulaResults = new int[adjustments.length];

         for(int i = 0; i < adjustments.length; ++i) {
            ShapeFlags g = adjustments[i];
            int v1;
            if (g.isHidden()) {
               v1 = evaluateFormula(state, formulaResults, g.width);
            } else {
               v1 = g.width;
            }

            int v2;
            if (g.isLocked()) {
               v2 = evaluateFormula(state, formulaResults, g.height);
            } else {
               v2 = g.height;
            }

            int v3;
            if (g.isDeleted()) {
               v3 = evaluateFormula(state, formulaResults, g.offset);
            } else {
               v3 = g.offset;
            }

            switch (g.kind) {
               // Kind 0 gives v1 + v2 - v3; for example 10, 5 and 3 give 12.
               case 0:
                  v2 = v1 + v2 - v3;
                  break;
               // Computes v1 * v2 / v3 with integer division, so 4, 6 and 3 give 8. A zero v3
               // leaves the plain product.
               case 1:
                  v2 *= v1;
                  if (v3 != 0) {
                     v2 /= v3;
                  }
                  break;
               // Integer mean that truncates, so 7 and 4 give 5.
               case 2:
                  v2 = (v1 + v2) / 2;
                  break;
               case 3:
                  v2 = Math.abs(v1);
                  break;
               case 4:
                  v2 = Math.min(v1, v2);
                  break;
               case 5:
                  v2 = Math.max(v1, v2);
                  break;
               // Picks v3 when v1 is zero or negative, and otherwise keeps v2.
               case 6:
                  if (v1 <= 0) {
                     v2 = v3;
                  }
                  break;
               // Length of the operand vector; for example 3, 4 and 0 give 5.
               case 7:
                  v2 = (int)Math.sqrt((double)(v1 * v1 + v2 * v2 + v3 * v3));
                  break;
               case 8:
                  // Angles are kept as fixed point with 16 fractional bits: toDegrees's value
                  // times 65536, which kinds 9, 10 and 16 divide back out.
                  v2 = (int)(Numbers.toDegrees(Math.atan2((double)v2, (double)v1)) * 65536.0);
                  break;
               case 9:
                  v2 = (int)((double)v1 * Math.sin(Numbers.toRadians((float)v2 / 65536.0F)));
                  break;
               case 10:
                  v2 = (int)((double)v1 * Math.cos(Numbers.toRadians((float)v2 / 65536.0F)));
                  break;
               // Scales v1 by the cosine of the angle to the point (v2, v3), so 10, 3 and 4 give
               // 6. Kind 12 uses the sine and gives 8 for the same operands.
               case 11:
                  v2 = (int)((double)v1 * Math.cos(Math.atan2((double)v3, (double)v2)));
                  break;
               case 12:
                  v2 = (int)((double)v1 * Math.sin(Math.atan2((double)v3, (double)v2)));
                  break;
               // Integer square root rounded down, so 10 gives 3. A negative v1 gives NaN, which
               // the int cast turns into 0.
               case 13:
                  v2 = (int)Math.floor(Math.sqrt((double)v1));
                  break;
               // Adds v2 - v3, shifted into the integer part of the fixed point, to v1; for
               // example 0, 2 and 1 give 65536.
               case 14:
                  v2 = v1 + v2 * 65536 - v3 * 65536;
                  break;
               // Computes v3 * sqrt(1 - (v1/v2)^2), so 3, 5 and 10 give 8. When |v1| exceeds |v2|
               // or v2 is 0, the square root is NaN and the cast gives 0.
               case 15:
                  v2 = (int)((double)v3 * Math.sqrt(1.0 - Math.pow((double)v1 / (double)v2, 2.0)));
                  break;
               case 16:
                  v2 = (int)((double)v1 * Math.tan(Numbers.toRadians((float)v2 / 65536.0F)));
                  break;
               // Unknown kinds throw, so every entry's kind must be 0 to 16.
               default:
                  throw new IllegalArgumentException();
            }

            // Storing the result here is what lets later formulas read it as code 1024 + i.
            formulaResults[i] = v2;
         }

         return formulaResults;
      } else {
         return null;
      }
   }

   /**
    * Interpolates each edge separately, then rebuilds width and height from the new edges.
    */
   private static Rectangle2 interpolateRect(Rectangle2 rect1, Rectangle2 rect2, float amount) {
      float x1 = lerp(rect1.getLeft(), rect2.getLeft(), amount);
      float y1 = lerp(rect1.getTop(), rect2.getTop(), amount);
      float x2 = lerp(rect1.getRight(), rect2.getRight(), amount);
      float y2 = lerp(rect1.getBottom(), rect2.getBottom(), amount);
      float width = x2 - x1;
      float height = y2 - y1;
      return new Rectangle2(x1, y1, width, height);
   }

   /**
    * The four operands are left, top, right and bottom; for example 10, 20, 110 and 70 give a 100
    * by 50 rectangle at (10, 20).
    */
   private static Rectangle2 resolveRect(SideSet set, int[] values) {
      float x = resolveOperand(set.first, values);
      float y = resolveOperand(set.second, values);
      float w = resolveOperand(set.third, values) - x;
      float h = resolveOperand(set.fourth, values) - y;
      return new Rectangle2(x, y, w, h);
   }

   /**
    * Chooses by the number of vertex sets. One set is used as it is, and two sets pick the first
    * for the default anchor and the second otherwise. Three or six sets interpolate from handles.
    * Any other count, zero included, falls back to the full width and height at the origin.
    */
   private static Rectangle2 computeBounds(ShapeObject state, int[] values) {
      boolean useDefaultAnchor = usesDefaultAnchor(state);
      SideSet[] geoValues = state.getVertices();
      switch (geoValues.length) {
         case 1:
            return resolveRect(geoValues[0], values);
         case 2:
            return useDefaultAnchor ? resolveRect(geoValues[0], values) : resolveRect(geoValues[1], values);
         case 3:
            return computeBoundsFromHandles(state, geoValues, values);
         case 4:
         case 5:
         default:
            return new Rectangle2(0.0F, 0.0F, (float)state.getWidthValue(), (float)state.getHeightValue());
         case 6:
            return computeBoundsFromHandles(state, geoValues, values);
      }
   }

   /**
    * Builds an eight-point outline with cut corners, where highV is the vertical corner extent and
    * cornerX the horizontal one. The extent along the shorter side of getSize is scaled by the
    * ratio of its sides. Points run round the top, right, bottom and left edges of the local size,
    * in that order, starting at (0, highV).
    */
   private static void applyCornerPath(GraphicsState state, int highV, IntSize ver) {
      // corner extents scaled by the anchor's aspect ratio
      int cornerX;
      if (state.getSize().getHeight() > state.getSize().getWidth()) {
         cornerX = (int)(state.getSize().getWidth() / state.getSize().getHeight() * highV);
      } else {
         int cornerY = (int)(state.getSize().getHeight() / state.getSize().getWidth() * highV);
         cornerX = highV;
         highV = cornerY;
      }

      // In every builder here, the second arguments of the commands add up to the length of the
      // border array: eight for this one.
      state.setRuns(new PathCommand[10]);
      state.setBorders(new FloatPoint[8]);
      state.getRuns()[0] = new PathCommand(2, 0);
      state.getBorders()[0] = new FloatPoint(0.0F, (float)highV);
      state.getRuns()[1] = new PathCommand(168, 1);
      state.getBorders()[1] = new FloatPoint((float)cornerX, 0.0F);
      state.getRuns()[2] = new PathCommand(0, 1);
      state.getBorders()[2] = new FloatPoint((float)(ver.getWidth() - cornerX), 0.0F);
      state.getRuns()[3] = new PathCommand(167, 1);
      state.getBorders()[3] = new FloatPoint((float)ver.getWidth(), (float)highV);
      state.getRuns()[4] = new PathCommand(0, 1);
      state.getBorders()[4] = new FloatPoint((float)ver.getWidth(), (float)(ver.getHeight() - highV));
      state.getRuns()[5] = new PathCommand(168, 1);
      state.getBorders()[5] = new FloatPoint((float)(ver.getWidth() - cornerX), (float)ver.getHeight());
      state.getRuns()[6] = new PathCommand(0, 1);
      state.getBorders()[6] = new FloatPoint((float)cornerX, (float)ver.getHeight());
      state.getRuns()[7] = new PathCommand(167, 1);
      state.getBorders()[7] = new FloatPoint(0.0F, (float)(ver.getHeight() - highV));
      state.getRuns()[8] = new PathCommand(3, 1);
      state.getRuns()[9] = new PathCommand(4, 0);
   }

   /**
    * With six sets and a non-default anchor, the second triple, starting at index 3, is used. When
    * tags exist, the first tag's range endpoints and getColorIndex(1) decide the mix. Below the
    * range midpoint it blends sets a and a + 1, and from the midpoint on it blends sets a + 1 and
    * a + 2. For example, a range of 0 to 100 has midpoint 50, so 25 gives amount 0.5 between a and
    * a + 1, and 75 gives 0.5 between a + 1 and a + 2.
    */
   private static Rectangle2 computeBoundsFromHandles(ShapeObject state, SideSet[] values, int[] geoValues) {
      int a = 0;
      if (values.length == 6 && !usesDefaultAnchor(state)) {
         a = 3;
      }

      if (state.getTags() != null && state.getTags().length != 0) {
         FrameFlags gt = state.getTags()[0];
         int stretch = state.getColorIndex(1);
         float logDef = 0.0F;
         LevelFlag logFlag;
         float logEnd;
         if (gt.leftBorder.getType() == 5 && gt.leftBorder.getValue() == 0) {
            logDef = resolveValue(gt.bitmapSet, geoValues);
            logFlag = gt.colorSet;
         } else {
            logDef = resolveValue(gt.patternSet, geoValues);
            logFlag = gt.lineSet;
         }

         logEnd = resolveValue(logFlag, geoValues);
         float logPos = (logEnd - logDef) / 2.0F + logDef;
         float amount;
         Rectangle2 rect1;
         Rectangle2 rect2;
         if ((float)stretch < logPos) {
            rect1 = resolveRect(values[a], geoValues);
            rect2 = resolveRect(values[a + 1], geoValues);
            amount = normalize(logDef, logPos, (float)stretch - logDef);
         } else {
            rect1 = resolveRect(values[a + 1], geoValues);
            rect2 = resolveRect(values[a + 2], geoValues);
            amount = normalize(logPos, logEnd, (float)stretch - logPos);
         }

         return interpolateRect(rect1, rect2, amount);
      } else {
         return resolveRect(values[a], geoValues);
      }
   }

   private static boolean usesDefaultAnchor(ShapeObject state) {
      // Text flows 0 and 4 (horizontal) count as the default anchor.
      return state.getFill().getTextFlow() == 0 || state.getFill().getTextFlow() == 4;
   }

   /**
    * Finds where the line through the centre with slope height/width meets the ellipse inscribed
    * in the size, and returns the box between those two points. For example, 200 by 100 gives
    * semi-axes 100 and 50 and a bound of about 70.71. The box then starts near (29.29, 14.64) and
    * is about 141.42 by 70.71.
    */
   private static Rectangle2 ellipseBounds(IntSize size) {
      float aspect = (float)size.getHeight() / (float)size.getWidth();
      float hKnob = 0.5F * (float)size.getWidth();
      float vKnob = 0.5F * (float)size.getHeight();
      float hK = hKnob * hKnob;
      float vK = vKnob * vKnob;
      float bound = (float)Math.sqrt((double)(hK * vK / (vK + aspect * aspect * hK)));
      float inv = -bound;
      FloatPoint pMin = new FloatPoint(inv + hKnob, aspect * inv + vKnob);
      FloatPoint pMax = new FloatPoint(bound + hKnob, aspect * bound + vKnob);
      Dimension size2 = new Dimension(pMax.getX() - pMin.getX(), pMax.getY() - pMin.getY());
      Rectangle2 bounds = new Rectangle2(pMin, size2);
      return bounds;
   }

   private static void buildTriangle(GraphicsState state) {
      IntSize size = state.getShapeObject().getLocalSpaceSize();
      state.setRuns(new PathCommand[2]);
      state.getRuns()[0] = new PathCommand(0, 3);
      state.setBorders(new FloatPoint[3]);
      state.getBorders()[0] = new FloatPoint((float)size.getWidth(), 0.0F);
      state.getBorders()[1] = new FloatPoint((float)size.getWidth(), (float)size.getHeight());
      state.getBorders()[2] = new FloatPoint(0.0F, (float)size.getHeight());
      state.getRuns()[1] = new PathCommand(3, 0);
   }

   private static void buildRect(GraphicsState state) {
      IntSize size = state.getShapeObject().getLocalSpaceSize();
      state.setRuns(new PathCommand[1]);
      state.getRuns()[0] = new PathCommand(0, 1);
      state.setBorders(new FloatPoint[1]);
      state.getBorders()[0] = new FloatPoint((float)size.getWidth(), (float)size.getHeight());
   }

   /**
    * Stores the centre twice plus a fixed third point. It returns the diagonal box from
    * ellipseBounds, which applyPathType sets as the bounds.
    */
   private static Rectangle2 buildEllipse(GraphicsState state) {
      IntSize size = state.getShapeObject().getLocalSpaceSize();
      state.setRuns(new PathCommand[2]);
      state.getRuns()[0] = new PathCommand(162, 3);
      state.setBorders(new FloatPoint[3]);
      float x = 0.5F * (float)size.getWidth();
      float y = 0.5F * (float)size.getHeight();
      state.getBorders()[0] = new FloatPoint(x, y);
      state.getBorders()[1] = new FloatPoint(x, y);
      state.getBorders()[2] = new FloatPoint(0.0F, -2.359296E7F);
      state.getRuns()[1] = new PathCommand(3, 0);
      return ellipseBounds(size);
   }

   /**
    * Type 2 uses the cut-corner path only when getColorIndex(1) is nonzero, and otherwise the same
    * path as type 1. Types 1, 2, 3 and 20 build their own runs. Every other type takes the shape's
    * picture array, with the resolved text points as borders.
    */
   private static void applyPathType(GraphicsState state, FloatPoint[] text) {
      switch (state.getShapeObject().getShapeType()) {
         case 1:
            buildTriangle(state);
            break;
         case 2:
            IntSize size = state.getShapeObject().getLocalSpaceSize();
            int highV = state.getShapeObject().getColorIndex(1);
            if (highV != 0) {
               applyCornerPath(state, highV, size);
               break;
            }
            buildTriangle(state);
            break;
         case 3:
            state.setBounds(buildEllipse(state));
            break;
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         default:
            state.setRuns(state.getShapeObject().getPictureArray());
            state.setBorders(text);
            break;
         case 20:
            buildRect(state);
      }

   }

   /**
    * Requires a shape object. Bounds are set before the path is built so that the ellipse type can
    * replace them.
    */
   static void applyGeometry(GraphicsState state) {
      if (state.getShapeObject() == null) {
         throw new IllegalArgumentException();
      } else {
         ShapeObject shape = state.getShapeObject();
         int[] adjustments = evaluateAdjustments(shape);
         FloatPoint[] text = null;
         Position[] instructions = shape.getTextArray();
         if (instructions != null) {
            text = new FloatPoint[instructions.length];

            for(int i = 0; i < instructions.length; ++i) {
               Position instr = instructions[i];
               // A level is literal unless it is marked and adjustments exist; a marked level then
               // indexes the adjustment results. With no formulas, even a marked level stays
               // literal.
               int x = instr.getHorizontal().getLevel();
               int y = instr.getVertical().getLevel();
               if (adjustments != null) {
                  if (instr.getHorizontal().isMarked()) {
                     x = adjustments[instr.getHorizontal().getLevel()];
                  }

                  if (instr.getVertical().isMarked()) {
                     y = adjustments[instr.getVertical().getLevel()];
                  }
               }

               text[i] = new FloatPoint((float)x, (float)y);
            }
         }

         state.setBounds(computeBounds(shape, adjustments));
         applyPathType(state, text);
      }
   }
}

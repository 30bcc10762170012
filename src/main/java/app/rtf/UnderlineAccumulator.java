/*
 * Averages underline metrics over runs that share one underline type. The constructor fixes the
 * type from a span. Each accumulate call adds a per-character width and either a single offset or
 * a pair of offsets, weighted by the run's text length. The getAverage methods divide these sums
 * by the total character count, so at least one character must be accumulated before reading them.
 */
package app.rtf;

class UnderlineAccumulator {
   /**
    * Sums are weighted by character count: totalWidth for every run, totalOffset for ordinary
    * types, and offsetSums for types handled by offsetsFor.
    */
   private float totalWidth;
   private float totalOffset;
   private int count;
   private float[] offsetSums;
   private int underlineType;
   /**
    * Offset multiplier pairs for types 3 and 43, chosen by boldness in offsetsFor and scaled by
    * the font size there.
    */
   private static float[] lowOffsets = new float[]{0.075F, 0.15F};
   private static float[] midOffsets = new float[]{0.0875F, 0.1375F};
   private static float[] highOffsets = new float[]{0.0875F, 0.1875F};
   private static float[] dashedOffsets = new float[]{0.1F, 0.175F};

   UnderlineAccumulator(StyledRun span) {
      this.offsetSums = new float[2];
      this.underlineType = span.getFormat().getUnderlineType();
   }

   /**
    * Hidden runs (drawn with a dotted line) get a fixed width of 1.0 with no scaling. Other runs get scale times
    * a multiplier, e.g. scale 20 with type 1 not bold gives 20 * 0.05 = 1.0. Types not listed
    * throw.
    */
   private static float underlineWidth(TextProperties3 font) {
      if (font.isHidden()) {
         return 1.0F;
      } else {
         float multiplier;
         switch (font.getUnderlineType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 9:
            case 10:
            case 39:
               if (font.isBold()) {
                  multiplier = 0.1F;
               } else {
                  multiplier = 0.05F;
               }
               break;
            // Type 3 uses half the multipliers of the first group; e.g. scale 20, not bold, gives
            // 20 * 0.025 = 0.5.
            case 3:
               if (font.isBold()) {
                  multiplier = 0.05F;
               } else {
                  multiplier = 0.025F;
               }
               break;
            case 6:
            case 20:
            case 23:
            case 25:
            case 26:
            case 55:
               if (font.isBold()) {
                  multiplier = 0.1F;
               } else {
                  multiplier = 0.075F;
               }
               break;
            case 11:
            case 27:
               if (font.isBold()) {
                  multiplier = 0.15F;
               } else {
                  multiplier = 0.1F;
               }
               break;
            case 43:
               if (font.isBold()) {
                  multiplier = 0.0625F;
               } else {
                  multiplier = 0.0375F;
               }
               break;
            default:
               throw new IllegalStateException("Unexpected underline type.");
         }

         return font.getScaledSize(true) * multiplier;
      }
   }

   private static float underlineOffset(TextProperties3 font) {
      float multiplier;
      // Hidden runs use the same multipliers as the first type group below. Types 3 and 43 are
      // absent and throw here; accumulate sends the types that RunMerger.isSpecialType flags to
      // offsetsFor instead.
      if (font.isHidden()) {
         if (font.isBold()) {
            multiplier = 0.16250001F;
         } else {
            multiplier = 0.1375F;
         }
      } else {
         switch (font.getUnderlineType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 9:
            case 10:
            case 39:
               if (font.isBold()) {
                  multiplier = 0.16250001F;
               } else {
                  multiplier = 0.1375F;
               }
               break;
            case 6:
            case 20:
            case 23:
            case 25:
            case 26:
            case 55:
               if (font.isBold()) {
                  multiplier = 0.112500004F;
               } else {
                  multiplier = 0.1F;
               }
               break;
            case 11:
            case 27:
               if (font.isBold()) {
                  multiplier = 0.1375F;
               } else {
                  multiplier = 0.112500004F;
               }
               break;
            default:
               throw new IllegalStateException("Unexpected underline type.");
         }
      }

      return font.getScaledSize(true) * multiplier;
   }

   private static float[] offsetsFor(TextProperties3 font) {
      float[] source;
      switch (font.getUnderlineType()) {
         case 3:
            source = font.isBold() ? highOffsets : lowOffsets;
            break;
         case 43:
            source = font.isBold() ? dashedOffsets : midOffsets;
            break;
         default:
            throw new IllegalStateException("Unexpected underline type.");
      }

      // Returns a new array, so the static tables are never scaled in place; e.g. type 3, not
      // bold, at scale 20 gives 1.5 and 3.0.
      float[] scaled = new float[2];

      for(int index = 0; index < 2; ++index) {
         scaled[index] = font.getScaledSize(true) * source[index];
      }

      return scaled;
   }

   float getAverageWidth() {
      // With no characters accumulated, count is 0 and the float division yields NaN.
      return this.totalWidth / (float)this.count;
   }

   void accumulate(StyledRun run) {
      // Hidden runs are accepted whatever their type. Any other run must match the
      // type fixed in the constructor.
      if (!run.getFormat().isHidden() && run.getFormat().getUnderlineType() != this.underlineType) {
         throw new IllegalArgumentException("Wrong underline type.\r\nParameter name: span");
      } else {
         int number;
         // A run with null text counts as one character; an empty string counts as none and adds
         // nothing.
         if (run.getText() == null) {
            number = 1;
         } else {
            number = run.getText().length();
         }

         this.totalWidth += underlineWidth(run.getFormat()) * (float)number;
         if (!RunMerger.isSpecialType(run.getFormat().getUnderlineType())) {
            this.totalOffset += underlineOffset(run.getFormat()) * (float)number;
         } else {
            float[] offsets = offsetsFor(run.getFormat());
            float[] sums = this.offsetSums;
            sums[0] += offsets[0] * (float)number;
            sums[1] += offsets[1] * (float)number;
         }

         this.count += number;
      }
   }

   float getAverageOffset() {
      return this.totalOffset / (float)this.count;
   }

   float[] getAverageOffsets() {
      // Divides a clone, so the running sums stay intact for further accumulate calls.
      float[] averages = (float[])this.offsetSums.clone();
      averages[0] /= (float)this.count;
      averages[1] /= (float)this.count;
      return averages;
   }
}

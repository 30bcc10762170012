/*
 * Applies PNG predictors to a byte buffer row by row. From every byte of each input row of
 * rowBytes bytes, a predicted value is subtracted, and the result row is written after a one-byte
 * tag from 0 to 4 that names the predictor used. Type 10 copies bytes, 11 subtracts the byte one
 * pixel left, 12 the byte above, 13 their average and 14 the Paeth pick; type 15 chooses among
 * these for each row. decode sets the row arrays and sizes that the helper methods read, so the
 * helpers only work while decode runs.
 */
package pdf;

class PredictorDecoder {
   private int bitsPerComponent;
   private int colors;
   private int columns;
   private int predictorType;
   private int bytesPerPixel;
   private int predictor;
   private byte[] currentRow;
   private byte[] previousRow;
   private int rowBytes;

   /**
    * The predictor is not checked here; a value outside 10 to 15 throws once decode processes a
    * row.
    */
   public PredictorDecoder(int predictor, int colors, int columns, int bitsPerComponent) {
      validateParams(colors, bitsPerComponent);
      this.colors = colors;
      this.columns = columns;
      this.bitsPerComponent = bitsPerComponent;
      this.predictorType = predictor;
   }

   /**
    * Turns the predictor types into the tags 0 to 4 that are written before each output row.
    */
   private static byte mapPredictorCode(int predictor) {
      switch(predictor) {
      case 10:
         return 0;
      case 11:
         return 1;
      case 12:
         return 2;
      case 13:
         return 3;
      case 14:
         return 4;
      default:
         throw new IllegalArgumentException("Unsupported predictor type");
      }
   }

   private byte unfilterSub(int value, int x) {
      // a is the raw byte one pixel to the left in the same row, or 0 within the first pixel.
      int a = x - this.bytesPerPixel >= 0 ? this.currentRow[x - this.bytesPerPixel] & 255 : 0;
      // Example: value 5 and a 10 give -5 % 256 = -5, which the byte cast stores as 251; the cast
      // wraps modulo 256 either way.
      return (byte)((value - a) % 256);
   }

   private byte decodeByte(int predictor, int value, int x) {
      switch(predictor) {
      case 1:
         return this.unfilterAverage(value, x);
      case 10:
         return (byte)value;
      case 11:
         return this.unfilterSub(value, x);
      case 12:
         return this.unfilterUp(value, x);
      case 13:
         return this.unfilterAverage(value, x);
      case 14:
         return this.unfilterPaeth(value, x);
      default:
         throw new IllegalStateException("Please report exception.");
      }
   }

   // Picks the predictor whose output row has the lowest mean byte value.
   private int selectBestPredictor() {
      // best is a scratch row that is refilled from currentRow for each candidate type from 10 to
      // 14.
      byte[] best = new byte[this.rowBytes];
      double bestSum = Double.POSITIVE_INFINITY;
      int bestType = 1;

      for(int type = 10; type != 15; ++type) {
         int i = 0;

         int x;
         for(x = 0; x < this.rowBytes; ++x) {
            best[x] = this.currentRow[x];
         }

         for(x = 0; x < this.rowBytes; ++x) {
            // decodeByte reads currentRow and previousRow, never best, so overwriting best in
            // place does not disturb later bytes.
            best[x] = this.decodeByte(type, best[x] & 255, x);
         }

         double sum = 0.0D;

         while(true) {
            if (i >= this.rowBytes) {
               sum /= (double)this.rowBytes;
               // The strict comparison keeps the earlier type on a tie, so type 10 wins ties over
               // 11 and so on.
               if (sum < bestSum) {
                  bestType = type;
                  bestSum = sum;
               }
               break;
            }

            sum += (double)(best[i] & 255);
            ++i;
         }
      }

      return bestType;
   }

   private byte unfilterUp(int value, int x) {
      // previousRow holds the raw bytes of the prior row, and all zeros for the first row.
      int b = this.previousRow[x] & 255;
      return (byte)((value - b) % 256);
   }

   private static int paethPredictor(int a, int b, int c) {
      // Example: a=10, b=20, c=15 give p=15 and distances 5, 5 and 0, so c is chosen; ties go to
      // a, then to b.
      int p = a + b - c;
      int pa = Math.abs(p - a);
      int pb = Math.abs(p - b);
      int pc = Math.abs(p - c);
      int r;
      if (pa <= pb && pa <= pc) {
         r = a;
      } else if (pb <= pc) {
         r = b;
      } else {
         r = c;
      }

      return r;
   }

   private byte unfilterAverage(int value, int x) {
      int a = x - this.bytesPerPixel >= 0 ? this.currentRow[x - this.bytesPerPixel] & 255 : 0;
      int b = this.previousRow[x] & 255;
      // (a+b)/2 is integer division: a=7 and b=4 give 5, so a value of 9 becomes 4.
      return (byte)((int)(1.0D * Math.floor((double)(value - (a + b) / 2)) % 256.0D));
   }

   private byte unfilterPaeth(int value, int x) {
      int a = x - this.bytesPerPixel >= 0 ? this.currentRow[x - this.bytesPerPixel] & 255 : 0;
      int b = this.previousRow[x] & 255;
      int c = x - this.bytesPerPixel >= 0 ? this.previousRow[x - this.bytesPerPixel] & 255 : 0;
      int r = paethPredictor(a, b, c);
      return (byte)((value - r) % 256);
   }

   private static void validateParams(int colors, int bitsPerComponent) {
      if (colors > 4 || colors < 1) {
         throw new IllegalArgumentException("Invalid color.");
      }

      if (bitsPerComponent != 1 && bitsPerComponent != 2 && bitsPerComponent != 4 && bitsPerComponent != 8) {
         throw new IllegalArgumentException("Invalid bpp.");
      }
   }

   public ByteBuffer2 decode(ByteBuffer2 input) {
      // The capacity adds one tag byte per row: 3 colors by 100 columns with 3000 input bytes
      // gives 3000 + 10.
      ByteBuffer2 result = new ByteBuffer2((int)((double)input.getLength() + MathUtils.round((double)input.getLength() / (double)(this.colors * this.columns))));
      input.seek(0L);
      result.seek(0L);
      // Example: 1 color at 1 bit gives 1 byte per pixel, since at least 1 is kept; 3 colors at 8
      // bits give 3.
      this.bytesPerPixel = Math.max(1, (this.colors * this.bitsPerComponent + 7) / 8);
      // Bits are rounded up to whole bytes: 10 columns of 1 color at 1 bit gives 2 bytes.
      this.rowBytes = (this.colors * this.bitsPerComponent * this.columns + 7) / 8;
      this.currentRow = new byte[this.rowBytes];
      this.previousRow = new byte[this.rowBytes];

      int i;
      for(i = 0; i < this.bytesPerPixel; ++i) {
         this.previousRow[i] = 0;
      }

      byte[] rowBuffer = new byte[this.rowBytes];

      while(input.position() < input.getLength()) {
         for(i = 0; i < this.rowBytes; ++i) {
            int b = input.readByte();
            if (b == -1) {
               break;
            }

            this.currentRow[i] = (byte)b;
         }

         int autoPredictor = this.predictorType;
         if (autoPredictor == 15) {
            autoPredictor = this.selectBestPredictor();
         }

         this.predictor = autoPredictor;

         for(i = 0; i < this.rowBytes; ++i) {
            rowBuffer[i] = this.decodeByte(this.predictor, this.currentRow[i] & 255, i);
         }

         // Copied after filtering, so the next row predicts from this row's raw bytes, not from
         // its filtered output.
         for(i = 0; i < this.rowBytes; ++i) {
            this.previousRow[i] = this.currentRow[i];
         }

         result.writeByte(mapPredictorCode(this.predictor));
         result.write(rowBuffer, 0, this.rowBytes);
      }

      return result;
   }
}

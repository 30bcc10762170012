package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Holds and emits to an object stream the state of a <tt>ShadingType 2</tt> pattern.
 *
 */
class AxialShading extends BrushPattern
{
   private static float[] defaultDomain = {0.0f, 1.0f};
   private static float[] defaultStops = {0.0f, 1.0f};
   private boolean extendStart;
   private boolean extendEnd;

   private ShapeStyle source;

   private RangedFunction function;

   private static float readColorComponent(ArgbColor clr, int iComp)
   {
      int cv;
      switch (iComp)
      {
      case 0:
         cv = clr.getRed();
         break;
      case 1:
         cv = clr.getGreen();
         break;
      case 2:
         cv = clr.getBlue();
         break;
      default:
         throw new IllegalArgumentException();
      }
      return (float) (cv / 255.0);
   }

   /*
    * Gets the default coordinates for a gradient, a single horizontal line drawn across the brush area, and
    * extends the gradient at both ends.
    */
   private FloatPoint[] computeCoords()
   {
      FloatPoint[] coords = new FloatPoint[2];

      coords[0] = new FloatPoint(source.getBounds().getLeft(), (source.getBounds().getBottom() - source.getBounds().getTop()) / 2.0f);
      coords[1] = new FloatPoint(source.getBounds().getRight(), (source.getBounds().getBottom() - source.getBounds().getTop()) / 2.0f);

      this.extendStart = true;
      this.extendEnd = true;

      return coords;
   }

   private RangedFunction buildFunction()
   {
      // Create a color gradient ramp by interpolating between each stop value.
      float[][] rgValue;
      float[] offsets;
      int iComp;

      if (source.getSegments() != null)
      {
         // Map color values for each explicit pattern stop, converting component values to fraction values.

         rgValue = new float[source.getSegments().length][];
         for (iComp = 0; iComp < rgValue.length; ++iComp)
         {
            rgValue[iComp] = new float[4];
         }

         for (int iStop = 0; iStop < rgValue.length; ++iStop)
         {
            rgValue[iStop][0] = source.getSegments()[iStop].getWeight();

            for (iComp = 0; iComp < 3; ++iComp)
            {
               rgValue[iStop][iComp + 1] = readColorComponent(source.getSegments()[iStop].getItem(), iComp);
            }
         }
      }
      else
      {
         // Use default stop positions and values where none are given.
         offsets = source.getStartValues();
         if (offsets == null)
         {
            offsets = defaultDomain;
         }
         float[] colors = source.getEndValues();
         if (colors == null)
         {
            colors = defaultStops;
         }
         rgValue = new float[offsets.length + 1][];
         for (iComp = 0; iComp < rgValue.length; ++iComp)
         {
            rgValue[iComp] = new float[4];
         }

         // The last stop, at position 1, takes the fill color.
         int iFinalStop = rgValue.length - 1;
         rgValue[iFinalStop][0] = 1.0f;
         for (iComp = 0; iComp < 3; ++iComp)
         {
            float component = readColorComponent(source.getFill(), iComp);
            rgValue[iFinalStop][iComp + 1] = component;
         }

         // Blend the fill and stroke colors for each remaining stop.

         for (int iStop = 0; iStop < iFinalStop; ++iStop)
         {
            if (offsets[iStop] <= 1.0f)
            {
               rgValue[iStop][0] = offsets[iStop];
            }
            for (iComp = 0; iComp < 3; ++iComp)
            {
               float ramp = colors[iStop] * readColorComponent(source.getFill(), iComp) +
                     (1.0f - colors[iStop]) * readColorComponent(source.getStroke(), iComp);
               rgValue[iStop][iComp + 1] = ramp;
            }
         }
      }

      // Build a sampled function with one input and three outputs.
      int rangeSpan = 3;
      int inputSpan = 1;
      return SampledFunction.create(document, rgValue, rgValue.length, inputSpan, rangeSpan);
   }

   AxialShading(DocumentContext ctx, ShapeStyle src)
   {
      super(ctx);
      source = src;
      function = buildFunction();
   }

   @Override
   public void write(PdfXrefTable writer) throws IOException, ClassNotFoundException, IllegalAccessException,
         NoSuchMethodException, InvocationTargetException
   {
      writer.beginObject(this);

      writer.beginDict();
      this.beforeWrite(writer);
      writer.endDict();

      writer.endObject();

      function.write(writer);
   }

   @Override
   /* internal */ void beforeWrite(PdfXrefTable xref)
   {
      super.beforeWrite(xref);

      xref.writeRaw("/Shading");
      xref.beginDict();
      xref.writeNamedInt("/ShadingType", 2);

      FloatPoint[] ptl = computeCoords();
      xref.writeNamedBooleanArray("/Extend", new boolean[]{
            this.extendStart, this.extendEnd
      });
      xref.writeKeyValue("/ColorSpace", "/" + ColorSpace.getDefault().getName());
      xref.writeNamedFloatArray("/Coords", new float[]{
            ptl[0].getX(), ptl[0].getY(), ptl[1].getX(), ptl[1].getY()
      });
      xref.writeKeyValue("/Function", function.getReference());
      xref.endDict();
      writeMatrix(xref);
   }

   @Override
   protected AffineMatrix getMatrix()
   {
      return source.getStyle();
   }

   @Override
   protected int getPatternType()
   {
      return 2;
   }
}

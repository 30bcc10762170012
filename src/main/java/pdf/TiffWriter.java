package pdf;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to write a TIFF-based document using the optional JAI
 * package. To avoid a compile-time dependency on it, we use the reflection
 * API to execute the methods.  If JAI is unavailable, we throw an exception.
 */
public class TiffWriter {
   /**
    * Maps this class's compression numbers to TIFFEncodeParam constants; it is filled only when
    * JAI loads. For example, both 1 and 5 map to COMPRESSION_NONE.
    */
   private static final Map compressionCodes = new HashMap();

   // Classes that are loaded using the reflection if supported,
   // used to avoid dependencies when JAI is not installed.
   private static Class tiffEncodeParamClass, planarImageClass;
   private static Class imageCodecClass, imageEncoderClass;
   private static boolean jaiAvailable;
   private int compression;

   // The image wrapped for JAI
   private Object planarImage;
   private Object encodeParam, encoder;
   private OutputStream outputStream;
   
   /**
    * Static initialization reads all the required JAI classes.
    */
   static {
      try {
         // Any missing class throws here and leaves jaiAvailable false.
         Class.forName("javax.media.jai.JAI");

         tiffEncodeParamClass = Class.forName("com.sun.media.jai.codec.TIFFEncodeParam");
         planarImageClass = Class.forName("javax.media.jai.PlanarImage");
         imageCodecClass = Class.forName("com.sun.media.jai.codec.ImageCodec");
         imageEncoderClass = Class.forName("com.sun.media.jai.codec.ImageEncoder");
         // Set before the constant lookups; if one of those fails, the catch resets it, so it ends
         // true only when everything loaded.
         jaiAvailable = true;

         // Initialize the codes.
         compressionCodes.put(1, tiffEncodeParamClass.getField("COMPRESSION_NONE").getInt(null));
         compressionCodes.put(2, tiffEncodeParamClass.getField("COMPRESSION_GROUP3_1D").getInt(null));
         compressionCodes.put(5, tiffEncodeParamClass.getField("COMPRESSION_NONE").getInt(null));
         compressionCodes.put(3, tiffEncodeParamClass.getField("COMPRESSION_GROUP3_2D").getInt(null));
         compressionCodes.put(4, tiffEncodeParamClass.getField("COMPRESSION_GROUP4").getInt(null));
      }
      catch (Exception e) {
         // JAI is not installed.
         jaiAvailable = false;
      }
   }

   /**
    * Creates the writer; fails if JAI is not installed.
    */
   public TiffWriter() {
      // Fails at construction so no method reaches the null Class fields.
      if (!jaiAvailable) {
         throw new IllegalStateException("JAI is not installed");
      }
   }

   /**
    * Creates a class that contains the encoding parameters. This method is an
    * abstraction of com.sun.media.jai.codec.TIFFEncodeParam().
    *
    * @param compression The compression type used for the output.
    */
   private Object createEncodeParam(int compression) throws IllegalAccessException, InstantiationException, java.lang.NoSuchMethodException, java.lang.reflect.InvocationTargetException {
      Object encodeParams = tiffEncodeParamClass.newInstance();
      // The compression is mapped through getJaiCompression before setCompression; newInstance
      // needs a public no-argument constructor.
      tiffEncodeParamClass.getMethod("setCompression", new Class[] { int.class }).invoke(encodeParams, new Object[] { getJaiCompression(compression) });

      return encodeParams;
   }

   /**
    * Wraps the image into a JAI class. This method is called through the
    * reflection API to avoid unnecessary dependencies.
    */
   private Object wrapImage(BitmapImage bitmap) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      return planarImageClass.getMethod("wrapRenderedImage", new Class[] { RenderedImage.class }).invoke(null, new Object[] { bitmap.getImage() });
   }

   /**
    * Prepares the image, so it can be encoded with JAI. It converts the format to
    * binary depending on the compression.
    *
    * @param image The image that has the raw data.
    * @param compression The compression type.
    */
   private Object prepareImage(BitmapImage image, int compression) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // If we use compression but the image is not black and white,
      // then convert it.
      if (((compression == 2) || (compression == 3) || (compression == 4)) && (image.getKind() != 12)) {
         // Converted in place on the caller's BitmapImage before wrapping.
         image.convertToBinary();
      }

      return wrapImage(image); 
   }

   /**
    * Encodes the image into the specified stream.
    */
   private void encodeTo(OutputStream stream, Object planarImage, Object encodeParam) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      Method[] methods = imageCodecClass.getMethods();
      Method encoderFactory = null;

      // Find the method by signature
      for (int i = 0; i < methods.length; i++) {
         Method method = methods[i];

         // The overload is chosen by name and arity alone, because an exact signature lookup would
         // need the JAI parameter type. If several match, the last one wins.
         if ("createImageEncoder".equals(method.getName()) && (method.getParameterTypes().length == 3)) {
            encoderFactory = method;
         }
      }

      // Static factory, so the receiver is null.
      encoder = encoderFactory.invoke(null, new Object[] { "tiff", stream, encodeParam });
      imageEncoderClass.getMethod("encode", new Class[] { RenderedImage.class }).invoke(encoder, new Object[] { planarImage });
   }

   /**
    * Appends image to the encoding parameters.
    */
   private void addExtraImage(Object image) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // A null result counts as no extra images.
      Iterator originals = (Iterator) tiffEncodeParamClass.getMethod("getExtraImages", new Class[] {}).invoke(encodeParam, new Object[] {});
      List extraImages = new ArrayList();

      if (originals != null) {
         while (originals.hasNext()) {
            extraImages.add(originals.next());
         }
      }

      extraImages.add(image);
      // A fresh iterator is set because an Iterator can be consumed only once; the new image goes
      // after the existing ones.
      tiffEncodeParamClass.getMethod("setExtraImages", new Class[] { Iterator.class }).invoke(encodeParam, new Object[] { extraImages.iterator() });
   }

   /**
    * Maps the given parameter to the JAI codes.
    */
   private static int getJaiCompression(int compression) {
      Integer code = (Integer) compressionCodes.get(compression);

      // Unknown codes give 1 as is, without going through the table.
      return (code == null) ? 1 : code.intValue();
   }

   /**
    * Finishes the encoding of the image. Does nothing.
    */
   public void finish() {
   }

   /**
    * Adds the image as an extra image using the compression chosen in
    * writeToStream().
    */
   public void writeImage(BufferedImage image) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Needs writeToStream to have run first, because encodeParam and the stored compression are
      // created there.
      addExtraImage(prepareImage(new BitmapImage(image), compression));
   }

   /**
    * Writes the image using the specified compression and the output stream.
    */
   public void writeToStream(BufferedImage image, OutputStream stream, int compression, boolean extra) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      BitmapImage bitmap = new BitmapImage(image);

      this.outputStream = stream;
      // The stored value is the JAI code; writeImage reuses it for later images.
      this.compression = getJaiCompression(compression);

      planarImage = prepareImage(bitmap, this.compression);
      encodeParam = createEncodeParam(this.compression);

      // With extra set, nothing is encoded yet: images are collected via writeImage and written
      // together by flush.
      if (!extra) {
         encodeTo(outputStream, planarImage, encodeParam);
      }
   }

   /**
    * Writes the image to the specified data stream. This is the same as
    * writeToStream but it is used to save the data to the target directly.
    */
   public void writeToDocument(BufferedImage image, ByteStream outputMedia, int compression, boolean extra) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      writeToStream(image, new OutputStreamAdapter(outputMedia), compression, extra);
   }

   /**
    * Encodes the image, together with any extra images, to the output stream.
    */
   public void flush() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Encodes the image from writeToStream together with every extra image added since.
      encodeTo(outputStream, planarImage, encodeParam);
   }
}

/*
 * Produces an image reference for a drawing shape. The reference is a path under folder, a data
 * URI, or, for a raw shape carrying only alt text, that text itself. renderWithLayer and
 * renderDirect load the per-call fields and compute bounds into pool. renderWithLayer may then
 * answer from cache. encodeCurrent chooses between rasterising through encodeFrame and copying
 * stored bytes through encodeBytes. Each result goes to owner, to a stream chosen by the listener,
 * into a data URI or to a file. ensureWritable clones the shape before anything changes it.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import pdf.BitmapImage;
import pdf.ByteBuffer2;
import pdf.FileStream;
import pdf.ByteSlicer;
import pdf.ByteStream;
import pdf.CharMap;
import pdf.Dimension;
import pdf.Equality;
import pdf.EnumEncoder;
import pdf.FloatPoint;
import pdf.ImageInfo;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.StringBuilderUtil;
import pdf.StringUtil;
import pdf.Angles;
import pdf.UriPathUtil;
import pdf.ValueFormats;

class ImageEncoder
  extends ResourcePath
{
  private DrawingShape surface;

  private DrawingShape source;

  private Dimension zoom = Dimension.DEFAULT;

  private ShapeObject cursor;

  /**
   * True when the shape contains a text node; such calls skip the cache, always rasterise, and
   * pass the flag to ImageRenderer.
   */
  private boolean transparent;

  private boolean forceRaw;

  private ShapeBounds pool;

  private LayoutFlags options;

  /**
   * Whether the shape must be rasterised instead of copying its stored bytes; within one call
   * every later step can only raise it from false to true.
   */
  private boolean needsEncode;

  private StringBuilder keyBuilder;

  /**
   * Holds String keys from buildKey mapped to finished results, and byte array keys mapped to the
   * path written for them; arrays hash by identity, so only the same array object hits.
   */
  private HashMap cache;

  private int counter;

  static boolean isRawFormat(int formatCode)
  {
    return (formatCode == 75 || formatCode == -2 || formatCode == 201);
  }

  ImageEncoder(String text, ElementListener listener, String base, String folder, String prefix, boolean raw)
    throws IOException
  {
    super(text, listener, base, folder, prefix);
    forceRaw = raw;
    cache = new HashMap();
    pool = new ShapeBounds();
    if (owner != null)
      absolutePrefix = "image";
  }

  ShapeBounds getPool()
  {
    return pool;
  }

  /**
   * Renders with parent as both surface and cursor. The result is cached under buildKey unless
   * object contains a text node, and a cache hit returns the earlier text without using a new name
   * number.
   */
  String renderWithLayer(DrawingShape object, ShapeObject parent, LayoutFlags options, Dimension zoom) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    this.source = object;
    surface = (this.cursor = parent);
    transparent = object.containsTextNode();
    needsEncode = transparent;
    this.options = options;
    this.zoom = zoom;
    applyState();
    String key = null;
    Object bytes = null;
    if (!transparent)
    {
      HashMap map = cache;
      // buildKey has to run before encodeCurrent because, besides building the key, it sets
      // needsEncode for properties that stored bytes cannot carry.
      key = buildKey();
      bytes = map.get(key);
    }
    String text;
    if (bytes != null) {
      text = (String)bytes;
    } else {
      text = encodeCurrent();
      if (key != null)
        cache.put(key, text);
    }
    return text;
  }

  /**
   * Always rasterises parent as format 5, with no cursor and no cache; object is kept as source
   * and only its child layers are searched for a text node.
   */
  String renderDirect(DrawingShape object, DrawingShape parent, LayoutFlags options, Dimension zoom) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    this.source = object;
    surface = parent;
    cursor = null;
    transparent = hasTransparentLayer(object);
    needsEncode = true;
    this.options = options;
    this.zoom = zoom;
    applyState();
    return encodeFrame(true, 5);
  }

  /**
   * Shape types other than 75, -2 and 201 always go to encodeFrame with format 5. For raw types
   * the payload is taken from the cursor's text box, then from its alt text, then from its byte
   * source. Stored bytes are copied unchanged only if nothing has set needsEncode.
   */
  private String encodeCurrent() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    int formatCode = surface.getShapeType();
    boolean isRaw = formatCode == 75 || formatCode == -2 || formatCode == 201;
    needsEncode = (needsEncode || !isRaw);
    byte[] payload = null;
    boolean hasSource = false;
    // set when the payload is not stored on the shape yet and has to be written back before rendering
    boolean storePayload = false;
    int imageFormat = 5;
    String result = null;
    if (!isRaw)
    {
      hasSource = true;
    }
    else
    {
      ShapeProperties2 properties = cursor.getTextBox();
      payload = properties.getPayload();
      boolean hasBytes = payload != null && payload.length != 0;
      if (!hasBytes)
      {
        String bytes = properties.getAltText();
        if (bytes.length() != 0)
        {
          // Alt text is returned as is only when no render is needed, forceRaw is off and it
          // passes hasColonPrefix; otherwise the text box bytes, or empty bytes when null, become
          // a payload that must be stored back.
          if (needsEncode || forceRaw || !UriPathUtil.hasColonPrefix(bytes))
          {
            byte[] sourceBytes = properties.getBytes();
            boolean usableSource = sourceBytes != null;
            payload = usableSource ? sourceBytes : StringUtil.emptyBytes();
            hasSource = usableSource;
            storePayload = true;
            hasBytes = true;
          }
          else
          {
            return bytes;
          }
        }
        else
        {
          needsEncode = true;
          hasSource = true;
        }
      }
      else
      {
        hasSource = true;
      }

      if (hasBytes)
      {
        imageFormat = ByteSlicer.detectFormat(payload);
        if (hasSource)
        {
          // Source bytes are kept only in formats 1, 2, 4, 5 or 6; anything else is replaced by
          // empty bytes, re-detected and stored back.
          boolean isSupportedFormat = imageFormat == 1 || imageFormat == 2 || imageFormat == 6 || imageFormat == 4 || imageFormat == 5;
          if (!isSupportedFormat)
          {
            payload = StringUtil.emptyBytes();
            hasSource = false;
            storePayload = true;
            imageFormat = ByteSlicer.detectFormat(payload);
          }
        }
        if (!needsEncode)
        {
          // Special formats are rendered only when options.dirty is set; other formats, under
          // options.locked, only when their pixel size differs from zoom converted through
          // Angles.toPixelCount at options.count.
          if (ByteSlicer.isSpecialFormat(imageFormat))
          {
            needsEncode = options.dirty;
          }
          else if (options.locked)
          {
            ImageInfo data = ByteSlicer.detectInfo(payload);
            boolean sizeMismatch = data.getWidth() != Angles.toPixelCount(zoom.getWidth(), options.count) || data.getHeight() != Angles.toPixelCount(zoom.getHeight(), options.count);
            needsEncode = sizeMismatch;
          }
        }
      }
    }
    if (needsEncode)
    {
      // The chosen payload is put into property 4102 before encodeFrame runs, on a clone if
      // surface is still source.
      if (storePayload)
      {
        ensureWritable();
        surface.setProperty(4102, payload);
      }
      result = encodeFrame(hasSource, imageFormat);
    }
    else
    {
      result = encodeBytes(hasSource, payload, imageFormat);
    }
    return result;
  }

  /**
   * Rasterises surface at options.count resolution. With an owner and options.enabled off,
   * rendering is deferred into an EmbeddedStreamLoader and the folder path is returned; otherwise
   * the bitmap is drawn now and written to a data URI, a listener stream or a file.
   */
  private String encodeFrame(boolean useMime, int imageFormat)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // Resizing changes the shape, so ensureWritable runs first.
    if (!zoom.equals(surface.getSizePoint()))
    {
      ensureWritable();
      surface.setWidthRelative(zoom.getWidth());
      surface.setHeightChecked(zoom.getHeight());
    }
    int outputFormat = imageFormat;
    boolean isSpecial = ByteSlicer.isSpecialFormat(imageFormat);
    if (isSpecial)
      outputFormat = 5;
    String ext = ByteSlicer.formatName(outputFormat);
    String imageName = buildName(ext);
    String targetPath = PathUtil.join(folder, imageName);
    FloatPoint dpi = new FloatPoint(options.count, options.count);
    if (owner != null && !options.enabled)
    {
      String mime = "image/" + ext;
      ImageRenderer renderer = new ImageRenderer(surface, dpi, transparent, getPool().copyBounds());
      owner.onElement(new EmbeddedStreamLoader(mime, imageName, outputFormat, renderer));
    }
    else
    {
      StreamTarget target = null;
      if (options.target != null)
      {
        // The listener may rename the image, and the returned path then uses its name; the data
        // URI branch replaces the path entirely.
        target = new StreamTarget(source, useMime, imageName);
        options.target.onEvent(target);
        String targetName = target.getName();
        targetPath = PathUtil.join(folder, targetName);
      }
      BitmapImage image = ImageRenderer.renderImage(surface, dpi, transparent, getPool());
      try
      {
        if (options.enabled)
        {
          ByteBuffer2 buffer = new ByteBuffer2();
          try
          {
            writeImage(image, buffer, outputFormat);
            targetPath = toDataUri(buffer.toArray(), outputFormat);
          }
          finally
          {
            buffer.close();
          }
        }
        else if (target != null && target.hasStream())
        {
          OutputBuffer writer = target.createWriter();
          writeImage(image, writer.getBuffer(), outputFormat);
          writer.flush();
        }
        else
        {
          requireFolder();
          ByteStream sink = new FileStream(targetPath, 2);
          try
          {
            writeImage(image, sink, outputFormat);
          }
          finally
          {
            if (sink != null)
              sink.close();

          }
        }
      }
      finally
      {
        if (image != null)
          image.dispose();
        
      }
    }
    return targetPath;
  }

  /**
   * Writes stored bytes unchanged to the same destinations as encodeFrame. A given array object is
   * written once and later calls return the cached path, except in the owner branch, which never
   * caches.
   */
  private String encodeBytes(boolean useMime, byte[] bytes, int imageFormat)
    throws IOException
  {
    Object cached = cache.get(bytes);
    if (cached != null)
      return (String)cached;
    String ext = ByteSlicer.formatName(imageFormat);
    String imageName = buildName(ext);
    String targetPath = PathUtil.join(folder, imageName);
    if (owner != null && !options.enabled)
    {
      String mime = "image/" + ext;
      owner.onElement(new EmbeddedBinaryPart(mime, imageName, bytes));
    }
    else
    {
      StreamTarget target = null;
      if (options.target != null)
      {
        target = new StreamTarget(source, useMime, imageName);
        options.target.onEvent(target);
        String targetName = target.getName();
        targetPath = PathUtil.join(folder, targetName);
      }
      if (options.enabled)
      {
        targetPath = toDataUri(bytes, imageFormat);
      }
      else if (target != null && target.hasStream())
      {
        OutputBuffer writer = target.createWriter();
        writer.getBuffer().write(bytes, 0, bytes.length);
        writer.flush();
      }
      else
      {
        requireFolder();
        ByteStream sink = new FileStream(targetPath, 2);
        try
        {
          sink.write(bytes, 0, bytes.length);
        }
        finally
        {
          if (sink != null)
            sink.close();
        }
      }
      cache.put(bytes, targetPath);
    }
    return targetPath;
  }

  private static String toDataUri(byte[] bytes, int imageFormat)
  {
    String mime = ByteSlicer.formatName(imageFormat);
    String encoded = EnumEncoder.encode(bytes);
    return MessageFormatter.format("data:image/{0};base64,{1}", new Object[] { mime, encoded });
  }

  static void writeImage(BitmapImage image, ByteStream output, int format)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    if (format == 4)
    {
      // Quality is 85 only when both sides are at least 256 pixels: a 300 by 200 image gets 100
      // because its height is under 256.
      int quality = image.getWidth() >= 256 && image.getHeight() >= 256 ? 85 : 100;
      image.saveJpeg(output, quality);
    }
    else
    {
      image.saveWithQuality(output, format);
    }
  }

  private static boolean isKnownCode(int key)
  {
    return (key >= 64 && key <= 127) || key == 128 || key == 267 || key == 319 || key == 509 || key == 827 || key == 828 || key == 829 || key == 830 || (key >= 896 && key <= 914) || (key >= 919 && key <= 922) || (key >= 937 && key <= 945) || (key >= 949 && key <= 959) || key == 4097 || key == 4098 || key == 4099 || key == 4103 || key == 4112 || key == 4113 || key == 4114 || key == 4115 || key == 4116 || key == 4117 || key == 4118 || key == 4119 || key == 4120 || key == 4123 || key == 4124 || key == 4129 || key == 4130 || key == 4131 || key == 4132 || key == 4154 || key == 4155 || (key >= 4140 && key <= 4146);
  }

  /**
   * Searches child layers depth first: type 11 children are searched recursively, type 12 children
   * are checked for a text node, and the loop stops at the first hit.
   */
  private static boolean hasTransparentLayer(ParentNode container)
  {
    boolean result = false;
    for (Attribute2 layer = container.getFirstChild2(); !result && layer != null; layer = layer.getNextSibling())
    {
      int nodeType = layer.getNodeType();
      if (nodeType == 11)
      {
        result = hasTransparentLayer((ParentNode)layer);
      }
      else if (nodeType == 12)
      {
        ParentNode layerNode = (ParentNode)layer;
        result = layerNode.containsTextNode();
      }
    }

    return result;
  }

  /**
   * Levels outside 0 to 10 fall back to 1, the same as level 0; levels 6 and 7 both give 7.
   */
  static int getBitsForLevel(int level)
  {
    switch (level)
    {
    case 0:
      return 1;
    case 1:
      return 22;
    case 2:
      return 6;
    case 3:
      return 8;
    case 4:
      return 9;
    case 5:
      return 6;
    case 6:
    case 7:
      return 7;
    case 8:
    case 9:
      return 8;
    case 10:
      return 9;
    default:
      return 1;
    }
  }

  /**
   * Each call takes the next counter value, so the third image gets 3, formatted by
   * formatIntFixed, between prefix and extension.
   */
  private String buildName(String ext)
  {
    return MessageFormatter.format("{0}.{1}.{2}", new Object[] { absolutePrefix, ValueFormats.formatIntFixed(++counter), ext });
  }

  private void applyState()
  {
    pool.computeBounds(surface, cursor, zoom);
  }

  /**
   * Builds the key from every shape property not in isKnownCode, ending with zoom width and
   * height, e.g. "4096=90 100.0 50.0". Line styles count only when styled, flags only when true
   * and 4096 only when non-zero. Each included property except 4155, 4102 and 4104 also sets
   * needsEncode.
   */
  private String buildKey()
  {
    if (keyBuilder == null)
    {
      keyBuilder = new StringBuilder(1024);
    }
    else {
      keyBuilder.setLength(0);
    }
    CharMap temp = surface.buildText();
    for (int index = 0; index < temp.size(); index++)
    {
      int key = temp.keyAt(index);
      if (!isKnownCode(key))
      {
        Object value = temp.getValueAt(index);
        if (key == 4106 || key == 4107 || key == 4108 || key == 4109)
        {
          LineStyle layout = (LineStyle)value;
          if (!layout.isStyled())
            continue;
          StringBuilderUtil.appendFormat(keyBuilder, "{0}={{{1},{2},{3},{4},{5},{6},{7},{8},{9}}} ", new Object[] { Integer.valueOf(key), Integer.valueOf(layout.getStyle()), Integer.valueOf(layout.getRawLineWidth()), layout.getLineCap(), Integer.valueOf(layout.getRawDistance()), Boolean.valueOf(layout.isOutlined()), Boolean.valueOf(layout.isScaled()), layout.getFontFamily(), layout.getColorSpec(), layout.getShadowColor() });
          needsEncode = true;
        }
        else {
          if (key == 508 || key == 443 || key == 441 || key == 442 || key == 317 || key == 318)
          {
            boolean layout2 = ((Boolean)value).booleanValue();
            if (!layout2)
              continue;
            StringBuilderUtil.appendFormat(keyBuilder, "{0} ", new Object[] { Integer.valueOf(key) });
            needsEncode = true;
            continue;
          }if (key == 4096)
          {
            int angle = ((Integer)value).intValue();
            if (angle == 0)
              continue;
            StringBuilderUtil.appendFormat(keyBuilder, "{0}={1} ", new Object[] { Integer.valueOf(key), Integer.valueOf(angle) });
            needsEncode = true;
             continue;
          }
          if ((key != 4155) && (key != 4102) && (key != 4104)) {
            needsEncode = true; }
          // Property 4102 enters the key as its hashCode rather than its full value.
          if (key == 4102)
            value = Integer.valueOf(value.hashCode());
          StringBuilderUtil.appendFormat(keyBuilder, "{0}={1} ", new Object[] { Integer.valueOf(key), value });
        }
      }
    }
    StringBuilderUtil.appendFormat(keyBuilder, "{0} {1}", new Object[] { Float.valueOf(zoom.getWidth()), Float.valueOf(zoom.getHeight()) });
    return keyBuilder.toString();
  }

  /**
   * Swaps surface for a deep clone when it is still the same object as source, so later changes
   * land on the clone; with a cursor, the cloned cursor becomes both cursor and surface.
   */
  private void ensureWritable()
  {
    if (Equality.isSameReference(source, surface))
    {
      DrawingShape temp;
      if (cursor != null)
      {
        ShapeObject value = (ShapeObject)cursor.deepClone(false);
        temp = value;
        cursor = value;
      }
      else {
        temp = (DrawingShape)surface.deepClone(false);
      }
      surface = temp;
    }
  }
}

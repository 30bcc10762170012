package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import pdf.BitmapImage;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.ColorModels;
import pdf.Dimension;
import pdf.ImageInfo;
import pdf.Md5Digest;
import pdf.StringUtil;
import pdf.Angles;

/**
 * Writes a picture as an RTF pict group. The constructors record the image bytes, their detected
 * format and dimensions, and the target size; for a placeholder shape they also take crops and
 * borders from the shape. write() may emit shape properties and recompress bitmaps, then turns
 * type 6 data into type 2 by stripping a wrapper. It then writes size, scale, crop, an MD5-based
 * tag and the image bytes. Without data it writes a placeholder of the goal size, or only a blip
 * keyword.
 */
class PictureData
{
  private int blipType;
  private int goalHeight;
  private int goalWidth;
  private byte[] data;
  private int cropTop;
  private int cropBottom;
  private int cropLeft;
  private int cropRight;
  private ImageInfo imageInfo;
  private DrawingShape shape;
  private BorderSet shapeData;
  private boolean isShape;
  private ParseContext context;

  private PictureData(ParseContext context)
  {
    this.context = context;
  }

  PictureData(ParseContext context, DrawingShape shape)
  {
    this(context);
    this.shape = shape;
    // The cast gives null for shapes that are not ShapeObject. Such shapes leave the data unset
    // and only the goal size is filled.
    ShapeObject shapeObj = (ShapeObject) ColorModels.cast(this.shape, ShapeObject.class);
    if ((shapeObj != null) && (shapeObj.isPlaceholderType()))
    {
      ShapeProperties2 shapeProperties = shapeObj.getTextBox();
      setData(shapeProperties.getPayload());
      this.shapeData = shapeProperties.getGraphHelper();
      // Each crop is an image dimension times a ratio from the shape properties, rounded. For
      // example, width 400 times 0.25 gives 100.
      this.cropLeft = StringUtil.round(this.imageInfo.getWidth() * shapeProperties.getBottomCrop());
      this.cropRight = StringUtil.round(this.imageInfo.getWidth() * shapeProperties.getWidthRatio());
      this.cropTop = StringUtil.round(this.imageInfo.getHeight() * shapeProperties.getHeightRatio());
      this.cropBottom = StringUtil.round(this.imageInfo.getHeight() * shapeProperties.getRightCrop());
    }
    Dimension shapeExtent = this.shape.getSizePoint();
    // The goal size comes from the shape's extent, whether or not any data was set.
    this.goalWidth = Angles.toTwentiethPoints(shapeExtent.getWidth());
    this.goalHeight = Angles.toTwentiethPoints(shapeExtent.getHeight());
  }

  PictureData(ParseContext context, byte[] data)
  {
    this(context);
    setData(data);
    // For raw bytes the goal size equals the detected image size, so the scale works out to 100
    // when there is no crop.
    this.goalWidth = this.imageInfo.getWidth();
    this.goalHeight = this.imageInfo.getHeight();
  }

  private static int toPercent(int value)
  {
    // Passes the value through twipsToMm, multiplies by 100 and rounds; the result feeds picw and
    // pich.
    return StringUtil.round(Angles.twipsToMm(value) * 100.0D);
  }

  static PictureData forShape(ParseContext context, DrawingShape shape)
  {
    PictureData pictureData = new PictureData(context, shape);
    pictureData.isShape = true;
    // Shape pictures replace the vertical crops with minus and plus the goal height, whatever the
    // constructor set.
    pictureData.cropTop = (-pictureData.goalHeight);
    pictureData.cropBottom = pictureData.goalHeight;
    return pictureData;
  }

  private void recompressData() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // Types 4, 5, 7 and 8 are re-encoded through saveWithQuality and become type 6; other types
    // are left as they are. dispose runs even if saving throws.
    switch (this.blipType)
    {
      case 4:
      case 5:
      case 7:
      case 8:
        BitmapImage image = new BitmapImage(this.data);
        try
        {
          ByteBuffer2 buffer = new ByteBuffer2();
          image.saveWithQuality(buffer, 6);
          this.data = buffer.toByteArray();
          this.blipType = 6;
        }
        finally
        {
          image.dispose();
        }
    }
  }

  private void setPicSize(int width, int height, int scaleX, int scaleY)
  {
    RtfWriter writer = this.context.getStyleStack();
    writer.writeNamedInt("\\picw", toPercent(width));
    writer.writeNamedInt("\\pich", toPercent(height));
    writer.writeNamedInt("\\picwgoal", width);
    writer.writeNamedInt("\\pichgoal", height);
    writer.writeNamedInt("\\picscalex", scaleX);
    writer.writeNamedInt("\\picscaley", scaleY);
  }

  private void addBorder(int side, String keyword)
  {
    LineStyle border = this.shapeData.getBorderAt(side);
    if (border.isStyled())
    {
      this.context.getStyleStack().writeGroupText(keyword);
      BorderRtfWriter.writeBorder(this.context, border);
    }
  }

  private void setData(byte[] data)
  {
    this.data = data;
    this.blipType = ByteSlicer.detectFormat(this.data);
    this.imageInfo = ByteSlicer.detectInfo(this.data);
  }

  private static int readInt32(byte[] bytes)
  {
    // Reads the first four bytes big-endian. Applied to the MD5 hash, it gives the hash's first 32
    // bits as a signed int.
    return (bytes[0] & 0xFF) << 24 | 
      (bytes[1] & 0xFF) << 16 | 
      (bytes[2] & 0xFF) << 8 | 
      bytes[3] & 0xFF;
  }

  private void addBorders()
  {
    // Writes left, right, top and bottom, in that order; each border is written only if it is
    // styled.
    addBorder(1, "\\brdrl");
    addBorder(2, "\\brdrr");
    addBorder(3, "\\brdrt");
    addBorder(0, "\\brdrb");
  }

  private void writeBlipTag(int blipType)
  {
    // Types without a case, such as 6, write no keyword.
    switch (blipType)
    {
      case 3:
        this.context.getStyleStack().writeGroupText("\\macpict");
        break;
      case 2:
        this.context.getStyleStack().writeGroupText("\\wmetafile8");
        break;
      case 4:
        this.context.getStyleStack().writeGroupText("\\jpegblip");
        break;
      case 5:
        this.context.getStyleStack().writeGroupText("\\pngblip");
        break;
      case 1:
        this.context.getStyleStack().writeGroupText("\\emfblip");
    }
  }

  void write(boolean writeProps, boolean recompress, int descriptor)
    throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    RtfWriter writer = this.context.getStyleStack();
    writer.openControl("\\pict");
    if ((writeProps) && (this.shape != null))
    {
      writer.openControl("\\*\\picprop");
      ShapeWriter shapeWriter = new ShapeWriter(this.context);
      if (this.isShape) {
        shapeWriter.writeShapeDefaults(this.shape);
      } else
        shapeWriter.writeShapeSimple(this.shape);
      writer.closeGroup();
    }
    if (recompress) {
      recompressData();
    }
    // This check runs after recompression, so freshly recompressed type 6 data is also stripped
    // and written as type 2.
    if (this.blipType == 6)
    {
      this.data = ByteSlicer.stripWrapper(this.data);
      this.blipType = 2;
    }
    if (this.shapeData != null) {
      addBorders();
    }
    writer.writeFlag("\\defshp", (this.shape != null) && (this.shape.isFlag4123()));
    if (this.data != null)
    {
      writeBlipTag(this.blipType);
      // Scale is the goal size over the cropped image size, in percent. For example, goal 200 over
      // width 400 with crops of 50 and 50 gives round(20000 / 300) = 67.
      int scaleX = StringUtil.round(this.goalWidth * 100.0D / (this.imageInfo.getWidth() - this.cropLeft - this.cropRight));
      int scaleY = StringUtil.round(this.goalHeight * 100.0D / (this.imageInfo.getHeight() - this.cropTop - this.cropBottom));
      // The image size and computed scales are used only when the type is not 1 and both scales
      // are at most 6553. Otherwise the goal size is written with 100 percent scales.
      if ((this.blipType != 1) && (scaleX <= 6553) && (scaleY <= 6553)) {
        setPicSize(this.imageInfo.getWidth(), this.imageInfo.getHeight(), scaleX, scaleY);
      }
      else {
        setPicSize(this.goalWidth, this.goalHeight, 100, 100);
      }
      writer.writeNamedInt("\\piccropl", this.cropLeft);
      writer.writeNamedInt("\\piccropr", this.cropRight);
      writer.writeNamedInt("\\piccropt", this.cropTop);
      writer.writeNamedInt("\\piccropb", this.cropBottom);
      Md5Digest md5 = new Md5Digest();
      byte[] hash = md5.digest(this.data, 0, this.data.length);
      // A descriptor of 255 takes the tag from the hash's first four bytes; any other value is
      // written directly.
      writer.writeNamedInt("\\bliptag", descriptor == 255 ? readInt32(hash) : descriptor);
      // DPI is written only for type 2.
      if (this.blipType == 2) {
        writer.writeNamedInt("\\blipupi", 
          (int)this.imageInfo.getDpi());
      }
      // The hash goes into the blipuid group before the image bytes; both come from the same final
      // data.
      writer.openControl("\\*\\blipuid");
      writer.writeBytes(hash);
      writer.closeGroup();
      writer.writeBytes(ByteSlicer.getImageBytes(this.data));
    }
    else if ((this.goalWidth > 0) && (this.goalHeight > 0))
    {
      // With no data but a positive goal size, a type 2 keyword and a generated placeholder of
      // that size are written instead.
      writeBlipTag(2);
      writer.writeNamedInt("\\picwgoal", this.goalWidth);
      writer.writeNamedInt("\\pichgoal", this.goalHeight);
      writer.writeBytes(ByteSlicer.placeholder(this.goalWidth, this.goalHeight));
    }
    else {
      writeBlipTag(4);
    }
    writer.closeGroup();
  }
}

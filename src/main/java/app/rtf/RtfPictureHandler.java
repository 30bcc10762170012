package app.rtf;

import pdf.ByteSlicer;
import pdf.ImageInfo;
import pdf.Metafile;
import pdf.StringIndexMap;
import pdf.Angles;

class RtfPictureHandler extends ControlWordHandler
{
  private static final StringIndexMap controlMap = new StringIndexMap(
      "\\bin", "\\picw", "\\pich", "\\picwgoal", "\\picwGoal", "\\pichgoal",
      "\\pichGoal", "\\picscalex", "\\picscaley", "\\piccropl", "\\piccropr", "\\piccropt",
      "\\piccropb", "\\bliptag", "\\brdrl", "\\brdrr", "\\brdrt", "\\brdrb",
      "\\wbitmap", "\\wbmbitspixel", "\\wbmplanes", "\\wbmwidthbytes"
      );

  // Stores a value indicating whether \wbitmap was given and the bitmap is scaled.
  private boolean scaled;

  // Stores the \wbmbitspixel value.
  private int bitmapType;

  // Stores the \wbmplanes value.
  private int bitsPerPixel;

  // Stores height of the image in pixels.
  private int pixelHeight;

  // Stores the pixel width of the image.
  private int pixelWidth;

  // Stores the \wbmwidthbytes value.
  private int planes;

  // Stores the goal height of the image.
  private int goalHeight;

  // Stores the goal width of the image.
  private int goalWidth;

  // Stores x-scale of the image.
  private int scaleX;

  // Stores y-scale of the image.
  private int scaleY;

  // Stores the left cropped length of the image.
  private int cropLeft;

  // Stores the right cropped length of the image.
  private int cropRight;

  // Stores the top cropped length of the image.
  private int cropTop;

  // Stores the bottom cropped length of the image.
  private int cropBottom;

  // Stores the current shape object.
  private ShapeObject state;

  // Stores the property id the picture data is written to.
  private int bitmapTarget;

  // Whether the picture data goes to the shape's text box instead of a property.
  private boolean inShapeMode;

  // Whether the shape is attached to the document on completion.
  private boolean shapeFlag;

  // Stores the handler for all other control words.
  private RtfBorderHandler fallbackHandler;

  // Constructor. Constructs a RtfPictureHandler object with the given export context & shape object.
  RtfPictureHandler(ExportContext context, ShapeObject shapeObject)
  {
    this(context, shapeObject, false);
  }

  // Constructor. Writes the picture data to the given property of the shape object.
  RtfPictureHandler(ExportContext context, ShapeObject shapeObject, int bitmapTarget)
  {
    super(context);
    this.state = shapeObject;
    this.bitmapTarget = bitmapTarget;
    this.inShapeMode = false;
    this.fallbackHandler = new RtfBorderHandler(context);
  }

  // Constructor. Constructs a RtfPictureHandler object with the given export context & shape object.
  RtfPictureHandler(ExportContext context, ShapeObject shapeObject,
      boolean isInsideShpinst)
  {
    super(context);
    this.state = shapeObject;
    this.shapeFlag = isInsideShpinst;
    this.inShapeMode = true;
    this.fallbackHandler = new RtfBorderHandler(context);
  }

  // Writes property 4122 from the \bliptag value.
  private void applyOpacity(int value)
  {
    if (value > 0 && value < 255)
    {
      int alpha = value;

      getPropertyWriter().put(4122, alpha);
    }
    else
    {
      // Values outside 1..254 fall back to 255
      getPropertyWriter().put(4122, 255);
    }
  }

  // Writes bitmap information collected so far.
  private void writeBitmapData(byte[] data)
  {
    // Nothing to write
    if (data.length == 0)
      return;

    // Handle image scaling
    if (scaled)
    {
      double scaleX = 56692.913385826774 / (double) goalWidth;
      double scaleY = 56692.913385826774 / (double) goalHeight;

      data = ByteSlicer.scaleBitmap(pixelWidth, pixelHeight, (int) (scaleX * pixelWidth), (int) (scaleY * pixelHeight), bitsPerPixel, bitmapType, planes, data);
    }
    else if (ByteSlicer.isWmf(data) || ByteSlicer.isEmf(data))
    {
      Metafile metafile = new Metafile(data);
      byte[] emf = metafile.toBytes();

      if (emf != null)
        data = emf;
    }

    if (ByteSlicer.isHeaderless(data))
    {
      data = ByteSlicer.addHeader(
          data,
          ImageInfo.of(
              Angles.mmToPixelInt((double) pixelWidth / 100),
              Angles.mmToPixelInt((double) pixelHeight / 100),
              96.0,
              96.0));
    }

    if (inShapeMode)
    {
      // Write the data to a shape object.
      state.getTextBox().setBytes(data);
    }
    else
    {
      // Write the data with the property id given in the constructor.
      getPropertyWriter().put(this.bitmapTarget, data);
    }
  }

  // Gets the property writer for the current shape object.
  private StyleDefaults getPropertyWriter()
  {
    return state.buildText();
  }

  // Computes & sets the image size.
  private void computeSize()
  {
    // Goal size has priority over picw and pich
    int width = 0;
    int height = 0;

    if (goalWidth > 0 && goalHeight > 0)
    {
      width = goalWidth;
      height = goalHeight;

      if (scaleX <= 0)
        scaleX = 100;
      if (scaleY <= 0)
        scaleY = 100;
    }
    else if (pixelWidth > 0 && pixelHeight > 0)
    {
      width = Angles.mmToTwips((double) pixelWidth / 100);
      height = Angles.mmToTwips((double) pixelHeight / 100);
      if (scaleX <= 0)
        scaleX = 100;
      if (scaleY <= 0)
        scaleY = 100;
    }
    else if (state.isPlaceholderType())
    {
      // Take width/height from the actual image.
      ImageSize s = state.getTextBox().getShapeType();
      if (s.isValid())
      {
        width = s.getPixelWidth();
        height = s.getPixelHeight();
      }
    }

    // Remove cropping from both sides.
    int w2 = width - cropLeft - cropRight;
    int h2 = height - cropTop - cropBottom;

    // Apply scaling to the cropped size.
    double w3 = (Angles.twentiethsToDouble(w2) * scaleX) / 100;
    double h3 =  (Angles.twentiethsToDouble(h2) * scaleY) / 100;

    if (state.isPlaceholderType())
    {
      if (w3 == 0)
        w3 = 2.25 * 96;
      if (h3 == 0)
        h3 = 2.25 * 96;
    }

    state.setWidthRelative(w3);
    state.setHeightChecked(h3);
  }

  // Applies cropping to picture placeholder.
  private void applyCropping()
  {
    if (!state.isPlaceholderType())
      return;

    // Take original image size
    ImageSize size = state.getTextBox().getShapeType();

    // Do nothing on failure
    if (!size.isValid())
      return;

    // Apply only when nonzero values present
    if (cropLeft != 0)
      getPropertyWriter().put(258, Angles.toFixedPoint((double) cropLeft / size.getPixelWidth()));

    if (cropRight != 0)
      getPropertyWriter().put(259, Angles.toFixedPoint((double) cropRight / size.getPixelWidth()));

    if (cropTop != 0)
      getPropertyWriter().put(256, Angles.toFixedPoint((double) cropTop / size.getPixelHeight()));

    if (cropBottom != 0)
      getPropertyWriter().put(257,Angles.toFixedPoint((double) cropBottom / size.getPixelHeight()));
  }

  @Override
  ControlWordHandler matchControl(NameCountPair word)
  {
    if (word.getCount() != 93)
      return null;

    if (!state.isAttached())
    {
      return new RtfShapeHandler(host, state, !shapeFlag);
    }

    return null;
  }

  @Override
  void onValue(RtfLexer lexer)
  {
    if (this.getCurrentWord().getCount() == 92)
    {
      // Parse hexadecimal image data and write it
      byte[] data = lexer.hexToBytes();

      writeBitmapData(data);
    }
  }

  @Override
  void onParam(RtfLexer lexer)
  {
    switch (controlMap.indexOf(lexer.readBufferedText()))
    {
      case 0:
        byte buf[] = lexer.getBinaryData();
        writeBitmapData(buf);
        break;

      // Image width in pixels
      case 1:
        pixelWidth = lexer.getNumericValue();
        break;

      // Image height in pixels
      case 2:
        pixelHeight = lexer.getNumericValue();
        break;

      // Image goal width
      case 3:
      case 4:
        goalWidth = lexer.getNumericValue();
        break;

      // Image goal height
      case 5:
      case 6:
        goalHeight = lexer.getNumericValue();
        break;

      // horizontal scaling
      case 7:
        scaleX = lexer.getNumericValue();
        break;

      // vertical scaling
      case 8:
        scaleY = lexer.getNumericValue();
        break;

      // horizontal cropping: left
      case 9:
        cropLeft = lexer.getNumericValue();
        break;

      case 10:
        cropRight = lexer.getNumericValue();
        break;

      case 11:
        cropTop = lexer.getNumericValue();
        break;

      case 12:
        cropBottom = lexer.getNumericValue();
        break;

      case 13:
        applyOpacity(lexer.getNumericValue());
        break;

      // border selection
      case 14:
        this.host.setOutputFile(this.state.getTextBox().getGraphHelper().getBorderAt(1));
        break;
      case 15:
        this.host.setOutputFile(this.state.getTextBox().getGraphHelper().getBorderAt(2));
        break;
      case 16:
        this.host.setOutputFile(this.state.getTextBox().getGraphHelper().getBorderAt(3));
        break;
      case 17:
        this.host.setOutputFile(this.state.getTextBox().getGraphHelper().getBorderAt(0));
        break;

      case 18:
        if (lexer.getNumericValue() != 0)
        {
          throw new IllegalStateException(
              "Don't know how to handle bitmap type other than 0 here.");
        }

        this.scaled = true;
        break;

      case 19:
        bitmapType = lexer.getNumericValue();
        break;

      case 20:
        bitsPerPixel = lexer.getNumericValue();
        break;

      case 21:
        planes = lexer.getNumericValue();
        break;

      default:
        fallbackHandler.accepts(lexer);
        break;
    }
  }

  @Override
  boolean isHandled()
  {
    return true;
  }

  @Override
  void onComplete()
  {
    if (this.getCurrentWord().getCount() != 92)
      return;

    if (!inShapeMode)
      return;

    // Apply size and cropping unless the shape is grouped
    if (state.isStandalone())
    {
      computeSize();
      applyCropping();
    }

    if (this.shapeFlag)
      this.getDocumentRoot().addDrawing(state);
  }

  ShapeObject getState()
  {
    return state;
  }
}

/*
 * Turns raw image bytes into a PDF image XObject. write decodes the bytes and places the pixel
 * data in the stream buffer, either as JPEG or as raw samples. It then writes the image, any RGB
 * palette and any soft mask. The compression code chosen at construction drives both how pixels
 * are read and which filter createFilter returns. buildImage fills imageInfo, colorSpace,
 * bitsPerComponent, palette and softMask, and beforeWrite and createFilter read them. If decoding
 * fails, write retries once with a default image.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ImageXObject extends PdfTypedObject {
  private ImageInfo imageInfo;
  private ColorSpace colorSpace;
  private int bitsPerComponent;
  private SoftMask softMask;
  private PdfStream palette;
  private int paletteSize;
  /**
   * A transparent value means no /Mask color key is written.
   */
  private ArgbColor colorKeyRange = ArgbColor.TransparentBlack;
  private byte[] data;
  private Margins decoder;
  private int compression;

  ImageXObject(DocumentContext context, byte[] data, Margins imageDecoder, ArgbColor mask) {
    super(context);
    this.data = data;
    this.decoder = imageDecoder;
    // The compression code comes from the document settings; 0 means choose automatically from the
    // data.
    this.compression = this.document.getSettings().getColorSpace();
    this.colorKeyRange = mask;
    if (this.compression == 0) {
      // For example, data that ByteSlicer reports as format 4 gets code 6, which createFilter maps
      // to DctFilter; all other data gets 3, which maps to FlateFilter.
      this.compression = ByteSlicer.detectFormat(this.data) == 4 ? 6 : 3;
    }

  }

  private void readImageData(BitmapImage jai) throws IOException {
    switch(this.compression) {
    case 6:
      this.readColorModel(jai);
      break;
    case 7:
    case 8:
      // Codes 7 and 8 are the ones createFilter maps to CCITT fax, so the bitmap is prepared for
      // that filter.
      this.readStream(jai, true);
      break;
    default:
      this.readStream(jai, false);
    }

  }

  private void readStream(BitmapImage jai, boolean isFaxFilter) {
    // When the document is enabled, alpha is handed to toBitmapData and no separate soft mask is
    // built. Otherwise any alpha goes into a SoftMask object.
    boolean writeSoftMask = !this.document.isEnabled();
    BitmapData imageData = jai.toBitmapData(isFaxFilter, !writeSoftMask);
    this.writeBytes(imageData.getData(), 0, imageData.getData().length);
    this.colorSpace = ColorSpace.fromType(imageData.getColorType());
    this.bitsPerComponent = imageData.getBitsPerComponent();
    if (imageData.hasAlpha() && writeSoftMask) {
      // Relies on imageInfo, which buildImage sets before it calls readImageData.
      this.softMask = new SoftMask(this.document, imageData.getAlpha(), this.imageInfo.getWidth(), this.imageInfo.getHeight());
    }

  }

  private void writePalette(ArgbColor[] palette) {
    this.palette = new PdfStream(this.document);
    // The palette size is kept for the /ColorSpace high value, which is paletteSize - 1.
    this.paletteSize = palette.length;

    for(int i = 0; i < this.paletteSize; ++i) {
      // Each entry writes three bytes, red, green and blue, and alpha is dropped. A 256-entry
      // palette gives 768 bytes.
      this.palette.writeByte((byte)palette[i].getRed());
      this.palette.writeByte((byte)palette[i].getGreen());
      this.palette.writeByte((byte)palette[i].getBlue());
    }

  }

  /**
   * Writes the image as JPEG. Only color space 0 (RGB) and 2 (gray) are accepted. Anything else,
   * including palette images (1), throws.
   */
  private void readColorModel(BitmapImage jai) throws IOException {
    // The JPEG goes into this object's own stream buffer before the color model is checked.
    jai.saveJpeg(this.getBuffer(), this.document.getSettings().getJpegQuality());
    ColorSpace space;
    switch(jai.getColorSpaceKind()) {
    case 0:
      space = ColorSpace.deviceRgb();
      break;
    case 1:
    default:
      throw new IllegalStateException("Unexpected color model.");
    case 2:
      space = ColorSpace.deviceGray();
    }

    this.colorSpace = space;
    // JPEG samples are always written as 8 bits per component.
    this.bitsPerComponent = 8;
  }

  private void buildImage(PdfXrefTable xrefTable) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    BitmapImage jai = this.openStream();

    try {
      this.imageInfo = ImageInfo.of(jai.getWidth(), jai.getHeight(), jai.getDpiX(), jai.getDpiY());
      // Kind 1 images get their palette written. Code 6 is then lowered to 3, because the JPEG
      // path throws on this kind.
      if (jai.getColorSpaceKind() == 1) {
        this.writePalette(jai.getPalette());
        if (this.compression == 6) {
          this.compression = 3;
        }
      }

      this.readImageData(jai);
    } finally {
      // The decoded image is disposed even when reading fails, before the error reaches write.
      if (jai != null) {
        jai.dispose();
      }

    }

    super.write(xrefTable);
    // The palette and soft mask are written as their own objects after the image, then cleared.
    if (this.palette != null) {
      this.palette.write(xrefTable);
      this.palette = null;
    }

    if (this.softMask != null) {
      this.softMask.write(xrefTable);
      this.softMask = null;
    }

  }

  private BitmapImage openStream() throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The decoder is used only when it is present and reports an inset; otherwise the bytes are
    // decoded directly.
    return this.decoder != null && this.decoder.hasInset() ? this.decoder.loadFrom(this.data) : new BitmapImage(this.data);
  }

  @Override
  public void write(PdfXrefTable xrefTable) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    try {
      this.buildImage(xrefTable);
    } catch (Exception e) {
      // Any failure replaces the data with the default image and drops the decoder. A second
      // failure is not caught and propagates to the caller.
      this.data = StringUtil.defaultImageData();
      this.decoder = null;
      this.buildImage(xrefTable);
    }

  }

  @Override
  void beforeWrite(PdfXrefTable xrefTable) {
    xrefTable.writeKeyValue("/Type", "/XObject");
    xrefTable.writeKeyValue("/Subtype", "/Image");
    xrefTable.writeNamedInt("/Width", this.imageInfo.getWidth());
    xrefTable.writeNamedInt("/Height", this.imageInfo.getHeight());
    if (!this.colorKeyRange.isTransparent()) {
      // Each channel appears as both minimum and maximum, so only that exact color is masked. For
      // example, red (255,0,0) gives [255 255 0 0 0 0].
      int[] values = new int[]{this.colorKeyRange.getRed(), this.colorKeyRange.getRed(), this.colorKeyRange.getGreen(), this.colorKeyRange.getGreen(), this.colorKeyRange.getBlue(), this.colorKeyRange.getBlue()};
      xrefTable.writeNamedIntArray("/Mask", values);
    }

    String colorSpaceText;
    if (this.colorSpace == ColorSpace.indexed()) {
      // For example, a 16-entry palette gives a high value of 15, followed by a reference to the
      // palette stream.
      colorSpaceText = MessageFormatter.format("[/{0}/DeviceRGB {1} {2}]", this.colorSpace.getName(), this.paletteSize - 1, this.palette.getReference());
    } else {
      colorSpaceText = MessageFormatter.format("/{0}", this.colorSpace.getName());
    }

    xrefTable.writeKeyValue("/ColorSpace", colorSpaceText);
    xrefTable.writeNamedInt("/BitsPerComponent", this.bitsPerComponent);
    if (this.softMask != null) {
      xrefTable.writeKeyValue("/SMask", this.softMask.getReference());
    }

  }

  @Override
  PdfStage createFilter() {
    Object filter;
    // Codes: 1 none, 2 ASCII85, 3 Flate, 4 and 5 LZW or Flate, 6 DCT, 7 and 8 CCITT fax. Any other
    // code throws.
    switch(this.compression) {
    case 1:
      filter = null;
      break;
    case 2:
      filter = new Ascii85Filter();
      break;
    case 3:
      filter = new FlateFilter();
      break;
    case 4:
    case 5:
      // An enabled document uses Flate in place of LZW.
      if (this.document.isEnabled()) {
        filter = new FlateFilter();
      } else {
        LzwFilterOptions options = new LzwFilterOptions();
        options.setBitsPerComponent(this.bitsPerComponent);
        options.setColumns(this.imageInfo.getWidth());
        options.setColors(this.colorSpace.getComponentCount());
        // Early change is turned on only for code 4, not 5.
        options.setEarlyChange(this.compression == 4);
        filter = options;
      }
      break;
    case 6:
      filter = new DctFilter();
      break;
    case 7:
    case 8:
      // The code itself is passed on, so the fax filter can tell 7 from 8.
      filter = new CcittFaxFilter(this.compression, this.imageInfo);
      break;
    default:
      throw new IllegalStateException("Unknown image compression filter type.");
    }

    return (PdfStage)filter;
  }
}

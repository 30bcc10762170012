package pdf;

/**
 * Represents a Windows Metafile.
 * @see WmfRecords
 * @see MetafileHeader
 */
public class Metafile {
  /** The default location and size of a metafile, in pixels (1280 x 1024). */
  public static Rectangle2 defaultBounds = new Rectangle2(0, 0, 1280, 1024);
  /**
   * Kept equal to the size of defaultBounds; getBounds falls back to those bounds for a placeable
   * header with no area.
   */
  public static Dimension defaultSize = new Dimension(1280, 1024);

  private WmfRecords wmfHeader;
  private MetafileHeader placeable;
  private PageLayout emfHeader;
  private int length;

  private Rectangle2 bounds = Rectangle2.EMPTY;
  private ByteStream input;
  private int metafileType;

  /**
   * Creates a new {@code Metafile} object.
   * @param input the metafile bytes
   */
  public Metafile(ByteStream input) {
    this.input = input;
    // The type must be known before parse, which picks the header readers from it. Types 1 and 2
    // are WMF (2 with a placeable header); 3, 4 and 5 carry an EMF header.
    this.metafileType = detectType(input);
    parse();
  }

  /**
   * Creates a new {@code Metafile} object.
   * @param bytes the metafile bytes
   */
  public Metafile(byte[] bytes) {
    this(new ByteBuffer2(bytes));
  }

  /**
   * 2 for a WMF with a placeable header (key 0x9AC6CDD7), 1 for a plain WMF (type 1 or 2, header
   * of 9 words), 3 for an EMF, 4 for an EMF+ only and 5 for a dual EMF+ file (its EMF+ header
   * comment follows the EMF header, and flag bit 0 marks dual). Anything else throws. The stream
   * is read from its start and left at it.
   */
  private static int detectType(ByteStream input) {
    byte[] head = new byte[512];
    input.seek(0L);
    int length = 0;
    int n;
    while (length < head.length && (n = input.read(head, length, head.length - length)) > 0) {
      length += n;
    }
    input.seek(0L);
    if (length >= 4 && uint32(head, 0) == 0x9AC6CDD7L) {
      return 2;
    }
    if (length >= 44 && uint32(head, 0) == 1 && uint32(head, 40) == 0x464D4520L) {
      int next = (int) uint32(head, 4);
      if (next + 20 <= length && uint32(head, next) == 70 && uint32(head, next + 12) == 0x2B464D45L) {
        return (head[next + 18] & 1) != 0 ? 5 : 4;
      }
      return 3;
    }
    if (length >= 4 && (uint16(head, 0) == 1 || uint16(head, 0) == 2) && uint16(head, 2) == 9) {
      return 1;
    }
    throw new IllegalStateException("Unknown metafile type.");
  }

  private static int uint16(byte[] data, int offset) {
    return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
  }

  private static long uint32(byte[] data, int offset) {
    return uint16(data, offset) | (long) uint16(data, offset + 2) << 16;
  }

  private void parse() {
    input.setOffset(0L);
    BinaryReader reader = new BinaryReader(input);

    // An EMF header replaces the WMF headers entirely. A placeable header, when present, comes
    // before the WMF header and must be read first.
    if (hasEmfHeader()) {
      emfHeader = new PageLayout();
      emfHeader.read(reader);
    } else {
      if (hasPlaceableHeader()) {
        placeable = new MetafileHeader();
        placeable.read(reader);
      }

      wmfHeader = new WmfRecords();
      wmfHeader.read(reader);
    }

    // Taken only after the headers have been read.
    length = (int) input.getOffset();
  }

  /**
   * Type 1 has no placeable header, so 96 units per inch is assumed.
   */
  private float getPlaceableDpi() {
    if (hasPlaceableHeader())
      return placeable.getUnitsPerInch();
    // else
    return 96.0f;
  }

  private Rectangle2 loadBounds() {
    // The computed bounds are cached. An empty result is recomputed on every call, since it cannot
    // be told apart from the unset state.
    if (this.bounds.isEmpty()) {
      MetafileRenderer renderer = new OpcodeInterpreter();
      MetafileBoundsRenderer tracker = new MetafileBoundsRenderer(renderer);
      renderer.start(this, tracker, new Placeholder());

      this.bounds = tracker.getBounds();
    }

    return this.bounds;
  }

  ByteStream getInput() {
    return this.input;
  }

  int getLength() {
    return this.length;
  }

  int getMetafileType() {
    return this.metafileType;
  }

  boolean hasPlaceableHeader() {
    return this.metafileType == 2;
  }

  boolean isEmf() {
    return this.metafileType == 3;
  }

  boolean isEmfDual() {
    return this.metafileType == 5;
  }

  boolean isEmfOnly() {
    return this.metafileType == 4;
  }

  boolean isEmfFamily() {
    return isEmfDual() || isEmfOnly();
  }

  boolean hasEmfHeader() {
    return isEmf() || isEmfFamily();
  }

  /**
   * Gets the defined bounds rectangle of the content.
   * @return the bounds structure
   */
  public Rectangle2 getBounds() {
    switch(this.metafileType) {
      case 1:
        // Type 1 stores no bounds, so they are measured by running every record through a tracker.
        return loadBounds();
      case 2:
        if (placeable.isValid())
          return placeable.getBounds();
        return defaultBounds;
      case 3:
      case 4:
      case 5:
        return emfHeader.toRectangle();
      default:
        throw new IllegalStateException("Unknown metafile type.");
    }
  }

  /**
   * Gets the defined size of the content, in pixels.
   * @return a {@link Dimension} object
   */
  public Dimension getSize() {
    return getBounds().getSize();
  }

  /**
   * Renders the metafile records to bytes.
   * @return the bytes, or null for EMF content
   */
  public byte[] toBytes() {
    // Types 3 to 5 get null here rather than an exception.
    if (hasEmfHeader())
      return null;
    // else
    WmfBitmapReader reader = new WmfBitmapReader();
    reader.start(this, null, new Placeholder());
    return reader.getBitmapBytes();
  }

  float getDpiX() {
    switch(this.metafileType) {
      case 1:
      case 2:
        return getPlaceableDpi();
      case 3:
      case 4:
      case 5:
        return this.emfHeader.getWidthMillimeters();
      default:
        throw new IllegalStateException("Unknown metafile type.");
    }
  }

  float getDpiY() {
    switch(this.metafileType) {
      case 1:
      case 2:
        return getPlaceableDpi();
      case 3:
      case 4:
      case 5:
        return this.emfHeader.getHeightMillimeters();
      default:
        throw new IllegalStateException("Unknown metafile type.");
    }
  }

  int getRecordCount() {
    // EMF types report zero, since wmfHeader stays null for them.
    return hasEmfHeader() ? 0 : this.wmfHeader.getCount();
  }
}

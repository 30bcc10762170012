/*
 * Exposes a shape's properties through two interfaces whose getters and setters go to one
 * IndexedStore3, and exposes its picture through a PictureHolder built over the same store.
 * Several fixed-point properties are converted on read, through pdf.Angles.fromFixedPoint and the
 * static mapping methods, into crops, ratios and offsets. The static typeCodes table is filled
 * once at class load and handed to the BorderSet that getGraphHelper creates on first use.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Shape properties read from an indexed property store, together with the
 * shape's picture data.
 */
public class ShapeProperties2 implements ShapePropertyStore,
      IndexedStore4 {

   private static pdf.SortedKeyMap typeCodes = new pdf.SortedKeyMap();

   private BorderSet graphHelper;

   private IndexedStore3 source;

   private PictureHolder reader;

   /** Maps a percentage in [0, 1] to a scale factor.
    * @throws IllegalArgumentException if <code>percent</code> is out of range.
    */
   static double fractionToScale(double percent) {
      // Maps [0, 0.5] linearly onto [0, 1] and (0.5, 1) onto values above 1. For example 0.25
      // gives 0.5, 0.75 gives 0.5 / 0.25 = 2, and exactly 1 gives Double.MAX_VALUE.
      if (percent < 0 || percent > 1)
         throw new IllegalArgumentException("Parameter name: percent");

      return percent <= 0.5 ? 2 * percent :
            percent < 1 ? 0.5 / (1 - percent) : Double.MAX_VALUE;
   }

   static double brightnessToOffset(double escherBrightness) {
      // Shifts [-0.5, 0.5] to [0, 1]; for example 0.2 gives 0.7.
      if (escherBrightness < -0.5 || escherBrightness > 0.5)
         throw new IllegalArgumentException("Parameter name: escherBrightness");

      return escherBrightness + 0.5;
   }

   private void setProp(int key, Object value) {
      this.source.setProperty(key, value);
   }

   static double contrastToRatio(double escherContrast) {
      // Values up to 1 are halved, and larger ones give (c - 0.5) / c, which equals 0.5 at c = 1
      // and tends toward 1. For example 0.6 gives 0.3 and 2 gives 0.75.
      if (escherContrast < 0)
         throw new IllegalArgumentException("Parameter name: escherContrast");

      return (escherContrast <= 1) ? escherContrast / 2 : (escherContrast - 0.5) / escherContrast;
   }

   private Object getProp(int key) {
      return this.source.getProperty(key);
   }

   @Override
   public Object getProperty(int key) {
      return getProp(key);
   }

   @Override
   public void setProperty(int key, Object value) {
      setProp(key, value);
   }

   /** Converts a fixed point property value. */
   private double getDoubleProp(int key) {
      // Unboxing throws NullPointerException when the property is absent and ClassCastException
      // when it is not an Integer.
      return pdf.Angles.fromFixedPoint(((Integer) this.getProp(key)).intValue());
   }

   int getCount() {
      return this.reader.getSize();
   }

   @Override
   public Object getValue(int key) {
      return this.source.getProperty(key);
   }

   @Override
   public void setValue(int key, Object value) {
      this.setProp(key, value);
   }

   ShapeProperties2(IndexedStore3 source, Document2 fonts) {
      this.source = source;
      this.reader = new PictureHolder(fonts, new PropertyBinaryContent(source));
   }

   public void setName(String value) {
      this.reader.setSourceName(value);
   }

   void setBytes(byte[] value) {
      this.reader.loadQuietly(value);
   }

   pdf.ArgbColor getFillBlip() {
      return ((pdf.ArgbColor) getProp(263));
   }

   @Override
   public Object getLabel(int key) {
      return this.source.getDirectProperty(key);
   }

   public void loadBytes(byte[] input) throws IOException,
         ClassNotFoundException, IllegalAccessException,
         InstantiationException, NoSuchMethodException,
         InvocationTargetException {
      this.reader.loadBytes(input);
   }

   boolean hasFillBlip() {
      // Reads getDirectProperty, while getFillBlip reads through getProperty.
      return (this.source.getDirectProperty(263) != null);
   }

   boolean hasBytes() {
      // Both calls to getPayload read the holder's data.
      return (getPayload() != null && getPayload().length > 0);
   }

   byte[] getBytes() {
      return this.reader.getData();
   }

   pdf.Margins getBounds() {
      // The Margins arguments are in the order bottom crop, width ratio, height ratio, right crop.
      return new pdf.Margins(this.getBottomCrop(), this.getWidthRatio(), this
            .getHeightRatio(), this.getRightCrop());
   }

   public boolean isHidden() {
      // Unboxing the Boolean throws NullPointerException when property 318 is absent, and isLocked
      // does the same for 317.
      return ((Boolean) getProp(318));
   }

   /** Creates the helper on first use. */
   public BorderSet getGraphHelper() {
      if (this.graphHelper == null)
         this.graphHelper = new BorderSet(this, typeCodes);

      return this.graphHelper;
   }

   public double getLeftMargin() {
      // The fixed-point value is converted first, so it must come out in [-0.5, 0.5] or
      // brightnessToOffset throws.
      return brightnessToOffset(pdf.Angles
            .fromFixedPoint(((Integer) getProp(265)).intValue()));
   }

   public double getTopMargin() {
      // Goes through contrastToRatio, which throws when the converted value is negative.
      return contrastToRatio(pdf.Angles
            .fromFixedPoint(((Integer) getProp(264)).intValue()));
   }

   public double getRightCrop() {
      return getDoubleProp(257);
   }

   public double getBottomCrop() {
      return getDoubleProp(258);
   }

   public double getWidthRatio() {
      return getDoubleProp(259);
   }

   public double getHeightRatio() {
      return getDoubleProp(256);
   }

   public boolean isLocked() {
      return ((Boolean) this.getProp(317));
   }

   public byte[] getPayload() {
      return this.reader.getData();
   }

   public ImageSize getShapeType() {
      return this.reader.getDimensions();
   }

   public int getFlags() {
      return this.reader.getNormalizedSize();
   }

   public String getAltText() {
      return this.reader.getSourceName();
   }

   public boolean isBackground() {
      return this.reader.hasAnyData();
   }

   public String getDescription() {
      return ((String) getProp(4103));
   }

   public boolean isGroup() {
      return this.reader.isValidName();
   }

   public boolean isConnector() {
      return this.reader.isLinkOnly();
   }

   public byte[] getRawBytes() throws IOException {
      return this.reader.getDataOrDefault();
   }

   // The picture under the names its readers and writers use: its bytes, its linked source and
   // its borders.
   boolean isEmpty() {
      return !this.reader.hasAnyData();
   }

   boolean hasTextContent() {
      return this.reader.hasAnyData();
   }

   boolean isLinked() {
      return this.reader.isValidName();
   }

   boolean isLinkOnly() {
      return this.reader.isLinkOnly();
   }

   String getPath() {
      return this.reader.getSourceName();
   }

   void setValue(String path) {
      setName(path);
   }

   static {
      // Four entries are registered once at class load and shared by every BorderSet that
      // getGraphHelper creates.
      typeCodes.add(3, 4106);
      typeCodes.add(1, 4107);
      typeCodes.add(0, 4108);
      typeCodes.add(2, 4109);
   }
}

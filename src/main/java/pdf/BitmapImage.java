package pdf;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

/**
 * Raster image with resolution information which can be converted to raw data or saved in several formats.
 */
public class BitmapImage{

	/**
	 * Set once by the static block; readImage only takes the JAI path for format 8 when this is
	 * true.
	 */
	private static boolean hasJai = false;
	private BufferedImage image;
	private int kind;
	private ImageInfo dpi;
	static{
        try{
            // Only the presence of the class is probed, so nothing from JAI is linked unless it is
            // actually found.
            Class.forName("javax.media.jai.JAI");
            BitmapImage.hasJai = true;
        }catch (Exception ex){
            BitmapImage.hasJai = false;
        }
    }
	
	/**
	 * Creates new image with the specified width and height in pixels.
	 * @param width Width in pixels.
	 * @param height Height in pixels.
	 */
	public BitmapImage(int width, int height){
		this(width, height, 96, 96);
	}

	/**
	 * Creates new image with the specified parameters.
	 * @param width Width in pixels.
	 * @param height Height in pixels.
	 * @param dpiX horizontal resolution in units.
	 * @param dpiY vertical resolution in units.
	 */
	public BitmapImage(int width, int height, float dpiX, float dpiY){
		this(width, height, dpiX, dpiY, 2);
	}
	
	/**
	 * Creates new image with the specified parameters.
	 * @param width Width in pixels.
	 * @param height Height in pixels.
	 * @param dpiX horizontal resolution in units.
	 * @param dpiY vertical resolution in units.
	 * @param imageType Type of image.
	 */
	private BitmapImage(int width, int height, float dpiX, float dpiY, int imageType){
		// crop passes the getType() of an existing image, which can be TYPE_CUSTOM, and the
		// BufferedImage constructor rejects that type. Types 0 and 13 are therefore replaced with
		// 2 before construction.
		if (imageType == 0 || imageType == 13)
			imageType = 2;
		this.setState(
			new BufferedImage(width, height, imageType),
			6,
			ImageInfo.of(width, height, dpiX, dpiY));
	}
	
	/**
	 * Creates new image from the specified texture brush.
	 * @param texture Brush to use.
	 */
	public BitmapImage(PathGeometry texture)
		throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		if (texture.getType() != 2)
			throw new IllegalArgumentException("Texture brush is expected.");
		BufferedImage image = BitmapImage.readImage(new ByteBuffer2(texture.getData()));
		image = BitmapImage.applyColorMap(texture.getPoints(), image);
		this.setState(
			BitmapImage.applyOpacity(texture.getMinLimit(), image),
			ByteSlicer.detectFormat(texture.getData()),
			ByteSlicer.detectInfo(texture.getData()));
	}
	
	/**
	 * Creates new image from the specified object.
	 * @param source Source of image.
	 */
	public BitmapImage(BufferedImage source){
		this.setState(
			source,
			6,
			ImageInfo.of(source.getWidth(), source.getHeight(), 96, 96));
	}
	
	/**
	 * Creates new image from raw byte data.
	 * @param data The data to read.
	 */
	public BitmapImage(byte[] data)
		throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		this.setState(
			BitmapImage.readImage(new ByteBuffer2(data)),
			ByteSlicer.detectFormat(data),
			ByteSlicer.detectInfo(data));
	}
	
	/**
	 * Scales the specified color component to the standard ARGB range.
	 * @param component Value of the color component to scale.
	 * @param size Size of the component in bits.
	 * @return Scaled value of the component.
	 */
	private static int scaleComponent(int component, int size){
		switch (size){
		case 5:
			// Scales to 0..255 and clamps the top value. For 5 bits, 31 gives 256 and is clamped
			// to 255, and 15 gives 123. For 16 bits, 0xABCD keeps only 0xAB.
			return (int)Math.min(component*256.0/31, 255);
		case 6:
			return (int)Math.min(component*256.0/63, 255);
		case 8:
			return component;
		case 16:
			// Throw away less significant bits.
			return (component >>8) & 0xFF;
		default:
			// Component sizes other than 5, 6, 8 and 16 bits make toRgbData fail for the whole
			// image.
			throw new UnsupportedOperationException("Don't know how to handle this color component size.");
		}
	}
	
	/**
	 * Converts the image to raw RGB data.
	 * @param maskBarcodes Indicates whether a fully black image with transparency is turned into an inverted gray mask.
	 * @return The data.
	 */
	private BitmapData toRgbData(boolean maskBarcodes){
		// Three bytes per pixel in R, G, B order, rows top to bottom. The alpha plane has one byte
		// per pixel, and it is present only when the color model has alpha.
		byte[] mainData = new byte[image.getWidth()*image.getHeight()*3];
		boolean hasAlpha = image.getColorModel().hasAlpha();
		byte[] alphaData = new byte[hasAlpha ? image.getWidth()*image.getHeight() : 0];
		int[] componentSizes = image.getColorModel().getComponentSize();
		int originalColorSpace = image.getColorModel().getColorSpace().getType();
		
		Raster raster = image.getData();
		int[] pixel = new int[componentSizes.length];
		int index = 0;
		int alphaIndex = 0;
		boolean alphaUsed = false;
		int nonGrayness = 0;
		for (int y = 0; y < image.getHeight(); y ++){
			for (int x = 0; x  < image.getWidth(); x ++){
				raster.getPixel(x, y, pixel);
				// Depending on the color model, components can have different sizes, some larger than a byte.
				for (int i = 0; i < pixel.length; i++)
					pixel[i] = scaleComponent(pixel[i], componentSizes[i]);
				// cmykToRgb reads four components, so these color spaces must supply at least
				// four. It also sets pixel[3] to 255, so a following alpha read always sees an
				// opaque pixel.
				if (originalColorSpace != ColorSpace.TYPE_RGB &&
					(originalColorSpace == ColorSpace.TYPE_CMYK ||
					 originalColorSpace == 15)){
					cmykToRgb(pixel);
				}
				int r = pixel[0];
				int g = pixel.length < 3 ? r : pixel[1];
				int b = pixel.length < 3 ? r : pixel[2];
				mainData[index++] = (byte)r;
				mainData[index++] = (byte)g;
				mainData[index++] = (byte)b;
				// If any of the color channels contain a value other than zero, the image is not fully black.
				if (r > 0 || g > 0 || b > 0)
					nonGrayness = 1;
				// Alpha is the second component for gray color models and the fourth otherwise.
				if (hasAlpha){
					int a = pixel[pixel.length < 3 ? 1 : 3];
					// Any pixel which is not fully opaque means the alpha channel is used.
					if (a < 255)
						alphaUsed = true;
					alphaData[alphaIndex++] = (byte)a;
				}
			}
		}
		// Turn a fully black image with transparency into an inverted gray mask.
		if (maskBarcodes){
			// Only an image whose color channels are all zero and that has at least one non-opaque
			// pixel is masked. Alpha 255 becomes gray 0 and alpha 0 becomes gray 255, and the
			// alpha plane is dropped.
			if (alphaUsed && nonGrayness == 0){
				// Apply the mask and get rid of the alpha channel.
				for (int i = 0; i < alphaData.length; i++){
					byte inverted = (byte)(alphaData[i]^0xFF);
					mainData[3*i] = inverted;
					mainData[3*i+1] = inverted;
					mainData[3*i+2] = inverted;
				}
				alphaData = new byte[0];
				alphaUsed = false;
			}
		}
		// The kind 0 passed here matches getColorSpaceKind's value for RGB images; toIndexedData
		// uses 1 and toPackedData uses 2 in the same way.
		return new BitmapData(mainData, alphaData, alphaUsed, 0, 8);
	}
	
	/**
	 * Opacity in [0, 1) blends the image over a transparent ARGB canvas. Any other value,
	 * including 1 and negatives, returns the input unchanged.
	 */
	private static BufferedImage applyOpacity(float opacity, BufferedImage image){
		if (opacity >= 0 && opacity < 1){
			BufferedImage output = new BufferedImage(
				image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D gr = output.createGraphics();
			try{
				gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
				gr.drawImage(image, null, 0, 0);
			}finally{
				gr.dispose();
			}
			image = output;
		}
		return image;
	}
	
	/**
	 * Remaps colors using the specified map.
	 * @param colorMap List of mappings in form {@code {key, value, key, ...}}.
	 * @param image Original image.
	 * @return BufferedImage with changed palette.
	 */
	private static BufferedImage applyColorMap(ArgbColor[] colorMap, BufferedImage image){
		if (colorMap != null && colorMap.length > 0){
			// Create a mapping dictionary.
			HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
			// Entries are read in pairs, so a trailing odd entry is ignored.
			int symbolsToChange = colorMap.length/2;
			for (int i = 0; i < symbolsToChange; i ++)
				map.put(colorMap[2*i].getArgb(), colorMap[2*i + 1].getArgb());
			IndexColorModel indexModel = ColorModels.tryCast(
				image.getColorModel(), IndexColorModel.class);
			if (indexModel != null){
				// The new palette keeps every palette entry; colors that are keys in the map are
				// replaced by their values.
				int[] newPalette = new int[indexModel.getMapSize()];
				for (int i = 0; i < newPalette.length; i ++){
					Integer mapped = map.get(indexModel.getRGB(i));
					newPalette[i] = mapped != null ? mapped : indexModel.getRGB(i);
				}
				indexModel = new IndexColorModel(8, newPalette.length, newPalette, 0, true, -1, 0);
				// The original raster is reused under the new palette, so the pixel indices stay
				// as they are.
				image = new BufferedImage(indexModel, image.getRaster(), false, null);
			}else
				throw new IllegalStateException(
					"Currently can only apply a color map to an image with an indexed color model.");
		}
		return image;
	}
	
	/** Returns an image writer which writes the specified format and has the specified plugin class name.
	 * @param format Image format name.
	 * @param writerClassName Fully-qualified name of the writer plugin class name, or {@code null} for the first one.
	 * @return Image writer which handles the specified format.
	 * @throws IllegalStateException if no such image writer plugin exists.
	 */
	private static ImageWriter findWriter(String format, String writerClassName){
		Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(format);
		ImageWriter writer = null;
		while (it.hasNext()){
			ImageWriter w = it.next();
			if (StringUtil.isEmpty(writerClassName)){
				writer = w;
				break;
			}
			if (writer == null || writerClassName.equals(w.getOriginatingProvider().getPluginClassName()))
				writer = w;
		}
		if (writer != null)
			return writer;
		else
			throw new IllegalStateException("Cannot find an ImageIO writer for the specified format: "+format+".");
	}
	
	/**
	 * Converts image to the specified type.
	 * @param type Type in which the image should be converted.
	 */
	private void convertType(int type){
		// Convert over to the selected color model.
		BufferedImage output = new BufferedImage(image.getWidth(), image.getHeight(), type);
		IntRect rect = this.getBounds();
		// Source and destination rectangles are the same, so this is a 1:1 copy that only changes
		// the pixel format. The previous image object is then dropped.
		this.drawScaled(rect, output, rect);
		image = output;
	}
	
	/**
	 * Copies sourceRect of this image onto destRect of dest, scaling when the two rectangles
	 * differ in size.
	 */
	private void drawScaled(IntRect sourceRect, BufferedImage dest, IntRect destRect){
		Graphics2D gr = (Graphics2D)dest.getGraphics();
		try{
			// Nearest-neighbour sampling copies existing pixel values rather than blending them,
			// which matters for indexed and binary targets.
			gr.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			gr.setRenderingHint(
				RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);
			gr.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			gr.drawImage(
				image,
				destRect.getLeft(), destRect.getTop(),
				destRect.getRight(), destRect.getBottom(),
				sourceRect.getLeft(), sourceRect.getTop(),
				sourceRect.getRight(), sourceRect.getBottom(), null);
		}finally{
			gr.dispose();
		}
	}
	
	private void setState(BufferedImage image, int kind, ImageInfo dpi){
		this.image = image;
		this.kind = kind;
		this.dpi = dpi;
	}
	
	public static void writeTo(BufferedImage bmp, ByteStream stm)
		throws IOException{
		BitmapImage bmp2 = new BitmapImage(bmp);
		bmp2.savePng(new OutputStreamAdapter(stm));
		// Drops the wrapper's reference after saving. The stream is not closed here.
		bmp2.image = null;
	}
	
	/**
	 * Converts CMYK values to RGB range.
	 */
	private static void cmykToRgb(int[] cmyk){
		// The fourth slot is K. For example, C=0, M=255, Y=0, K=0 gives R=255, G=0, B=255, and
		// K=255 gives black whatever C, M and Y are.
		int c = cmyk[0];
		int m = cmyk[1];
		int y = cmyk[2];
		float k = (255 - cmyk[3]);
		cmyk[0] = (int)(k*(255 - c)/255);
		cmyk[1] = (int)(k*(255 - m)/255);
		cmyk[2] = (int)(k*(255 - y)/255);
		cmyk[3] = 255;
	}

	/**
	 * Returns the given data unchanged.
	 */
	public static byte[] toBytes(byte[] original){
		return original;
	}
	
	/**
	 * Reads an image from the specified stream.
	 * @return Image object.
	 */
	public static BufferedImage readImage(ByteStream stm)
		throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		// All bytes are read first so the format can be detected before any decoder is chosen.
		byte[] bytes = StringUtil.readAll(stm);
		int format = ByteSlicer.detectFormat(bytes);
		// Format 0 means detection failed, so no reader is tried.
		if (format == 0)
			throw new IllegalArgumentException("The image format is unsupported.");
		stm.setOffset(0);
		if (format == 8 && BitmapImage.hasJai)
			return BitmapImage.readWithJai(stm);
		Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(ByteSlicer.formatName(format));
		ImageReader reader = null;
		while (it.hasNext()){
			ImageReader next = it.next();
			// A reader whose plugin class is in com.sun.imageio.plugins.jpeg is preferred;
			// otherwise the first reader listed is kept.
			if (reader == null || next.getOriginatingProvider().getPluginClassName().startsWith("com.sun.imageio.plugins.jpeg"))
				reader = next;
		}
		if (reader != null){
			ImageInputStream input = ImageIO.createImageInputStream(new WrappedInputStream(stm));
			try{
				reader.setInput(input);
				BufferedImage image = reader.read(0);
				if (image != null){
					return image;
				}else
					throw new UnsupportedOperationException("The image format is not supported");
			}finally{
				reader.dispose();
				input.close();
			}
		}else
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}
	
	/**
	 * Only called when hasJai is true, so the class lookups below are expected to succeed.
	 */
	private static BufferedImage readWithJai(ByteStream stm)
		throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		// JAI is accessed through reflection since it may be missing at runtime.
		Class<?> classJAI = Class.forName("javax.media.jai.JAI");
		Class<?> classStream = Class.forName("com.sun.media.jai.codec.ByteArraySeekableStream");
		Class<?> classPlanarImage = Class.forName("javax.media.jai.PlanarImage");
		Method m0 = classStream.getMethod("wrapInputStream", InputStream.class, boolean.class);
		m0.setAccessible(true);
		Object stream = m0.invoke(null, new WrappedInputStream(stm), true);
		Method m1 = classJAI.getMethod("create", String.class, Object.class);
		m1.setAccessible(true);
		Object planar = m1.invoke(null, "stream", stream);
		Method m2 = classPlanarImage.getMethod("getAsBufferedImage");
		m2.setAccessible(true);
		return (BufferedImage)m2.invoke(planar);
	}
	
	/**
	 * Converts the image to the indexed data format with packed samples.
	 * @return Indexed data object.
	 */
	private BitmapData toIndexedData(){
		int bitsPerPixel = image.getColorModel().getPixelSize();
		// A binary image reporting 8 bits per pixel is still packed one bit per pixel.
		if (image.getType() == BufferedImage.TYPE_BYTE_BINARY && bitsPerPixel == 8)
			bitsPerPixel = 1;
		// Rows are padded to whole bytes. For example, width 10 at 1 bit per pixel gives 2 bytes
		// per row.
		byte[] mainData = new byte[(int)Math.ceil((float)image.getWidth()*bitsPerPixel/8)*image.getHeight()];
		// The cast requires an IndexColorModel, which the BYTE_BINARY and BYTE_INDEXED types
		// reported as kind 1 use.
		boolean useAlphaData = ((IndexColorModel)image.getColorModel()).getTransparentPixel() != -1;
		byte[] alphaData = new byte[useAlphaData ? image.getWidth()*image.getHeight() : 0];
		int transparentPixelIndex = ((IndexColorModel)image.getColorModel()).getTransparentPixel();
		boolean alphaUsed = false;
		DataBuffer original = image.getData().getDataBuffer();
		for (int i = 0; i < mainData.length; i++){
			int sample = original.getElem(i);
			mainData[i] = (byte)sample;
			if (useAlphaData){
				if (sample == transparentPixelIndex){
					alphaData[i] = 0;
					alphaUsed = true;
				}else
					alphaData[i] = (byte)255;
			}
		}
		return new BitmapData(mainData, alphaData, alphaUsed, 1, bitsPerPixel);
	}
	
	/**
	 * Converts image to packed data format.
	 * @return Packed data object.
	 */
	private BitmapData toPackedData(){
		int bitsPerPixel = image.getColorModel().getPixelSize();
		byte[] mainData = new byte[(int)Math.ceil((float)image.getWidth()*bitsPerPixel/8)*image.getHeight()];
		DataBuffer original = image.getData().getDataBuffer();
		int bytesPerElem = Math.max(1, DataBuffer.getDataTypeSize(original.getDataType())/8);
		for (int i = 0; i < mainData.length; i++)
			mainData[i] = (byte)(original.getElem(i/bytesPerElem) >> (8*(bytesPerElem - 1 - i%bytesPerElem)));
		return new BitmapData(mainData, new byte[0], false, 2, bitsPerPixel);
	}
	
	private void convertToTrueColor(){
		convertType(BufferedImage.TYPE_INT_BGR);
	}
	
	public BitmapImage crop(IntRect rect){
		BitmapImage image2 = new BitmapImage(rect.getWidth(), rect.getHeight(), this.getDpiX(), this.getDpiY(), image.getType());
		this.drawInto(rect, image2, image2.getBounds());
		return image2;
	}
	
	/**
	 * Converts the image to raw data suitable for its color space.
	 * @param inverted Indicates whether the image is converted to bilevel data with inverted samples.
	 * @param maskBarcodes Passed on to the RGB conversion.
	 * @return The data.
	 */
	public BitmapData toBitmapData(boolean inverted, boolean maskBarcodes){
		if (inverted){
			convertToBinary();
			// convertToBinary replaces this object's image permanently, not just for this call.
			BitmapData data = toPackedData();
			byte[] mainData = data.getMainData();
			for (int i = 0; i < mainData.length; i++)
				mainData[i] ^= 0xFF;
			return data;
		}
		// The kinds returned by getColorSpaceKind select the conversion: 0 is RGB, 1 is indexed, 2
		// is packed.
		switch (getColorSpaceKind()){
		case 0:
			return toRgbData(maskBarcodes);
		case 1:
			return toIndexedData();
		case 2:
			return toPackedData();
		default:
			throw new IllegalStateException("Unknown color space.");
		}
	}
	
	/**
	 * Releases the underlying image.
	 */
	public void dispose(){
		// After this, every method that reads the image throws NullPointerException.
		if (image != null)
			image = null;
	}
	
	/**
	 * Sets the color of the specified pixel.
	 * <p/>
	 * In some color spaces can change pixel parameters, not only the color.
	 * @param x X-coordinate of the pixel.
	 * @param y Y-coordinate of the pixel.
	 * @param argb New color of the pixel.
	 */
	public void setPixel(int x, int y, ArgbColor argb){
		image.setRGB(x, y, argb.getArgb());
	}

	public void keepOnlyColor(ArgbColor color){
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// Compares exact ARGB values, alpha included. Pixels equal to color keep the new image's
		// initial value 0, which is fully transparent. All other pixels get Black's ARGB, or 0
		// when color is Black.
		int white = color == ArgbColor.Black ? 0 : ArgbColor.Black.getArgb();
		int black = color.getArgb();
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++){
				if (image.getRGB(x, y) != black)
					newImage.setRGB(x, y, white);
			}
		image = newImage;
	}
	
	public void applyParams(ColorTone parameters){
	}
	
	/**
	 * Saves this bitmap into a portable network graphics stream.
	 */
	public void save(ByteStream stm)
		throws IOException
	{
		savePng(new OutputStreamAdapter(stm));
	}
	
	/**
	 * Saves this bitmap in the specified image format.
	 */
	public void saveWithQuality(ByteStream stm, int format)
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		saveAs(new OutputStreamAdapter(stm), format);
	}
	
	public void saveWithOptions(ByteStream stm, int compression, boolean uncompressed)
		throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
		saveWithEncoder(new OutputStreamAdapter(stm), compression, uncompressed);
	}
	
	public void drawInto(IntRect sourceRect, BitmapImage destBitmap, IntRect destRect){
		drawScaled(sourceRect, destBitmap.image, destRect);
	}
	
	/**
	 * Saves this bitmap into a portable network graphics stream.
	 */
	public void savePng(OutputStream stm)
		throws IOException
	{
		ImageEncoder encoder = new ImageEncoder("png", "com.sun.imageio.plugins.png.PNGImageWriter");
		// Changes to the tree only take effect once it is written back with setFromTree below.
		Element element = (Element)encoder.getMetadata().getAsTree("javax_imageio_png_1.0");
		IIOMetadataNode newNode = new IIOMetadataNode("pHYs");
		// PNG records resolution per meter in the pHYs chunk, so the dpi values are converted.
		newNode.setAttribute("pixelsPerUnitXAxis", ValueFormats.formatIntCompact(ByteSlicer.toPixelsPerMeter(getDpiX())));
		newNode.setAttribute("pixelsPerUnitYAxis", ValueFormats.formatIntCompact(ByteSlicer.toPixelsPerMeter(getDpiY())));
		newNode.setAttribute("unitSpecifier", "meter");
		element.appendChild(newNode);
		encoder.getMetadata().setFromTree("javax_imageio_png_1.0", element);
		encoder.write(stm);
	}
	
	/**
	 * Saves this bitmap in the specified image format.
	 * @param stm Stream to save to.
	 * @param format Image format code.
	 */
	public void saveAs(OutputStream stm, int format)
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
		switch (format){
		case 4:
			// This path always uses JPEG quality 80; use saveJpeg to choose another.
			writeJpeg(stm, 80);
			break;
		case 5:
			savePng(stm);
			break;
		case 6:
			writeBmp(stm);
			break;
		case 8:
			saveWithEncoder(stm, 6, false);
			break;
		default:
			// Only format codes 4, 5, 6 and 8 can be saved.
			throw new UnsupportedOperationException("Cannot save in this image format.");
		}
	}
	
	public void saveWithEncoder(OutputStream stm, int compression, boolean compressed)
		throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
		new TiffWriter().writeToStream(image, stm, compression, false);
	}
	
	public int getHeight(){
		return image.getHeight();
	}
	
	/**
	 * Saves this bitmap into a bitmap stream.
	 */
	public void saveBmp(ByteStream stm)
		throws IOException
	{
		writeBmp(new OutputStreamAdapter(stm));
	}
	
	/**
	 * Saves this bitmap into a JPEG stream.
	 */
	public void saveJpeg(ByteStream stm, int quality)
		throws IOException
	{
		writeJpeg(new OutputStreamAdapter(stm), quality);
	}
	
	public void writeBmp(OutputStream stm)
		throws IOException{
		ImageEncoder bmpEncoder = new ImageEncoder("bmp", null);
		// When the BMP writer cannot encode the current image, the image is converted to BGR true
		// color. That conversion replaces this object's image permanently.
		if (!bmpEncoder.writer.getOriginatingProvider().canEncodeImage(image))
			convertToTrueColor();
		bmpEncoder.write(stm);
	}
	
	public void writeJpeg(OutputStream stm, int quality)
		throws IOException
	{
		// TYPE_CUSTOM and ARGB images are flattened to BGR before encoding, which drops alpha and
		// permanently replaces this object's image.
		switch (this.image.getType()){
		case BufferedImage.TYPE_CUSTOM:
		case BufferedImage.TYPE_INT_ARGB:
		case BufferedImage.TYPE_4BYTE_ABGR:
			convertToTrueColor();
			break;
		}
		ImageEncoder jpegEncoder = new ImageEncoder("jpeg", "com.sun.imageio.plugins.jpeg.JPEGImageWriter");
		// Set up the compression quality.
		jpegEncoder.getWriteParam().setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Quality is a percentage. For example, 80 becomes 0.8.
		jpegEncoder.getWriteParam().setCompressionQuality(quality/100.0f);
		Element metadoc = (Element)jpegEncoder.getMetadata().getAsTree("javax_imageio_jpeg_image_1.0");
		// The JPEG native tree nests app0JFIF under its first child; a JFIF node is created when
		// none exists.
		Element els = (Element)metadoc.getFirstChild();
		Element jfifNode = (Element)els.getFirstChild();
		if (jfifNode == null){
			jfifNode = new IIOMetadataNode("app0JFIF");
			jfifNode.setAttribute("majorVersion", "1");
			jfifNode.setAttribute("minorVersion", "2");
			jfifNode.setAttribute("thumbWidth", "0");
			jfifNode.setAttribute("thumbHeight", "0");
			els.appendChild(jfifNode);
		}
		// Densities are truncated, so 96.7 dpi is stored as 96.
		jfifNode.setAttribute("Xdensity", ValueFormats.formatIntCompact((int)getDpiX()));
		jfifNode.setAttribute("Ydensity", ValueFormats.formatIntCompact((int)getDpiY()));
		// In JFIF, resUnits 1 means the densities are in dots per inch.
		jfifNode.setAttribute("resUnits", "1");
		jpegEncoder.getMetadata().setFromTree("javax_imageio_jpeg_image_1.0", metadoc);
		jpegEncoder.write(stm);
	}
	
	public int getKind(){
		return kind;
	}
	
	/**
	 * Saves this bitmap with the specified write mode.
	 */
	public void saveWithMode(ByteStream stm, int writeMode)
		throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		saveWithOptions(stm, writeMode, false);
	}
	
	public int getWidth(){
		return image.getWidth();
	}
	/**
	 * Returns horizontal resolution of this image.
	 */
	public float getDpiX(){
		return (float)dpi.getXDpi();
	}
	
	/**
	 * Returns vertical resolution of this image.
	 */
	public float getDpiY(){
		return (float)dpi.getYDpi();
	}
	
	/**
	 * TYPE_CUSTOM goes to the RGB path, which relies on scaleComponent to handle its component
	 * sizes. Unlisted types throw.
	 */
	public int getColorSpaceKind(){
		switch (image.getType()){
		case BufferedImage.TYPE_CUSTOM:
		case BufferedImage.TYPE_INT_RGB:
		case BufferedImage.TYPE_INT_ARGB:
		case BufferedImage.TYPE_INT_ARGB_PRE:
		case BufferedImage.TYPE_INT_BGR:
		case BufferedImage.TYPE_3BYTE_BGR:
		case BufferedImage.TYPE_4BYTE_ABGR:
		case BufferedImage.TYPE_4BYTE_ABGR_PRE:
		case BufferedImage.TYPE_USHORT_565_RGB:
		case BufferedImage.TYPE_USHORT_555_RGB:
			return 0;
		case BufferedImage.TYPE_BYTE_GRAY:
		case BufferedImage.TYPE_USHORT_GRAY:
			return 2;
		case BufferedImage.TYPE_BYTE_BINARY:
		case BufferedImage.TYPE_BYTE_INDEXED:
			return 1;
		default:
			throw new IllegalStateException("Unknown bitmap type.");
		}
	}
	
	public BufferedImage getImage(){
		return image;
	}
	
	/**
	 * Returns the bounding rectangle of the bitmap, starting from point (0, 0).
	 */
	public IntRect getBounds(){
		return new IntRect(0, 0, image.getWidth(), image.getHeight());
	}
	
	/**
	 * Returns palette of an indexed bitmap.
	 */
	public ArgbColor[] getPalette(){
		// Throws ClassCastException when the image is not indexed.
		IndexColorModel colorModel = (IndexColorModel)image.getColorModel();
		ArgbColor[] colors = new ArgbColor[colorModel.getMapSize()];
		for (int i = 0; i < colors.length; i ++)
			colors[i] = new ArgbColor(colorModel.getRGB(i));
		return colors;
	}
	
	public void convertToBinary(){
		convertType(BufferedImage.TYPE_BYTE_BINARY);
	}
	
	/**
	 * Wrapper class for holding image writers and related objects.
	 */
	private class ImageEncoder
	{
		private ImageWriter writer;
		private ImageWriteParam writeParam;
		private IIOMetadata metadata;
		
		/**
		 * The metadata is built from the image current at construction, while write encodes
		 * whatever image is current at write time.
		 */
		ImageEncoder(String format, String writerPlugin){
			writer = BitmapImage.findWriter(format, writerPlugin);
			writeParam = writer.getDefaultWriteParam();
			metadata = writer.getDefaultImageMetadata(
				new ImageTypeSpecifier(image), writeParam);
		}
		
		/**
		 * Returns the write parameter.
		 */
		ImageWriteParam getWriteParam(){
			return writeParam;
		}
		
		/**
		 * Returns the image metadata.
		 */
		IIOMetadata getMetadata(){
			return metadata;
		}
		
		void write(OutputStream stm)
			throws IOException{
			// The ImageIO stream is flushed and closed; closing it leaves stm open for the caller.
			ImageOutputStream s = ImageIO.createImageOutputStream(stm);
			try{
				writer.setOutput(s);
				IIOImage image2 = new IIOImage(image, null, metadata);
				writer.write(null, image2, writeParam);
				s.flush();
			}finally{
				s.close();
			}
			// The writer is disposed after one write, so each ImageEncoder can be used only once.
			writer.dispose();
		}
	}
}

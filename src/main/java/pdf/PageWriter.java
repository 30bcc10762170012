/*
 * Collects the content of one page and then emits it as tagged records through the shared
 * SwfWriter. addFont, addContentObject, addImageData and registerResource each file an item under
 * a short id, and text and drawing elements also pull in their fonts and brush images. writePage
 * is called after those: it writes font data, images, text lines, shapes and pending resources,
 * then either a template record or a run record naming the page, and ends with a closing op.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class PageWriter extends PathWriter
{
	/**
	 * Text elements, keyed by the id addContentObject returned.
	 */
	private HashMap objectMap = new HashMap();
	/**
	 * Holds the DrawingElements passed to addFont, keyed by their ids.
	 */
	private HashMap fontObjects = new HashMap();
	private HashMap pendingResources = new HashMap();
	/**
	 * Fonts this page writes data for, in the order they were appended.
	 */
	private ArrayList documentObjects = new ArrayList();
	/**
	 * Decoded image bytes, keyed by the SwfWriter's byte-key id.
	 */
	private HashMap images = new HashMap();
	private HashMap hatchObjects = new HashMap();
	private short templateId;
	private int width;
	private int height;

	public PageWriter(SwfWriter writer, short templateId, Dimension size)
	{
		super(writer);
		this.templateId = templateId;
		this.width = Angles.toTwentiethPoints(size.getWidth());
		this.height = Angles.toTwentiethPoints(size.getHeight());
	}

	private void writeCommand(BrushSpec command) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Type 1 brushes are images turned into a mask through HatchMaskCache, type 2 brushes
		// carry path data; any other type adds nothing.
		int type = command.getType();
		switch (type)
		{
			case 1:
			{
				byte[] maskData = HatchMaskCache.getMask((ImageData) command);
				addImageData(maskData);
				break;
			}
			case 2:
			{
				PathGeometry pathCommand = (PathGeometry) command;
				addImageData(pathCommand.getData());
				break;
			}
		}
	}

	private void writeTemplatePage(String name, short templateId) throws IOException
	{
		// Each reserveLength is closed by the writeLength after it, so the bytes written between
		// them form one length-prefixed record.
		LengthPrefixedWriter lengthWriter = new LengthPrefixedWriter(getSwfWriter());
		lengthWriter.reserveLength();
		getOutput().writeRaw(1);
		getOutput().writeString(name);
		// the default preview data refers to "TemplatePages"; it is retargeted to this page's name
		String originalEncoded = EnumEncoder.encode(DefaultPreview.getBytes());
		String templateHex = EnumEncoder.encode(Encoding.getUtf8().getBytes("TemplatePages"));
		String nameHex = EnumEncoder.encode(Encoding.getUtf8().getBytes(name));
		// Both encodings lose their last two characters, so the replacement matches the encoded
		// template name without its end and substitutes the encoded page name cut the same way.
		int splitIndex = templateHex.length() - 2 + 0;
		String oldPart = templateHex.substring(0, splitIndex);
		int nameSplitIndex = nameHex.length() - 2 + 0;
		String newPart = nameHex.substring(0, nameSplitIndex);
		String modifiedEncoded = originalEncoded.replace(oldPart, newPart);
		getOutput().writeBytes(EnumEncoder.decode(modifiedEncoded));
		lengthWriter.writeLength(82);
		lengthWriter.reserveLength();
		getOutput().writeShort(1);
		getOutput().writeShort(templateId);
		getOutput().writeString(name);
		lengthWriter.writeLength(76);
	}

	public short addFont(DrawingElement element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		short id = getSwfWriter().nextObjectId();
		// The id is handed out even when the element has neither a fill nor a stroke brush.
		fontObjects.put(id, element);
		if (element.getFillBrush() != null)
		{
			writeCommand(element.getFillBrush());
		}
		if (element.getStroke() != null && element.getStroke().getBrush() != null)
		{
			writeCommand(element.getStroke().getBrush());
		}
		return id;
	}

	public short addContentObject(TextElement element)
	{
		FontInfo font = element.getFont().getFont();
		// A font the SwfWriter already holds is not queued again, but its entry still records this
		// element's text.
		if (!getSwfWriter().containsObject(font))
		{
			ListUtils.append(documentObjects, font);
		}
		getSwfWriter().getFontEntry(font).add(element.getText());
		short id = getSwfWriter().nextObjectId();
		objectMap.put(id, element);
		return id;
	}

	public void writePage(int pageNumber, boolean isTemplate) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Fonts go first, in list order; the maps below are walked in HashMap order, not insertion
		// order.
		FontDataWriter fontDataWriter = new FontDataWriter(getSwfWriter());
		Iterator fontIterator = documentObjects.iterator();
		while (fontIterator.hasNext())
		{
			FontInfo font = (FontInfo) fontIterator.next();
			fontDataWriter.writeFontData(font);
		}
		PacketSender packetSender = new PacketSender(getSwfWriter());
		Iterator imageIterator = images.entrySet().iterator();
		while (imageIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) imageIterator.next();
			byte[] data = (byte[]) entry.getValue();
			short id = ((Short) entry.getKey()).shortValue();
			packetSender.sendPacket(data, id);
		}
		TextRunWriter textRunWriter = new TextRunWriter(getSwfWriter());
		Iterator textIterator = objectMap.entrySet().iterator();
		while (textIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) textIterator.next();
			TextElement element = (TextElement) entry.getValue();
			short id = ((Short) entry.getKey()).shortValue();
			textRunWriter.writeTextLine(element, id);
		}
		ShapeTagWriter shapeTagWriter = new ShapeTagWriter(getSwfWriter());
		Iterator drawIterator = fontObjects.entrySet().iterator();
		while (drawIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) drawIterator.next();
			DrawingElement drawingElement = (DrawingElement) entry.getValue();
			short id = ((Short) entry.getKey()).shortValue();
			shapeTagWriter.writeShape(drawingElement, id);
		}
		Iterator writerIterator = pendingResources.entrySet().iterator();
		while (writerIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) writerIterator.next();
			ElementWriter pendingWriter = (ElementWriter) entry.getValue();
			pendingWriter.write();
		}
		String pageTitle = MessageFormatter.format("page{0:D9}", new Object[]{Integer.valueOf(pageNumber)});
		if (isTemplate)
		{
			writeTemplatePage(pageTitle, templateId);
		}
		else
		{
			// Ordinary pages write a run record pointing at the template id, with the page number
			// narrowed to short.
			NamedResource runElement = new NamedResource(templateId, null, (short) pageNumber, pageTitle);
			RunPropertiesWriter runWriter = new RunPropertiesWriter(getSwfWriter());
			runWriter.writeRun(runElement);
		}
		// This closing op is written after every page, template or not.
		getOutput().writeOpAndValue(1, 0);
	}

	public void registerResource(ElementWriter element)
	{
		// A second writer with the same id replaces the first, so only one of them is written.
		pendingResources.put(element.getId(), element);
	}

	public void putAnnotation(short key, FontSpec spec)
	{
		hatchObjects.put(key, spec);
	}

	public void addImageData(byte[] data) throws IOException
	{
		// Byte data the SwfWriter already knows is skipped, so each image is decoded and stored
		// once; FilterDecoder is given the settings' X offset.
		if (!getSwfWriter().containsByteKey(data))
		{
			short id = getSwfWriter().getByteKeyId(data);
			byte[] decodedData = FilterDecoder.decode(data, getSwfWriter().getSettings().getOffsetX());
			images.put(id, decodedData);
		}
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public HashMap getAnnotations()
	{
		// Returns the live map, so callers see, and can change, annotations added later.
		return hatchObjects;
	}
}

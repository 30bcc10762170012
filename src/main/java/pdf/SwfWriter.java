/*
 * Collects a document's pages, font and byte-key ids, named destinations and outline entries, and
 * writes them through one BitStreamWriter. startPage must come before addPageElement, which files
 * the current page and advances the page count that bookmark URLs embed. Font ids and byte-key ids
 * share one counter, so no id is given out twice. writeDocument writes optional font data and a
 * trailer, then each page with its index.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SwfWriter {
	private int pageCount;

	/**
	 * nextObjectId increments before returning, so the first id handed out is 301.
	 */
	private short objectCounter = 300;

	private HashMap objectIds = new HashMap();

	private HashMap fontCache = new HashMap();

	private HashMap byteKeyIds = new HashMap();

	private HashMap destinations = new HashMap();

	private ArrayList pageList = new ArrayList();

	private BitStreamWriter writer;

	private RenderOptions settings;

	private FontInfo font;

	private PageWriter currentPage;

	private OutlineTree linkWriter;

	public SwfWriter(ByteStream output, RenderOptions settings) {
		writer = new BitStreamWriter(output);
		this.settings = settings;
		linkWriter = new OutlineTree(this.settings.getWidth());
	}

	/**
	 * The page number is the count of pages filed so far, so a destination added before its page
	 * is filed carries that page's 0-based index.
	 */
	private String bookmarkUrl(FloatPoint position) {
		return MessageFormatter
				.format("bookmark://internal?page={0}&x={1}&y={2}", new Object[] {
						Integer.valueOf(pageCount), Integer.valueOf(Angles
								.toTwentiethPoints(position.getX())),
						Integer.valueOf(Angles.toTwentiethPoints(position
								.getY())) });
	}

	private static void writeDestinations(HashMap images, GroupNode entry) {
		Iterator iterator = images.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry image = (Map.Entry) iterator.next();
			entry.add((String) image.getValue());
		}
	}

	public void writeFonts() {
		// Resolves the configured font, passing "Arial" as the last argument, then adds each
		// string value of the font, image and pattern maps to that font's entry.
		font = FontRegistry.getInstance().resolveFont(settings.getFontName(), 0, "Arial");
		GroupNode fontEntry = getFontEntry(font);
		writeDestinations(settings.getFonts(), fontEntry);
		writeDestinations(settings.getImages(), fontEntry);
		writeDestinations(settings.getPatterns(), fontEntry);
	}

	public void addDestination(NamedEntry entry) {
		String url = bookmarkUrl(entry.getPosition());
		// Each destination is kept under its name, and a repeated name replaces the earlier URL;
		// it joins the outline only when the depth setting is above 0 and the entry is not hidden.
		destinations.put(entry.getName(), url);
		int depth = settings.getDepth();
		if (depth > 0 && !entry.isHidden())
			linkWriter.addOutline(depth, entry.getName(), url);
	}

	public void addAnnotation(ImageItem item) {
		String url = bookmarkUrl(item.getPosition());
		int height = settings.getHeight();
		// Height 3 keeps items at levels below 3, such as 2, and leaves level 3 out of the
		// outline.
		if (item.getLevel() < height)
			linkWriter.addOutline(item.getLevel(), item.getName(), url);
	}

	public void addPageElement(ElementWriter page) {
		// currentPage stays null until startPage runs.
		currentPage.registerResource(page);
		ListUtils.append(pageList, currentPage);
		pageCount++;
	}

	public void startPage(short id, Dimension frameRect) {
		currentPage = new PageWriter(this, id, frameRect);
	}

	public void writeDocument(boolean writeStream)
			throws IOException, ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (writeStream) {
			// Uses the font chosen by writeFonts, which must have run before.
			new FontDataWriter(this).writeFontData(font);
			new TrailerWriter(this).write();
			getWriter().writeOpAndValue(1, 0);
		}
		for (int i = 0; i < pageList.size(); i++)
			((PageWriter) pageList.get(i)).writePage(i, writeStream);
	}

	public boolean containsObject(FontInfo font) {
		return objectIds.get(font) != null;
	}

	public boolean containsByteKey(byte[] bytes) {
		// Keys are the decoded Guid, so different byte arrays that decode to equal names share
		// an id.
		return byteKeyIds.get(Md5Guid.fromBytes(bytes)) != null;
	}

	public short nextObjectId() {
		return ++objectCounter;
	}

	public short getObjectId(FontInfo key) {
		Object value = objectIds.get(key);
		if (value != null)
			return ((Short) value).shortValue();
		short nextValue = nextObjectId();
		objectIds.put(key, nextValue);
		return nextValue;
	}

	public short getByteKeyId(byte[] bytes) {
		Guid key = Md5Guid.fromBytes(bytes);
		Object value = byteKeyIds.get(key);
		if (value != null)
			return ((Short) value).shortValue();
		short nextValue = nextObjectId();
		byteKeyIds.put(key, nextValue);
		return nextValue;
	}

	public GroupNode getFontEntry(FontInfo font) {
		short objectId = getObjectId(font);
		GroupNode entry = (GroupNode) fontCache.get(objectId);
		if (entry == null) {
			entry = new GroupNode(font);
			// A new entry starts with a single space; entries are cached by object id, so each
			// font gets one entry.
			entry.add(" ");
			fontCache.put(objectId, entry);
		}
		return entry;
	}

	public RenderOptions getSettings() {
		return settings;
	}

	public BitStreamWriter getWriter() {
		return writer;
	}

	public ArrayList getPageList() {
		return pageList;
	}

	public PageWriter getCurrentPage() {
		return currentPage;
	}

	public FontInfo getFont() {
		return font;
	}

	public HashMap getDestinations() {
		return destinations;
	}

	public OutlineTree getLinkWriter() {
		return linkWriter;
	}
}

/*
 * Visits a page tree and builds its output through a SwfWriter backed by an in-memory buffer. The
 * constructor writes setup, attribute and metadata records first. visitPage and visitForm push
 * ElementWriters on a stack, the path, text and image visits add children to the top one, and
 * endForm and endPage pop them. writeDocument runs last, patching header fields by seeking before
 * copying or encoding the buffer to output.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class SwfDocumentWriter extends PdfVisitor
{
	/**
	 * Open ElementWriters: visitPage pushes the page and then its content container, visitForm
	 * pushes one per form, endForm pops one and endPage pops two, so begin and end visits must
	 * pair up.
	 */
	private Stack stack = new Stack();
	/**
	 * Page transform, scaled by 20 on both axes; places the page backdrop, content container and
	 * antialias frame.
	 */
	private AffineMatrix offset;
	private ByteStream output;
	private SwfWriter document;
	private VisitContext context;
	private DocumentInfo resources = new DocumentInfo();

	public SwfDocumentWriter(ByteStream output, DocumentInfo resources, RenderOptions options)
			throws IOException
	{
		this.offset = new AffineMatrix();
		this.context = new VisitContext();
		this.output = output;
		// Records go to a memory buffer rather than to output, so writeDocument can seek back and
		// patch fields before copying.
		this.document = new SwfWriter(new ByteBuffer2(), options);
		this.resources = resources;
		writeResources();
		offset.scale(20f, 20f, 0);
	}

	/**
	 * Creates a writer with a new id, places it in parent at identity under the name
	 * hyperlink{id}, records the link as an annotation for that id and registers the writer on the
	 * page. Callers add content to the returned writer instead of parent.
	 */
	private ElementWriter addHyperlink(FontSpec link, ElementWriter parent)
	{
		ElementWriter target = new ElementWriter(document, document.nextObjectId());
		parent.addElement(target.getId(), new AffineMatrix(), MessageFormatter.format("hyperlink{0}",
				target.getId()));

		document.getCurrentPage().putAnnotation(target.getId(), link);
		document.getCurrentPage().registerResource(target);

		return target;
	}

	/**
	 * Combines the drawing's own transform with matrix. A null matrix keeps only the drawing's
	 * transform, and a drawing without one starts from a new AffineMatrix.
	 */
	private void writeDrawing(DrawingElement element, AffineMatrix matrix, ElementWriter parent)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException
	{
		// The short returned when the drawing is registered on the page is the id that parent
		// places.
		short id = document.getCurrentPage().addFont(element);
		AffineMatrix transform;

		if (element.getTransform() != null)
			transform = element.getTransform().copy();
		else
			transform = new AffineMatrix();

		if (matrix != null)
			transform.multiply(matrix, 0);

		parent.addElement(id, transform, "", true);
	}

	/**
	 * Writes the first 8 bytes of stream as read and sends the rest through ByteTransform.encode
	 * with 1, so a 100-byte buffer gives 8 raw bytes then the encoding of 92. Called only when
	 * compression is on.
	 */
	private void writeFontData(ByteStream stream) throws Exception
	{
		BitStreamWriter writer = new BitStreamWriter(output);

		byte[] headerBuffer = new byte[8];
		stream.read(headerBuffer, 0, headerBuffer.length);
		writer.writeBytes(headerBuffer);

		byte[] dataBuffer = new byte[(int) (stream.getLength() - headerBuffer.length)];
		stream.read(dataBuffer, 0, dataBuffer.length);
		writer.writeBytes(ByteTransform.encode(dataBuffer, 1));
	}

	private void pushElement(ElementWriter element)
	{
		stack.push(element);
	}

	private ElementWriter popElement()
	{
		return (ElementWriter) stack.pop();
	}

	private void writeVisual(ContentStream contentStream) throws IOException,
			IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException
	{
		DrawingElement element = new DrawingElement();
		Clip clip = new Clip();

		clip.setRect(new Rectangle2(0, 0, contentStream.getDepth().getWidth(), contentStream
				.getDepth().getHeight()));
		clip.setClosed(true);
		element.addFigure(clip);

		element.setChildGeometry(createImageBrush(contentStream));

		AffineMatrix matrix = new AffineMatrix();
		matrix.translate(contentStream.getColorType().getX(), contentStream.getColorType().getY(),
				0);

		ElementWriter parent = peekElement();

		// A link dictionary moves the image inside a hyperlink writer instead of the current top
		// element.
		if (contentStream.getDictionary() != null)
			parent = addHyperlink(contentStream.getDictionary(), parent);

		parent.addElement(document.getCurrentPage().addFont(element), matrix, "");
	}

	private PathGeometry createImageBrush(ContentStream contentStream)
	{
		PathGeometry geometry = new PathGeometry(contentStream.getData());
		geometry.setMinLimit(4);

		AffineMatrix matrix = new AffineMatrix();
		ImageInfo imageSize = ByteSlicer.detectInfo(contentStream.getData());

		// Scales the detected image size to the depth size; a depth width of 200 over an image
		// width of 100 gives 2.
		matrix.scale(contentStream.getDepth().getWidth() / imageSize.getWidth(),
				contentStream.getDepth().getHeight() / imageSize.getHeight(), 0);
		geometry.setStyle(matrix);

		return geometry;
	}

	private ElementWriter peekElement()
	{
		return (ElementWriter) stack.peek();
	}

	private void writeResources() throws IOException
	{
		// The setup record gets the compression flag, and the preview and fonts follow only when
		// fonts are embedded.
		new PageSetupWriter(document).write(document.getSettings().isCompressed());
		new FileAttributesWriter(document).writeHeader();
		new MetadataWriter(document).writeMetadata(resources);

		if (document.getSettings().isEmbedFonts())
		{
			document.getWriter().writePreview(DefaultPreview.create());
			document.writeFonts();
		}
	}

	public void writeDocument() throws Exception
	{
		document.writeDocument(document.getSettings().isEmbedFonts());

		// Adds a final (0, 0) op-value pair before the length is measured, so the patched length
		// counts it.
		document.getWriter().writeOpAndValue(0, 0);
		ByteStream data = document.getWriter().getOutput().getOutput();

		// Byte 4 is overwritten with the full buffer length, known only once every record is
		// written.
		data.setOffset(4L);
		document.getWriter().writeRaw((int) data.getLength());
		data.setOffset(8L);
		new PageSetupWriter(document).writeFrameSize();
		// Byte 19 gets the page count plus 2 when fonts are embedded, so 3 pages with fonts write
		// 5.
		data.setOffset(19L);
		document.getWriter().writeShort(
				(short) (document.getPageList().size() + (document.getSettings().isEmbedFonts() ? 2
						: 0)));
		// Rewinds so the copy or encoding reads the buffer from its first byte.
		data.setOffset(0L);

		if (document.getSettings().isCompressed())
			writeFontData(data);
		else
			StringUtil.copy(data, output);
	}

	@Override
	public void visitPath(DrawingElement element) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		ElementWriter parent = peekElement();

		// A child drawing is placed before the element itself, with the same transform.
		if (element.getChild() != null)
			writeDrawing(element.getChild(), element.getTransform(), parent);

		parent.addElement(document.getCurrentPage().addFont(element), element.getTransform(), "");
	}

	@Override
	public void visitFont(NamedEntry entry)
	{
		document.addDestination(entry);
	}

	@Override
	public void visitForm(ContentNode node) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		ElementWriter parent = peekElement();
		// New container for the form's children; it is placed in parent with the node matrix and
		// then pushed, so nested visits add to it until endForm pops it.
		ElementWriter element = new ElementWriter(document, document.nextObjectId());
		String contentReference = "";

		// The form's drawing goes into the parent, not into the new container, ahead of the
		// container itself.
		if (node.getDrawing() != null)
			writeDrawing(node.getDrawing(), node.getMatrix(), parent);

		if (node.getLink() != null)
		{
			contentReference = MessageFormatter.format("hyperlink{0}", element.getId());
			document.getCurrentPage().putAnnotation(element.getId(), node.getLink());
		}

		parent.addElement(element.getId(), node.getMatrix(), contentReference);
		pushElement(element);
	}

	@Override
	public void visitText(TextElement text) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		ElementWriter parent = peekElement();
		// Registers the text and keeps the returned id so the glyphs can be placed last, after the
		// clip and paint.
		short font = document.getCurrentPage().addContentObject(text);

		if (text.getLink() != null)
			parent = addHyperlink(text.getLink(), parent);

		AffineMatrix textOffset;

		if (text.getPosition() != null)
			textOffset = text.getPosition().copy();
		else
			textOffset = new AffineMatrix();

		textOffset.scale(0.05f, 0.05f, 0);

		DrawingElement element = new DrawingElement();
		Clip clip = new Clip();

		// Clip top is origin y minus the font ascent, so origin y 100 with ascent 12 gives a box
		// from y 88 of the text's bounds size.
		clip.setRect(new Rectangle2(text.getOrigin().getX(), text.getOrigin().getY()
				- text.getFont().getAscent(), text.getBounds().getWidth(), text.getBounds()
				.getHeight()));
		clip.setClosed(true);
		element.addFigure(clip);
		parent.addElement(document.getCurrentPage().addFont(element), new AffineMatrix(), "", false);

		if (text.getPaint() != null)
			writeDrawing(text.getPaint(), text.getPosition(), parent);

		parent.addElement(font, textOffset, "");
	}

	@Override
	public void visitImage(ContentStream contentStream) throws IOException,
			ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException
	{
		// transform may return null, in which case nothing is written for the image.
		contentStream = contentStream.transform(this, context, false, false);

		if (contentStream != null)
			writeVisual(contentStream);
	}

	public void visit(Node2 node) throws IOException, ClassNotFoundException,
			IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException
	{
		node.execute(this);
	}

	@Override
	public void visitMarker(ImageItem item)
	{
		document.addAnnotation(item);
	}

	@Override
	public void visitPage(GroupItem group) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		short pageId = document.nextObjectId();

		document.startPage(pageId, group.getSize());

		ElementWriter page = new ElementWriter(this.document, pageId);
		pushElement(page);

		ElementWriter parent = new ElementWriter(document, document.nextObjectId());
		pushElement(parent);
		DrawingElement backdrop = new DrawingElement();
		Clip clip = new Clip();

		clip.setRect(new Rectangle2(0, 0, group.getWidth(), group.getHeight()));
		clip.setClosed(true);
		backdrop.addFigure(clip);

		// The inner element is placed on the page first, then the backdrop drawing, then the
		// container, all under offset.
		DrawingElement element = backdrop.getInner();
		page.addElement(document.getCurrentPage().addFont(element), offset, "", false);
		writeDrawing(backdrop, offset, page);
		page.addElement(parent.getId(), offset, null);
	}

	@Override
	public void endForm(ContentNode region)
	{
		// Registers the form's container with the current page once its children are written.
		document.getCurrentPage().registerResource(popElement());
	}

	@Override
	public void endPage(GroupItem group) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Pops the content container pushed by visitPage, registers it, then pops the page writer
		// below it.
		document.getCurrentPage().registerResource(popElement());
		ElementWriter page = popElement();

		// With antialias set, a page-sized frame with transparent fill and a 1-wide black dashed
		// pen is added to the page after its content.
		if (document.getSettings().isAntialias())
		{
			DrawingElement element = new DrawingElement();
			Clip clip = new Clip();

			clip.setRect(new Rectangle2(0, 0, group.getWidth(), group.getHeight()));
			clip.setClosed(true);
			element.addFigure(clip);
			element.setFill(new ColorAttribute(ArgbColor.TransparentBlack));
			element.setPen(new DashedPen(new ColorAttribute(ArgbColor.Black), 1f));
			page.addElement(document.getCurrentPage().addFont(element), offset, "", false);
		}

		document.addPageElement(page);
	}
}

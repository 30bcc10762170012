/*
 * Writes shape records. Each render call writes two 4-bit fields, 1 then 0, to the output, and
 * starts a fill on the PathEncoder. It then draws the converted shape through a PathRenderer into
 * that same encoder and closes the path.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ContentStreamWriter extends PathWriter {
	private PathEncoder contentWriter;

	public ContentStreamWriter(SwfWriter writer) {
		super(writer);
		this.contentWriter = new PathEncoder(writer);
	}

	public void render(PathConverter converter) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
		this.getOutput().writeBitField(1, 4, false);
		this.getOutput().writeBitField(0, 4, false);
		this.contentWriter.fill();
		DrawingElement renderShape= converter.convert();
		PathRenderer renderer = new PathRenderer(this.contentWriter);
		renderShape.accept(renderer);
		this.contentWriter.closePath();
	}

	/**
	 * Writes the same header and fill start as render, but no segments before closing the path.
	 */
	public void renderEmpty(){
		this.getOutput().writeBitField(1, 4, false);
		this.getOutput().writeBitField(0, 4, false);
		this.contentWriter.fill();
		this.contentWriter.closePath();
	}
}

/*
 * Writes one shape record for a drawing element: a length slot is reserved first, then come the
 * object id, the element's rounded bounds (written twice), flag bits, the fill and line styles,
 * and the path commands, and the length is written last.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ShapeTagWriter extends PathWriter {
	public ShapeTagWriter(SwfWriter writer) {
		super(writer);
	}

	public void writeShape(DrawingElement element, short objectId)
			throws IOException, ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		LengthPrefixedWriter writer = new LengthPrefixedWriter(getSwfWriter());
		writer.reserveLength();
		getOutput().writeShort(objectId);
		Rectangle2 bounds = BoundsCollector.fromPoints(element);
		getOutput().writeQuad(StringUtil.round(bounds.getLeft()),
				StringUtil.round(bounds.getTop()),
				StringUtil.round(bounds.getRight()),
				StringUtil.round(bounds.getBottom()));
		getOutput().writeQuad(StringUtil.round(bounds.getLeft()),
				StringUtil.round(bounds.getTop()),
				StringUtil.round(bounds.getRight()),
				StringUtil.round(bounds.getBottom()));
		getOutput().writeBitField(0, 5, false);
		getOutput().writeBitField(0, 1, false);
		getOutput().writeBitField(0, 1, false);
		getOutput().writeBitField(0, 1, false);
		// The element's own fill is used only when it is present and the consistency check passes;
		// otherwise the shape gets a transparent white colour fill.
		BrushSpec brush = element.getFill() != null
				&& ConsistencyChecker.checkConsistent(element) ? element.getFill()
				: new ColorAttribute(ArgbColor.TransparentWhite);
		new ShapeRecordWriter(getSwfWriter()).writeRecord(brush);
		// A missing stroke becomes a transparent black pen 1.0 wide, so a line style is written in
		// every case.
		DashedPen stroke = element.getStroke() != null ? element.getStroke()
				: new DashedPen(ArgbColor.TransparentBlack, 1.0F);
		new ParagraphWriter(getSwfWriter()).write(stroke);
		getOutput().writeBitField(1, 4, false);
		getOutput().writeBitField(1, 4, false);
		PathEncoder writer2 = new PathEncoder(getSwfWriter());
		writer2.stroke();
		writer2.fill();
		new ShapeCommandWriter(getSwfWriter()).write(element);
		writer2.closePath();
		writer.writeLength(83);
	}
}

/*
 * Holds a shape's bounds and wrap settings as a fixed binary record of five ints, a 16-bit option
 * word and a trailing int. It is built either by reading that record or from a DrawingShape. visit
 * writes it back in the same field order, and applyTo copies it onto a shape without overwriting
 * wrap properties the shape already has.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.Angles;

class WrapLayout implements BinaryWritable {

	int type;

	int left;
	int top;
	int right;
	int bottom;

	boolean fixed;
	int hAlign;
	int vAlign;
	int wrapMode;
	int wrapSide;
	boolean behindText;
	boolean background;
	boolean lockAnchor;

	int extra;

	WrapLayout(BinaryReader data) {
		this.type = data.readInt();
		this.left = data.readInt();
		this.top = data.readInt();
		this.right = data.readInt();
		this.bottom = data.readInt();
		// The mask drops sign extension from the short. Bit layout: bit 0 is fixed, bits 1-2
		// hAlign, bits 3-4 vAlign, bits 5-8 wrapMode and bits 9-12 wrapSide, then behindText,
		// background and lockAnchor in bits 13, 14 and 15.
		int options = data.readShort() & 65535;
		this.fixed = (options & 1) != 0;
		this.hAlign = (options & 6) >> 1;
		this.vAlign = (options & 24) >> 3;
		this.wrapMode = (options & 480) >> 5;
		this.wrapSide = (options & 7680) >> 9;
		this.behindText = (options & 8192) != 0;
		this.background = (options & 16384) != 0;
		this.lockAnchor = (options & 32768) != 0;
		this.extra = data.readInt();
	}

	WrapLayout(DrawingShape shape) {
		this.type = shape.getShapeType();
		this.fixed = false;
		this.behindText = false;
		RotatedBox box = RotatedBox.read(shape);
		if (shape.getWrapType() != 0) {
			this.hAlign = shape.getRelativeHorizontalPosition();
			// The relative positions (912, 914, which applyTo writes back) are capped at 2, the
			// value both take when wrap type is 0.
			if (this.hAlign > 2)
				this.hAlign = 2;
			this.vAlign = shape.getRelativeVerticalPosition();
			if (this.vAlign > 2)
				this.vAlign = 2;
			this.wrapMode = shape.getWrapType();
			this.wrapSide = shape.getWrapSide();
			this.background = shape.isBehindText();
			this.lockAnchor = shape.isAnchorLocked();
		} else {
			// With wrap type 0 the position is reset to the origin and fixed defaults are used,
			// with the anchor locked.
			box.left = 0.0d;
			box.top = 0.0d;
			this.hAlign = 2;
			this.vAlign = 2;
			this.wrapMode = 3;
			this.wrapSide = 0;
			this.background = false;
			this.lockAnchor = true;
		}
		// Bounds are stored as edges, so right and bottom are derived as left plus width and top
		// plus height before conversion.
		this.left = Angles.toTwentiethPoints(box.left);
		this.top = Angles.toTwentiethPoints(box.top);
		this.right = Angles.toTwentiethPoints(box.left + box.width);
		this.bottom = Angles.toTwentiethPoints(box.top + box.height);
		this.extra = 0;
	}

	@Override
	public void visit(BinaryWriter data) {
		data.writeInt(this.type);
		data.writeInt(this.left);
		data.writeInt(this.top);
		data.writeInt(this.right);
		data.writeInt(this.bottom);
		int options = 0;
		if (this.fixed)
			options |= 1;
		// Each field is shifted back to the bit position it was read from, so a record that is
		// read and then written keeps the same option word.
		data.writeShortFromInt(options | (this.hAlign << 1) | (this.vAlign << 3)
				| (this.wrapMode << 5) | (this.wrapSide << 9)
				| (this.behindText ? 8192 : 0) | (this.background ? 16384 : 0)
				| (this.lockAnchor ? 32768 : 0));
		data.writeInt(this.extra);
	}

	private static void setIfAbsent(StyleDefaults frame, int id, Object
			property) {
		if (!frame.containsKey(id)) {
			frame.set(id, property);
		}
	}

	void applyTo(DrawingShape shape, boolean skipAlignment) {
		// Width and height are recovered as right minus left and bottom minus top.
		RotatedBox.write(shape, Angles.fromTwentieths(this.left),
				Angles.fromTwentieths(this.top),
				Angles.fromTwentieths(this.right - this.left),
				Angles.fromTwentieths(this.bottom - this.top));
		// Each property is set only when the shape's frame lacks it, so values already on the
		// shape take precedence; skipAlignment leaves the two alignment keys untouched.
		StyleDefaults frame = shape.buildText();
		setIfAbsent(frame, 4097, Integer.valueOf(this.wrapMode));
		setIfAbsent(frame, 4098, Integer.valueOf(this.wrapSide));
		setIfAbsent(frame, 4099, Boolean.valueOf(this.lockAnchor));
		setIfAbsent(frame, 954, Boolean.valueOf(this.background));
		if (!skipAlignment) {
			setIfAbsent(frame, 912, Integer.valueOf(this.hAlign));
			setIfAbsent(frame, 914, Integer.valueOf(this.vAlign));
		}
	}
}

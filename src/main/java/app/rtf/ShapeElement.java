package app.rtf;

import pdf.IntCompare;
import pdf.IntRect;
import pdf.Node2;
import pdf.Point;
import pdf.Angles;

class ShapeElement extends LayoutBox2 implements Comparable {
	private ContentSection pictureCache;
	private int sortIndex = -1;
	private ShapeAdapter shapeAdapter;

	ShapeElement(Attribute2 shape) {
		shapeAdapter = ShapeAdapter.create(shape);
		// The adapter is applied to this box only for relative shapes.
		if (shapeAdapter.isRelative()) {
			shapeAdapter.applyTo(this);
		}
	}
	
	@Override
	Point getOriginInRoot() {
		// A floating (not inline) shape takes its rect from the float layout; inside a cell that
		// rect is relative to the nearest type-16 ancestor.
		// Example: rect at (10,20) under an ancestor at (100,200) gives (110,220).
		if (!getTableStyle().isEnabled()) {
			PositionedBox h = 
				Container2.resolveFloat(PositionedBox.create(this));
			IntRect boxVp = h.outerBounds();
			Point offset = 
				new Point(boxVp.getX(), boxVp.getY());
			if (h.isInline()) {
				Point p2 = 
					findAncestorWithType(16).getOriginInRoot();
				offset = 
					new Point(offset.getX() + p2.getX(), offset.getY() + p2.getY());
			}
			return offset;
		}
		return super.getOriginInRoot();
	}
	
	@Override
	int getHeight() {
		int result;
		// An inline shape (wrap level 0) takes the line's height; a floating one the sum of both
		// overhangs.
		if (getTableStyle().getLevel() == 0) {
			result = super.getHeight();
		} else {
			result = (leftOverhang() + rightOverhang());
		}
		return result;
	}
	
	@Override
	Node2 getLayoutInfo() {
		// Built once and stored through super, because this class's setLayoutInfo never stores a
		// value.
		if (super.getLayoutInfo() == null) {
			GraphicsStateStack oe = 
				ShapeBuilder.buildTextContext(this, ShapeBuilder.buildOptions(this));
			new RtfPageRenderer(oe).
				renderShape(new FormulaLayout(this));
			super.setLayoutInfo(oe.getContainer());
		}
		return super.getLayoutInfo();
	}

	@Override
	int getBlockHeight() {
		return Angles.toThousandths((float)getShapeAdapter().getWidth());
	}
	
	@Override
	int getSpan() {
		return 1;
	}
	
	// A horizontal rule (the style's hidden flag, shape property 948) spans its line.
	boolean isLayoutDriven() {
		return getTableStyle().isHidden();
	}

	@Override
	void setLayoutInfo(Node2 value) {
		// A null value detaches the items of the cached picture content.
		if (value == null && pictureCache != null) {
			LayoutPart.detachRecursively(pictureCache.getFirstItem());
		}
	}

	String getText() {
		return getShapeAdapter().getText();
	}

	@Override
	ContentSection asSection(boolean create) {
		// Returns null unless create is true or content already exists.
		if (pictureCache == null && create) {
			pictureCache = new ContentSection(this);
		}
		return pictureCache;
	}

	@Override
	LayoutBox2 copyInto(LayoutBox2 target) {
		if (target == null) {
			// With no target, a new element is built from the same source node. The picture
			// content is copied so the copy does not share it.
			target = new ShapeElement(getSource());
		}
		ShapeElement copy = (ShapeElement)target;
		copy.setIndent(getIndent());
		copy.sortIndex = sortIndex;
		copy.setStoryLayout(getContent());
		if (pictureCache != null) {
			copy.pictureCache = 
					pictureCache.copySection(copy);
		}
		return super.copyInto(copy);
	}

	@Override
	int getBoxType() {
		return 25604;
	}

	ShapeAdapter getShapeAdapter() {
		return shapeAdapter;
	}

	// The float box that places this shape, as its flow resolved it (see getOriginInRoot).
	PositionedBox getPlacement() {
		return Container2.resolveFloat(PositionedBox.create(this));
	}

	Attribute2 getSource() {
		return shapeAdapter.getNode();
	}

	/**
	 * True when the source shape holds text (a text box), whose content is laid out in this box's
	 * content section.
	 */
	boolean isTextBox() {
		Attribute2 source = getSource();
		return source instanceof ParentNode && ((ParentNode) source).containsTextNode();
	}

	@Override
	public int compareTo(Object other) {
		LayoutBox2 otherShape = (ShapeElement)other;
		// Ordered by wrap level: 0 inline, otherwise the z-order plus 1, negative behind the text.
		int result = 
			IntCompare.compare(getTableStyle().getLevel(), otherShape.getTableStyle().getLevel());
		// Equal levels fall back to the sort index, so equal shapes compare consistently.
		if (result == 0) {
			result = IntCompare.compare(sortIndex, ((ShapeElement)other).sortIndex);
		}
		return result;
	}

	@Override
	int leftOverhang() {
		// Hidden shapes have no overhang. Example: block height 100, padding 10 and margin 30 give
		// left 80 and right 40.
		return !isHidden() ? 
				Math.max(0, getBlockHeight() + getBreakInset() - getMetrics().getPosition()) : 
			0;
	}

	@Override
	int rightOverhang() {
		return !isHidden() ? 
				Math.max(0, getBreakInset() + getMetrics().getPosition()) : 
			0;
	}
	
	int getKindCode() {
		return 5;
	}

	int getFirstColumn() {
		return 0;
	}

	int getLastColumn() {
		return 0;
	}

	@Override
	int getWidth3() {
		int result;
		if (isLayoutDriven()) {
			result = getParentPart().getWidth();
		} else {
			result = Angles.toThousandths((float)shapeAdapter.getHeight());
		}
		return result;
	}
}

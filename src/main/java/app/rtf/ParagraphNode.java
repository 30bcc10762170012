/*
 * Walks a TableBlock's contents for a LayoutVisitor between enter and leave calls. visit fixes the
 * order: child group 0 shapes, then the left and right lines when present, child group 1, each box
 * from childrenBetween, the side list through FrameRenderer.writeShapes, and finally child group
 * 2. Every item is wrapped in a node type that performs its own visit. getLayoutInfo builds its
 * StyleHolder once through ShapeBuilder and caches it.
 */
package app.rtf;

import java.util.Iterator;

class ParagraphNode extends FrameRenderer {

	private StyleHolder layout;
	Document2 owner;

	ParagraphNode(Document2 owner, LayoutPart source) {
		super(source);
		this.owner = owner;
	}

	@Override
	float getScaleX() {
		return 0.0f;
	}

	@Override
	float getScaleY() {
		return 0.0f;
	}

	@Override
	void visit(LayoutVisitor visitor) {
		visitor.enter(this);
		for (Iterator i = getContainer().getChildGroups()[0].iterator(); i.hasNext();) {
			ShapeElement paramShapeBox = (ShapeElement) i.next();
			new FormulaLayout(paramShapeBox).visit(visitor);
		}

		if (getContainer().getLeftLine() != null) {
			new BoxNodeWrapper(getContainer().getLeftLine(), getContainer())
					.visit(visitor);
		}
		if (getContainer().getRightLine() != null) {
			new BoxNodeWrapper(getContainer().getRightLine(), getContainer())
					.visit(visitor);
		}

		for (Iterator i = getContainer().getChildGroups()[1].iterator(); i.hasNext();) {
			ShapeElement paramShapeBox = (ShapeElement) i.next();
			new FormulaLayout(paramShapeBox).visit(visitor);
		}

		for (LayoutBox paramLayoutBox : getContainer().childrenBetween(
				(LayoutBox) null, (LayoutBox) null)) {
			new LineLayoutBox(paramLayoutBox, getContainer()).visit(visitor);
		}

		FrameRenderer.writeShapes(visitor, getContainer().getOrCreateSideList(false));

		for (Iterator i = getContainer().getChildGroups()[2].iterator(); i.hasNext();) {
			ShapeElement paramShapeBox = (ShapeElement) i.next();
			new FormulaLayout(paramShapeBox).visit(visitor);
		}

		visitor.leave(this);
	}

	/**
	 * Casts the inherited node, which throws ClassCastException if the node is not a TableBlock.
	 */
	TableBlock getContainer() {
		return (TableBlock) node;
	}

	StyleHolder getLayoutInfo() {
		if (layout == null) {
			layout = ShapeBuilder.buildPictureBounds(getContainer());
		}
		return layout;
	}
}

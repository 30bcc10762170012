package app.rtf;

import pdf.Dimension;
import pdf.Angles;

class ContentSection extends StoryLayout {

	private int width;
	private int height;
	private ShapeElement parent;

	/**
	 * Keeps the shape it was created for. getShape returns that shape.
	 */
	ContentSection(ShapeElement shape) {
		super(shape.getBounds());
		this.parent = shape;
	}

	/**
	 * Gets first item of the content.
	 *
	 * @return First item of the content.
	 */
	@Override
	LayoutPart getFirstItem() {
		return this.getHead() == null ? null : this.getHead().getFirstItem();
	}

	/**
	 * Gets last item of the content.
	 *
	 * @return Last item of the content.
	 */
	@Override
	LayoutPart getLastItem() {
		return this.getHead() == null ? null : this.getHead().getLastItem();
	}

	@Override
	int newNodeList() {
		return 5;
	}

	ShapeElement getShape() {
		return this.parent;
	}

	/**
	 * The new section is created by the target owner, and then this section's children are copied
	 * into it.
	 */
	ContentSection copySection(ShapeElement owner) {
		ContentSection newFrame = owner.asSection(true);
		ElementCopier.copyChildren(this, newFrame);
		return newFrame;
	}

	/**
	 * Sizes are stored in thousandths. Content is reset only when the first item's size differs.
	 * The content must have a first item, because getFirstItem returns null without content.
	 */
	ParagraphBase resize(Dimension dimension) {
		this.width = Angles.toThousandths(dimension.getWidth());
		this.height = Angles.toThousandths(dimension.getHeight());
		if (this.getFirstItem().getWidth() != this.width || this.getFirstItem().getHeight() != this.height) {
			this.onAdded(null);
			this.getHead().resetRight();
		}
		this.getHead().getFirstItem().setWidth(this.width);
		this.getHead().getFirstItem().setHeight(this.height);
		this.runChanges(true);
		return (ParagraphBase) this.getHead().getFirstItem();
	}

	@Override
	void onAdded(LayoutPart item) {
		this.getHead().onAdded(item);
	}

	@Override
	void onItemDetached(LayoutPart item) {
		this.getHead().onItemDetached(item);
	}

	@Override
	LayoutNode3 getItemRoot(LayoutPart item) {
		// Item roots are not supported here, so this always throws.
		throw new IllegalStateException();
	}

}

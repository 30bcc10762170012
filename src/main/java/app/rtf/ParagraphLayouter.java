/*
 * Lays out one LayoutBox in a column width, trying direct placement first. When the section's
 * flags ask for it, it instead fits the box together with its upper- and lower-border stories.
 * layout sets every field before any helper reads them, so the helpers depend on it. Paths that
 * fail to place the box end by either detaching it or resetting its cached sizes, marking it
 * dirty, and returning false.
 */
package app.rtf;

class ParagraphLayouter {

	private LineFitter workState;

	private OperandResolver frameState;

	private FlowCalculator leftSpan;

	private FlowCalculator rightSpan;

	private int columnWidth;

	/**
	 * Width taken by the left span before fitting; stays 0 unless updateOffset sets it.
	 */
	private int offset;

	private LayoutBox node;

	private int measureLeft() {
		FlowCalculator span = this.leftSpan;
		return span == null ? 0 : span.totalWidth();
	}

	private boolean canSkip() {
		return this.node.isContainerLast() && this.offset <= 0;
	}

	/**
	 * Creates the upper border through the owner's factory only when it is missing; the result may
	 * still be null, which layoutLeft checks.
	 */
	private CellLayout2 getTextStory() {
		if (this.node.getUpperBorder() == null) {
			NodeResolver factory = this.node.getOwner().getUpperBorderFactory();
			factory.resolveNode(this.node, true);
		}

		return this.node.getUpperBorder();
	}

	private ShapeRenderer getNoteStory() {
		if (this.node.getLowerBorder() == null) {
			NodeResolver factory = this.node.getOwner().getLowerBorderFactory();
			factory.resolveNode(this.node, true);
		}

		return this.node.getLowerBorder();
	}

	/**
	 * Writes Integer.MIN_VALUE to the box's extent and to the size and height of whichever borders
	 * exist.
	 */
	private void resetPositions() {
		this.node.setCachedExtent(Integer.MIN_VALUE);
		if (this.node.getUpperBorder() != null) {
			this.node.getUpperBorder().setCachedSize(Integer.MIN_VALUE);
			this.node.getUpperBorder().setHeight(Integer.MIN_VALUE);
		}

		if (this.node.getLowerBorder() != null) {
			this.node.getLowerBorder().setCachedSize(Integer.MIN_VALUE);
			this.node.getLowerBorder().setHeight(Integer.MIN_VALUE);
		}

	}

	private boolean hasFlag() {
		OperandResolver resolver = this.frameState;
		return resolver != null && resolver.hasChanged();
	}

	private boolean hasLeft() {
		FlowCalculator span = this.leftSpan;
		return span != null && span.hasNext();
	}

	/**
	 * The offset is set only when the owner has the span flag, a previous row sibling exists, an
	 * owning frame is found whose type-2 ancestor is not this box, and laying out the left span
	 * produced an upper border.
	 */
	private void updateOffset() {
		if (!this.node.getOwner().hasSpanFlag()) {
			return;
		}
		if (this.node.getPrevRowSibling() == null) {
			return;
		}
		LayoutHolder frame = FrameFinder.findOwningFrame(null, this.node);
		if (frame == null) {
			return;
		}
		if ((LayoutBox) frame.findAncestorWithType(2) == this.node) {
			return;
		}
		if (!this.layoutLeft()) {
			return;
		}
		this.offset = this.leftSpan.totalWidth();
	}

	/**
	 * A box with a leading bracket is never placed directly.
	 */
	private boolean tryPlace() {
		if (this.node.hasLeadingBracket()) {
			return false;
		}
		return this.frameState.resolve(this.node, this.columnWidth,
				this.canSkip(), false);
	}

	/**
	 * When no owning frame exists, the upper-border content is handed to the next sibling before
	 * this returns false.
	 */
	private boolean tryCommit() {
		if (!this.node.getOwner().hasSpanFlag()) {
			return false;
		}

		if (FrameFinder.findOwningFrame(null, node) == null) {
			clearStoryRef();
			return false;
		}

		if (!layoutLeft()) {
			return false;
		}

		node.getUpperBorder().onRemove();

		return true;
	}

	private boolean layoutLeft() {
		this.leftSpan.update(this.getTextStory(), this.columnWidth, true, false);
		return this.node.getUpperBorder() != null;
	}

	/**
	 * The available width is the column minus the block height and the left span width. For
	 * example, 1000 - 300 - 200 = 500. A result of 0 or less skips layout. The right span is
	 * dropped if no lower border results.
	 */
	private void layoutNotes() {
		if (!this.shouldLayoutNotes()) {
			return;
		}
		if (LayoutResolver.resolve(null, this.node) == null) {
			return;
		}
		this.node.setCachedExtent(Integer.MIN_VALUE);
		int available = this.columnWidth - this.node.getBlockHeight() - this.measureLeft();
		if (available <= 0) {
			return;
		}
		if (this.rightSpan == null) {
			this.rightSpan = new FlowCalculator();
		}

		this.rightSpan.update(this.getNoteStory(), available, false, false);
		if (this.node.getLowerBorder() == null) {
			this.rightSpan = null;
		}

	}

	private boolean shouldLayoutNotes() {
		// Endnotes at the end of the document (placement 3) are laid out only in the last section.
		if ((this.node.getDocumentSettings().endnotePlacement != 3 || this.node.getOwner().nextLayout() == null)
				&& (this.node.hasActiveDocument()
				|| this.node.lastChildNode().getKind() == 32
				&& CharClasses.isSectionBreak(((LineNode) this.node.lastChildNode())
				.findPrevToken().getBoxType()))) {
			if (this.node.getUpperBorder() != null && !this.node.getUpperBorder().hasActiveDocument()) {
				StoryNode first = (StoryNode) this.node.getUpperBorder().firstChildNode().getOwnerNode()
						.findAncestorWithFlags(2);
				StoryNode next = (StoryNode) first.getNext();
				// A section depth above 1 means the next note follows another of the same section.
				if (next != null && next.getSectionDepth() > 1) {
					// Each false result from this method comes after layoutNoteLocation has
					// already run.
					this.layoutNoteLocation();
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			this.layoutNoteLocation();
			return false;
		}
	}

	/**
	 * Placement 0 keeps the notes with the section, placement 3 moves them to the document's end,
	 * and any other value throws. Nothing happens without a lower border.
	 */
	private void layoutNoteLocation() {
		if (this.node.getLowerBorder() == null) {
			return;
		}
		int location = this.node.getDocumentSettings().endnotePlacement;
		if (location != 0) {
			if (location != 3) {
				throw new IllegalStateException("Unexpected endnote location.");
			}
			this.layoutEndnotesAtEnd();
		} else {
			this.layoutNotesAtSection();
		}

	}

	/**
	 * Finds the last section's last box. If that box is the next row sibling, the section-level
	 * move is enough. Otherwise, when this box is itself the last box, it is split first, and the
	 * lower-border frames are added to the target's border from the last frame back to the first.
	 */
	private void layoutEndnotesAtEnd() {
		LayoutTreeNode lastSection = this.node.getOwner();
		while (lastSection.nextLayout() != null) {
			lastSection = lastSection.nextLayout();
		}
		LayoutBox last = lastSection.lastChild();
		if (last == this.node.getNextRowSibling()) {
			this.layoutNotesAtSection();
		} else {
			LayoutBox current = this.node;
			if (last == current) {
				last = (LayoutBox) current.splitPart();
			}

			ShapeRenderer target = (ShapeRenderer) last.getOwner().getLowerBorderFactory()
					.resolveNode(last, true);
			LayoutPart[] frames = this.node.getLowerBorder().childrenFrom(null);

			for (int i = frames.length - 1; i >= 0; --i) {
				frames[i].addChild(target);
			}
		}

	}

	private void layoutNotesAtSection() {
		// The lower-border content passes to the next sibling's lower border, or to null when
		// there is no next sibling.
		ShapeRenderer next = this.node.getNextRowSibling() != null ? this.node.getNextRowSibling().getLowerBorder() : null;
		this.node.getLowerBorder().replaceChildren(null, next);
	}

	private void clearStoryRef() {
		LayoutBox current = this.node;
		if (current != null && this.node.getUpperBorder() != null && !this.node.getUpperBorder().isEmpty()) {
			CellLayout2 next = this.node.getNextRowSibling() != null ? this.node.getNextRowSibling().getUpperBorder() : null;
			this.node.getUpperBorder().replaceChildren(null, next);
		}

	}

	private void copyStory() {
		if (!this.node.hasActiveDocument()) {
			// The previous sibling is cast to LayoutNode3 and must be one.
			this.node.getLinkedNode().setTarget((LayoutNode3) this.node.getPreviousSibling());
		}
	}

	private boolean canFit() {
		if (this.node.isEmpty()) {
			return false;
		} else {
			return this.workState.fit(this.frameState, this.leftSpan,
					this.offset, this.columnWidth);
		}
	}

	/**
	 * Returns true only when the box was placed directly, or when commit and fit both succeeded.
	 */
	boolean layout(LayoutBox node, int columnWidth) {
		this.node = node;
		this.columnWidth = columnWidth;
		this.offset = 0;
		this.frameState = new OperandResolver();
		this.leftSpan = new FlowCalculator();
		this.rightSpan = new FlowCalculator();
		this.workState = new LineFitter();
		// Without active layout settings, or without footnotes and endnotes in the section, the box
		// is placed directly.
		if (!this.node.getBounds().getDefaultSettings().isActive()
				|| !this.node.getOwner().hasSpanFlag() && !this.node.getOwner().hasVerticalFlag()) {
			if (this.tryPlace()) {
				return true;
			}

			if (!this.node.hasParent()) {
				return false;
			}
		} else {
			this.updateOffset();
			if (!this.hasLeft()) {
				if (this.tryPlace()) {
					return true;
				}

				if (!this.node.hasParent()) {
					return false;
				}

				// The node stays locked (not ready, so relayout requests wait) while commit, fit and
				// note layout run, and is unlocked afterwards.
				this.node.setDirty(true);
				this.node.setReady(false);
				// canFit runs only after tryCommit has succeeded.
				if (this.tryCommit() && this.canFit()) {
					this.node.setReady(true);
					return true;
				}

				// Notes are laid out afresh only when the resolver has not changed and the left
				// span has no more content; otherwise the existing notes are relocated.
				if (!this.hasFlag() && !this.hasLeft()) {
					this.layoutNotes();
				} else {
					this.layoutNoteLocation();
				}

				this.node.setReady(true);
			} else {
				// The left span already has content, so the story link is copied and the notes are
				// relocated without trying placement.
				this.copyStory();
				this.layoutNoteLocation();
			}
		}

		// With an active document and neither border, the box is detached, and is marked dirty
		// again if it still has a parent.
		if (this.node.hasActiveDocument() && this.node.getUpperBorder() == null
				&& this.node.getLowerBorder() == null) {
			this.node.detachFromParents();
			if (this.node.hasParent()) {
				this.node.setDirty(true);
			}

			return false;
		} else {
			this.resetPositions();
			this.node.setDirty(true);
			this.node.onRemove();
			return false;
		}
	}
}

/*
 * Models one field in the node tree, bounded by a start node, an optional separator and an end
 * node, all held in a FieldRange set by setBoundaries. An update enters through computeResult,
 * passes through computeWithLocale, which may switch the process locale, and reaches
 * computeUpdate. computeUpdate either returns a range untouched, schedules a deferred action, or
 * evaluates the field through createEvaluator or processNested. While it evaluates, the EvalFrame
 * is kept in context, and getFieldContext and createEvaluator read it there. Result-node lookups
 * walk sibling links between the boundary nodes.
 */
package app.rtf;

import docs.word.format.LangCodes;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.DateTime;
import pdf.ColorModels;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PdfSystem;
import pdf.StringUtil;

public class Field {

	private static DateTime fixedDate = new DateTime(2006, 1, 5, 19, 9, 1);
	/**
	 * When set, getDefaultDate returns the fixed date instead of the clock's current time.
	 */
	static boolean useFixedDate;
	/**
	 * Null until setBoundaries runs, so every boundary accessor and most methods need
	 * setBoundaries to have been called first.
	 */
	private FieldRange state;
	/**
	 * Assigned in computeUpdate just before evaluation and reset to null after it, so hasContext
	 * is true only while this field is being evaluated.
	 */
	private EvalFrame context;

	Field() {
	}

	static DateTime getDefaultDate() {
		return useFixedDate ? fixedDate : DateTime.now();
	}

	/**
	 * With a separator, returns the first type-15 node between separator and end, skipping the
	 * opening quote of type 59. If there is none, it falls back to the run just before start, or
	 * to end when that sibling is not a RunContainer. Without a separator it uses the code-side
	 * search.
	 */
	private RunContainer findResultNode() {
		if (!this.hasSeparator()) {
			return this.findFirstNonEmptyNode();
		}
		Attribute2 node = this.getSeparator();

		while (true) {
			node = node.getNextSibling();
			if (node == this.getEnd() || node == null) {
				break;
			}

			// Only type-15 nodes, the type cast to TextNode in findFirstNonEmptyNode, can be
			// returned; all other nodes are stepped over.
			if (node.getNodeType() == 15) {
				// Skip the opening quote that field type 59 puts in front of its result.
				boolean isOpeningQuote = this.getStart().getIndex() == 59
						&& "\u00ab".equals(node.getText());
				if (!isOpeningQuote) {
					return (RunContainer) node;
				}
			}
		}

		RunContainer firstChild = ColorModels.cast(this.getStart().getPreviousSibling(), RunContainer.class);
		return firstChild != null ? firstChild : this.getEnd();
	}

	/**
	 * Returns the first type-15 node with non-blank text after start, before reaching the
	 * separator. When none is found it returns the separator, which is null for a field without
	 * one.
	 */
	private RunContainer findFirstNonEmptyNode() {
		Attribute2 node = this.getStart();

		while (true) {
			node = node.getNextSibling();
			if (node == this.getSeparator() || node == null) {
				return this.getSeparator();
			}

			if (node.getNodeType() == 15) {
				TextNode text = (TextNode) node;
				if (!StringUtil.isBlank(text.getText())) {
					return text;
				}
			}
		}
	}

	private NodeVisitor createSimpleResult() {
		RunContainer node = this.findFirstNonEmptyNode();
		return new NodeVisitorWrapper(node);
	}

	/**
	 * Gathers the type-8 and type-15 nodes of the display range in document order, then wraps them
	 * in a RunMerger2 spanning the separator's and end's paragraphs. It returns null when the
	 * field type classifies as 0.
	 */
	private NodeVisitor createBracketedResult() {
		ArrayList nodes = new ArrayList();
		Iterator iterator = this.getDisplayRange().iterator();

		while (true) {
			int kind;
			Attribute2 node;
			do {
				if (!iterator.hasNext()) {
					// For type 59, the first and last gathered nodes get guillemets prepended and
					// appended, but only where those nodes are TextNodes.
					if (this.getFieldType() == 59 && nodes.size() > 0) {
						TextNode first = ColorModels.cast(nodes.get(0), TextNode.class);
						TextNode last = ColorModels.cast(nodes.get(nodes.size() - 1),
								TextNode.class);
						if (first != null) {
							first.setText(MessageFormatter.prepend(first.getText(), '\u00ab'));
						}

						if (last != null) {
							last.setText(MessageFormatter.append(last.getText(), '\u00bb'));
						}
					}

					if (FieldCodeTypes.classify(this.getFieldType()) != 0) {
						// Forced so that a separator exists before getSeparator is read on the
						// next line.
						this.ensureResult(true);
						return new RunMerger2(nodes, this.getSeparator().getParagraphElement(),
								this.getEnd().getParagraphElement());
					}
					return null;
				}

				node = (Attribute2) iterator.next();
				kind = node.getNodeType();
			} while (kind != 8 && kind != 15);

			ListUtils.append(nodes, node);
		}
	}

	/**
	 * Returns false when the frame has a resolver. Otherwise, if the document has a layout engine
	 * or the field contains a nested field, it looks up the shape for start. When that shape
	 * exists it applies this field to it and returns true. It reads this.context, so the context
	 * must already be set.
	 */
	private boolean tryDeferred() throws Exception {
		if (this.context.hasResolver()) {
			return false;
		} else {
			Document2 document = this.getDocument2();
			if (document.hasLayoutEngine() || this.containsNestedField()) {
				RtfLayoutNode value = document.getLayoutEngine().findShape(this.getStart());
				if (value == null) {
					return false;
				} else {
					value.apply(this);
					return true;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * A locked field keeps its result: the lock is the flag on the run format of its start.
	 */
	boolean isLocked() {
		return this.getStart().getProperties().isLocked();
	}

	/**
	 * The deferred work of the field: with a layout engine, the field is applied to its "[" node
	 * there (tryDeferred). Checked exceptions are wrapped, as the export task declares none.
	 */
	void runDeferred() {
		try {
			this.tryDeferred();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Three early exits come before any evaluation. Type class 0 (other than MergeField) returns
	 * the display range. A nested field under an ancestor of type 4, with no resolver, queues a
	 * DeferredAction and returns the inner range. A descriptor whose flag is false returns the
	 * display range with that descriptor. The returned holder is flagged only when an evaluator
	 * actually ran.
	 */
	private StreamHolder computeUpdate(EvalFrame frame) throws Exception {
		int codeType = FieldCodeTypes.classify(this.getFieldType());
		if (codeType == 0 && !(this instanceof MergeField)) {
			return new StreamHolder(this.getDisplayRange(), null, false);
		} else if (this.containsNestedField() && this.getStart().getAncestorOfType(4) != null
				&& !frame.hasResolver()) {
			frame.getRunner().handleAt(new DeferredAction(this.getDocument2()), 3);
			return new StreamHolder(this.getInnerRange(), null, false);
		} else {
			IntFlagPair descriptor = frame.computeDescriptor();
			if (descriptor != null && !descriptor.getFlag()) {
				return new StreamHolder(this.getDisplayRange(), descriptor, false);
			} else {
				// Stored so that tryDeferred, createEvaluator and processNested, which all read
				// this.context, act on this frame.
				this.context = frame;
				PositionRange range = this.getRange();
				ExportTask evaluator;
				if (!this.tryDeferred()) {
					this.context.initContext();
					evaluator = this.createEvaluator();
					if (evaluator != null) {
						evaluator.runTask();
						this.context.finishAll();
					} else {
						// No resolvable expression: the fields nested in this one are evaluated
						// instead.
						this.processNested(1);
					}

					if (!this.isIncomplete()) {
						this.context.releaseAll();
					}
				} else {
					evaluator = null;
				}

				this.context = null;
				// If evaluation detached start, getDisplayRange would return EMPTY, so the range
				// captured before evaluation is returned instead.
				range = !this.isIncomplete() ? this.getDisplayRange() : range;
				return new StreamHolder(range, descriptor, evaluator != null);
			}
		}
	}

	public ToggleElement getEnd() {
		return this.state.getEnd();
	}

	public String getCode() {
		return this.state.getCodeText();
	}

	/**
	 * Empty when there is no separator; otherwise the text strictly between separator and end,
	 * with both excluded.
	 */
	public String getResultText() {
		return !this.hasSeparator() ? ""
				: FieldTextExtractor.extractText(this.getSeparator(), false,
				this.getEnd(), false);
	}

	public WrapperNode getSeparator() {
		return this.state.getSeparator();
	}

	public FieldBeginChar getStart() {
		return this.state.getStart();
	}

	public int getFieldType() {
		return this.getStart().getIndex();
	}

	boolean hasSeparator() {
		return this.getSeparator() != null;
	}

	/**
	 * True once start has no parent node, that is, once the start node has been detached from the
	 * tree.
	 */
	boolean isIncomplete() {
		return this.getStart().getParentNode() == null;
	}

	/**
	 * Deletes every node from start through end, both included, so the field code is removed along
	 * with the result.
	 */
	public void removeResult() {
		NodeRemover.deleteRangeInclusive(this.getStart(), this.getEnd());
	}

	public void updateNow() throws Exception {
		(new EvalFrame(this)).getRunner().resetAll();
	}

	/**
	 * Does nothing when a separator exists. Otherwise, unless forced, it throws for type class 0.
	 * In every other case it inserts a new WrapperNode, typed with the field type, directly before
	 * end, and enables end.
	 */
	void ensureResult(boolean force) {
		if (!this.hasSeparator()) {
			if (!force && FieldCodeTypes.classify(this.getFieldType()) == 0) {
				throw new IllegalStateException(
						"Cannot set result of a field that does not have a separator.");
			} else {
				this.state.setSeparator(new WrapperNode(this.getEnd().getDocument(),
						new FormatProperties(), this.getFieldType()));
				this.getEnd().getParentNode().insertBefore(this.getSeparator(),
						this.getEnd());
				this.getEnd().setEnabled(true);
			}
		}
	}

	/**
	 * The locale switches only when the cached mode is non-zero and the code has a \@ switch. Even
	 * then it is skipped for locale id 1024, or when the start run's locale matches the current
	 * one. Because the restore is in a finally block, the previous locale comes back even if
	 * computeUpdate throws.
	 */
	StreamHolder computeWithLocale(EvalFrame frame) throws Exception {
		ExpressionParser parser = this.getFieldContext();
		int localeMode = this.getDocument2().getLazyCache().getValue();
		boolean useCurrentLocale;
		int localeId;
		if (localeMode != 0 && parser != null && parser.hasSpan("\\@")) {
			useCurrentLocale = false;
		} else {
			useCurrentLocale = true;
		}

		String localeName = null;
		String previousLocale;
		if (!useCurrentLocale) {
			// The \@ switch evaluates in the locale of the field code (the language of its start run)
			// unless it matches the current one.
			localeId = this.getStart().getFontHelper().getLocaleId();
			localeName = LangCodes.localeName(localeId, true);
			previousLocale = PdfSystem.getLocaleName();
			useCurrentLocale = localeId == 1024 || MessageFormatter.sameLocale(
					localeName, previousLocale);
		} else {
			previousLocale = null;
		}

		StreamHolder result;
		if (useCurrentLocale) {
			result = this.computeUpdate(frame);
		} else {
			try {
				PdfSystem.setLocale(localeName);
				result = this.computeUpdate(frame);
			} finally {
				PdfSystem.setLocale(previousLocale);
			}

		}

		return result;
	}

	/**
	 * Returns null when no evaluator ran. Otherwise kind 1 marks a detached field, or a stopped
	 * frame (which reports the full start-to-end range), and kind 0 a normal result. It reuses the
	 * active frame when one exists, and the resolver is cleared after the call.
	 */
	IndexedNode computeResult(IndexedValueProvider provider) throws Exception {
		// Always null in this class, so the kind-2 branch is taken only where a subclass overrides
		// getPendingResult.
		PositionRange pending = this.getPendingResult();
		if (pending != null) {
			return new IndexedNode(pending, 2);
		} else {
			EvalFrame frame;
			if (this.hasContext()) {
				frame = this.context;
			} else {
				frame = new EvalFrame(this);
			}

			frame.setResolver(provider);
			StreamHolder holder = this.computeWithLocale(frame);
			frame.setResolver((IndexedValueProvider) null);
			if (!holder.isFlagged()) {
				return null;
			} else if (this.isIncomplete()) {
				return new IndexedNode(holder.getStream(), 1);
			} else if (frame.isStopped()) {
				return new IndexedNode(new PositionRange(this.getStart(), this.getEnd()), 1);
			} else {
				return new IndexedNode(holder.getStream(), 0);
			}
		}
	}

	/**
	 * Evaluates each field that FieldWalker yields in the given mode, each in a fresh EvalFrame
	 * sharing this field's runner. The context must be set.
	 */
	void processNested(int mode) throws Exception {
		for (FieldWalker walker = new FieldWalker(this, mode); walker.advanceToResult(); walker.getResult()
				.computeWithLocale(new EvalFrame(walker.getResult(), this.context.getRunner()))) {
			;
		}

	}

	void setBoundaries(FieldBeginChar start, WrapperNode separator, ToggleElement end) {
		this.state = new FieldRange(start, separator, end);
	}

	/**
	 * Walks siblings from start up to the node after end. Throws on a null argument. If the walk
	 * stops at a null sibling first, only end itself still counts as contained.
	 */
	boolean containsNode(Attribute2 nodeToFind) {
		if (nodeToFind == null) {
			throw new IllegalArgumentException("nodeToFind");
		} else {
			for (Attribute2 node = this.getStart(),
					 stop = this.getEnd().getNextSibling(); node != null && node != stop;
				 node = node.getNextSibling()) {
				if (node == nodeToFind) {
					return true;
				}
			}

			return nodeToFind == this.getEnd();
		}
	}

	/**
	 * Rejects null. For a type-class-0 field without a separator, ensureResult throws before any
	 * text is written.
	 */
	public void setResultText(String value) {
		StringUtil.requireNonNull((Object) value, "value");
		this.ensureResult(false);
		(new FieldNoteTask(this, value)).runTask();
	}

	PositionRange getPendingResult() {
		return null;
	}

	/**
	 * Recursive, so the result is true when this field, or any field nested at any depth, has a
	 * page-number type.
	 */
	boolean containsNestedField() {
		if (FieldCodeTypes.isPageNumber(this.getFieldType())) {
			return true;
		}
		FieldWalker walker = new FieldWalker(this, 0);

		while (walker.advanceToResult()) {
			if (walker.getResult().containsNestedField()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes only the nodes strictly between separator and end; both boundary nodes stay.
	 */
	void resetSeparator() {
		if (this.hasSeparator()) {
			NodeRemover.deleteRange(this.getSeparator(), false, this.getEnd(), false);
		}

	}

	/**
	 * Keeps the result nodes in place: with a separator, everything from start to separator is
	 * removed, then end. A detached field is left alone.
	 */
	void collapseResult() {
		if (!this.isIncomplete()) {
			if (this.hasSeparator()) {
				NodeRemover.deleteRangeInclusive(this.getStart(), this.getSeparator());
				this.getEnd().remove();
			} else {
				this.removeResult();
			}

		}
	}

	CountedRecord getLocation() {
		return this.state.getLastNode();
	}

	/**
	 * Outside an evaluation, this builds a new parser on every call.
	 */
	ExpressionParser getFieldContext() {
		return this.hasContext() ? this.context.getContext()
				: new ExpressionParser(this);
	}

	EvalFrame getContext() {
		return this.context;
	}

	boolean hasContext() {
		return this.context != null;
	}

	DocumentBase getStory() {
		return this.getStart().getDocument();
	}

	PositionRange getRange() {
		return PositionRange.of(this.getStart(), this.getEnd());
	}

	/**
	 * Without a separator the whole field is used, start and end included.
	 */
	PositionRange getInnerRange() {
		return this.hasSeparator() ? new PositionRange(this.getSeparator(), false,
				this.getEnd(), false)
				: new PositionRange(this.getStart(), this.getEnd());
	}

	/**
	 * Exclusive of both bounds; without a separator it spans the field code between start and end.
	 */
	PositionRange getDisplayRange() {
		if (this.isIncomplete()) {
			return PositionRange.EMPTY;
		}
		CountedRecord first = this.hasSeparator() ? this.getSeparator() : this.getStart();
		return new PositionRange(first, false, this.getEnd(), false);
	}

	Document2 getDocument2() {
		return this.getStart().getMainDocument();
	}

	/**
	 * The char-format mode picks the search. Mode 0 is mode 1 except that field type 7 yields
	 * null, mode 2 uses the separator-based search, and any other value throws.
	 */
	RunContainer resolveNode() {
		int mode = (new FieldSwitchParser(this)).getCharFormatMode();
		switch (mode) {
			case 0:
				return this.getFieldType() != 7 ? this.findFirstNonEmptyNode() : null;
			case 1:
				return this.findFirstNonEmptyNode();
			case 2:
				return this.findResultNode();
			default:
				throw new IllegalArgumentException();
		}
	}

	NodeVisitor resolveResult() {
		int mode = (new FieldSwitchParser(this)).getCharFormatMode();
		switch (mode) {
			case 0:
				return this.getFieldType() != 7 ? this.createSimpleResult() : null;
			case 1:
				return this.createSimpleResult();
			case 2:
				return this.createBracketedResult();
			default:
				throw new IllegalArgumentException();
		}
	}

	ExportTask createEvaluator() throws Exception {
		// getContext must be non-null here, so this is called only from within computeUpdate's
		// evaluation.
		Expression expression = this.getContext().resolve();
		return expression != null ? new HyperlinkField2(this, expression, false) : null;
	}
}

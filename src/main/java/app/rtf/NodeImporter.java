package app.rtf;

import pdf.CharMap;
import pdf.ColorModels;

///**
// Supports importing content nodes into a document.
// */
public class NodeImporter {
	private TranslationContext context;
	private boolean charAttrsDiffer;
	private boolean paraAttrsDiffer;

	//
	///**
	// Initializes a new instance of the NodeImporter class.
	// <param name="sourceDoc">The document from which nodes will be imported.</param>
	// <param name="targetDoc">The document into which nodes will be imported.</param>
	// <param name="importAction">The action that represents the style of the import.</param>
	// */
	public NodeImporter(DocumentBase sourceDoc, DocumentBase targetDoc, int importAction) {
		if (sourceDoc == null)
			throw new IllegalArgumentException("srcDoc");
		if (targetDoc == null)
			throw new IllegalArgumentException("dstDoc");
		context = new TranslationContext(sourceDoc, targetDoc, importAction);
		// These flags are computed once. When the default attributes of the two documents differ,
		// source defaults that no style covers are copied onto each imported node, so the node
		// keeps its look in the target.
		charAttrsDiffer = !sourceDoc.getBulletStyles().getCharDefaults().attrsMatch(targetDoc.getBulletStyles().getCharDefaults(), null);
		paraAttrsDiffer = !sourceDoc.getBulletStyles().getParaDefaults().attrsMatch(targetDoc.getBulletStyles().getParaDefaults(), null);
		// Copied only when the target has no text of its own; an existing target value is kept.
		copyFieldResult();
		targetDoc.getTextStyles().addAll(sourceDoc.getTextStyles());
	}

	//
	///**
	// Copies the text of the source document into the target document
	// when the target document has none.
	// */
	private void copyFieldResult() {

		Document2 sourceDocument = ColorModels.tryCast(context.getSource(), Document2.class);
		if (sourceDocument == null) {
			return;
		}

		Document2 targetDocument = ColorModels.tryCast(context.getTarget(), Document2.class);
		if (targetDocument == null) {
			return;
		}

		if ((sourceDocument.buildText() != null) && targetDocument.buildText() == null) {
			targetDocument.setCustomProps(sourceDocument.buildText().copy());
		}
	}

	//
	///**
	// Copy paragraph attributes.
	// */
	private void copyParagraph(ParagraphElement from, ParagraphElement to) {
		if (paraAttrsDiffer)
			copyUnsetRunAttrs(from.createParaProps(0), to.getParaProps());
		copyRunAttrs(from.getParaProps(), to.getParaProps());

		// The revised paragraph attributes are copied the same way.
		if (from.getParaProps().hasRevision()) {
			SectionProperties2 formatProperties = (SectionProperties2) from.getParaProps().getRootState().getRevisionProps();
			SectionProperties2 section = (SectionProperties2) to.getParaProps().getRootState().getRevisionProps();

			if (paraAttrsDiffer) {
				// Swap the revision attributes in for a moment, so createParaProps(0) builds the
				// base for the revised formatting. The source node's own properties are restored
				// right after.
				SectionProperties2 props = (SectionProperties2) from.getParaProps().cloneAttrs();
				from.setParaProps(formatProperties);

				copyUnsetRunAttrs(from.createParaProps(0), section);

				from.setParaProps(props);
			}
			copyRunAttrs(formatProperties, section);
		}

		// The base format is only used when charAttrsDiffer is set, so null is passed otherwise.
		copyStyleAttrs(charAttrsDiffer ? from.createCharProps(0) : null, to.getCharProps());
		//
		if (from.getCharProps().hasRevision()) {
			FormatProperties formatProperties = (FormatProperties) from.getCharProps().getRootState().getRevisionProps();
			FormatProperties fmt = (FormatProperties) to.getCharProps().getRootState().getRevisionProps();

			FormatProperties charDefaults = null;

			if (charAttrsDiffer) {
				// Same swap and restore as for paragraph revisions, here for character properties.
				FormatProperties props = (FormatProperties) from.getCharProps().cloneAttrs();
				from.setCharProps(formatProperties);
				charDefaults = from.createCharProps(0);

				from.setCharProps(props);
			}

			copyStyleAttrs(charDefaults, fmt);
		}
	}

	//
	///**
	// Copy character attributes.
	// */
	private void copyStyleAttrs(FormatProperties baseFormat, FormatProperties attrs) {
		if (charAttrsDiffer)
			copyUnsetStyleAttrs(baseFormat, attrs);

		// The style id must point to a style that exists in the target, so the source style is
		// imported and its new id is stored.
		remapAttr(attrs, 50, 10);
	}

	//
	///**
	// Copy the character attributes of the node.
	// */
	private void copyCellAttrs(RtfNode from, RtfNode to) {
		copyStyleAttrs(charAttrsDiffer ? from.getChild(0) : null, to.getProperties());

		if (from.getProperties().hasRevision()) {
			FormatProperties formatProperties = (FormatProperties) from.getProperties().getRootState().getRevisionProps();
			FormatProperties fmt = (FormatProperties) to.getProperties().getRootState().getRevisionProps();

			FormatProperties charDefaults = null;

			if (charAttrsDiffer) {
				FormatProperties props = (FormatProperties) from.getProperties().cloneAttrs();
				from.apply(formatProperties);

				charDefaults = from.getChild(0);

				from.apply(props);
			}

			copyStyleAttrs(charDefaults, fmt);
		}
	}

	//
	///**
	// Copy child node attributes.
	// */
	private void copyNodeContent(Attribute2 from, Attribute2 to) {
		if (from instanceof RtfNode) {
			copyCellAttrs((RtfNode) from, (RtfNode) to);
		} else if (from instanceof ParagraphElement) {
			copyParagraph((ParagraphElement) from, (ParagraphElement) to);
		} else if (from instanceof ContentNode) {
			// The attribute is read from the target clone, which still holds the source value
			// after deepClone.
			remapAttr(((ContentNode) to).buildText(), 4005, 11);

		} else if (from instanceof SectionNode2) {
			copyMarkers((SectionNode2) from, (SectionNode2) to);
		}

		// This is separate from the chain above, so a node matched there also gets its id mapped
		// here.
		if (from instanceof IndentAccessor) {
			mapListId((IndentAccessor) from, (IndentAccessor) to);
		}

	}

	//
	///**
	// Copy paragraph and section attributes.
	// */
	private void copyRunAttrs(SectionProperties2 from, SectionProperties2 to) {
		remapAttr(to, 1000, 0);
		int footnoteNum = from.getFootnoteCount();
		// A count of 0 means there is nothing to map. Any other value is imported into the
		// target's lists.
		if (footnoteNum != 0)
			to.setLineCount(context.getTargetLists().resolveLevel(context, footnoteNum));
	}

	//
	///**
	// Create a paragraph/character/section/table style in the target document so that we have a valid matching style id.
	// */
	private void remapAttr(NodeAttributes attrs, int attr, int type) {
		// A missing attribute falls back to its default. getDefaultValue throws when the id has no
		// default.
		int id = (int)(Integer)attrs.getAttrOrDefault(attr);
		Style from = context.getSourceStyles().getStyleOrFallback(id, type);
		attrs.setAttr(attr, Integer.valueOf(context.getTargetStyles().importStyle(context, from).getUniqueId()));
	}

	//
	///**
	// Maps the id of the source node to an id in the target document, creating one if needed.
	// */
	private void mapListId(IndentAccessor from, IndentAccessor to) {
		// One source id always maps to the same new target id within this importer, so nodes that
		// shared an id still share one.
		Object targetId = context.getBookmarkIds().get(from.getIndent());
		//
		if (targetId == null) {
			targetId = context.getTarget().nextSequence();
			context.getBookmarkIds().put(from.getIndent(), targetId);
		}
		to.setIndent(((Integer)targetId).intValue());
	}

	//
	///**
	// Import markers for the section.
	// */
	private void copyMarkers(SectionNode2 from, SectionNode2 to) {
		importChildren(from.getStartContainer(), to.getStartContainer());
		importChildren(from.getEndContainer(), to.getEndContainer());
	}

	//
	///**
	// Tells whether the specified attribute is covered by the style.
	// */
	private static boolean isCoveredByStyle(int attr, FormatProperties styleAttrs) {
		if (styleAttrs.hasAttr(attr))
			return true;

		// Some attributes are also covered by a related attribute.
		int relatedAttr = -1;
		// A style that sets the related attribute also counts as covering these attributes. For
		// example, a style that sets 230 covers 530.
		switch (attr) {
		case 530:
			relatedAttr = 230;
			break;
		case 550:
			relatedAttr = 235;
			break;
		case 560:
			relatedAttr = 270;
			break;
		case 540:
			relatedAttr = 240;
			break;
		}

		return relatedAttr >= 0 && styleAttrs.hasAttr(relatedAttr);
	}

	//
	///**
	// Copy text properties unset by style (if any) from the source document.
	// */
	private void copyUnsetStyleAttrs(FormatProperties styleAttrs, FormatProperties dstAttrs) {
		CharMap attrs = context.getSourceStyles().getCharDefaults();
		for (int i = 0; i < attrs.size(); i++) {
			int attr = attrs.keyAt(i);
			if (!isCoveredByStyle(attr, styleAttrs))
				dstAttrs.setAttr(attr, attrs.valueAt(i));
		}
	}

	//
	///**
	// Copy section properties unset by style (if any) from the source document.
	// */
	private void copyUnsetRunAttrs(SectionProperties2 styleAttrs, SectionProperties2 dstAttrs) {
		CharMap attrs = context.getSourceStyles().getParaDefaults();
		for (int i = 0; i < attrs.size(); i++) {
			int attr = attrs.keyAt(i);
			if (!styleAttrs.hasAttr(attr))
				dstAttrs.setAttr(attr, attrs.valueAt(i));
		}
	}

	//
	///**
	// Clones the specified node and attaches it to the target document.
	// <param name="srcNode">The node to clone and attach</param>
	// <param name="deep">Whether the child nodes are imported too.</param>
	// <returns>A clone of the source node.</returns>
	// */
	public Attribute2 importNode(Attribute2 srcNode, boolean deep) {
		if (srcNode == null)
			throw new IllegalArgumentException("srcNode");
		// A node that already belongs to the target is cloned without any remapping.
		if (srcNode.getDocument() == context.getTarget())
			return srcNode.deepClone(deep);

		Attribute2 dstNode = srcNode.deepClone(false);
		dstNode.attachTo(context.getTarget());
		// Children are imported before the node's own attributes are remapped.
		if (deep && srcNode.isComposite())
			importChildren((ParentNode) srcNode, (ParentNode) dstNode);
		copyNodeContent(srcNode, dstNode);
		return dstNode;
	}

	//
	///**
	// Clones the specified container node's children and attaches clones to the dstContainer node.
	// <param name="srcContainer">The source container of nodes.</param>
	// <param name="dstContainer">The target container that will hold the cloned content of srcContainer.</param>
	// */
	void importChildren(ParentNode srcContainer, ParentNode dstContainer) {
		if (srcContainer == null)
			throw new IllegalArgumentException("srcContainer");
		// The documents must match the context, otherwise the style and id maps would be applied
		// to the wrong document.
		if (srcContainer.getDocument() != context.getSource())
			throw new IllegalArgumentException("srcContainer should belong to the source document.");
		if (dstContainer == null)
			throw new IllegalArgumentException("dstContainer");
		if (dstContainer.getDocument() != context.getTarget())
			throw new IllegalArgumentException("dstContainer should belong to the destination document.");
		Attribute2 srcNode = srcContainer.getFirstChild2();
		//
		while (srcNode != null) {
			// Each child is imported deeply and appended in source order.
			dstContainer.appendChild(importNode(srcNode, true));
			srcNode = srcNode.getNextSibling();
		}
	}
}

/*
 * Walks a document tree, then its glossary document if there is one, and fixes nodes mostly as
 * each is left. Leaving a document or list-level definition sets list level counts, cleans the
 * bullet styles and creates a new PairTracker. Field, indexed-entry and comment nodes are handed
 * to that tracker, which is flushed when a document or list-level definition is entered. Other
 * leave hooks strip attributes from sections, give paragraphs attributes, normalize pages, adjust
 * OLE and text-box shapes, and unwrap three named smart-tag fields.
 */
package app.rtf;

class DocumentPostProcessor extends RecordVisitor {

    /**
     * Applies only to type-1 styles, and removes character attribute 50 only when the column count
     * equals the style's unique id.
     */
    private static void adjustSingleRunSize(Style a) {
        if (a.getType() != 1) {
            return;
        }

        if (a.getCharacterProps().getColumnCount() == a.getUniqueId()) {
            a.getCharacterProps().remove(50);
        }
    }

    /**
     * Links are finished for the whole collection first; then each style gets four fixes in a
     * fixed order.
     */
    private static void cleanParagraphs(StyleCollection para) {
        para.finishLinks();

        for (Style s : para) {
            adjustSingleRunSize(s);
            setDefaultFontId(s);
            fixBorderSpacing(s);
            removeMarkers(s);
        }
    }

    /**
     * Removes the attribute only when it is present and its Integer value is exactly 3276; a
     * non-Integer value throws ClassCastException at the cast.
     */
    private static void removeMarkerValue(FormatProperties formatProps, int id) {
        Object value = formatProps.getAttr(id);
        if (value == null) {
            return;
        }
        int n = (Integer) value;
        if (n == 3276) {
            formatProps.remove(id);
        }

    }

    /**
     * Assigned only in setupDocument, and each call replaces the tracker, so pairs still held by
     * an earlier tracker are no longer reachable through it.
     */
    private PairTracker postFixer;

    /**
     * List levels are updated before the bullet styles are cleaned, and the tracker is built last,
     * from the model in that state.
     */
    private void setupDocument(DocumentBase srcModel) {
        applyEntries(srcModel.getListLevels());
        StyleCollection styles = srcModel.getBulletStyles();
        cleanParagraphs(styles);
        postFixer = new PairTracker(srcModel);

    }

    /**
     * Each list's level count is set from its own index and the table's document.
     */
    private static void applyEntries(ListLevelList listTable) {
        int listCount = listTable.getListCount();
        for (int i = 0; i < listCount; i++) {
            StyleRecord list = listTable.getList(i);
            list.getProperties().setLevelCount(list.getIndex(), listTable.getDocument());
        }
    }

    private void flushPending() {
        postFixer.flushAll();
    }

    /**
     * Both trees use this same visitor, so the tracker set while leaving the main document is
     * still in place for the glossary.
     */
    void traverse(Document2 doc) throws Exception {
        doc.accept(this);

        if (doc.getGlossaryDocument() != null) {
            doc.getGlossaryDocument().accept(this);
        }
    }

    @Override
    public int visit(Document2 doc) {
        flushPending();
        // Pending pairs are flushed before fields are escaped.
        FieldEscaper.process(doc);
        return 0;
    }

    @Override
    public int visit(ListLevelDefinition listTable) {
        flushPending();
        return 0;
    }

    @Override
    public int visit(IntValueRecord uField) {
        // The tracker's result is passed back unchanged as the visitor's continue code, as in the
        // other two tracker hooks.
        return postFixer.registerClose(uField);
    }

    @Override
    public int visit(IndexedElement entry) {
        return postFixer.registerEmpty(entry);
    }

    @Override
    public int visitLeave(ParagraphElement sec) {
        // Attribute 1125 is removed only from qualifying sections; fixBorderSpacing removes the
        // same key from every paragraph style.
        if (isEmptySection(sec)) {
            sec.getParaProps().removeAttr(1125);
        }
        return 0;
    }

    /**
     * Both tests need the footnote properties to be shown, so the result is true when they exist,
     * are not hidden, and are either unlocked or locked with the section's enabled flag set. For
     * example, shown and locked with the flag off gives false, and a missing footnote object gives
     * false.
     */
    private static boolean isEmptySection(ParagraphElement sec) {
        CellProperties secProps = sec.getParaProps().getFootnote();
        if (secProps != null) {
            boolean IsEmpty = !secProps.isHidden() && !secProps.isLocked();
            if (IsEmpty) {
                return true;
            }

            IsEmpty = !secProps.isHidden() && secProps.isLocked() && sec.isEnabledFlag();
            if (IsEmpty) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int visitLeave(Document2 document) {
        // The cast throws ClassCastException for any node that is not a DocumentBase; the same
        // holds for the list-level overload.
        setupDocument((DocumentBase) document);
        return 0;
    }

    @Override
    public int visitLeave(ListLevelDefinition listTable) {
        setupDocument((DocumentBase) listTable);
        return 0;
    }

    @Override
    public int visitLeave(ElementNode para) {
        // Creates an empty ParagraphProperties when none is set, so the getLineHeight call below
        // always has an object.
        if (para.getAttributes() == null) {
            para.setAttributes(new ParagraphProperties());
        }
        para.getAttributes().getLineHeight();

        return 0;
    }

    @Override
    public int visitLeave(Comment n) {
        return postFixer.registerOpen(n);
    }

    @Override
    public int visitLeave(SectionNode sec) {
        sec.buildText().normalizePages();
        return 0;
    }

    @Override
    public int visitLeave(ShapeObject props) {
        fixOleObject(props);
        fixPageSize(props);
        return 0;
    }

    /**
     * Only shapes with an OLE object change. Drawing kinds 1 and 3 get shape type 75 when their
     * text box has no payload, kind 2 is left alone, and any other kind throws
     * IllegalStateException.
     */
    private static void fixOleObject(ShapeObject props) {
        if (!props.hasOleObject()) {
            return;
        }

        final int drawingKind = props.getDrawingKind();
        switch (drawingKind) {
            case 1:
            case 3:
            {
                if (props.getTextBox().getPayload() == null) {
                    props.setShapeType(75);
                }
                break;
            }
            case 2:
                break;
            default:
                throw new IllegalStateException("Unexpected OLE object type.");
        }
    }

    /**
     * Only text-box shapes whose width and height are both zero get 216 for each; a shape with
     * either side nonzero keeps its size.
     */
    private static void fixPageSize(ShapeObject props) {
        if (!props.hasTextBox()) {
            return;
        }

        if (props.getWidthValue() != 0) {
            return;
        }
        if (props.getHeightValue() != 0) {
            return;
        }

        props.setWidthRelative(216);
        props.setHeightChecked(216);
    }

    @Override
    public int visitLeave(DocElement el) {
        removeSmartTags(el);
        return 0;
    }

    /**
     * Looks at the nearest DocElement ancestor and swaps fields with it only when its built text
     * is exactly one of the three names; the text is rebuilt for each comparison.
     */
    private static void removeSmartTags(DocElement field) {
        DocElement nameField = (DocElement) field.getAncestor(DocElement.class);
        if (nameField == null) {
            return;
        }
        if (("address".equals(nameField.buildText()) ||
            ("PersonName".equals(nameField.buildText())) ||
            ("place".equals(nameField.buildText())))) {
            field.swapFields(nameField);
        }
    }

    private static void removeMarkers(Style paraStyle) {
        removeMarkerValue(paraStyle.getCharacterProps(), 190);
        removeMarkerValue(paraStyle.getCharacterProps(), 350);
    }

    /**
     * A link index of 4095 is left as is; any other index that finds no style in the document is
     * reset to 4095.
     */
    private static void setDefaultFontId(Style paraStyle) {
        if (paraStyle.getLinkIndex() == 4095) {
            return;
        }
        if (paraStyle.getDocument().getStyleByIndex(paraStyle.getLinkIndex(), false) != null) {
            return;
        }
        paraStyle.setLinkIndex(4095);
    }

    private static void fixBorderSpacing(Style paraStyle) {
        paraStyle.getParagraphProps().remove(1125);
    }

}

/*
 * Walks a document tree to normalize its nodes and to gather shared registries into a ListBuilder
 * context. initialize maps the format version through typeMap to a bit set of feature flags, then
 * traverses the owner document and its glossary document. The Document2 and ListLevelDefinition
 * handlers call prepare to build per-document helper state, and finishDocument to flush that
 * state. A stack of integer levels is pushed and popped by the text-run, list, footnote, comment
 * and shape handlers, and nested handlers read it to accept, reject or remove content. Shapes with
 * OLE data, smart-tag and custom XML URIs, and sequence entries are recorded in the context, and
 * finish runs afterwards to flush pending column layout work.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import pdf.CaseInsensitiveMaps;
import pdf.ColorModels;
import pdf.StringUtil;

class ContentVisitor2 extends RecordVisitor
{
    /**
     * Maps the version returned by context.getVersion() to the feature bit set tested by hasFlag.
     * For example, version 30 maps to 391 = 256+128+4+2+1, which enables bits 1, 2, 4, 128 and 256
     * but not 8, 32 or 64. Versions 20 to 24 map to 0 and enable nothing.
     */
    private static HashMap typeMap = new HashMap();

    static
    {
        typeMap.put(10, 135);
        typeMap.put(11, 135);
        typeMap.put(20, 0);
        typeMap.put(22, 0);
        typeMap.put(21, 0);
        typeMap.put(23, 0);
        typeMap.put(24, 0);
        typeMap.put(30, 391);
        typeMap.put(31, 389);
        typeMap.put(40, 487);
        typeMap.put(41, 487);
        typeMap.put(42, 487);
        typeMap.put(43, 487);
        typeMap.put(50, 423);
        typeMap.put(51, 423);
        typeMap.put(52, 423);
        typeMap.put(60, 431);
        typeMap.put(61, 431);
        typeMap.put(70, 423);
        typeMap.put(71, 423);
    }

    private ListBuilder context;
    private RtfObjectIdAssigner oleSequenceNumbers;
    private BlipDeduplicator lookup;
    private SymbolFontMapper recorder;
    /**
     * Feature bits taken from typeMap: bit 1 enables default-style fixing, 2 the column layout
     * handler, 4 and 8 property collection, 32 line spacing adjustment, 64 horizontal merge
     * resolution, 128 picture parsing and 256 the group stack tracker.
     */
    private int flags;

    private ObjectCache sequenceState;
    private PairTracker pathState;
    private NodeStack2 styleState;
    private GroupStack fieldState;
    private LineSpacingAdjuster layoutState;
    private Map mapState;
    private GraphicParser shapeState;
    /**
     * Holds boxed ints. currentLevel peeks this stack, so a node that reads the level needs an
     * enclosing handler to have pushed one first; peek on an empty Stack throws
     * EmptyStackException.
     */
    private Stack levelStack;

    /**
     * True from visitEnter to visitLeave of a ListNode. Each shape processed in that span passes
     * true to the object id assigner and to the context list.
     */
    private boolean inOrder;
    /**
     * Counts the SectionNode leaves handled so far. Field begin characters with index 65 write its
     * current value as their field result.
     */
    private int counter;
    /**
     * Set in prepare from needsProcessing. When true, finishDocument rewrites the default
     * paragraph styles and finish clones their properties again.
     */
    private boolean hasSpecial;
    private ColumnLayoutHandler footnoteState;

    /**
     * Passes each property URI to registerName with isTag. Custom XML bindings (true) therefore
     * also enter numbering, while smart-tag properties (false) get only an ordering position.
     */
    private void processList(AttributeList attributes, boolean isTag)
    {
        for (SmartTagProperty sp : attributes)
        {
            registerName(sp.getUri(), isTag);
        }
    }

    /**
     * Rebuilds all per-document helper state. It reads flags, so initialize must already have set
     * them, and the context must hold the owner whose compatibility mode decides the column layout
     * handler.
     */
    private void prepare(DocumentBase document)
    {
        sequenceState = new ObjectCache();
        pathState = new PairTracker(document);
        styleState = new NodeStack2();
        fieldState = new GroupStack(document);
        // The line spacing adjuster exists only under flag 32, and visitLeave(ParagraphElement)
        // skips it when it is null. The case-insensitive map exists only under flag 8.
        layoutState = hasFlag(32) ? new LineSpacingAdjuster() : null;
        mapState = hasFlag(8) ? CaseInsensitiveMaps.caseInsensitiveMap() : null;
        SaveFormatOptions options = ColorModels.tryCast(context.context, SaveFormatOptions.class);
        // A compliant SaveFormatOptions always gets a picture parser. Otherwise, including when
        // the context is not a SaveFormatOptions, a parser exists only under flag 128, and without
        // one picture drawings are left as they are.
        shapeState = options == null || !options.isCompliant() ? hasFlag(128) ? new GraphicParser() : null : new GraphicParser();
        levelStack = new Stack();
        inOrder = false;
        counter = 0;
        hasSpecial = needsProcessing(document);
        footnoteState = null;
        // The column layout handler is created only when all three conditions hold: the owner's
        // compatibility mode is listed in isInlineType, flag 2 or hasSpecial is set, and some
        // bullet style is a ParagraphStyle with properties.
        if (isInlineType(context.owner.getCompatibilityMode()) && (hasFlag(2) || hasSpecial) && hasParagraphStyleWithProperties(document))
        {
            footnoteState = new ColumnLayoutHandler();
        }
        resetSettings(document);
    }

    /**
     * Appends an empty paragraph when a last child exists and is not of kind 8. A node with no
     * children gets nothing, and one that already ends in kind 8 is left as is.
     */
    private static void addPlaceholder(ParentNode p)
    {
        if (p.getLastChild2() != null && p.getLastChild2().getNodeKind() != 8)
        {
            p.appendChild(new ParagraphElement(p.getDocument()));
        }
    }

    private void processRun(DrawingShape targetObject)
    {
        int context = currentLevel();
        // At levels 3, 4 and 5 the shape's wrap type is forced to 0; at any other level it is
        // kept. This is called before the shape pushes its own type, so it sees the enclosing
        // level.
        switch(context)
        {
            case 3:
            case 4:
            case 5:
                if(targetObject.getWrapType() != 0)
                {
                    targetObject.setWrapType(0);
                    break;
                }
                break;
        }

        targetObject.applyAnimationValues();
        targetObject.revalidateSize();

        // Both registrations receive the current inOrder value, which is true only while inside a
        // ListNode.
        oleSequenceNumbers.addObject(targetObject, inOrder);
        this.context.addItem(targetObject, inOrder);

        lookup.dedupe(targetObject);

        // Only a shape with object data (an embedded or linked object) registers its storage.
        if (targetObject.hasOleObject())
        {
            ShapeObject obj = (ShapeObject)targetObject;
            OleEmbedding embedding = obj.getShapeProps().getContainer();
            if(embedding != null)
            {
                this.context.firstList.addStorage(embedding.formatName(), embedding.getDocument());
                // Every OLE container is added to firstList. Kind 1 is also added to secondList,
                // kind 3 marks the context locked, kind 2 adds nothing more, and any other kind
                // throws.
                switch(obj.getDrawingKind())
                {
                    case 1:
                        this.context.secondList.addStorage(embedding.formatName(), embedding.getDocument());
                        break;
                    case 2:
                        break;
                    case 3:
                        this.context.locked = true;
                        break;
                    default:
                        throw new IllegalStateException("Unexpected OLE object type.");
                }
            }
        }
        // A shape of type 100 without attribute 326 gets an empty PathCommand array there; an
        // existing value is not replaced.
        if (targetObject.getShapeType() == 100 && targetObject.buildText().getAttr(326) == null)
        {
            targetObject.buildText().put(326, new PathCommand[0]);
        }
    }

    /**
     * Gives each new URI the next 1-based position in ordering: the first distinct URI gets 1, the
     * second gets 2, and a repeated URI keeps its first position. URIs for which
     * StringUtil.hasText is false are ignored entirely, including for numbering.
     */
    private void registerName(String uri, boolean context)
    {
        if (!StringUtil.hasText(uri))
        {
            return;
        }
        if (!this.context.ordering.contains(uri))
        {
            int pos = this.context.ordering.size() + 1;
            this.context.ordering.put(uri, pos);
        }
        if (context)
        {
            this.context.numbering.put(uri, uri);
        }
    }

    /**
     * Sets the background shape to id 1025, visible, unrotated, unlocked and z-order 0. Documents
     * without a background are skipped.
     */
    private static void resetSettings(DocumentBase document)
    {
        ShapeObject backObj = document.getBackground();
        if (backObj == null) return;

        backObj.setShapeId(1025);
        backObj.setVisible(true);
        backObj.setRotation(0.0d);
        backObj.setLocked(false);
        backObj.setZOrder(0);
    }

    /**
     * Removes the node from the tree whenever the current level is not 1 and reports true, so the
     * caller returns 1 without registering it. At level 1 the node stays.
     */
    private boolean skipIfHidden(Attribute2 node)
    {
        if (currentLevel() != 1)
        {
            node.remove();
            return true;
        }
        return false;
    }

    /**
     * Removes a table that has no last child. The result is 0 whether or not the table was
     * removed.
     */
    static int checkFieldCode(TableElement element)
    {
        if (!element.hasLastChild())
        {
            element.remove();
        }
        return 0;
    }

    /**
     * Runs at the end of a document in this order: optional property collection, default-style
     * fixing, flushing of mail-merge extras, then flushes of the style, path and sequence helpers.
     */
    private void finishDocument(DocumentBase owner) throws Exception
    {
        boolean collectProperties = hasFlag(8);
        boolean properties4 = owner.buildText() != null && hasFlag(4) ? true : false;
        // Collection runs when flag 8 is set, or when flag 4 is set and the owner has text.
        // mapState is null without flag 8, so in the flag-4-only case the collector receives a
        // null map and nothing is added to the text styles.
        if (collectProperties || properties4)
        {
            new DocumentPropertyCollector().collect(owner, mapState, properties4);
        }
        if (collectProperties)
        {
            owner.getTextStyles().addAllFrom(mapState);
        }
        if (hasSpecial)
        {
            fixStyles(owner);
        }
        TextSettings ts = owner.getFillSettings().mailMerge;
        if (!ts.isUnset())
        {
            ts.getExtras().copy().flush();
        }
        styleState.flush();
        pathState.flushAll();
        sequenceState.finishEntries();
    }

    /**
     * Keys the element by its URI concatenated with its text. A later element with the same key
     * replaces the earlier one in context.lookup.
     */
    private void registerSmartTag(DocElement element)
    {
        String uri = element.getUri();
        String text = element.buildText();
        String key = uri + text;
        context.lookup.put(key, element);
    }

    /**
     * True only when every bit of i is set. For example, flags 391 with i = 128 gives 128 == 128,
     * so true, while i = 8 gives 0, so false.
     */
    private boolean hasFlag(int i)
    {
        return (flags & i) == i;
    }

    /**
     * Unboxes the mapped value, so a version absent from typeMap throws NullPointerException.
     */
    private static int mapLookup(int objectType)
    {
        return ((Integer) typeMap.get(objectType));
    }

    private static boolean hasParagraphStyleWithProperties(DocumentBase doc)
    {
        for (Style style : doc.getBulletStyles())
        {
            ParagraphStyle paragraphStyle = ColorModels.tryCast(style, ParagraphStyle.class);
            if (paragraphStyle != null && paragraphStyle.hasProperties())
            {
                return true;
            }
        }

        return false;
    }

    private static boolean isInlineType(int type)
    {
        switch (type)
        {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 10:
            case 11:
            case 31:
                return true;
        }

        return false;
    }

    /**
     * Requires flag 1. Returns true when the paragraph defaults are non-empty or when any
     * character-default key is not one of the codes in isSpecialCode. For example, character
     * defaults holding only 230 and 240, with no paragraph defaults, give false.
     */
    private boolean needsProcessing(DocumentBase doc)
    {
        if (!hasFlag(1)) { return false; }
        StyleCollection s;
        s = doc.getBulletStyles();
        if (s.getParaDefaults().size() > 0) { return true; }
        for (int i = 0; i < s.getCharDefaults().size(); i++)
        {
            if (!isSpecialCode(s.getCharDefaults().keyAt(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * For each default paragraph style, rebuilds the character properties from the document
     * character defaults minus the special codes, then copies the style's own values over them so
     * the style's values win. Paragraph properties are rebuilt the same way, starting from all
     * paragraph defaults.
     */
    private static void fixStyles(DocumentBase doc)
    {
        StyleCollection styles = doc.getBulletStyles();

        // Remove the special properties from the list template.
        FormatProperties listTemplate = (FormatProperties) styles.getCharDefaults().cloneAttrs();
        // Iterates backwards so removeEntryAt does not shift entries that are still to be checked.
        for (int i = listTemplate.size() - 1; i >= 0; i--)
        {
            if (isSpecialCode(listTemplate.keyAt(i)))
            {
                listTemplate.removeEntryAt(i);
            }
        }

        NodeAttributes listProps = styles.getParaDefaults();
        for (Style style : styles)
        {
            if (style.isDefaultParagraphStyle())
            {
                FormatProperties targetListTemplate = (FormatProperties) listTemplate.cloneAttrs();
                style.getCharacterProps().copyAttrsTo((NodeAttributes) targetListTemplate);
                targetListTemplate.copyAttrsTo((FormatProperties) style.getCharacterProps().cloneAttrs());
                style.setCharacterProps(targetListTemplate);

                SectionProperties2 targetBulletStyle = (SectionProperties2) listProps.cloneAttrs();
                style.getParagraphProps().copyAttrsTo((NodeAttributes) targetBulletStyle);
                targetBulletStyle.copyAttrsTo((SectionProperties2) style.getParagraphProps().cloneAttrs());
                style.setParagraphProps(targetBulletStyle);
            }
        }
    }

    private static boolean isSpecialCode(int code)
    {
        return code == 230 || code == 235 || code == 240 || code == 270 || code == 380 || code == 390 || code == 340 || code == 410 || code == 420;
    }

    private void pushLevel(int val)
    {
        levelStack.push(val);
    }

    /**
     * Pops the top level regardless of i; the argument is not compared with the popped value.
     */
    private void popLevel(int i)
    {
        levelStack.pop();
    }

    /**
     * Builds the security bit set: 2 when protection is enforced, 4 when write-protected, and 8
     * when the tab count is 1 or 3. For example, enforced, not write-protected and count 3 gives 2
     * | 8 = 10. Counts 0, 2 and -1 add nothing, and any other count throws.
     */
    private void applyProtection()
    {
        int value = 0;
        if (context.owner.getFillSettings().protection.isEnforced())
        {
            value |= 2;
        }
        if (context.owner.getFillSettings().protection.isWriteProtected())
        {
            value |= 4;
        }
        int tmp = context.owner.getTabCount();
        switch (tmp)
        {
            case 0:
                break;
            case 2:
                break;
            case 1:
                value |= 8;
                break;
            case -1:
                break;
            case 3:
                value |= 8;
                break;
            default:
                throw new IllegalStateException("Unknown protection type.");
        }
        context.owner.getBuiltInProperties().setSecurity(value);
    }

    private int currentLevel()
    {
        return (Integer) levelStack.peek();
    }

    @Override
    public int visit(TextRunNode textrun)
    {
        int lvl = textrun.getDepth();
        popLevel(lvl);
        return 0;
    }

    @Override
    public int visit(Footnote object)
    {
        int type = object.getReferenceStyle();
        popLevel(type);
        return 0;
    }

    /**
     * Named objects and start elements both go to the sequence cache with the current level: this
     * handler reuses an entry, while visit(StartElement) adds one.
     */
    @Override
    public int visit(NamedObject element)
    {
        int context = currentLevel();
        return sequenceState.reuseEntry(element, context);
    }

    @Override
    public int visit(Document2 document) throws Exception
    {
        finishDocument(document);
        return 0;
    }

    @Override
    public int visit(StartElement elem)
    {
        int context = currentLevel();
        return sequenceState.addEntry(elem, context);
    }

    /**
     * When the column layout handler is present, it sees every table, including empty ones that
     * checkFieldCode then removes.
     */
    @Override
    public int visit(TableElement table) throws Exception
    {
        if (footnoteState != null)
        {
            footnoteState.attach(table);
        }
        return checkFieldCode(table);
    }

    @Override
    public int visit(ListLevelDefinition lvlDef) throws Exception
    {
        finishDocument(lvlDef);
        return 0;
    }

    /**
     * Drops a line with no children. A visible line directly after a hidden sibling gets layout
     * value 4040 set to false. The first cell's line rule 2 then becomes 1 and the last cell's
     * rule 1 becomes 0. When the first and last cells are the same cell, a rule of 2 ends as 0
     * after both steps.
     */
    @Override
    public int visit(ContentNode line)
    {
        if (!line.hasLastChild())
        {
            line.remove();
            return 0;
        }
        if (line.getLayoutHelper().isVisible() && line.getPreviousSibling() != null)
        {
            if (!line.getPrevious().getLayoutHelper().isVisible())
            {
                line.getLayoutHelper().setValue(4040, Boolean.FALSE);
            }
        }
        ElementNode tmp = line.getFirstCell();
        if (tmp.getAttributes().getLineRule() == 2)
        {
            tmp.getAttributes().setLineRule(1);
        }
        ElementNode meta = line.getLastCell();
        if (meta.getAttributes().getLineRule() == 1)
        {
            meta.getAttributes().setLineRule(0);
        }
        return 0;
    }

    /**
     * Needs a parser and a drawing with a picture. A successfully parsed shape takes the drawing's
     * place: it is inserted before the drawing, the drawing is removed, and this same visitor then
     * visits the shape. A null parse leaves the drawing untouched.
     */
    @Override
    public int visit(PictureDrawing document) throws Exception
    {
        if (document.hasPicture() && shapeState != null)
        {
            ShapeObject tmp = shapeState.parse(document);
            if (tmp != null)
            {
                document.getParentNode().insertBefore(tmp, document);
                document.remove();
                tmp.accept(this);
            }
        }
        return 0;
    }

    @Override
    public int visit(TextNode object)
    {
        // Removes text nodes whose text is exactly empty.
        if ("".equals(object.getText()))
        {
            object.remove();
        }
        return 0;
    }

    @Override
    public int visit(Comment comment)
    {
        int lvl = comment.getKind();
        popLevel(lvl);
        return 0;
    }

    @Override
    public int visit(IntValueRecord record)
    {
        if (skipIfHidden(record))
        {
            return 1;
        }
        return pathState.registerClose(record);
    }

    @Override
    public int visit(ToggleElement headPanel)
    {
        styleState.push(headPanel);
        return 0;
    }

    @Override
    public int visit(IndexedElement p)
    {
        if (skipIfHidden(p))
        {
            return 1;
        }
        return pathState.registerEmpty(p);
    }

    @Override
    public int visit(WrapperNode textPanel)
    {
        OleEmbedding embedding = textPanel.getExtra();
        if (embedding != null)
        {
            context.firstList.addStorage(embedding.formatName(), embedding.getDocument());
        }
        styleState.pushText(textPanel);
        return 0;
    }

    @Override
    public int visit(ShapeObject shapeObject)
    {
        int lvl = shapeObject.getType();
        popLevel(lvl);
        return 0;
    }

    /**
     * For index 65, finds the field this character begins in a map built from its parent, and sets
     * the field's result to the section counter. For example, after two SectionNode leaves it
     * writes 2.
     */
    @Override
    public int visit(FieldBeginChar textRun)
    {
        if (65 == textRun.getIndex())
        {
            Field field = ColorModels.cast(TreeBuilder.buildMap(textRun.getParentNode()).get(textRun),
                    Field.class);
            if (field != null)
            {
                field.setResultText(Integer.toString(counter));
            }
        }
        styleState.pushRun(textRun);
        return 0;
    }

    /**
     * Group ends go to endGroup here, while visitLeave(RunElement) passes groups to startGroup.
     * Both return the GroupStack's result to the traversal.
     */
    @Override
    public int visit(RunElement group)
    {
        return fieldState.endGroup(group);
    }

    @Override
    public int visitLeave(TextRunNode textrun)
    {
        int lvl = textrun.getDepth();
        pushLevel(lvl);
        return 0;
    }

    @Override
    public int visitLeave(ParagraphElement par)
    {
        LineSpacingAdjuster layoutState = this.layoutState;
        if (layoutState != null)
        {
            layoutState.adjustSpacing(par);
        }
        return 0;
    }

    /**
     * Entering a list turns inOrder on and pushes the list depth; visitLeave(ListNode) reverses
     * both.
     */
    @Override
    public int visitEnter(ListNode table)
    {
        inOrder = true;
        int lvl = table.getDepth();
        pushLevel(lvl);
        return 0;
    }

    @Override
    public int visitExit(CustomXmlNode customElement)
    {
        registerName(customElement.getUri(), true);
        processList(customElement.getBinding(), true);
        return 0;
    }

    @Override
    boolean shouldVisit()
    {
        return false;
    }

    /**
     * A footnote is accepted only at level 1. Type 0 marks the context dirty and any other type
     * marks it linked; the footnote's properties are then reset and its reference style is pushed
     * as the new level. At any other level it throws IllegalStateException.
     */
    @Override
    public int visitLeave(Footnote uriElement)
    {
        if (currentLevel() == 1)
        {
            if (uriElement.getFootnoteType() == 0)
            {
                context.dirty = true;
            }
            else
            {
                context.linked = true;
            }
            uriElement.getProperties().reset();
            int type = uriElement.getReferenceStyle();
            pushLevel(type);
        }
        else
        {
            throw new IllegalStateException(
                "Footnotes are only allowed inside the main text of the document.");
        }
        return 0;
    }

    /**
     * prepare builds the helper state before FieldEscaper, protection and property trimming run.
     * applyProtection reads context.owner rather than prop.
     */
    @Override
    public int visitLeave(Document2 prop)
    {
        DocumentBase document = (DocumentBase) prop;
        prepare(document);
        FieldEscaper.process(prop);
        applyProtection();
        prop.getBuiltInProperties().trimAllProperties();
        prop.prepareMainStory();

        return 0;
    }

    /**
     * A row that merges into another returns 1 and skips the rest. Otherwise horizontal merges are
     * resolved only under flag 64, vertical merges always, and then the row is finished.
     */
    @Override
    public int visitLeave(TableElement row)
    {
        if (row.mergeInto())
        {
            return 1;
        }
        if (hasFlag(64))
        {
            row.resolveMerges();
        }
        row.resolveVerticalMerges();
        row.finish();
        return 0;
    }

    @Override
    public int visitLeave(ListLevelDefinition doc)
    {
        prepare( (DocumentBase) doc);
        return 0;
    }

    /**
     * Group shapes that are not standalone are removed and return 1. Standalone ones go through
     * processRun like other shapes.
     */
    @Override
    public int visitLeave(GroupShape drawing)
    {
        if (drawing.isStandalone())
        {
            processRun( (DrawingShape) drawing);
        }
        else
        {
            drawing.remove();
            return 1;
        }
        return 0;
    }

    @Override
    public int visitLeave(ListNode textRun)
    {
        inOrder = false;
        int lvl = textRun.getDepth();
        popLevel(lvl);
        return 0;
    }

    @Override
    public int visitLeave(ElementNode ft)
    {
        ft.buildText();
        ft.getAttributes().reset();
        return 0;
    }

    /**
     * A comment outside level 1 is removed. Otherwise it is registered as an open path and its
     * kind is pushed as the level; visit(Comment) pops it again.
     */
    @Override
    public int visitLeave(Comment n)
    {
        if (skipIfHidden((Attribute2)n))
        {
            return 1;
        }
        pathState.registerOpen(n);
        int type = n.getKind();
        pushLevel(type);
        return 0;
    }

    /**
     * Each section increments counter, ensures its layout and has its symbol fonts remapped.
     */
    @Override
    public int visitLeave(SectionNode pd)
    {
        counter++;
        pd.ensureLayout();
        recorder.remapAll(pd);
        return 0;
    }

    /**
     * Ensures a trailing paragraph and processes the shape, then pushes the shape's type as the
     * level seen by nested runs, comments and footnotes.
     */
    @Override
    public int visitLeave(ShapeObject ihb)
    {
        addPlaceholder( (ParentNode) ihb);
        processRun( (DrawingShape) ihb);
        int lvl = ihb.getType();
        pushLevel(lvl);
        return 0;
    }

    /**
     * A smart tag without a URI gets the default smart-tag namespace first, so both the lookup key
     * and the ordering use it. Smart tags register with isTag false, so they never enter
     * numbering.
     */
    @Override
    public int visitLeave(DocElement tagElement)
    {
        if (!StringUtil.hasText(tagElement.getUri()))
        {
            tagElement.setUri("urn:schemas-microsoft-com:office:smarttags");
        }
        registerSmartTag(tagElement);
        registerName(tagElement.getUri(), false);
        processList(tagElement.getProperties(), false);
        return 0;
    }

    @Override
    public int visitLeave(RunElement group)
    {
        return fieldState.startGroup(group);
    }

    /**
     * Flags are set before the traversal because prepare and many handlers test them. The owner is
     * traversed first, then its glossary document. Under flag 256 the group stack tracker is
     * installed. OLE ids are assigned and the sequence entries published to the context only after
     * the whole traversal has collected the shapes.
     */
    void initialize(ListBuilder context) throws Exception
    {
        Document2 current = context.owner;
        this.context = context;
        oleSequenceNumbers = new RtfObjectIdAssigner(context);
        lookup = new BlipDeduplicator();
        recorder = new SymbolFontMapper(this.context.context);
        flags = mapLookup(this.context.getVersion());
        current.accept(this);
        if (current.getGlossaryDocument() != null)
        {
            current.getGlossaryDocument().accept(this);
        }
        if (hasFlag(256))
        {
            GroupStackTracker.install(current);
        }

        oleSequenceNumbers.assignAll();

        context.entries = sequenceState.getEntries();
    }

    /**
     * Uses the state left by the most recent prepare. It flushes pending column layout work and,
     * when hasSpecial is set, gives each default paragraph style fresh clones of its character and
     * paragraph properties.
     */
    void finish()
    {
        if (footnoteState != null)
        {
            footnoteState.flushPending();
        }
        if (hasSpecial)
        {
            for (Style style : context.owner.getBulletStyles())
            {
                if (style.isDefaultParagraphStyle())
                {
                    style.setCharacterProps((FormatProperties) style.getCharacterProps().cloneAttrs());
                    style.setParagraphProps((SectionProperties2) style.getParagraphProps().cloneAttrs());
                }
            }
        }
    }
}

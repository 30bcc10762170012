/*
 * Reads block and drawing elements from an XML cursor into document nodes and picks a page style
 * for each. applyNamedStyleWith walks every element with a given name and resolves a StyleInfo
 * from its style-name attribute. It then lets applyStyle decide whether a new section starts and
 * hands the element to dispatchElement, which routes it to a paragraph, list, table, index,
 * section or control reader. applyStyle clears the frame and table flags after each drawing or
 * block element it handles.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class StyleResolver2 {
    /**
     * Positions in this list are the case numbers dispatchElement switches on, so reordering the
     * names changes which reader runs.
     */
    private static final StringIndexMap BLOCK_ELEMENTS =
            new StringIndexMap("p", "h", "list", "table",
                    "table-of-content", "table-index", "bibliography",
                    "index-title", "section", "control");

    /**
     * Acts only for drawing or block elements whose parent is null or a text run; any other parent
     * is returned unchanged. The returned layout becomes the parent for the following elements in
     * applyNamedStyleWith.
     */
    static ParentNode applyStyle(ImportContext ctx, StyleInfo style, ParentNode parent) {
        if (isDrawingElement(ctx)
                && (parent == null || parent instanceof TextRunNode)) {
            SectionNode section = ctx.getDocumentContext().getLastMainStory();
            boolean needsBreak = needsStyleBreak(ctx, style);
            boolean inFrame =
                    ctx.isInFrame();
            boolean setFlag = true;
            int skip;
            // skip is 0 only outside frames and tables, with no break needed and at least one
            // chunk recorded, so the first chunk of a document always gets skip 1.
            if (!inFrame && !ctx.isInTable() && !needsBreak
                    && ctx.getDocumentContext().getChunkCollection().getCount() != 0) {
                skip = 0;
            } else {
                skip = 1;
            }
            // An empty stack with skip set takes the style's next sibling section and gives it a
            // TextRunNode. An empty stack without skip, with a null parent, reuses the last main
            // story. Otherwise the section after the stack top is taken and the style's attributes
            // are copied onto it.
            if (skip != 0 || parent == null
                    && ctx.getStack().size() == 0) {
                if (ctx.getStack().size()
                        == 0) {
                    if (skip != 0) {
                        section = style.getStyle().nextSibling();
                        section.appendChild(new TextRunNode(ctx.getDocumentContext()));
                    }
                } else {
                    section = ((SectionNode) ctx.getStack().peek()).nextSibling();
                    style.getStyle().buildText().copyAttrsTo((NodeAttributes) section.buildText());
                }
                ctx.getDocumentContext().getChunkCollection().addNode(section);
                // The break type is 2 when needsStyleBreak found a change and 0 otherwise.
                section.buildText().setBreakType(needsBreak ? 2 : 0);
                applyMarginStyle(ctx, style, section);
                ctx.setNextStyleName(style.getDisplayName());
                StyleEntry styleEntry =
                        ctx.getListStyles().findInList(ctx.getStyleNameValue(), null, ctx.isInText(), true);
                if (!(styleEntry instanceof ContextState)) {
                    MetadataHolder holder = (MetadataHolder) styleEntry;
                    ctx.setPageName(
                            holder != null ? holder.getMasterPageName() : "Standard");
                    // Styled is set only when the style name is not Standard and the entry is a
                    // TextProperties2 with a master page name.
                    ctx.setStyled(
                            ("Standard".equals(ctx.getStyleNameValue()) || holder == null || !(holder instanceof TextProperties2)
                                    || ColorModels.tryCast(holder, TextProperties2.class).getMasterPageName() == null ? false
                                    : setFlag));
                }
            }
            // Both flags are cleared whether or not a section was started, even when skip 0 leaves
            // section as the last main story whose layout is returned.
            ctx.setInFrame(false);
            ctx.setInTable(false);
            return section.getLayout();
        }
        return parent;
    }

    static StyleInfo findStyle(NamedList styles, String s) {
        StyleInfo style =
                styles.findByName(s);
        if (style != null) {
            return style;
        }
        // Unknown names fall back to the style named Standard.
        return styles.findByName("Standard");
    }

    private static void applyMarginStyle(ImportContext ctx, StyleInfo style, SectionNode section) {
        // Only a ContextState entry for the style's name contributes; without one, the margins
        // keep the values they had after the reset.
        ContextState state =
                ColorModels.tryCast(
                        ctx.getListStyles().findInList(style.getName4(), null, ctx.isInText(), true),
                        ContextState.class);
        // Header and footer distances are reset to their defaults before any height is added.
        section.buildText()
                .resetHeaderFooterDistances();
        if (state == null) {
            return;
        }
        if (state.getFirst() != null) {
            // The header height is added to the top margin already there, so 1440 plus a header
            // of 360 gives 1800.
            section.buildText()
                    .setTopMargin(section.buildText().getTopMargin() + state.getFirst().getLevel());
        }
        if (state.getLast() != null) {
            section.buildText().setBottomMargin(section.buildText().getBottomMargin() + state.getLast().getLevel());
        }
    }

    static void applyNamedStyle(ImportContext ctx, String s, ParentNode parent) {
        applyNamedStyleWith(ctx, s, parent, null);
    }

    static void applyNamedStyleWith(ImportContext ctx, String s, ParentNode parent, IndexedEntries entries) {
        XmlCursor cursor = ctx.getParser();
        // parent is replaced by applyStyle's result on each pass, so later elements of the same
        // name attach to the layout chosen for earlier ones.
        while (cursor.findElement(s)) {
            ctx.setStyleName(cursor.getAttribute("style-name", "Standard"));
            StyleInfo style = resolveStyleFor(ctx);
            parent = applyStyle(ctx, style, parent);
            // Elements that no reader claims are skipped whole, so their content is never read.
            if (!dispatchElement(ctx, parent, entries, style)) {
                cursor.skipElement();
            }
        }
    }

    private static boolean isDrawingElement(ImportContext ctx) {
        String s = ctx.getParser().getLocalName();
        // Because && binds tighter than ||, the draw prefix is required only for a. Every other
        // listed local name, including p, h, table and list, matches under any prefix.
        return "draw".equals(ctx.getParser().getPrefix()) && "a".equals(s) || "frame".equals(s) || "g".equals(s)
                || "line".equals(s) || "connector".equals(s) || "rect".equals(s) || "circle".equals(s)
                || "ellipse".equals(s) || "polyline".equals(s) || "polygon".equals(s)
                || "regular-polygon".equals(s) || "path".equals(s) || "page-thumbnail".equals(s)
                || "measure".equals(s) || "caption".equals(s) || "scene".equals(s)
                || "custom-shape".equals(s) || "p".equals(s) || "h".equals(s) || "table".equals(s)
                || "list".equals(s) || "line".equals(s);
    }

    /**
     * Dispatches the current element with no IndexedEntries and returns whether a reader handled
     * it.
     */
    static boolean needsNewStyle(ImportContext ctx, ParentNode parent, StyleInfo style) {
        return dispatchElement(ctx, parent, null, style);
    }

    private static boolean dispatchElement(ImportContext ctx, ParentNode parent, IndexedEntries entries, StyleInfo style) {
        XmlCursor cursor = ctx.getParser();
        if (ImportContext.parseDrawElement(ctx, parent, null, null)) {
            return true;
        }
        switch (BLOCK_ELEMENTS.indexOf(cursor.getLocalName())) {
            case 0:
            case 1:
                ParagraphWriter2.processParagraph(ctx, cursor.getLocalName(), parent);
                return true;
            case 2:
                ListConverter.convertList(ctx, parent, null);
                return true;
            case 3:
                TableReader.readTableInto(ctx, parent, entries);
                return true;
            case 4:
            case 5:
            case 6:
                TocFieldParser.parseTocElement(ctx, parent, style);
                return true;
            case 7:
                // An index-title element is read by running applyNamedStyle again on index-title
                // elements under the same parent.
                applyNamedStyle(ctx, "index-title", parent);
                return true;
            case 8:
                SectionBuilder.buildSection(ctx, style);
                return true;
            case 9:
                ControlReader.process(ctx, parent, null, null);
                return true;
            default:
                return false;
        }
    }

    private static boolean needsStyleBreak(ImportContext ctx, StyleInfo style) {
        ItemRegistry2 listStyles = ctx.getListStyles();
        String styleName = ctx.getStyleNameValue();
        boolean inText = ctx.isInText();
        StyleInfo fallback = null;
        StyleEntry styleEntry =
                listStyles.findInList(styleName, null, inText, true);
        boolean isContext = styleEntry instanceof ContextState;
        // A ContextState entry leaves fallback null and hasNameValue 0, so the method returns
        // false for it.
        if (!isContext) {
            fallback = findStyle(ctx.getStyleFamilies(), ctx.getPageName());
        }
        int hasNameValue;
        if (styleEntry != null && !isContext && ((MetadataHolder) styleEntry).getMasterPageName() != null) {
            hasNameValue = 1;
        } else {
            hasNameValue = 0;
        }
        StyleInfo linked;
        int replaced;
        // When the entry has no master page name, the style for the current page name is looked up
        // again by its display name and, when found, replaces style.
        if (hasNameValue == 0 && fallback != null && fallback.getDisplayName() != null
                && (linked = ctx.getStyleFamilies().findByName(fallback.getDisplayName()))
                        != null) {
            style = linked;
            replaced = 1;
        } else {
            replaced = 0;
        }
        // For example, take an entry naming a master page whose style is displayed as Left while
        // the page name is Standard. That gives differs 1, and since replaced stays 0, the result
        // is true.
        int differs = !MessageFormatter.areEqual(style.getDisplayName(), ctx.getPageName())
                && ctx.getPageName() != null ? 1 : 0;
        if (hasNameValue == 0 && replaced == 0) {
            return false;
        }
        // After a replacement, only a forced TextProperties2 entry yields true. Otherwise a
        // differing name, a pending page break, a missing fallback, or differing layout properties
        // all force a break.
        return replaced == 0
                && (differs != 0 || ctx.isInList() || fallback == null
                        || !style.getStyle()
                                .buildText()
                                .equals(fallback.getStyle().buildText()))
                || styleEntry instanceof TextProperties2 && ((TextProperties2) styleEntry).isForced();
    }

    /**
     * Looks up the style named by the entry's master page, or by the current page name when no
     * entry exists; a ContextState entry always yields Standard.
     */
    static StyleInfo resolveStyleFor(ImportContext ctx) {
        StyleEntry styleEntry =
                ctx.getListStyles().findInList(ctx.getStyleNameValue(), null, ctx.isInText(), true);
        if (!(styleEntry instanceof ContextState)) {
            MetadataHolder holder = (MetadataHolder) styleEntry;
            String s =
                    holder != null ? holder.getMasterPageName() : ctx.getPageName();
            return findStyle(
                    ctx.getStyleFamilies(), s);
        }
        return ctx.getStyleFamilies().findByName("Standard");
    }
}

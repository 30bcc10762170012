/*
 * Builds the entries of a contents or figures field from its switches. setBoundaries caches the
 * switches, and createEvaluator gathers the entry sources, bookmarks each one and writes one
 * paragraph per entry. Each paragraph has a style chosen by level, an optional HYPERLINK field
 * around the text, the copied text, and a separator with a PAGEREF field. With no sources it
 * returns a task carrying a message; otherwise it returns null.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class TocField2 extends Field implements NameIndex {

    private boolean useEntryFields;
    private boolean includeNumbers;
    private boolean hyperlinks;
    private boolean useOutlineLevels;
    private boolean keepSpaces;
    private boolean useExtraLevels;
    private String entryTypeId;
    private String separator;
    private String bookmarkName;
    /**
     * Style name to level from the \t switch, built with caseInsensitiveMap; parseLevels adds to
     * it but never clears it.
     */
    private Map entryLevels;
    private PageRange headingLevels;
    private PageRange entryFieldLevels;
    private PageRange omitLevels;
    private static final pdf.StringIndexMap switchKeys = new pdf.StringIndexMap(new String[]{"\\f", "\\o", "\\n", "\\t", "\\l", "\\p", "\\a", "\\c", "\\b", "\\d", "\\s", "\\h", "\\u", "\\w", "\\x", "\\z"});

    private String emptyMessage() throws Exception {
        // A \b switch whose bookmark is not found takes priority over the entries messages; an
        // empty \b value gives the no-name text.
        if (this.hasBookmarkSwitch() && this.findBookmark() == null) {
            return !this.getFieldContext().getLabelText("\\b").isEmpty() ? "Error! Bookmark not defined." : "Error! No bookmark name given.";
        } else {
            return !this.hasCaptionSwitches() ? "No table of contents entries found." : "No table of figures entries found.";
        }
    }

    private void markPageBreaks() {
        // With \h on, each text node (type 15) in the display range gets column count 85; the
        // inner loop skips every other node.
        if (this.hyperlinks) {
            Iterator nodes = this.getDisplayRange().iterator();
            while(true) {
                Attribute2 node;
                do {
                    if (!nodes.hasNext()) {
                        return;
                    }
                    node = (Attribute2)nodes.next();
                } while(node.getNodeType() != 15);
                ((TextNode)node).getProperties().setColumnCount(85);
            }
        }
    }

    private void readSwitches() {
        ExpressionParser switches = this.getFieldContext();
        this.useEntryFields = switches.hasSpan("\\f");
        this.entryTypeId = switches.getLabelText("\\f");
        this.headingLevels.setRange(switches.getLabelText("\\o"));
        this.entryFieldLevels.setRange(switches.getLabelText("\\l"));
        this.includeNumbers = switches.hasSpan("\\n");
        // \n is read twice: its presence sets includeNumbers and its text sets the omitted level
        // range.
        this.omitLevels.setRange(switches.getLabelText("\\n"));
        this.parseLevels(switches.getLabelText("\\t"));
        this.hyperlinks = switches.hasSpan("\\h");
        boolean hasEntryLevels = this.entryLevels.size() != 0;
        this.useOutlineLevels = switches.hasSpan("\\u") && !hasEntryLevels;
        this.keepSpaces = switches.hasSpan("\\w");
        this.useExtraLevels = switches.hasSpan("\\x");
        this.separator = switches.getLabelText("\\p");
        this.bookmarkName = switches.getLabelText("\\b");
    }

    private void writeEntry(Bookmark bookmark, StyleSource source, Attribute2 target) throws Exception {
        CompositeFilter filters = new CompositeFilter();
        // Quotes are stripped only for TcField sources.
        if (source instanceof TcField) {
            filters.addFilter(new QuoteStripper(true));
        }
        filters.addFilter(new WhitespaceNormalizer(this.keepSpaces, this.useExtraLevels));
        filters.addFilter(AttributeCopier.createWrapper(toStyleId(source.getLevel()), this.getStory().getBulletStyles(), this.hyperlinks));
        ParagraphAdjuster.adjust(bookmark.getRangeFromFieldSeparator(), target, filters);
    }

    private static int toStyleId(int level) {
        // Levels 2 to 9 map to 20 to 27; level 1 and anything outside 1 to 9, such as 0 or 12, map
        // to 19.
        switch(level) {
            case 1:
            default:
                return 19;
            case 2:
                return 20;
            case 3:
                return 21;
            case 4:
                return 22;
            case 5:
                return 23;
            case 6:
                return 24;
            case 7:
                return 25;
            case 8:
                return 26;
            case 9:
                return 27;
        }
    }

    // The value lists style names, each followed by its level.
    private void parseLevels(String value) {
        if (pdf.StringUtil.hasText(value)) {
            String[] parts = pdf.MessageFormatter.split(value, pdf.StringUtil.getListSeparator().toCharArray());
            // Pairs are read as name then level; e.g. with a comma separator, A,2,B gives A level
            // 2 and B level 1, since a missing or unparseable level falls back to 1.
            for(int index = 0; index < parts.length; index += 2) {
                String styleName = pdf.MessageFormatter.trim(parts[index]);
                int level;
                if (index >= parts.length - 1 || (level = pdf.ValueFormats.parseIntRounded(pdf.MessageFormatter.trim(parts[index + 1]))) == Integer.MIN_VALUE) {
                    level = 1;
                }
                // The first level given for a style name is kept and later duplicates are ignored.
                if (this.entryLevels.get(styleName) == null) {
                    this.entryLevels.put(styleName, level);
                }
            }
        }
    }

    PageRange getHeadingLevels() {
        return this.headingLevels;
    }

    PageRange getEntryFieldLevels() {
        return this.entryFieldLevels;
    }

    int getEntryLevel(String styleName) {
        Object level = this.entryLevels.get(styleName);
        // -1 means the style is not listed.
        return level != null ? (Integer)level : -1;
    }

    Bookmark findBookmark() throws Exception {
        Bookmark bookmark = this.getDocument2().createIterator().getHeaders().findBookmark(this.bookmarkName);
        // A found bookmark is returned only when both its start and its end have an ancestor of
        // type 3; otherwise, or when none is found, the result is null.
        return bookmark != null && !(bookmark.getBookmarkStart().getAncestorOfType(3) != null && bookmark.getBookmarkEnd().getAncestorOfType(3) != null) ? null : bookmark;
    }

    @Override
    public int lookupIndex(String name) {
        // \f through \s give 2, \h through \z give 1, and names not in switchKeys give 0.
        int index = switchKeys.indexOf(name);
        switch(index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 2;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 1;
        }
        return 0;
    }

    boolean usesOutlineLevels() {
        return this.useOutlineLevels;
    }

    boolean usesEntryFields() {
        return this.useEntryFields;
    }

    String getEntryTypeId() {
        return this.entryTypeId;
    }

    boolean hasOmitSwitch() {
        return this.getFieldContext().hasSpan("\\o");
    }

    boolean hasTabSwitch() {
        return this.getFieldContext().hasSpan("\\t");
    }

    boolean hasCaptionSwitches() {
        return this.getFieldContext().hasSpan("\\c") || this.getFieldContext().hasSpan("\\a");
    }

    String getCaptionLabel() {
        return this.getFieldContext().getLabelText("\\c");
    }

    String getAnnotationLabel() {
        return this.getFieldContext().getLabelText("\\a");
    }

    boolean hasBookmarkSwitch() {
        return this.getFieldContext().hasSpan("\\b");
    }

    String createBookmarkName(ArrayList existing) {
        int id;
        String name;
        // Draws ids until the name is absent from existing; the chosen name is not added to it.
        do {
            id = this.getDocument2().nextObjectId();
            name = pdf.MessageFormatter.format("_Toc{0}", new Object[]{id});
        } while(existing.indexOf(name) != -1);
        return name;
    }

    @Override
    void setBoundaries(FieldBeginChar start, WrapperNode separator, ToggleElement end) {
        super.setBoundaries(start, separator, end);
        // Runs after super.setBoundaries, so the cached switches are read from the field with its
        // new boundaries.
        this.readSwitches();
    }

    @Override
    ExportTask createEvaluator() throws Exception {
        // restorer is created before the two handlers below are registered, and restoreHandlers
        // runs after the loop.
        StateRestorer restorer = new StateRestorer(this);
        this.resetSeparator();
        PackageWriter writer = new PackageWriter(this.getDocument2());
        writer.setParent(this.getEnd());
        // When the field start is not first in its paragraph, the pending paragraph is flushed
        // before any entry is written.
        if (!this.getStart().isFirstChild()) {
            writer.flushParagraph();
        }
        ArrayList list = ShapeCollector.collect(this);
        if (list.size() == 0) {
            return new FieldUpdateTask(this, this.emptyMessage());
        }
        this.getContext().getRunner().handle(new CallableAction(this.getDocument2()));
        this.getContext().getRunner().handleAt(new DeferredAction(this.getDocument2()), 3);
        // Existing bookmark names are collected once, before any new _Toc bookmark is added.
        ArrayList bookmarks = this.getDocument2().createIterator().collectContents();
        HashMap entries = new HashMap();
        for (StyleSource style : (ArrayList<StyleSource>)list) {
            Bookmark bookmark = style.insertBookmark(this.createBookmarkName(bookmarks));
            // A source that returns no bookmark is skipped and writes no paragraph.
            if (bookmark == null) {
                continue;
            }
            // Text, paragraph and cell formatting are cleared for each entry so none carries over
            // from the previous one.
            writer.getTextProperties().clear();
            writer.getParagraphProps().clear();
            writer.resetCellStyle();
            // Caption entries all use style 35; others take the style for their level.
            if (!this.hasCaptionSwitches()) {
                writer.getParagraphProps().setStyleById(toStyleId(style.getLevel()));
            } else {
                writer.getParagraphProps().setStyleById(35);
            }
            ToggleElement pageField = this.getEnd();
            // With \h, the entry text and page number are written inside a HYPERLINK field
            // pointing at the new bookmark.
            if (this.hyperlinks) {
                writer.setParent(this.getEnd());
                pageField = writer.addField(pdf.MessageFormatter.format(" HYPERLINK \\l \"{0}\" ", new Object[]{bookmark.getName()}), "").getEnd();
            }
            writer.setParent(pageField);
            writer.getTextProperties().clear();
            style.collectInto(writer, entries);
            this.writeEntry(bookmark, style, pageField);
            writer.setParent(pageField);
            writer.getTextProperties().clear();
            // The page number is left out for levels within the \n range and for entries that omit it.
            if (!(this.includeNumbers && this.omitLevels.inRange(style.getLevel())) && !style.isPageNumberOmitted()) {
                String separatorText;
                if (pdf.StringUtil.hasText(this.separator)) {
                    // Only the first character of the \p text is used; e.g. a value of -. gives -.
                    separatorText = Character.toString(this.separator.charAt(0));
                } else {
                    // Put a tab stop at the right edge of the text area.
                    ShapeFormat shape = writer.getCompatOptions().getDocumentHolder();
                    // Example: a width of 612 with 72 each for first line and height puts the stop
                    // at 468.
                    double width = shape.getWidth() - (shape.getFirstLine() + shape.getHeight());
                    writer.getParagraphProps().getTabStops().addTabStop(width, 2, 1);
                    separatorText = pdf.TextConstants.TAB;
                }
                writer.appendText(separatorText);
                // The PAGEREF field is added with ?? as its shown result.
                writer.addField(pdf.MessageFormatter.format(" PAGEREF {0} \\h ", new Object[]{bookmark.getName()}), "??");
            }
            writer.flushParagraph();
        }
        restorer.restoreHandlers();
        this.markPageBreaks();
        return null;
    }

    TocField2() {
        this.headingLevels = new PageRange();
        this.entryFieldLevels = new PageRange();
        this.omitLevels = new PageRange();
        this.entryLevels = pdf.CaseInsensitiveMaps.caseInsensitiveMap();
    }
}

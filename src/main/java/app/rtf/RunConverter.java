/*
 * Turns a text run into ODF text markup, written to the exporter's current section. convertText is
 * the entry point: it skips break markers, paragraphs hidden under hiding settings, and runs with
 * nothing to print. Then, depending on the exporter's list-level mode, it either writes the run
 * (modes 1 and 5) or only registers paragraph and text styles (modes 0 and 4). Written text sits
 * in a text:span unless its paragraph starts a list, and runs of spaces, tabs and non-breaking
 * spaces become text:s and text:tab elements.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.PathSegment;
import pdf.PatternReplacer;
import pdf.StringUtil;
import pdf.XmlWriter;

class RunConverter {
    private OdtExporter context;
    private StyleWriter styleWriter;
    private ListWriter paragraphHelper;

    RunConverter(OdtExporter ctx) {
        this.context = ctx;
        this.styleWriter = new StyleWriter(this.context);
        this.paragraphHelper = new ListWriter(this.context);
    }

    /**
     * For example, a count of 5 gives <text:s text:c="5"/>.
     */
    private void writeSpaces(int count) {
        OdfDocumentWriter w = this.context.getCurrentSection();
        w.writeRaw(MessageFormatter.format("<text:s text:c=\"{0}\"/>", new Object[]{Integer.valueOf(count)}));
    }

    /**
     * Each SPACE_PATTERN match fills exactly one alternative, so at most one branch below writes
     * per match. The groups are: 1 tab, 2 non-breaking space, 3 three or more spaces, 5 exactly
     * two, 7 exactly one, and 9 any other text, possibly empty.
     */
    private void writeText(String text) {
        OdfDocumentWriter tw = this.context.getCurrentSection();

        for (PathSegment match : SPACE_PATTERN.matchAll(text)) {
            String spaces;
            spaces = match.groups().group2(9).getText();

            if (StringUtil.hasText(spaces)) {
                // Only plain text is escaped; the space and tab markup below is written raw.
                tw.writeRaw(XmlWriter.escape(spaces, false));
            }

            spaces = match.groups().group2(7).getText();

            if (StringUtil.hasText(spaces)) {
                tw.writeRaw("<text:s/>");
            }

            spaces = match.groups().group2(5).getText();

            // Two spaces become one literal space followed by one space element.
            if (StringUtil.hasText(spaces)) {
                writeSpace();
            }

            spaces = match.groups().group2(3).getText();

            if (StringUtil.hasText(spaces)) {
                writeSpaces(spaces.length());
            }

            spaces = match.groups().group2(1).getText();

            if (StringUtil.hasText(spaces)) {
                writeTab();
            }

            spaces = match.groups().group2(2).getText();

            if (StringUtil.hasText(spaces)) {
                tw.writeRaw(spaces);
            }
        }
    }

    /**
     * Returns true for special characters that are left out: the first character of a run that
     * starts its paragraph, any character while the current parent is a FieldBeginChar or while
     * the run is followed by a ToggleElement, and the last character of a run with no following
     * node.
     */
    private boolean isEdgeSpace(RunContainer run, int idx) {
        return (idx == 0 && run.isAtParagraphStart()) || (this.context.getCurrentParent() instanceof FieldBeginChar) || (run.getNextNode(null) instanceof ToggleElement) || (idx == run.getText().length() - 1 && run.getNextNode(null) == null);
    }

    /**
     * A true result makes convertText stop. That happens when the section's filtered text is empty
     * and the run holds no space, tab, vertical tab or non-breaking space.
     */
    private boolean needsSpan(String text, boolean hasText) {
        OdfDocumentWriter w = this.context.getCurrentSection();
        return !StringUtil.hasText(w.filterText(text)) && !hasText && text.indexOf(FieldTags.nonBreakingSpace) == -1 && text.indexOf(FieldTags.tab) == -1;
    }

    /**
     * Maps U+001E to the non-breaking hyphen U+2011 and U+001F to the soft hyphen U+00AD; null
     * passes through.
     */
    static String normalizeHyphens(String text) {
        if (text == null) {
            return null;
        }
        return text.replace('\u001e', '\u2011').replace('\u001f', '\u00ad');
    }

    private void writeTab() {
        this.context.getCurrentSection().write(
                "<text:tab/>");
    }

    /**
     * Registers styles only. Each non-edge space, tab or vertical tab asks StyleWriter for a
     * paragraph style with its own flag pair. Other text gets a text style while the exporter is
     * not ready.
     */
    private void convertSpacing(RunContainer run) {
        ParagraphElement para = run.getParagraphElement();

        for (PathSegment match : TOKEN_PATTERN.matchAll(run.getText())) {
            boolean isSpecial = StringUtil.hasText(match.groups().group2(2).getText())
                    || StringUtil.hasText(match.groups().group2(1).getText())
                    || StringUtil.hasText(match.groups().group2(3).getText());

            if (isSpecial && !isEdgeSpace(run, match.getIndex())) {
                if (StringUtil.hasText(match.groups().group2(2).getText())) {
                    this.styleWriter.writeParagraphStyleWithFlags(para, false, true);
                }
                if (StringUtil.hasText(match.groups().group2(1).getText())) {
                    this.styleWriter.writeParagraphStyleWithFlags(para, true, false);
                }
                if (StringUtil.hasText(match.groups().group2(3).getText())) {
                    this.styleWriter.writeParagraphStyleWithFlags(para, false, false);
                }
            }

            if (StringUtil.hasText(match.groups().group2(4).getText()) && !this.context.isReady()) {
                this.styleWriter.writeTextStyle(run);
            }
        }
    }

    private void writeSpace() {
        OdfDocumentWriter w = this.context.getCurrentSection();
        w.writeRaw(" <text:s/>");
    }

    /**
     * A deep copy of the paragraph is attached to a deep copy of its section. Each non-edge
     * special character writes a ListWriter separator for the original paragraph, and each plain
     * segment is converted as a cloned run that holds only that segment.
     */
    private void convertFieldText(RunContainer run) {
        ParagraphElement para = run.getParagraphElement();
        SectionNode section = (SectionNode) para.getParentNode().deepClone(true);
        ParagraphElement paraCopy = (ParagraphElement) para.deepClone(true);
        section.getLayout().appendChild(paraCopy);

        for (PathSegment match : TOKEN_PATTERN.matchAll(run.getText())) {
            String rest = match.groups().group2(4).getText();
            boolean isSpecial = StringUtil.hasText(match.groups().group2(2).getText())
                    || StringUtil.hasText(match.groups().group2(1).getText())
                    || StringUtil.hasText(match.groups().group2(3).getText());

            if (isSpecial && !isEdgeSpace(run, match.getIndex())) {
                this.paragraphHelper.writeSeparator(para);
            }

            if (StringUtil.hasText(rest)) {
                // the plain text between special characters goes out as a copy of the run
                TextNode runCopy = (TextNode) run.deepClone(true);
                paraCopy.getFieldCache().addNode(runCopy);
                runCopy.setText(rest);
                convertRun(runCopy);
            }
        }
    }

    /**
     * Applies only to a run that has a previous node, starts its paragraph and begins with ' '.
     * For example, "   ab" writes <text:s text:c="3"/> and returns "ab"; a single leading space
     * writes <text:s/>. Any other run's text comes back unchanged.
     */
    private String collapseLeadingSpaces(RunContainer run) {
        String text = run.getText();

        if (run.getPreviousNode(null) != null && run.isAtParagraphStart() && text.length() > 0 && text.charAt(0) == ' ') {
            String trimmed = MessageFormatter.trimStart(text, ' ');
            int removed = text.length() - trimmed.length();

            if (removed > 1) {
                writeSpaces(removed);
            } else {
                this.context.getCurrentSection().write("<text:s/>");
            }

            return trimmed;
        }

        return text;
    }

    void openSpan() {
        OdfDocumentWriter w = this.context.getCurrentSection();
        w.writeStartTag("text:span");
        w.writeAttributeAndClose("text:style-name", this.styleWriter.nextTableName());
    }

    void convertRun(RunContainer run) {
        if (this.context.isReady()) {
            return;
        }

        boolean isListStart = ListWriter.isListStart(run.getParagraphElement());

        if (!isListStart) {
            openSpan();
        }

        String text = collapseLeadingSpaces(run);
        text = normalizeHyphens(text);
        writeText(text);

        if (!isListStart) {
            closeSpan();
        }
    }

    int convertText(RunContainer run) {
        String lit = run.getText();

        // Page/section and column breaks produce no output here; writeParagraph turns them into
        // paragraph breaks.
        if (MessageFormatter.startsWith(lit, FieldTags.sectionBreak) ||
                MessageFormatter.startsWith(lit, FieldTags.shiftOut)) {
            return 0;
        }

        ParagraphElement para = run.getParagraphElement();

        // Hidden paragraphs are dropped only when the export settings also report hidden.
        if (para.isHidden() && this.context.getSettings().isHidden()) {
            return 0;
        }

        // True when the run holds any space, tab or vertical tab; such runs are split or styled
        // per character.
        boolean hasText = (lit.indexOf(FieldTags.space) != -1 ||
                lit.indexOf(FieldTags.tab) != -1
                ||
                lit.indexOf(FieldTags.verticalTab) != -1);

        if (needsSpan(lit, hasText)) {
            return 0;
        }

        // modes 1 and 5 write the text directly, modes 0 and 4 only collect styles
        switch (this.context.getListLevel()) {
            case 1:
            case 5:
                if (hasText) {
                    convertFieldText(run);
                } else {
                    convertRun(run);
                }

            // Modes 1 and 5 fall through to here after writing, so they skip style registration.
            // Any mode other than 0, 1, 4 and 5 does nothing, and every path returns 0.
            default:
                return 0;

            case 0:
            case 4:
                break;
        }

        // Style collection is skipped for list-start paragraphs, and for runs without special
        // characters once the exporter is ready.
        if ((this.context.isReady() && !hasText) || ListWriter.isListStart(para)) {
            return 0;
        }

        if (hasText) {
            convertSpacing(run);
        } else {
            this.styleWriter.writeTextStyle(run);
        }

        return 0;
    }
    void closeSpan() {
        OdfDocumentWriter w = this.context.getCurrentSection();
        w.writeCloseTag("text:span");
    }

    /**
     * The groups are 1 space, 2 tab, 3 vertical tab and 4 a run of any other characters; the last
     * alternative also matches the empty string.
     */
    private static PatternReplacer TOKEN_PATTERN = new PatternReplacer("(" + FieldTags.space + ")|(" +
            FieldTags.tab + ")|(" +
            FieldTags.verticalTab + ")|([^" +
            FieldTags.space +
            FieldTags.tab +
            FieldTags.verticalTab + "]*)", 0);

    /**
     * Alternatives are tried in order, so three or more spaces are taken as one run before the
     * two- and one-space forms. Groups 4, 6 and 8 are the inner repeated groups and are never
     * read.
     */
    private static PatternReplacer SPACE_PATTERN = new PatternReplacer("(" + FieldTags.tab + ")|(" +
            FieldTags.nonBreakingSpace + ")|((" +
            FieldTags.space + "){3,})|((" +
            FieldTags.space + "){2})|((" +
            FieldTags.space + "){1})|([^" +
            FieldTags.tab +
            FieldTags.space +
            FieldTags.nonBreakingSpace + "]*)", 0);
}

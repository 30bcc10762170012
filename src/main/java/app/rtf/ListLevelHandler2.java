/*
 * Parses the control words of an RTF list-level group into a ListLevel. The level is either passed
 * in, or created and appended to a ListLevels table when the group starts. Known level keywords
 * set fields or setters on that level directly. Any other word is offered first to an
 * RtfParagraphParser and then to a ControlWordHandler2; both are built with this handler as their
 * ResourceProvider, so they write into the level's format and layout. This same handler claims
 * words with count 59, and closing a count-58 group tidies the level's layout and format before
 * the base class completes.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.StringUtil;

class ListLevelHandler2 extends ControlWordHandler implements ResourceProvider {

    /**
     * onParam switches on this index order: 0 and 1 both set the number format and 2 and 3 the
     * alignment, so inserting or reordering names shifts every case.
     */
    private static final StringIndexMap LEVEL_KEYWORDS = new StringIndexMap(
            "\\levelnfc", "\\levelnfcn", "\\leveljc", "\\leveljcn",
            "\\levelstartat", "\\levelold", "\\levelprev", "\\levelprevspace",
            "\\levelindent", "\\levelspace", "\\levelfollow", "\\levellegal",
            "\\levelnorestart", "\\levelpicture");

    private ListLevel paragraphStyle;

    private ControlWordHandler2 numbering;

    private RtfParagraphParser numberingHelper;

    private ListLevels listTable;

    private ListLevelHandler2(ExportContext context) {
        super(context);
        this.numbering = new ControlWordHandler2(context, this);
        this.numberingHelper = new RtfParagraphParser(context, this);
    }

    ListLevelHandler2(ExportContext context, ListLevel paragraphStyle) {
        this(context);
        this.paragraphStyle = paragraphStyle;
    }

    ListLevelHandler2(ExportContext context, ListLevels levelTable) {
        this(context);
        this.listTable = levelTable;
    }

    // Drops the leading character of the level text.
    private void applyLevelName(String name) {
        if (StringUtil.hasText(name))
            this.paragraphStyle.setText(name.substring(1, name
                    .length() - 1 + 1));
    }

    private void handleUnknown(RtfLexer lexer) {
        // The ControlWordHandler2 is tried only when the paragraph parser declines, and its own
        // result is ignored.
        if (!this.numberingHelper.accepts(lexer))
            this.numbering.accepts(lexer);
    }

    @Override
    public FormatProperties getStyle() {
        return this.paragraphStyle.getFormat();
    }

    @Override
    public SectionProperties2 getLayout() {
        return this.paragraphStyle.getLayout();
    }

    @Override
    ControlWordHandler matchControl(NameCountPair tokenType) {
        // Only count 59 is taken, and by this same instance, so that nested group feeds the same
        // level; every other word gets null.
        if (tokenType.getCount() != 59)
            return null;
        return this;
    }

    @Override
    void onBegin(RtfLexer lexer) {
        // A level is created only for a count-58 group that has no level yet; its index is the
        // table size before the append, e.g. 0 for the first level.
        if (getCurrentWord().getCount() == 58)
            if (this.paragraphStyle == null) {
                this.paragraphStyle = new ListLevel(getDocument(),
                        this.listTable.size());
                this.listTable.addItem(this.paragraphStyle);
            }
    }

    @Override
    void onValue(RtfLexer lexer) {
        if (getCurrentWord().getCount() == 59)
            applyLevelName(lexer.getTextWithoutSemicolon());
    }

    @Override
    void onParam(RtfLexer lexer) {
        switch (LEVEL_KEYWORDS.indexOf(lexer.readBufferedText())) {
        case 0:
        case 1:
            this.paragraphStyle.setNumberFormat(lexer.getNumericValue());
            break;
        case 2:
        case 3:
            this.paragraphStyle.setAlignment(lexer.getNumericValue());
            break;
        case 4:
            this.paragraphStyle.setStartAt(lexer.getNumericValue());
            break;
        case 5:
            this.paragraphStyle.legacy = lexer.isOn();
            break;
        case 6:
            this.paragraphStyle.legacyPrevious = lexer.isOn();
            break;
        case 7:
            this.paragraphStyle.legacyPreviousSpace = lexer.isOn();
            break;
        case 8:
            this.paragraphStyle.legacyIndent = lexer.getNumericValue();
            break;
        case 9:
            this.paragraphStyle.legacySpace = lexer.getNumericValue();
            break;
        case 10:
            this.paragraphStyle.setFollowChar(lexer.getNumericValue());
            break;
        case 11:
            this.paragraphStyle.setLegal(lexer.isOn());
            break;
        case 12:
            // The keyword's parameter is not read: any \levelnorestart sets the restart value to
            // -1.
            this.paragraphStyle.setRestartValue(-1);
            break;
        case 13:
            this.paragraphStyle.setPictureIndex(lexer.getNumericValue());
            break;
        default:
            handleUnknown(lexer);
            break;
        }
    }

    @Override
    void onComplete() {
        if (getCurrentWord().getCount() == 58) {
            // When layout key 1000 is set, its value moves into the level's columns field and is
            // removed from the layout; format keys 370 and 360 are removed in every count-58 case.
            if (this.paragraphStyle.getLayout().hasAttr(1000)) {
                this.paragraphStyle.columns = this.paragraphStyle.getLayout()
                        .getColumns();
                this.paragraphStyle.getLayout().removeAttr(1000);
            }
            this.paragraphStyle.getFormat().removeAttr(370);
            this.paragraphStyle.getFormat().removeAttr(360);
        }
        super.onComplete();
    }

}
